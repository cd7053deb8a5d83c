/*
 * Shows one TV program in a swipeable pager of every program on the same station, ordered by start
 * time. The program is loaded by id through an async Realm query; if it is not there, it is
 * fetched once over the network. Its first valid load builds the pager, whose own async query
 * repositions it as results arrive. Page selection swaps the current program. When scrolling
 * stops, the app bar is resized and animated and the header image is reloaded. On devices with
 * four or more cores, animations and a noise placeholder are used; otherwise the bar height is set
 * directly.
 */
package pl.wp.programtv.activity.program;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.KITKAT;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import pl.melnolia.saggitarius.statistics.AnalyticsHelper;
import pl.wp.programtv.adapters.ProgramFragmentPagerAdapter;
import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.broadcast.ReminderPublisherBroadcastReceiver;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.db.callbacks.LoadCallback;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.fragment.audition.AuditionFragment;
import pl.wp.programtv.logging.DeviceInfo;
import pl.wp.programtv.logging.Logger;
import pl.wp.programtv.old.R;

/**
 * Also hands its DataProvider to the pager's AuditionFragments through DataManagerProvider.
 */
public class ActivityProgram extends ActivityBase implements AuditionFragment.DataManagerProvider {
    private static final String TAG = ActivityProgram.class.getSimpleName();

    private static final String INTENT_EXTRA_PROGRAM_ID = "auditionId";

    private static final String INTENT_EXTRA_GEMIUS_FULL = "gemiusFullRequst";

    /**
     * The program currently on screen. It is replaced in onPageSelected, and updateAppBar and
     * setTitleVisible read it.
     */
    private Program program;
    private int programIndex;
    private RealmResults<Program> programs;
    private ViewPager viewPager;
    private ImageView topImage;
    private ProgramFragmentPagerAdapter pagerAdapter;
    private DataProvider dataStore;

    private int programId;
    private boolean fullAnalytics;
    private boolean autoScroll = true;
    private boolean scrolling = false;
    /**
     * Set on the first valid load of program, so later Realm updates do not rebuild the pager. It
     * is cleared by onNewIntent.
     */
    private boolean programBound;
    /**
     * Set when a network fetch starts, so a second missing result closes the screen instead of
     * fetching again.
     */
    private boolean programFetched;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Set to false while the app-bar height animation runs, so imageUpdater and the drag noise
     * image wait for it to finish.
     */
    private boolean animationIdle = true;
    private Handler handler = new Handler();
    /**
     * Posted 200 ms after the pager settles on four-or-more-core devices. It does nothing while a
     * height animation or a drag is in progress; otherwise it updates the app bar and reloads
     * adverts on the current page.
     */
    private Runnable imageUpdater = new Runnable() {
        @Override
        public void run() {
            if (animationIdle && !scrolling && (program.isValid() && program.isLoaded())) {
                if (program != null) {
                    updateAppBar(program);
                }
                AuditionFragment auditionFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
                auditionFragment.loadAdverts();
            }
        }
    };

