/*
 * Lists other airings of the same episode: programs whose title and episode match the chosen
 * program but whose id differs. The Realm queries run synchronously on the default instance. A
 * translucent bar fades in half a second after start. The screen closes with a slide-down on back,
 * on the close button or on a downward swipe.
 */
package pl.wp.programtv.activity.program;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.Realm;
import io.realm.RealmResults;

import pl.melnolia.saggitarius.statistics.AnalyticsHelper;
import pl.wp.programtv.adapters.AuditionAdapter;
import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.logging.Logger;
import pl.wp.programtv.logging.SimpleGestureListener;
import pl.wp.programtv.old.R;

public class ActivityProgramRepeat extends ActivityBase {

    private RecyclerView recyclerView;
    private ImageView closeButton;
    private Program program;
    private RealmResults<Program> matchingPrograms;
    private AuditionAdapter adapter;
    private RelativeLayout transparentBar;
    private TextView titleView;
    private com.github.pwittchen.swipe.library.Swipe gestureDetector;

    /**
     * The order matters: loadProgram sets program before the title and the matching query read it,
     * and both tolerate a null program.
     */
    @Override
    protected void initListeners() {
        scheduleFadeIn();
        loadProgram();
        setTitleText();
        loadMatchingPrograms();
        setupListeners();
        setupRecycler();
    }

    private void setTitleText() {
        titleView.setText(program != null ? program.getTitle() : "");
    }

    /**
     * -1 is the default for a missing extra. In that case the screen finishes only if Logger.log
     * returns true. The query still runs, and when no program matches, findFirst returns null and
     * the screen finishes with an error.
     */
    private void loadProgram() {
        final int programId = getIntent().getIntExtra("programId", -1);
        if (programId == -1) {
            if (Logger.log(String.format("Program with id %d doesn't exist", programId))) {
                finishWithError();
            }
        }

        program = Realm.getDefaultInstance().where(Program.class).equalTo("id", programId).findFirst();

        if (program == null) {
            finishWithError();
        }
    }

    private void finishWithError() {
        Toast.makeText(this, "Program telewizyjny zmienił się, ta audycja już nie istnieje!", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.repeat_recycler_view);
        closeButton = (ImageView) findViewById(R.id.repeat_close_button);
        transparentBar = (RelativeLayout) findViewById(R.id.repeat_transparent_bar);
        titleView = (TextView) findViewById(R.id.repeat_toolbar_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repeat_program;
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar actionBar) {
    }


    /**
     * Fades the bar in 500 ms after setup through RepeatFadeInRunnable.
     */
    private void scheduleFadeIn() {
        transparentBar.postDelayed(
                RepeatFadeInRunnable.create(this),
                500);
    }

    void fadeIn() {
        transparentBar.setVisibility(View.VISIBLE);
        transparentBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
    }

    /**
     * When program is missing or invalid, matchingPrograms stays null and the adapter receives
     * null.
     */
    private void loadMatchingPrograms() {
        if (program != null && program.isValid() && program.isLoaded()) {
            matchingPrograms = Realm.getDefaultInstance().where(Program.class)
                    .equalTo("title", program.getTitle())
                    .equalTo("episode", program.getEpisode())
                    .notEqualTo("id", program.getId())
                    .findAll();
        }
    }

    private void setupRecycler() {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AuditionAdapter(matchingPrograms, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The fade-out and slide-down transition are applied after super, so they play as the activity
     * closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        transparentBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
        overridePendingTransition(R.anim.activity_no_change, R.anim.activity_slide_down);
    }

    private void setupListeners() {
        setupCloseButton();
        setupGesture();
    }

    private void setupCloseButton() {
        closeButton.setOnClickListener(
                RepeatCloseClickListener.create(this)
        );
    }

    void onCloseClicked(final View view) {
        onBackPressed();
    }

    /**
     * A downward swipe anywhere acts like back.
     */
    private void setupGesture() {
        gestureDetector = new com.github.pwittchen.swipe.library.Swipe();
        gestureDetector.setListener(new SimpleGestureListener() {
            @Override
            public void onSwipedDown(final MotionEvent evt) {
                onBackPressed();
            }
        });
    }

    /**
     * Every touch reaches the swipe detector before normal dispatch, so the swipe works whichever
     * child consumes the event.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        gestureDetector.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Sends the screen-view hit on each resume, not only on creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.analSendScreenName(7, "audycja_powtórki", false);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1048, the adapter is rebuilt over the same results, so the rows redraw.
        if (requestCode == 1048) {
            adapter = new AuditionAdapter(matchingPrograms, this);
            recyclerView.setAdapter(adapter);
        }
    }
}
