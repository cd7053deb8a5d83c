package pl.wp.programtv.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.wp.programtv.data.db.DbDataProviderTest.json;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.wp.programtv.activity.ActivityReminder;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.logging.DeviceInfo;
import pl.wp.programtv.old.R;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    @Test
    public void settingsOpenTheirScreensAndSwitchNotifications() {
        ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.settings_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);

        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(ActivitySettingsChooseChannels.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(list.getChildAt(7), 7, 0);
        assertEquals(ActivityReminder.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(list.getChildAt(11), 11, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySettings.SITE_URL, web.getStringExtra("KEY_BUNDLE_URL"));

        assertTrue(new DeviceInfo(activity).areNotificationsEnabled());
        ((CompoundButton) list.getChildAt(6).findViewById(R.id.cell_switch)).setChecked(false);
        assertFalse(new DeviceInfo(activity).areNotificationsEnabled());
    }

    @Test
    public void favouriteOrderIsSaved() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.where(Station.class).findAll().deleteAllFromRealm();
            r.copyToRealmOrUpdate(Arrays.asList(
                    json("{'sid':1,'title':'TVP 1','owned':true,'favorite':true,'favouritePosition':0}", Station.class),
                    json("{'sid':2,'title':'TVP 2','owned':true,'favorite':true,'favouritePosition':1}", Station.class),
                    json("{'sid':3,'title':'Polsat','owned':true,'favorite':true,'favouritePosition':2}", Station.class)));
        });
        List<Station> stations = new ArrayList<>(realm.where(Station.class).findAllSorted("favouritePosition", Sort.ASCENDING));
        ActivitySettings.moveStation(stations, 2, 0);
        ActivitySettings.saveOrder(new DataProvider(RuntimeEnvironment.getApplication()), stations);
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> order = new ArrayList<>();
        for (Station station : realm.where(Station.class).findAllSorted("favouritePosition", Sort.ASCENDING)) {
            order.add(station.getSid());
        }
        assertEquals(Arrays.asList(3, 1, 2), order);
    }
}
