/*
 * A Realm row parsed from JSON by Jackson, one per programme id. After parsing, bind must run
 * before the row is stored, so that the derived search and filter fields match title, categories
 * and subcategories. Times arrive in seconds: the millis and Interval getters multiply by 1000,
 * while getPercentageProgress works in seconds. userRating can be set only from this package, by
 * the favourite and not-for-me marks.
 */
package pl.wp.programtv.data.model;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.joda.time.Interval;

import pl.wp.programtv.logging.TextNormalizer;
import pl.wp.programtv.old.R;

/**
 * One airing of a programme on a station. Times are in seconds; season, episode and duration
 * (minutes) are -1 when unknown, year is below 0 when unknown. userRating is 1 for a favourite
 * title, -1 for a title marked not for me.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Program extends RealmObject implements IModelObject {

    @PrimaryKey
    private int id;
    private String title;
    /**
     * Filled by bind from title.
     */
    private String noSpecialCharsTitle;
    private String titleOrig;
    private String description;
    private int stationId;
    private long startTime;
    private long endTime;
    /**
     * These -1 defaults remain when the JSON leaves the keys out.
     */
    private int duration = -1;
    private int season = -1;
    private int episode = -1;
    private int year = -1;
    private String country;
    private String cast;
    private String director;
    private String photo;
    private int type;
    private boolean isLive;
    private boolean highlighted;
    private boolean recommended;
    private int userRating;
    /**
     * Boxed, so a missing count stays null instead of becoming 0.
     */
    private Integer likesCount;
    private RealmList<Category> categories = new RealmList<>();
    private RealmList<Subcategory> subcategories = new RealmList<>();
    /**
     * Filled by bind with each name followed by ';', e.g. "Film;Sport;".
     */
    private String categoriesString;
    private String subcategoriesString;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleOrig() {
        return titleOrig;
    }

    public String getDescription() {
        return description;
    }

    public int getStationId() {
        return stationId;
    }

    /**
     * The station with this programme's stationId, or null when it is not stored.
     */
    public Station getStation() {
        return Realm.getDefaultInstance().where(Station.class).equalTo("sid", stationId).findFirst();
    }

    /**
     * The recommendation of this programme (it has the programme's id), or null.
     */
    public Recommended getLinkedRecommended() {
        return Realm.getDefaultInstance().where(Recommended.class).equalTo("id", id).findFirst();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Converts seconds to millis, e.g. 1500000000 s becomes 1500000000000 ms.
     */
    public long getStartTimeInMillis() {
        return startTime * 1000L;
    }

    public long getEndTimeInMillis() {
        return endTime * 1000L;
    }

    /**
     * A Joda Interval needs the end to be no earlier than the start; an earlier end throws.
     */
    public Interval getInterval() {
        return new Interval(getStartTimeInMillis(), getEndTimeInMillis());
    }

    /**
     * The part of the programme already aired at nowSeconds, from 0 to 1.
     */
    public float getPercentageProgress(long nowSeconds) {
        // Returns 0 before the start, and also for a zero-length or reversed airing, which avoids
        // dividing by zero.
        if (nowSeconds <= startTime || endTime <= startTime) {
            return 0f;
        }
        // Clamped to 1 once the end is reached.
        if (nowSeconds >= endTime) {
            return 1f;
        }
        // e.g. start 1000, end 4600, now 2800: 1800 / 3600 = 0.5.
        return (float) (nowSeconds - startTime) / (endTime - startTime);
    }

    public int getDuration() {
        return duration;
    }

    public int getSeason() {
        return season;
    }

    public int getEpisode() {
        return episode;
    }

    /**
     * Season and episode as shown beside the title, e.g. "sezon 2, odc. 5"; empty when neither is
     * known.
     */
    public String getSeasonAndEpisode() {
        StringBuilder builder = new StringBuilder();
        // Both 0 and -1 count as unknown. e.g. season 2 with episode -1 gives "sezon 2", and
        // season -1 with episode 5 gives "odc. 5".
        if (season > 0) {
            builder.append("sezon ").append(season);
        }
        if (episode > 0) {
            // The separator is added only when a season was written first.
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append("odc. ").append(episode);
        }
        return builder.toString();
    }

    /**
     * A known episode number marks a serial, whatever the season is.
     */
    public boolean isSerial() {
        return episode > 0;
    }

    public int getYear() {
        return year;
    }

    public String getCountry() {
        return country;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        // Never returns null, unlike the other text getters.
        return director == null ? "" : director;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * The photo's address, or the placeholder when the programme has no photo.
     */
    public Uri getPhoto(Context context) {
        // An empty string counts as no photo.
        return photo == null || photo.isEmpty() ? getPlaceholder(context) : Uri.parse(photo);
    }

    public Uri getPlaceholder(Context context) {
        // Builds an android.resource URI from the package name and the drawable's resource id.
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.program_placeholder);
    }

    public int getType() {
        return type;
    }

    public boolean getIsLive() {
        return isLive;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public int getUserRating() {
        return userRating;
    }

    /**
     * Package-private, so only model classes such as Favourite and NotForMe change it.
     */
    void setUserRating(int userRating) {
        this.userRating = userRating;
    }

    /**
     * A rating of 0 or -1 is not a favourite.
     */
    public boolean isFavourite() {
        return userRating == 1;
    }

    public Integer getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public RealmList<Category> getCategories() {
        return categories;
    }

    /**
     * Fills the fields that searches and category filters match against: the title without
     * diacritics and the category and subcategory names joined.
     */
    @Override
    public IModelObject bind() {
        // A null title leaves the stripped title null instead of failing.
        noSpecialCharsTitle = title == null ? null : TextNormalizer.stripDiacritics(title);
        categoriesString = joinCategoryNames();
        subcategoriesString = joinSubcategoryNames();
        return this;
    }

    private String joinCategoryNames() {
        StringBuilder builder = new StringBuilder();
        for (Category category : categories) {
            // Every name, the last one included, ends with ';'; with no categories the result is
            // an empty string.
            builder.append(category.getName()).append(';');
        }
        return builder.toString();
    }

    private String joinSubcategoryNames() {
        StringBuilder builder = new StringBuilder();
        for (Subcategory subcategory : subcategories) {
            builder.append(subcategory.getName()).append(';');
        }
        return builder.toString();
    }

    @Override
    public boolean isContentValid() {
        // The row is rejected when id is 0 or less, which is what an absent key leaves, or when
        // the title is missing.
        return id > 0 && title != null;
    }
}
