package pl.melnolia.saggitarius.pojo.vast;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One ad from a VAST document, with its creatives keyed by id and its impressions.
 */
public class AdData {

    public static final String DEFAULT = "vastAdWithNo";

    public enum AdType {
        InLine, Wrapper, Undefined
    }

    /**
     * API Definition
     * The AdSystem element provides the name of the ad serving entity that delivered this ad.
     * Namespace An instance of this element must not contain any child elements.
     * Format String
     * Occurrences Required Once
     * Attributes version (optional)
     * Usage A string that represents the name of the ad serving entity.
     * Note: The schema does not coerce the AdSystem value to conform to a finite list of possible values.
     * For this reason, unique capitalization, spelling and white spaces may lead to inconsistencies in data reported by the ad server.
     * For example, “Google,” “Gogle,” and “Google AdServer” may be treated by your ad serving solutions as different ad sources for reporting purposes.
     * Schema
     */
    String adSystem;
    String adSystemVersion;

    public String getAdSystemVersion() {
        return adSystemVersion;
    }

    public void setAdSystemVersion(String adSystemVersion) {
        this.adSystemVersion = adSystemVersion;
    }

    /**
     * API Definition
     * AdTitle is the string name of the ad.
     * Namespace An instance of this element must not contain any child elements.
     * Format String
     * Occurrences Required Once
     * Usage This element is the names of the ad.
     */
    String adTitle;

    /**
     * API Definition
     * This element describes the ad.
     * Namespace
     * Format String
     * Occurrences Requires Once
     * Usage Use the Description element to relay a description of the ad.
     */

    String description;
    /**
     * API Definition
     * The Survey element allows a document of any content type to be invoked if the user clicks on the ad.
     * Namespace VAST
     * Format String (URI)
     * Occurrences Zero or More
     * Attributes type (required) : standard Content Type
     * Usage This information is for description only, not a contract between ad server and media player.
     */

    Uri survey;

    Uri error;

    HashMap<String, Creative> creatives;
    ArrayList<Impression> impressions;

    public ArrayList<Impression> getImpressions() {
        return impressions;
    }

    /**
     * API Definition
     * The ID attribute of the <Ad> element lets an ad server identify the ad delivered by the ad server.
     * Format String
     * Occurrences Required Once
     * Attributes id (optional)
     * Usage An advertising system can insert identifiers into VAST to assist with the process of tracking and billing VAST-based content.
     */
    String adId;

    public AdType getAdType() {
        return adType;
    }

    AdType adType;

    public String getAdId() {
        return adId;
    }

    public String getAdSystem() {
        return adSystem;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getDescription() {
        return description;
    }

    public Uri getSurvey() {
        return survey;
    }

    public Uri getError() {
        return error;
    }

    public HashMap<String, Creative> getCreatives() {
        return creatives;
    }

    /**
     * Every field starts at a non-null placeholder: Empty.string, Uri.EMPTY, empty collections or
     * AdType.Undefined. Callers can read any getter without a null check until a setter stores
     * null.
     */
    public AdData() {
        adSystem = Empty.string;
        adTitle = Empty.string;
        description = Empty.string;
        error = Uri.EMPTY;
        creatives = new HashMap<String, Creative>(0);
        impressions = new ArrayList<>();
        adId = Empty.string;
        adType = AdType.Undefined;
        adSystemVersion = Empty.string;
        survey = Uri.EMPTY;
    }

    /**
     * Replaces the creatives map, dropping any creatives already stored.
     */
    public void initalizeCreatives() {
        creatives = new HashMap<String, Creative>();
    }

    public void setadType(AdType adType) {
        this.adType = adType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdSystem(String adSystem) {
        this.adSystem = adSystem;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSurvey(Uri survey) {
        this.survey = survey;
    }

    public void setError(Uri error) {
        this.error = error;
    }

    /**
     * Returns the first key in HashMap iteration order, which is not the order of insertion, so
     * with several creatives the choice is arbitrary. Returns Empty.string when there are none.
     */
    public String getDefaultCreativeId() {
        return creatives.keySet().isEmpty() ? Empty.string : (String) creatives.keySet().toArray()[0];
    }

    public Creative getDefaultCreative() {
        return getCreative(getDefaultCreativeId());
    }

    /**
     * Never returns null: an unknown id yields a fresh, empty Creative, which is not stored in the
     * map.
     */
    public Creative getCreative(String creativeId) {
        return creatives.get(creativeId) == null ? new Creative() : creatives.get(creativeId);
    }
}
