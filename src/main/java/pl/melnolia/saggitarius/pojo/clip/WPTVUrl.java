package pl.melnolia.saggitarius.pojo.clip;

/**
 * One stream variant of a WPTV clip; it has the same form as a live clip's.
 */
public class WPTVUrl extends LiveUrl {
}
