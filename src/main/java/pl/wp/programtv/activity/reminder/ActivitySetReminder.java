/*
 * Lets the user pick how long before a TV program a reminder fires, and saves either a one-off
 * Reminder or a SeriesReminder. initListeners loads the Program named by the "programId" extra
 * from the default Realm and fills the header from it. It then builds a ReminderOffsetAdapter from
 * that program and the "isSeries" extra. Picking a row enables the add button, which checks that
 * the offset is still ahead of now and writes the reminder in an async Realm transaction. The
 * close button, a downward swipe and the back key all end in finish, which animates out and sends
 * a schedule swipe broadcast.
 */
package pl.wp.programtv.activity.reminder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;

import io.realm.Realm;

import pl.melnolia.saggitarius.statistics.AnalyticsHelper;
import pl.wp.programtv.adapters.RadioListAdapter;
import pl.wp.programtv.adapters.ReminderOffsetAdapter;
import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.componets.PlaceholderTextDrawable;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.model.SeriesReminder;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.logging.DaySegmentProvider;
import pl.wp.programtv.logging.Logger;
import pl.wp.programtv.logging.SimpleGestureListener;
import pl.wp.programtv.old.R;

public class ActivitySetReminder extends ActivityBase {

    /**
     * Set by loadProgram and stays null when no row matches the id. A row deleted later leaves it
     * invalid, so onAddClicked checks isValid and isLoaded before reading it.
     */
    private Program program;
    /**
     * Created in setupRecyclerView, so setupAddButton must run after it because
     * setupAddButtonState registers a listener on it.
     */
    private ReminderOffsetAdapter adapter;

    private ImageView stationImage;
    private TextView stationNameView;
    private TextView dayView;
    private TextView daySegmentView;
    private TextView titleView;
    private RelativeLayout transparentBar;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private Button addButton;

    /**
     * Created in setupSwipeGesture and fed every touch by dispatchTouchEvent.
     */
    private com.github.pwittchen.swipe.library.Swipe swipeDetector;

