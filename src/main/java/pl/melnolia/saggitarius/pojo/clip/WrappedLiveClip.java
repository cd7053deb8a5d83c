package pl.melnolia.saggitarius.pojo.clip;

/**
 * Klasa wykorzystywana przez GSON do przechowywania LiveClipa (w przedstawionej jako obiekt 'clip')
 */
public class WrappedLiveClip {
    /**
     * Gson fills this from the JSON object named "clip".
     */
    LiveClip clip;

    public LiveClip getClip() {
        return clip;
    }

    public void setClip(LiveClip clip) {
        this.clip = clip;
    }
}
