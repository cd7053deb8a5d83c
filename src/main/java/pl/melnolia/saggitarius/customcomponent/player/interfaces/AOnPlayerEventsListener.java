/*
 * Implements every IOnPlayerEventsListener callback with an empty body, so a subclass overrides
 * only the player events it cares about and ignores the rest. Each callback receives the
 * NativePlayerController that raised the event, plus details such as the error, the seek target or
 * the displayed ReturnType.
 */
package pl.melnolia.saggitarius.customcomponent.player.interfaces;

import pl.melnolia.saggitarius.customcomponent.player.NativePlayerController;
import pl.melnolia.saggitarius.customcomponent.player.PlayerError;
import pl.melnolia.saggitarius.customcomponent.player.ReturnType;
import pl.melnolia.saggitarius.statistics.wrapper.PlayerDataWrapper;

//Simple abstract class for IOnPlayerEventsListener
public abstract class AOnPlayerEventsListener implements IOnPlayerEventsListener {


    @Override
    public void onPlay(NativePlayerController controller) {

    }

    @Override
    public void onPause(NativePlayerController controller) {

    }

    @Override
    public void onFullscreen(NativePlayerController controller, boolean isFullscreen) {

    }

    @Override
    public void onMoreInfoOpened(NativePlayerController controller, boolean isOpened) {

    }

    @Override
    public void onQualityChanged(NativePlayerController controller, boolean isHQ) {

    }

    /**
     * Empty like the others, so a listener that does not override onError drops the PlayerError
     * and its exception without trace.
     */
    @Override
    public void onError(NativePlayerController controller, PlayerError type, Exception e) {

    }

    @Override
    public void onSeek(NativePlayerController controller, int toSeconds) {

    }

    @Override
    public void onCompleted(NativePlayerController controller) {

    }

    @Override
    public void onRefreshedPlayingTime(NativePlayerController controller, int seconds, int duration) {

    }

    @Override
    public void onAdvertDisplayed(NativePlayerController controller, ReturnType returnType) {

    }

    @Override
    public void onMaterialFirstPlay(NativePlayerController controller, PlayerDataWrapper player) {

    }

    @Override
    public void onPlaybackQueueFinished(NativePlayerController controller) {

    }

    @Override
    public void onEmptyVastLoaded(NativePlayerController controller) {

    }
}
