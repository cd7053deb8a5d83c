/*
 * Tests the settings screen and the screens it opens, with a fresh local TvService for each test.
 * The settings ListView is measured and laid out at 480 by 4000 so every row exists as a child,
 * and rows are addressed by position. openFromSettings clicks a row and builds whatever activity
 * that click started. Rows in the opened RecyclerViews are found by their visible text through row
 * and texts. Results are read back from stored stations and providers, or from the activities the
 * home screen starts.
 */
package pl.wp.programtv.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.wp.programtv.activity.program.ActivityProgramTest.await;
import static pl.wp.programtv.service.SyncTest.sync;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.wp.programtv.activity.ActivityReminder;
import pl.wp.programtv.activity.home.ActivityHome;
import pl.wp.programtv.data.model.Provider;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.logging.DeviceInfo;
import pl.wp.programtv.old.R;
import tvservice.TvService;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    private TvService tvService;

    @Before
    public void setUp() throws Exception {
        tvService = TvService.start(0);
        System.setProperty("programtv.ws.url", tvService.url());
    }

    @After
    public void tearDown() {
        tvService.stop();
    }

    @Test
    public void settingsOpenTheirScreensAndSwitchNotifications() {
        ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.settings_list);
        // Without a layout pass the ListView has no children, so getChildAt would return null for
        // the rows clicked below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);

        // Positions 1, 7 and 11 start the channel chooser, the reminder list, and a web screen
        // whose "KEY_BUNDLE_URL" extra is ActivitySettings.SITE_URL.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(ActivitySettingsChooseChannels.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(list.getChildAt(7), 7, 0);
        assertEquals(ActivityReminder.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(list.getChildAt(11), 11, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySettings.SITE_URL, web.getStringExtra("KEY_BUNDLE_URL"));

        // Notifications start enabled, and unchecking the switch in row 6 turns them off as
        // DeviceInfo reports them.
        assertTrue(new DeviceInfo(activity).areNotificationsEnabled());
        ((CompoundButton) list.getChildAt(6).findViewById(R.id.cell_switch)).setChecked(false);
        assertFalse(new DeviceInfo(activity).areNotificationsEnabled());
    }

    /**
     * Opens the screen that the settings' row at this position starts.
     */
    private static android.app.Activity openFromSettings(ActivitySettings settings, int position) throws Exception {
        ListView list = (ListView) settings.findViewById(R.id.settings_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.performItemClick(list.getChildAt(position), position, 0);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Returns null when the click started no activity, as with row 4, which opens the order
        // dialog instead. Class.forName with initialize false only loads the named class so it can
        // be passed to buildActivity.
        return intent == null ? null : Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName(), false,
                ActivitySettingsTest.class.getClassLoader()).asSubclass(android.app.Activity.class), intent).setup().get();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, String title) {
        // Idling first lets pending adapter updates land before the layout pass creates the
        // holders searched below.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // findViewHolderForAdapterPosition is null for positions not laid out. Because
            // contains is a list lookup, a match needs one TextView whose whole text equals title.
            if (holder != null && texts(holder.itemView).contains(title)) {
                return holder;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void tapProvider(RecyclerView list, String name) throws InterruptedException {
        Provider provider = Realm.getDefaultInstance().where(Provider.class).equalTo("name", name).findFirst();
        // The flag is read before the tap, so the wait ends once the stored provider's flag has
        // flipped in either direction.
        boolean owned = provider.isOwned();
        row(list, name).itemView.performClick();
        await(() -> provider.isOwned() != owned);
    }

    /**
     * Depth-first: a view's own text comes before its children's texts, in child order.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static RecyclerView recyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // Depth-first search that returns the first RecyclerView found, or null when the tree has
        // none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recyclerView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<Integer> owned() {
        List<Integer> sids = new ArrayList<>();
        // Sorted by sid so comparisons with fixed lists do not depend on storage order.
        for (Station station : Realm.getDefaultInstance().where(Station.class).equalTo("owned", true).findAllSorted("sid")) {
            sids.add(station.getSid());
        }
        return sids;
    }

    @Test
    public void favouritesLeadHomeInTheSavedOrder() throws Exception {
        // After sync, every station is made owned before settings opens.
        sync();
        Realm.getDefaultInstance().executeTransaction(realm -> {
            for (Station station : realm.where(Station.class).findAll()) {
                station.setOwned(true);
            }
        });
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        RecyclerView channels = openFromSettings(settings, 1).findViewById(R.id.softgate_recycler_view);
        // TVN and TV 4 are tapped on the channel screen before row 4 opens the order dialog.
        row(channels, "TVN").itemView.performClick();
        row(channels, "TV 4").itemView.performClick();

        // The order dialog: TV 4 is dragged above TVN (what the drag hands its callback), then saved.
        openFromSettings(settings, 4);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView order = recyclerView(dialog.getWindow().getDecorView());
        // ItemTouchHelper sits on the RecyclerView as its first item decoration. Its private
        // mCallback is therefore read by reflection, and onMove is called on it directly.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(order.getItemDecorationAt(0)))
                .onMove(order, row(order, "TV 4"), row(order, "TVN"));
        // The positive button saves the order. The idle runs any work the save posted before home
        // is built.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // commit writes synchronously, so home already sees the tutorial and station choice marked
        // done when it is built.
        settings.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
                .putBoolean("seenTutorial", true).putBoolean("chosenStationsProviders", true).commit();
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        await(() -> false);
        ViewGroup grid = home.findViewById(R.id.fragment_home_slide_recyclerview);
        List<Integer> rows = new ArrayList<>();
        // The first three grid cells are tapped and the stationId of each started activity is
        // recorded, which gives the home order.
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).findViewById(R.id.item_grid_home_station_button).performClick();
            rows.add(shadowOf(home).getNextStartedActivity().getIntExtra("stationId", -1));
        }
        assertEquals(Arrays.asList(5, 4, 1), rows);
    }

    @Test
    public void untickingOneOfTwoProvidersKeepsTheChannelsTheOtherCarries() throws Exception {
        // Sync runs first, then settings row 3 opens the providers screen.
        sync();
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        android.app.Activity providers = openFromSettings(settings, 3);
        RecyclerView list = providers.findViewById(R.id.choose_providers_recycler_view);
        // Each tapProvider toggles one provider and waits for the stored flag to change. With both
        // providers ticked, stations 1 to 6 are owned.
        tapProvider(list, "Telewizja naziemna");
        tapProvider(list, "Telewizja kablowa");
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), owned());

        // Unticking "Telewizja naziemna" alone keeps all six, because "Telewizja kablowa" is still
        // ticked and carries them.
        tapProvider(list, "Telewizja naziemna");
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), owned());
        // What no ticked provider carries any more is dropped.
        tapProvider(list, "Telewizja naziemna");
        // With naziemna ticked again, unticking kablowa leaves 1 to 5 owned. Station 6 goes, so
        // naziemna does not carry it.
        tapProvider(list, "Telewizja kablowa");
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), owned());
    }
}
