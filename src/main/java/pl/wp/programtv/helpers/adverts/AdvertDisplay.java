/*
 * Maps each screen's advert slot codes to the advert types allowed in them, and draws an advert
 * over the current activity. Each slot map keys a three-digit placement string to one of the
 * shared EnumSet groups. The same set object sits under several maps and keys, so changing one
 * group changes every slot that uses it. showAdvertInActivity draws only into an ActivityBase that
 * reports itself resumed, and attaches the advert to the window's content root.
 */
package pl.wp.programtv.helpers.adverts;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.EnumSet;
import java.util.HashMap;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.pojo.adverts.AdvertType;
import pl.melnolia.saggitarius.pojo.adverts.AdvertType.ADVERT_TYPE;
import pl.wp.programtv.activity.base.ActivityBase;

public class AdvertDisplay {

    /**
     * The overlay group is taken from the advert library's own overlay set rather than listed
     * here.
     */
    public static final EnumSet<ADVERT_TYPE> overlayTypes = AdvertType.getOverlaySet();
    public static final EnumSet<ADVERT_TYPE> teleshowProgramTypes = EnumSet.of(ADVERT_TYPE.TELESHOW_PROGRAM_FROM_DB, ADVERT_TYPE.TELESHOW_PROGRAM_ANY);
    public static final EnumSet<ADVERT_TYPE> teleshowPromoTypes = EnumSet.of(ADVERT_TYPE.TELESHOW_PROMO_LINK);
    public static final EnumSet<ADVERT_TYPE> bannerTypes = EnumSet.of(ADVERT_TYPE.NATIVE_BANNER, ADVERT_TYPE.AD_MOB_BANNER);
    public static final EnumSet<ADVERT_TYPE> rectangleTypes = EnumSet.of(ADVERT_TYPE.NATIVE_RECTANGLE, ADVERT_TYPE.AD_MOB_RECTANGLE, ADVERT_TYPE.BUISNESS_CLICK_RECTANGLE);
    public static final EnumSet<ADVERT_TYPE> nativeArticleTypes = EnumSet.of(ADVERT_TYPE.NATIVE_AD_ARTICLE, ADVERT_TYPE.NATIVE_FACEBOOK, ADVERT_TYPE.NATIVE_NETSPRINT, ADVERT_TYPE.NATIVE_BUISNESS_CLICK);

    /**
     * These maps are filled once by the static block below. Looking up a code a screen does not
     * list returns null.
     */
    public static final HashMap<String, EnumSet<ADVERT_TYPE>> homeSlotsConfig = new HashMap<>();
    public static final HashMap<String, EnumSet<ADVERT_TYPE>> homeGridSlotsConfig = new HashMap<>();
    public static final HashMap<String, EnumSet<ADVERT_TYPE>> stationSlotsConfig = new HashMap<>();
    public static final HashMap<String, EnumSet<ADVERT_TYPE>> programSlotsConfig = new HashMap<>();
    public static final HashMap<String, EnumSet<ADVERT_TYPE>> searchSlotsConfig = new HashMap<>();

    static {
        homeSlotsConfig.put("005", rectangleTypes);
        homeSlotsConfig.put("070", teleshowProgramTypes);
        homeSlotsConfig.put("071", teleshowPromoTypes);

        homeGridSlotsConfig.put("003", bannerTypes);
        homeGridSlotsConfig.put("005", rectangleTypes);
        homeGridSlotsConfig.put("010", overlayTypes);
        homeGridSlotsConfig.put("030", nativeArticleTypes);
        homeGridSlotsConfig.put("031", nativeArticleTypes);

        stationSlotsConfig.put("005", rectangleTypes);
        stationSlotsConfig.put("010", overlayTypes);
        stationSlotsConfig.put("030", nativeArticleTypes);
        stationSlotsConfig.put("031", nativeArticleTypes);

        programSlotsConfig.put("005", rectangleTypes);
        programSlotsConfig.put("010", overlayTypes);
        programSlotsConfig.put("030", nativeArticleTypes);

        searchSlotsConfig.put("070", teleshowPromoTypes);
    }

    public static void showAdvertInActivity(Activity activity, SaggitariusAdvert advert, String placement) {
        if (activity != null) {
            // The cast throws ClassCastException for any Activity that is not an ActivityBase, so
            // callers must pass one.
            ActivityBase activityBase = (ActivityBase) activity;
            // A paused or stopped activity gets no advert.
            if (activityBase.isActivityResumed()) {
                // android.R.id.content is the frame that holds the activity's layout, so the
                // advert is placed over the whole screen content.
                ViewGroup container = (ViewGroup) activityBase.
                        findViewById(android.R.id.content);
                if (container != null) {
                    advert.showAdvert(placement, container);
                }
            }
        }
    }
}