    /**
     * A null context does nothing. REORDER_TO_FRONT brings an existing instance forward, and that
     * instance gets onNewIntent rather than a new onCreate.
     */
    public static void start(Context context, int programId, boolean fullRequest) {
        if (context != null) {
            Intent intent = new Intent(context, ActivityProgram.class);
            intent.putExtra(INTENT_EXTRA_PROGRAM_ID, programId);
            intent.putExtra(INTENT_EXTRA_GEMIUS_FULL, fullRequest);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }

    /**
     * Both flags are reset before requerying, so the new program binds the views afresh and may
     * fetch once again if missing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        programBound = false;
        programFetched = false;
        super.onNewIntent(intent);
        programId = getProgramIdFromIntent(intent);
        // Stored so later getIntent calls see the new program id.
        setIntent(intent);
        initProgram();
        setHomeUpEnabled(true);
    }

    /**
     * findFirstAsync returns an object that is not loaded until the query completes, so all the
     * work happens in the change listener. Listeners on the previous program are removed first so
     * they cannot fire for a stale id.
     */
    private Program initProgram() {
        Log.d(TAG, "initProgram: start");
        if (program != null) {
            program.removeChangeListeners();
        }

        program = queryProgram();
        program.addChangeListener(new RealmChangeListener<Program>() {
            @Override
            public void onChange(final Program program) {
                // Only the first valid, loaded change binds the views; later updates are ignored
                // until programBound is cleared. An invalid or unloaded result triggers one network
                // fetch, which calls initProgram again on success; if it is still missing after that
                // fetch, the screen closes.
                if (program != null && program.isValid() && program.isLoaded()) {
                    // Cleared so that, if this program later becomes invalid, one more network
                    // fetch is allowed.
                    programFetched = false;
                    if (!programBound) {
                        Log.d(TAG, "mProgram onChange: invoking bindProgramToViews");
                        programBound = true;
                        bindProgramToViews();
                    }

                } else if (!programFetched) {
                    programFetched = true;
                    fetchProgram();
                } else {
                    Toast.makeText(ActivityProgram.this, "Wystąpił błąd! Sprawdź swoje połączenie!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        return program;
    }

    /**
     * On success, initProgram runs again with programFetched still true. If the requery is still
     * empty, its listener closes the screen rather than looping.
     */
    private void fetchProgram() {
        dataStore.fetchProgram(programId, new LoadCallback() {
            @Override
            public void onSuccess() {
                initProgram();
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                Toast.makeText(ActivityProgram.this, "Wystąpił błąd! Sprawdź swoje połączenie!", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Looks up the header image and the pager. Both are used by later binding and animation code.
     */
    @Override
    protected void bindViews() {
        topImage = (ImageView) findViewById(R.id.fragment_audition_main_image);
        viewPager = (ViewPager) findViewById(R.id.fragment_program_view_pager);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Listeners are removed so Realm callbacks no longer reach this destroyed activity; the
     * DataProvider is closed last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (programs != null) {
            programs.removeChangeListeners();
        }
        if (program != null) {
            program.removeChangeListeners();
        }
        if (dataStore != null) {
            dataStore.close();
        }
    }

    /**
     * The DataProvider is created first because initProgram and the fragments query through it. An
     * id of 0 means the extra was missing, since getProgramIdFromIntent returns 0 then.
     */
    @Override
    protected void initListeners() {
        dataStore = new DataProvider(getApplicationContext());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            programId = getProgramIdFromIntent(getIntent());
            this.fullAnalytics = extras.getBoolean(INTENT_EXTRA_GEMIUS_FULL);
        }
        if (extras == null || programId == 0) {
            Toast.makeText(this, "Wystąpił błąd! Sprawdź swoje połączenie!", Toast.LENGTH_SHORT).show();
            finish();
        }

        initProgram();
    }

    /**
     * Runs once per bound program, after program has loaded, because the station query needs its
     * station id. It builds a fresh adapter and pager listener, then sizes the app bar for the
     * loaded program.
     */
    private void bindProgramToViews() {
        Log.d(TAG, "bindProgramToViews: start!");
        setTransparentStatusBar();
        pagerAdapter = new ProgramFragmentPagerAdapter(getSupportFragmentManager());
        setupPager();

        programs = buildProgramsQuery();
        programs.addChangeListener(new RealmChangeListener<RealmResults<Program>>() {
            // Starts at 0, so the first non-empty load always positions the pager.
            private int lastProgramsSize;

            @Override
            public void onChange(RealmResults<Program> programs) {

                // The adapter gets the results on every change, even when the size is unchanged.
                pagerAdapter.setPrograms(ActivityProgram.this.programs);

                // Re-position the pager only when the number of loaded programs changes
                if (programs != null && programs.isValid() && programs.isLoaded() && programs.size() != lastProgramsSize) {
                    lastProgramsSize = programs.size();
                    Log.d(TAG, String.format("bindProgramToViews: changed programs size: %d", programs.size()));
                    // For example, when 40 programs have loaded and program is the 13th by start
                    // time, the index is 12 and the pager jumps there without animation. If
                    // program is not in the list, the index is -1 and the pager stays where it is.
                    programIndex = ActivityProgram.this.programs.indexOf(program);
                    if (programIndex != -1) {
                        viewPager.setCurrentItem(programIndex, false);
                    }
                }
            }
        });
        updateAppBar(program);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_program;
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_white);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps two pages alive on each side of the current one.
     */
    private void setupPager() {
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        addPageListener();
    }

    /**
     * Any listener from an earlier bind is removed first, so repeated binds after onNewIntent do
     * not stack listeners.
     */
    private void addPageListener() {
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The noise image is shown only on the first drag event while no animation runs,
                // and only on four-or-more-core devices.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (!scrolling && animationIdle) {
                        if (DeviceInfo.hasFourOrMoreCores()) {
                            setNoiseImage();
                        }
                    }
                    scrolling = true;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scrolling = false;
                    if (DeviceInfo.hasFourOrMoreCores()) {
                        handler.postDelayed(imageUpdater, 200);
                    } else {
                        if ((program.isValid() && program.isLoaded())) {
                            updateAppBar(program);
                        }
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Adverts reload on the newly selected page whenever its fragment exists.
                AuditionFragment auditionFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
                if (auditionFragment != null) {
                    auditionFragment.loadAdverts();
                }
                // The full analytics hit is sent only on the first selection after a launch that
                // asked for it; every later selection sends the partial hit.
                if (fullAnalytics) {
                    Log.d(TAG, "onPageSelected: hiting anal full");
                    AnalyticsHelper.analSendScreenName(7, "audycja", true);
                    fullAnalytics = false;
                } else {
                    Log.d(TAG, "onPageSelected: hiting anal half");
                    AnalyticsHelper.analSendScreenName(7, "audycja", false);
                }
                // program now points at the selected page's program; the app bar follows it once
                // scrolling stops.
                program = programs.get(position);
            }
        };
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = onPageChangeListener;
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }


    /**
     * Applies only on KitKat and newer.
     */
    private void setTransparentStatusBar() {
        if (SDK_INT >= KITKAT) {
            Window window = ActivityProgram.this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    public void setHomeUpEnabled(boolean enable) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
        }
    }

    /**
     * Reading the title of a Realm object that is no longer valid throws IllegalStateException;
     * the title is then blanked.
     */
    public void setTitleVisible(boolean visible) {
        if (toolbar != null) {
            if (visible) {
                try {
                    ((TextView) toolbar.findViewById(R.id.title_text)).setText(program.getTitle());
                } catch (IllegalStateException exception) {
                    exception.printStackTrace();
                    ((TextView) toolbar.findViewById(R.id.title_text)).setText("");
                }

            } else {
                ((TextView) toolbar.findViewById(R.id.title_text)).setText("");
            }
        }
    }


    /**
     * Glide throws IllegalArgumentException when asked to load into a destroyed activity; that
     * case is only logged.
     */
    public void setTopImage(Uri uri) {
        try {
            Glide.with(ActivityProgram.this).load(uri)
                    .into(topImage);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "setTopImage: trying set image after close Activity");
        }
    }


    /**
     * The height and image come from the field program, not the argument. A program with a photo
     * gets the taller bar; one without gets the shorter one. On faster devices the bar animates
     * from its current height to the target over 500 ms, and the image loads when the animation
     * ends. When the heights already match, the image is also loaded at once. Slower devices set
     * the height directly and post the image load to the UI thread.
     */
    public void updateAppBar(Program program) {
        int height;

        if (this.program.getPhoto() != null) {
            height = getResources().getDimensionPixelOffset(R.dimen.DIM_PROGRAM_APP_BAR_HEIGHT);
        } else {
            height = getResources().getDimensionPixelOffset(R.dimen.DIM_FRAGMENT_HOME_TOOLBAR_WITH_NOTYFICATION_BAR);
        }

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.MyAppbar);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();


        if (DeviceInfo.hasFourOrMoreCores()) {
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(params.height, height);
            // The height listener is attached only when the height really changes; otherwise the
            // animation just times the second image load.
            if (params.height != height) {
                addHeightUpdateListener(params, valueAnimator);
            } else {
                if (this.program.isValid() && this.program.isLoaded()) {
                    if (this.program.getPhoto() != null) {
                        setTopImage(this.program.getPhoto(this));
                    } else {
                        setTopImage(this.program.getPlaceholder(this));
                    }
                }
            }
            addAnimationListener(program, valueAnimator);
            valueAnimator.setDuration(500);
            valueAnimator.start();
        } else {
            params.height = height;
            appBarLayout.post(
                    ProgramImageRunnable.create(this)
            );
        }

    }


    /**
     * Loads the photo, or the placeholder when there is none, and only while program is valid and
     * loaded. ProgramImageRunnable calls it.
     */
    void setTopImageFromProgram() {
        if (program.isValid() && program.isLoaded()) {
            if (program.getPhoto() != null) {
                setTopImage(program.getPhoto(this));
            } else {
                setTopImage(program.getPlaceholder(this));
            }
        }
    }

    /**
     * Clears animationIdle for the duration. At the end it loads the header image of the current
     * program unless a drag is in progress, then marks animation idle again. The program argument
     * is not read.
     */
    private void addAnimationListener(final Program program, final ValueAnimator valueAnimator) {
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animationIdle = false;

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!scrolling) {
                    if (ActivityProgram.this.program.isValid() && ActivityProgram.this.program.isLoaded()) {
                        if (ActivityProgram.this.program.getPhoto() != null) {
                            setTopImage(ActivityProgram.this.program.getPhoto(ActivityProgram.this));
                        } else {
                            setTopImage(ActivityProgram.this.program.getPlaceholder(ActivityProgram.this));
                        }
                    }
                }
                animationIdle = true;

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
    }

    private void addHeightUpdateListener(CoordinatorLayout.LayoutParams params, ValueAnimator valueAnimator) {
        valueAnimator.addUpdateListener(
                HeightAnimatorListener.create(ActivityProgram.this, params));
    }

    /**
     * Runs on each animation frame. Reassigning the layout params makes the app bar lay out again
     * at the animated height.
     */
    void applyAnimatedHeight(CoordinatorLayout.LayoutParams layoutParams, ValueAnimator valueAnimator) {
        layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
        View appBarView = findViewById(R.id.MyAppbar);
        appBarView.setLayoutParams(layoutParams);
    }

    /**
     * Uses one drawable on Lollipop and newer and another on older versions. A destroyed activity
     * is only logged.
     */
    public void setNoiseImage() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                topImage.setImageResource(R.drawable.szum);
            } else {
                topImage.setImageResource(R.drawable.noise_static);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "setTopImageNoise: trying set image after close Activity");
        }
    }

    /**
     * Async query for every program with the current program's station id, sorted by start time
     * ascending. Its change listener fires as results load or change.
     */
    private RealmResults<Program> buildProgramsQuery() {
        return dataStore.openDatabase()
                .getRealm()
                .where(Program.class)
                .equalTo("stationId", program.getStationId())
                .findAllSortedAsync("startTime", Sort.ASCENDING);
    }

    /**
     * Async query for the first program whose id equals programId.
     */
    private Program queryProgram() {
        return dataStore.openDatabase()
                .getRealm()
                .where(Program.class)
                .equalTo("id", programId)
                .findFirstAsync();
    }

    /**
     * Returns 0 when the program id extra is absent. If the intent came from a reminder, the
     * reminder's notification is cancelled. For example, extras with auditionId 42 and
     * notification id 7 cancel notification 7 and return 42.
     */
    private int getProgramIdFromIntent(final Intent intent) {
        //program id is given from extra
        Bundle extras = intent.getExtras();
        int id = 0;
        int notificationId = 0;
        if (extras != null) {
            id = extras.getInt(INTENT_EXTRA_PROGRAM_ID);
            notificationId = extras.getInt(ReminderPublisherBroadcastReceiver.notificationIdExtra);
        }
        if (notificationId != 0) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }

        if (id == 0) {
            Logger.log("Incoming intent haven't got extras with programId!");
        }
        return id;
    }


    /**
     * Returns the provider created in initListeners; it is null before that runs.
     */
    @Override
    public DataProvider getDataManager() {
        return dataStore;
    }

}