    @Override
    protected void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.reminder_set_time_recycler_view);
        addButton = (Button) findViewById(R.id.reminder_set_time_button_add);
        stationImage = (ImageView) findViewById(R.id.reminder_set_station_image);
        stationNameView = (TextView) findViewById(R.id.reminder_set_time_station_name);         //nazwa stacji - etykieta
        dayView = (TextView) findViewById(R.id.reminder_set_day);                         //data (dzień, godzina)
        daySegmentView = (TextView) findViewById(R.id.reminder_set_day_segment);          //poranek/ranek/itp.
        titleView = (TextView) findViewById(R.id.reminder_set_time_title);
        transparentBar = (RelativeLayout) findViewById(R.id.reminder_set_transparent_bar);
        closeButton = (ImageView) findViewById(R.id.reminder_set_time_close_button);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reminder_set_time;
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar actionBar) {

    }

    /**
     * The order matters. loadProgram must come before showProgramDetails and setupRecyclerView,
     * which both read program. setupRecyclerView must come before setupAddButton, which uses the
     * adapter.
     */
    @Override
    protected void initListeners() {
        // The bar fades in 500 ms later, after the screen is already up.
        showTransparentBarDelayed();
        loadProgram();
        showProgramDetails();
        setupListeners();
        setupRecyclerView();
        setupAddButton();
    }

    private void setupAddButton() {
        setupAddButtonState();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClicked(v);
            }
        });
    }

    /**
     * Nothing is saved without a selected offset. The offset is subtracted from the start time in
     * seconds. For example, start 72000 with offset 900 gives a reminder time of 71100; at now =
     * 71100 or later, a single reminder is refused and the method returns. A series reminder only
     * shows a toast and is still saved for later episodes.
     */
    void onAddClicked(View view) {
        if ((program == null) || (!program.isValid()) || (!program.isLoaded())) {
            Toast.makeText(this, "Ramówka zmieniła się — ten program już nie istnieje!", Toast.LENGTH_SHORT).show();
            finish();
        }
        if ((adapter.getSelected() != null) && (program != null) && (program.isValid()) && (program.isLoaded())) {
            if (TimeUtils.nowSeconds() >= program.getStartTime() - adapter.getSelected()) {
                if (!isSeriesReminder()) {
                    Toast.makeText(this, R.string.str_activity_set_reminder_failed_too_late_toast, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this, R.string.str_activity_set_reminder_series_reminder_not_for_this_instance_toast, Toast.LENGTH_SHORT).show();
                }
            }
            // Realm objects belong to the thread that loaded them, so only the plain id is passed
            // into the background transaction.
            final int programId = program.getId();
            // The transaction runs off the UI thread. On success the screen closes through
            // onCancel; on error the failure is only logged and the screen stays open.
            Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    createReminder(programId, realm);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    onCancel();
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    Logger.logException("Cannot create a reminder!", error);
                }
            });
        }
    }

    /**
     * Runs inside the async transaction and reads the selected offset again at that moment. The
     * "isSeries" extra decides which model's create is called.
     */
    void createReminder(int programId, Realm realm) {
        if (adapter.getSelected() != null) {
            if (isSeriesReminder()) {
                SeriesReminder.create(this, realm, programId, adapter.getSelected());
            } else {
                Reminder.create(this, realm, programId, adapter.getSelected());
            }
        }
    }

    void onCancel() {
        onBackPressed();
    }

    /**
     * Enables the button and gives it the blue background as soon as the adapter reports a
     * selection. No path here disables it again.
     */
    private void setupAddButtonState() {
        adapter.setListener(new RadioListAdapter.SelectionListener() {
            @Override
            public void onSelected() {
                addButton.setBackground(ContextCompat.getDrawable(ActivitySetReminder.this, R.drawable.button_dual_state_blue));
                addButton.setEnabled(true);
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same "isSeries" flag that isSeriesReminder reads, so the list and
        // the saved reminder type agree.
        adapter = new ReminderOffsetAdapter(this, program, getIntent().getBooleanExtra("isSeries", false));
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        setupCloseButton();
        setupSwipeGesture();
    }

    private void setupCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupSwipeGesture() {
        swipeDetector = new com.github.pwittchen.swipe.library.Swipe();
        swipeDetector.setListener(new SimpleGestureListener() {
            @Override
            public void onSwipedDown(MotionEvent event) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows nothing when program is null. Series reminders show a fixed subtitle in place of the
     * date and day segment. The station title line is shown in both cases.
     */
    private void showProgramDetails() {
        if (program != null) {
            titleView.setText(program.getTitle());
            if (program.getStation() != null && program.getStation().getImg() != null) {
                // The logo is loaded as a raw bitmap without animation, with the downloaded source
                // cached on disk.
                Glide.with(this)
                        .load(program.getStation().getImg())
                        .asBitmap()
                        .dontAnimate()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                // When the logo cannot load, a placeholder drawn from the station
                                // title is shown instead.
                                PlaceholderTextDrawable drawable = new PlaceholderTextDrawable(ActivitySetReminder.this, stationImage, program.getStation().getTitle());
                                stationImage.setImageDrawable(drawable);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                                // A null bitmap leaves whatever image the view already holds.
                                if (resource != null) {
                                    stationImage.setImageBitmap(resource);
                                }
                            }
                        });
            }

            if (isSeriesReminder()) {
                showSeriesSubtitle();
            } else {
                showDateHeader();
                showDaySegment();
            }
            showStationTitle();
        }
    }

	private boolean isSeriesReminder() {
        return getIntent().getBooleanExtra("isSeries", false);
    }

    private void showSeriesSubtitle() {
        dayView.setText(R.string.str_activity_set_reminder_series_subtitle);
    }

    /**
     * A missing extra gives -1. The toast and finish only run when Logger.log also returns true,
     * and the lookup runs in either case. When no row has the id, program stays null.
     */
    private void loadProgram() {
        int programId = getIntent().getIntExtra("programId", -1);
        if ((programId == -1) && Logger.log(String.format("Program with id %d doesn't exist", programId))) {
            Toast.makeText(this, "Program telewizyjny zmienił się, ta audycja już nie istnieje!", Toast.LENGTH_SHORT).show();
            finish();
        }
        program = Realm.getDefaultInstance().where(Program.class).equalTo("id", programId).findFirst();
    }

    private void showTransparentBarDelayed() {
        transparentBar.postDelayed(new Runnable() {

            @Override
            public void run() { showTransparentBar(); }
        }, 500);
    }

    private void showTransparentBar() {
        transparentBar.setVisibility(View.VISIBLE);
        transparentBar.startAnimation(AnimationUtils.loadAnimation(ActivitySetReminder.this, R.anim.fade_in));
    }

    /**
     * Joins the formatted start time and the day title with one space, for example "20:00" and the
     * day name.
     */
    private void showDateHeader() {
        String date = TimeUtils.formatTimeSeconds(program.getStartTime());
        String day = TimeUtils.getDayTitle(this, program.getStartTime());
        dayView.setText(String.format("%s %s", date, day));
    }

    /**
     * Only programs fewer than 2 whole days away (daysUntil of 1 or less) get a day segment; later
     * ones get an empty label.
     */
    private void showDaySegment() {
        long days = TimeUtils.daysUntil(program.getStartTime());
        String daySegment = "";
        if (days < 2) {
            DaySegmentProvider provider = new DaySegmentProvider(this, program.getStartTime());
            daySegment = provider.getDaySegment();
        }
        daySegmentView.setText(daySegment);
    }

    private void showStationTitle() {
        // The prefix string resource is used as a format pattern with the station title as its
        // only argument. Nothing is set when the station or its title is null.
        if ((program.getStation() != null) && (program.getStation().getTitle() != null)) {
            stationNameView.setText(
                    String.format(
                            getString(R.string.str_activity_set_reminder_station_prefix),
                            program.getStation().getTitle()));
        }
    }

    /**
     * Notifies local receivers registered for this action string that the schedule screen should
     * react to this one closing.
     */
    private void sendScheduleSwipeBroadcast() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("pl.wp.programtv.fragment.home.SCHEDULE_SWIPE"));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to the swipe detector first, then to normal dispatch, so the list and
        // buttons still get their events.
        swipeDetector.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Needs bindViews to have run, because it touches addButton and transparentBar. Clearing the
     * click listener stops further taps from starting another save while the close animation
     * plays. Each call sends the broadcast again. overridePendingTransition is set right after
     * super.finish so the screen slides down on exit.
     */
    @Override
    public void finish() {
        super.finish();
        addButton.setOnClickListener(null);
        sendScheduleSwipeBroadcast();
        transparentBar.startAnimation(AnimationUtils.loadAnimation(ActivitySetReminder.this, R.anim.fade_out));
        overridePendingTransition(R.anim.activity_no_change, R.anim.activity_slide_down);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.analSendScreenName(7, "audycja_reminder", false);
    }
}
