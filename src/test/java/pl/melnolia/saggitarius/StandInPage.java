/*
 * Drives one advert request through the SDK's Rx call inside a Robolectric test and keeps whatever
 * the stream emits: each OnAdBundle, the error, or the completion flag. load builds the bundle,
 * subscribes, and pumps the main looper until the stream ends. slot then looks up a result by its
 * slot code. anyType builds the slots config that load takes.
 */
package pl.melnolia.saggitarius;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.pojo.adverts.AdvertType.ADVERT_TYPE;
import pl.melnolia.saggitarius.utils.AdBundle;
import pl.melnolia.saggitarius.utils.OnAdBundle;

/** One page's load through the SDK's Rx call, as the host app makes it, run to its end. */
class StandInPage {
    final List<OnAdBundle> adverts = new ArrayList<>();
    /**
     * These are volatile so the polling loop in load sees writes made by the subscriber callbacks,
     * whatever thread those callbacks run on.
     */
    volatile Throwable error;
    volatile boolean completed;

    /** Slot codes, each accepting every advert type. */
    static HashMap<String, EnumSet<ADVERT_TYPE>> anyType(String... slots) {
        HashMap<String, EnumSet<ADVERT_TYPE>> config = new HashMap<>();
        for (String slot : slots) {
            config.put(slot, EnumSet.allOf(ADVERT_TYPE.class));
        }
        return config;
    }

    static StandInPage load(Context context, int rekId, HashMap<String, EnumSet<ADVERT_TYPE>> slotsConfig) throws InterruptedException {
        final StandInPage page = new StandInPage();
        AdBundle bundle = new AdBundle.Builder().withSiteUrl("https://tv.example").withContentArray(new ArrayList<>())
                .withWidth(300).withHeight(300).withContext(context).withRekId(rekId).withSlotsConfig(slotsConfig).build();
        SaggitariusAdvert.SagittaRXiusAdvert(bundle).subscribe(page.adverts::add, e -> page.error = e, () -> page.completed = true);
        // Runs at most 500 passes of idle plus a 10 ms sleep, so roughly five seconds. It stops
        // early once the stream completes or fails.
        for (int i = 0; i < 500 && !page.completed && page.error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // This last idle delivers anything posted after the final pass. When time runs out, the
        // page comes back with neither completed nor error set, so callers must check both.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    OnAdBundle slot(String slot) {
        for (OnAdBundle advert : adverts) {
            if (advert.getSlot().equals(slot)) {
                return advert;
            }
        }
        // Returns null when no advert names that slot. If several do, the first one emitted wins.
        return null;
    }
}
