/*
 * Decides on start whether the home screen may show at all. firstRunScreen checks two flags in the
 * "default" preferences; if one is missing, the activity forwards to that screen and finishes
 * without building its content. Otherwise it registers the on-screen tutorial, starts an update
 * check and requests the home adverts. When the carousel slot arrives, the advert is stored and
 * announced by a local broadcast, and the carousel reads it back through getAdvert. The network
 * snackbar is created in bindViews and listens only between onResume and onPause.
 */
package pl.wp.programtv.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.utils.AdBundle;
import pl.melnolia.saggitarius.utils.OnAdBundle;
import pl.wp.android.update.UpdateChecker;
import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.activity.filter.ActivityMyListAndSponsored;
import pl.wp.programtv.activity.settings.ActivitySettings;
import pl.wp.programtv.activity.softgate.ActivitySoftgate;
import pl.wp.programtv.activity.tutorial.ActivityTutorial;
import pl.wp.programtv.broadcast.UpdateDataFromApiBroadcastReceiver;
import pl.wp.programtv.componets.NetworkSnackbar;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.fragment.home.FragmentCarousel;
import pl.wp.programtv.helpers.adverts.AdvertDisplay;
import pl.wp.programtv.old.R;
import pl.wp.programtv.utils.OnScreenTutorial;

/**
 * The launcher and the root of the task. A first run is sent to the tutorial, and a run whose
 * stations are not chosen yet to the provider pick; otherwise it is the home screen.
 */
public class ActivityHome extends ActivityBase implements FragmentCarousel.CarouselHost {

    /**
     * Non-null when the home must be skipped. It is set once in onCreate and read by setupContent.
     */
    private Class<? extends Activity> firstRunScreen;
    private DataProvider dataProvider;
    private NetworkSnackbar networkSnackbar;
    private OnScreenTutorial tutorial;
    /**
     * The advert whose slot "070" the carousel shows as its sponsored card; null until it loads.
     */
    private SaggitariusAdvert carouselAdvert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Decided before super.onCreate, because setupContent reads the field to leave the home
        // layout out.
        firstRunScreen = firstRunScreen();
        // HomeFragment asks for the data provider while the layout is being inflated.
        dataProvider = new DataProvider(this);
        super.onCreate(savedInstanceState);
        // The fetch runs only on a fresh start. A recreation, such as after a rotation, passes a
        // saved state and does not fetch again.
        if (savedInstanceState == null) {
            UpdateDataFromApiBroadcastReceiver.triggerBackgroundFetch(this);
        }
        // The fetch above still runs on the first-run path, but the update check, tutorial and
        // adverts below do not. finish removes this activity, so pressing back does not return to
        // an empty home.
        if (firstRunScreen != null) {
            startActivity(new Intent(this, firstRunScreen));
            finish();
            return;
        }
        UpdateChecker.getInstance(this).checkForUpdate();
        tutorial = OnScreenTutorial.register(this, toolbar, R.id.activity_home_toolbar_my_list, R.id.activity_home_toolbar_settings);
        reloadAdvert();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // networkSnackbar stays null if bindViews has not run, so resume and pause must tolerate
        // its absence.
        if (networkSnackbar != null) {
            networkSnackbar.registerReceivers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (networkSnackbar != null) {
            networkSnackbar.unregisterReceivers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tutorial is registered only on the home path, so it is null after a first-run
        // redirect.
        if (tutorial != null) {
            tutorial.unregister();
        }
    }

    /**
     * Reads the flags that the tutorial and the provider pick write to the "default" preferences.
     */
    private Class<? extends Activity> firstRunScreen() {
        SharedPreferences preferences = getSharedPreferences("default", MODE_PRIVATE);
        // The tutorial is checked first: while it is unseen, the provider flag is not looked at,
        // so with neither flag set the tutorial is chosen.
        if (!preferences.getBoolean("seenTutorial", false)) {
            return ActivityTutorial.class;
        }
        // This is the flag that ActivityChooseProviders.saveSelection writes once a valid choice
        // is confirmed.
        if (!preferences.getBoolean("chosenStationsProviders", false)) {
            return ActivitySoftgate.class;
        }
        return null;
    }

    @Override
    protected void setupContent() {
        // Skipping the content on the first-run path means no home layout, and so no fragment, is
        // inflated for an activity that is about to finish.
        if (firstRunScreen == null) {
            super.setupContent();
        }
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar actionBar) {
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.activity_home_toolbar_my_list).setOnClickListener(this::onMyListClick);
        findViewById(R.id.activity_home_toolbar_settings).setOnClickListener(this::onSettingsClick);
    }

    @Override
    protected void bindViews() {
        networkSnackbar = new NetworkSnackbar(this, (CoordinatorLayout) findViewById(R.id.activity_home_coordinator));
    }

    void onMyListClick(View view) {
        // Passing false for recommended opens the user's own list rather than the recommended
        // programmes.
        ActivityMyListAndSponsored.start(this, false, false);
    }

    /**
     * Settings open with the request code HomeFragment's extended toolbar uses for them.
     */
    void onSettingsClick(View view) {
        startActivityForResult(new Intent(this, ActivitySettings.class), 1337);
    }

    /**
     * Returns the provider created at the top of onCreate, which exists even on the first-run
     * path.
     */
    public DataProvider getDataProvider() {
        return dataProvider;
    }

    @Override
    public SaggitariusAdvert getAdvert() {
        return carouselAdvert;
    }

    /**
     * Asks for the carousel's slots again; once slot "070" arrives the carousel is told to rebuild
     * its cards.
     */
    @Override
    public void reloadAdvert() {
        // Each call subscribes anew and keeps no subscription, so a reload never cancels an
        // earlier request. Every emitted bundle goes to onAdLoaded, while errors and completion
        // are only logged.
        SaggitariusAdvert.SagittaRXiusAdvert(new AdBundle.Builder()
                .withSiteUrl("https://tv.portal.example")
                .withContentArray(new ArrayList<>())
                .withWidth(300)
                .withHeight(300)
                .withContext(this)
                .withRekId(235025)
                .withSlotsConfig(AdvertDisplay.homeSlotsConfig)
                .build())
                .subscribe(o -> onAdLoaded((OnAdBundle) o),
                        o -> Log.e("ActivityHome", "reloadAdvert: error!", (Throwable) o),
                        () -> Log.d("ActivityHome", "reloadAdvert: completed!"));
    }

    void onAdLoaded(OnAdBundle bundle) {
        // Bundles for other slots are ignored here. A later "070" bundle replaces the stored
        // advert and sends the broadcast again.
        if ("070".equals(bundle.getSlot())) {
            carouselAdvert = bundle.getSaggitariusAdvert();
            // The intent carries no extras, so a listener has to fetch the advert through
            // getAdvert.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("actionCarouselAdLoaded"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }
}
