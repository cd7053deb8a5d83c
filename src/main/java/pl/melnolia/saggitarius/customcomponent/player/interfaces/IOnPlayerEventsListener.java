package pl.melnolia.saggitarius.customcomponent.player.interfaces;

import pl.melnolia.saggitarius.customcomponent.player.NativePlayerController;
import pl.melnolia.saggitarius.customcomponent.player.PlayerError;
import pl.melnolia.saggitarius.customcomponent.player.ReturnType;
import pl.melnolia.saggitarius.statistics.wrapper.PlayerDataWrapper;

//Interface determining player usages, states and works
public interface IOnPlayerEventsListener {

    //Play event
    void onPlay(NativePlayerController controller);

    //Pause event
    void onPause(NativePlayerController controller);

    //Fullscreen mode changed
    void onFullscreen(NativePlayerController controller, boolean isFullscreen);

    //Information view about material is opened
    void onMoreInfoOpened(NativePlayerController controller, boolean isActive);

    //Player quality changed
    void onQualityChanged(NativePlayerController controller, boolean isHQ);

    //Error in player
    void onError(NativePlayerController controller, PlayerError type, Exception e);

    //Seek to desired point of timeline
    void onSeek(NativePlayerController controller, int toSeconds);

    //Playback is completed
    void onCompleted(NativePlayerController controller);

    //Playing time refreshed with passed and total time
    void onRefreshedPlayingTime(NativePlayerController controller, int seconds, int duration);

    //Part of player on screen changed
    void onAdvertDisplayed(NativePlayerController controller, ReturnType type);

    //Material begin played for the first time
    void onMaterialFirstPlay(NativePlayerController controller, PlayerDataWrapper wrapper);

    //Playback queue finished
    void onPlaybackQueueFinished(NativePlayerController controller);

    //Empty VAST was loaded
    void onEmptyVastLoaded(NativePlayerController controller);
}
