/*
 * Drives every slot set the server offers through load, display and one tap, then compares a
 * one-line summary per control code with EXPECTED. For each rekid and set index, the server is
 * told which set to serve next. The page is loaded with all of that set's slot names at any type,
 * and each returned advert is shown into one shared container. The test then finds either a dialog
 * opened by the show or the container's first child, taps it, and turns whatever the tap caused
 * into a handler code, a view intent or a SaggitariusWebView address.
 */
package pl.melnolia.saggitarius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.melnolia.saggitarius.core.SaggitariusWebView;
import pl.melnolia.saggitarius.standin.StandInAdServer;
import pl.melnolia.saggitarius.utils.OnAdBundle;

/**
 * Every slot set of the stand-in's data loaded through the Rx call and each slot shown with
 * SaggitariusAdvert.showAdvert, as the host app does; then a tap on the advert.
 */
@RunWith(RobolectricTestRunner.class)
public class SaggitariusFactoryTest {
    /** controlCode, advert type, what showAdvert puts up, what a tap on it does. */
    private static final String[] EXPECTED = {
            "235025-005 3001 FrameLayout web:/click/rectangle-link",
            "235025-070 1201 LinearLayout handler:302004",
            "235025-071 1221 FrameLayout handler:3",
            "235025-005b 3011 FrameLayout -",
            "235025-005c 3041 FrameLayout -",
            "235025-070b 1211 LinearLayout handler:202003",
            "235025-090 2011 LinearLayout web:/click/opinion",
            "235025-091 2101 ViewPager web:/click/carousel-1",
            "235025-092 4001 FrameLayout web:/click/gallery",
            "235025-093 4031 FrameLayout web:/click/native-image",
            "235025-094 1036 View -",
            "235025-095 1041 none -",
            "235026-003 3021 FrameLayout web:/click/banner-link",
            "235026-005 3001 FrameLayout web:/click/rectangle-link",
            "235026-010 0 none -",
            "235026-030 2001 LinearLayout web:/click/article",
            "235026-003b 3031 RelativeLayout -",
            "235026-010b 5011 dialog -",
            "235026-030b 2001 LinearLayout view:/click/article-external",
            "235026-030c 2021 LinearLayout web:/click/netsprint",
            "235026-031d 2041 LinearLayout web:/click/business-click",
            "235027-005 3001 FrameLayout web:",
            "235027-010 6001 RelativeLayout -",
            "235027-030 2001 LinearLayout web:/click/article",
            "235027-010b 6011 RelativeLayout -",
            "235027-010c 6021 RelativeLayout -",
            "235027-010d 6201 AdView -",
            "235027-010e 5201 none -",
            "235027-010f 4011 dialog view:/click/app",
            "235027-010g 7001 NativePlayerBasic -",
            "235027-010h 7011 NativePlayerBasic -",
            "235027-010i 5001 dialog -",
            "235027-010j 5021 none -",
            "235029-070 1221 FrameLayout handler:3",
    };

    private StandInAdServer server;
    /**
     * The advert URL without "/mapp.js?", so click addresses compare as paths: the base followed
     * by "/click/article" becomes "/click/article".
     */
    private String address;

    @Before
    public void startServer() throws Exception {
        // Every test gets its own server, and the address is always read back from it rather than
        // fixed.
        server = new StandInAdServer(0);
        // Set before any load, so each load in the test is sent to this server.
        System.setProperty("saggitarius.server", server.getAdvertUrl());
        address = server.getAdvertUrl().replace("/mapp.js?", "");
    }

    @After
    public void stopServer() {
        // Runs after every test, whatever its outcome.
        server.stop();
    }

