/*
 * Holds the tag and attribute names that the VAST readers match against, plus the namespace used
 * for lookups. The readers compare tag names ignoring case, while attribute names go to
 * XmlPullParser.getAttributeValue exactly as written here.
 */
package pl.melnolia.saggitarius.parse;

public class VastParserConst {
    /**
     * A null namespace makes XmlPullParser skip namespace checks in getAttributeValue and require,
     * so names match whatever namespace they carry.
     */
    public static final String ns = null;

    //root tags
    public static final String VAST = "VAST";
    /**
     * Ad elements are searched for only as direct children of the VAST root.
     */
    public static final String Ad = "Ad";

    //inline and wrapper
    public final static String InLine = "InLine";
    public final static String Wrapper = "Wrapper";

    //ad stuff
    public final static String Description = "Description";
    public final static String Survey = "Survey";
    public final static String Error = "Error";
    public final static String Impression = "Impression";
    public final static String Creatives = "Creatives";
    public final static String AdSystem = "AdSystem";
    public final static String AdTitle = "AdTitle";


    //creative
    public final static String Creative = "Creative";
    public final static String Linear = "Linear";
    public final static String NonLinearAds = "NonLinearAds";
    public final static String CompanionAds = "CompanionAds";
    public final static String TrackingEvents = "TrackingEvents";
    public final static String VideoClicks = "VideoClicks";
    public final static String MediaFiles = "MediaFiles";

    public final static String Duration = "Duration";
    public final static String AdParameters = "AdParameters";
    public final static String Tracking = "Tracking";
    public final static String ClickThrough = "ClickThrough";
    public final static String ClickTracking = "ClickTracking";
    public final static String CustomClick = "CustomClick";
    public final static String MediaFile = "MediaFile";
    /**
     * This is the only constant whose value differs from its name: companion HTML content is read
     * from HTMLResource elements.
     */
    public final static String HtmlContent = "HTMLResource";
    public final static String Companion = "Companion";


    //saggitarius additional
    public final static String GwpCreationParameters = "GwpCreationParameters";

    //attributes
    public final static String version = "version";
    /**
     * Read as the id of Ad, Creative, Impression, CustomClick and MediaFile elements.
     */
    public final static String id = "id";
    public final static String event = "event";
    public final static String skipoffset = "skipoffset";
    public final static String delivery = "delivery";
    public final static String type = "type";
    public final static String bitrate = "bitrate";
    public final static String height = "height";
    public final static String width = "width";
    public final static String scalable = "scalable";
    public final static String maintainAspectRatio = "maintainAspectRatio";
    public final static String apiFramework = "apiFramework";
    /**
     * Spelled with a capital ID, unlike id above; attribute lookups receive these strings
     * unchanged.
     */
    public final static String AdID = "AdID";
    /**
     * Read as the creative's sequence number; the creative reader ignores a non-numeric value.
     */
    public final static String sequence = "sequence";

    //tracking events
    public final static String start = "start";
    /**
     * These names are values of a Tracking element's event attribute. The creative reader uses
     * those values, exactly as written in the document, as keys of each creative's tracking map.
     */
    public final static String firstQuartile = "firstQuartile";
    public final static String midpoint = "midpoint";
    public final static String thirdQuartile = "thirdQuartile";
    public final static String complete = "complete";
    public final static String creativeView = "creativeView";

    /**
     * This second group covers player interaction events such as mute, pause, fullscreen and skip,
     * which are matched the same way.
     */
    public final static String mute = "mute";
    public final static String unmute = "unmute";
    public final static String expand = "expand";
    public final static String collapse = "collapse";
    public final static String fullscreen = "fullscreen";
    public final static String rewind = "rewind";
    public final static String pause = "pause";
    public final static String resume = "resume";
    public final static String close = "close";
    public final static String acceptInvitation = "acceptInvitation";
    public final static String exitFullscreen = "exitFullscreen";
    public final static String skip = "skip";


}
