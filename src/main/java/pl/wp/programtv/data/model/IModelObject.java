package pl.wp.programtv.data.model;

/**
 * An object parsed from the web service or a bundled asset.
 */
public interface IModelObject {

    /**
     * Fills the fields derived from the parsed ones and returns this object.
     */
    IModelObject bind();

    /**
     * Tells whether the parsed content can be used.
     */
    boolean isContentValid();

}
