package pl.melnolia.saggitarius.pojo.clip;

/**
 * Klasa wykorzystywana przez GSON do przechowywania MaterialClipa (w przedstawionej jako obiekt 'clip')
 */
public class WrappedMaterialClip {

    /**
     * Gson fills this from the JSON object named "clip".
     */
    MaterialClip clip;

    public MaterialClip getClip() {
        return clip;
    }

    public void setClip(MaterialClip clip) {
        this.clip = clip;
    }
}
