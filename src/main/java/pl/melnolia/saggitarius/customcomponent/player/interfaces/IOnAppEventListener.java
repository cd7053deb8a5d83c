package pl.melnolia.saggitarius.customcomponent.player.interfaces;

//Listener for app pause and resume events
public interface IOnAppEventListener {

    /**
     * Called when the app goes to the background.
     */
    void onAppPaused();

    /**
     * Called when the app comes back to the foreground.
     */
    void onAppResumed();
}
