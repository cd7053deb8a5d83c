package pl.melnolia.saggitarius.customcomponent.player.interfaces;

import pl.melnolia.saggitarius.customcomponent.player.PlayerState;

//Interface determines that fullscreen player was closed
//PlayerState of the closed player is passed
public interface IOnFullScreenClosedListener {

    /**
     * Receives the state of the fullscreen player that was just closed.
     */
    void onFullScreenClosed(PlayerState state);
}
