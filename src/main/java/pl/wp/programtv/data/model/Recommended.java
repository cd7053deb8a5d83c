/*
 * Stored recommendations, each sharing its primary key with a Program, so getProgram can find that
 * programme by id. The instance lookups open the default Realm, copy the found row out and close
 * the Realm, so the objects they return are unmanaged and outlive it. The static queries use the
 * caller's Realm and return live results sorted by startTime. Their lower bound is the current
 * second, so recommendations that have already started drop out.
 */
package pl.wp.programtv.data.model;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;

/**
 * A recommended programme; its id is the programme's id. startTime is in seconds.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Recommended extends RealmObject {

    @PrimaryKey
    private int id;
    private String title;
    private String description;
    private String photo;
    private int stationId;
    private long startTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The photo's address, or the programme placeholder when there is no photo.
     */
    public Uri getPhoto(Context context) {
        // An empty string counts as no photo, as in Program.getPhoto.
        if (photo == null || photo.isEmpty()) {
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.program_placeholder);
        }
        return Uri.parse(photo);
    }

    /**
     * The recommended programme, or null when it is not stored.
     */
    public Program getProgram() {
        Realm realm = Realm.getDefaultInstance();
        // The copy is made before the finally block closes the Realm, because a managed row cannot
        // be read after that.
        try {
            Program program = realm.where(Program.class).equalTo("id", id).findFirst();
            return program == null ? null : realm.copyFromRealm(program);
        } finally {
            realm.close();
        }
    }

    /**
     * Returns the station with this recommendation's stationId as an unmanaged copy, or null when
     * it is not stored.
     */
    public Station getStation() {
        Realm realm = Realm.getDefaultInstance();
        try {
            Station station = realm.where(Station.class).equalTo("sid", stationId).findFirst();
            return station == null ? null : realm.copyFromRealm(station);
        } finally {
            realm.close();
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStartTimeInMillis() {
        return startTime * 1000L;
    }

    /**
     * Recommendations not yet started, by start time.
     */
    public static RealmResults<Recommended> getFilteredRecommendeds(Realm realm) {
        // The bound is the current time in seconds, the same unit as the stored startTime.
        return realm.where(Recommended.class)
                .greaterThanOrEqualTo("startTime", TimeUtils.nowSeconds())
                .findAllSorted("startTime");
    }

    /**
     * Recommendations not yet started on the given day (0 today, 1 tomorrow...), by start time.
     */
    public static RealmResults<Recommended> getFilteredRecommendedsForDay(Realm realm, int day) {
        // The window starts at the later of now and dayStartAfterDays(day) and ends before
        // dayStartAfterDays(day + 1). For day 0 that is from now, and a start exactly at the end
        // bound belongs to the next day.
        return realm.where(Recommended.class)
                .greaterThanOrEqualTo("startTime", Math.max(TimeUtils.nowSeconds(), TimeUtils.dayStartAfterDays(day)))
                .lessThan("startTime", TimeUtils.dayStartAfterDays(day + 1))
                .findAllSorted("startTime");
    }
}