    @Test
    public void everyAdvertTypeIsShownAndTapped() throws Exception {
        // A set-up activity provides the window that the dialogs and the container need.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The handler given to showAdvert adds its int here; tapResult reads only the first one.
        List<Integer> clicked = new ArrayList<>();
        // Keyed by control code, so an advert met twice under the same code keeps only its last
        // result.
        Map<String, String> seen = new TreeMap<>();
        // Sets whose page load ended in an error; they are skipped, not shown.
        List<String> failedSets = new ArrayList<>();

        for (String rekId : new String[]{"235025", "235026", "235027", "235029"}) {
            JsonArray sets = server.slotSets(rekId);
            for (int set = 0; set < sets.size(); set++) {
                List<String> slots = new ArrayList<>();
                // The slot names are the keys of the set's "slots" object, which the load then
                // asks for at any type.
                for (Map.Entry<String, JsonElement> slot : sets.get(set).getAsJsonObject().getAsJsonObject("slots").entrySet()) {
                    slots.add(slot.getKey());
                }
                // Must come before the load so that this load receives set number set of the
                // rekid.
                server.serveNext(rekId, set);
                StandInPage page = StandInPage.load(activity, Integer.parseInt(rekId), StandInPage.anyType(slots.toArray(new String[0])));
                if (page.error != null) {
                    failedSets.add(rekId + "/" + set);
                    continue;
                }
                assertTrue(rekId + "/" + set, page.completed);
                for (OnAdBundle advert : page.adverts) {
                    // Emptied first, so child 0 is always the view of this advert.
                    container.removeAllViews();
                    // Remembered so that a dialog left from an earlier advert is not taken for
                    // this one's.
                    Dialog before = ShadowDialog.getLatestDialog();
                    // showAdvert must return true even for adverts that put nothing up, the ones
                    // summed up as "none".
                    assertTrue(advert.getSaggitariusAdvert().showAdvert(advert.getSlot(), container, null, clicked::add));
                    // Runs posted work so that views and dialogs added by the show are in place
                    // before they are read.
                    shadowOf(Looper.getMainLooper()).idle();
                    Dialog dialog = ShadowDialog.getLatestDialog() != before ? ShadowDialog.getLatestDialog() : null;
                    View shown = container.getChildCount() > 0 ? container.getChildAt(0) : null;
                    // In a dialog only the hard-native interstitial's download button is tapped.
                    View tapped = dialog != null ? dialog.findViewById(R.id.layout_advert_native_interstitial_button_download_promoted_app) : tapTarget(shown);
                    // The type code, then "dialog" if a dialog is showing, "none" with no view,
                    // else the view's simple class name: "1201 LinearLayout".
                    String result = advert.getResponse().getType() + " "
                            + (dialog != null && dialog.isShowing() ? "dialog" : shown == null ? "none" : shown.getClass().getSimpleName());
                    // Drops any code the handler got during the show, so only the tap's code
                    // counts.
                    clicked.clear();
                    // No tap target means no click, and tapResult then gives "-" unless an
                    // activity was already started.
                    if (tapped != null) {
                        tapped.performClick();
                    }
                    seen.put(advert.getResponse().getControlCode(), result + " " + tapResult(activity, clicked));
                    // Dismissed so the next advert starts with no dialog of this one still
                    // showing.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        }

        // Each line splits at its first space: "235025-070 1201 LinearLayout handler:302004" gives
        // key "235025-070" and value "1201 LinearLayout handler:302004".
        Map<String, String> expected = new TreeMap<>();
        for (String line : EXPECTED) {
            expected.put(line.substring(0, line.indexOf(' ')), line.substring(line.indexOf(' ') + 1));
        }
        // Both maps are TreeMaps, so a failure lists the codes in sorted order and differences are
        // easy to find.
        assertEquals(expected, seen);
        // 235027's last set has a broken slot.
        assertEquals("[235027/10]", failedSets.toString());
    }

    /** The first view, depth first, that reacts to a tap. */
    private static View tapTarget(View view) {
        // The view itself is checked before its children, and null passes straight through as
        // null.
        if (view == null || view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View target = tapTarget(((ViewGroup) view).getChildAt(i));
                if (target != null) {
                    return target;
                }
            }
        }
        // A leaf without a click listener, or a group where no child has a target.
        return null;
    }

    /**
     * The order matters: a handler code wins over any started activity, and only after that is the
     * activity intent read as a view link or as the SDK web view.
     */
    private String tapResult(Activity activity, List<Integer> clicked) {
        // Fetched before the handler check on purpose, because it takes the intent off the queue
        // and no later advert can then see it.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        if (!clicked.isEmpty()) {
            return "handler:" + clicked.get(0);
        } else if (intent == null) {
            return "-";
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // The data address relative to the base, such as "/click/article-external".
            return "view:" + intent.getDataString().replace(address, "");
        }
        // Every other intent must open SaggitariusWebView; its EXTRA_URL reduced to a path makes
        // the "web:" result, and it is left empty when the URL equals the base.
        assertEquals(SaggitariusWebView.class.getName(), intent.getComponent().getClassName());
        return "web:" + intent.getStringExtra("pl.melnolia.saggitarius.EXTRA_URL").replace(address, "");
    }
}
