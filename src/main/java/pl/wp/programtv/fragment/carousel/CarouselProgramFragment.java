/*
 * Carousel page for one TV program, looked up in Realm by the id in its arguments. onCreate loads
 * the Program and listens for its changes. initViews binds the views, starts watching the
 * program's reminders and fills in title, day, time, station, rating state and reminder badge. The
 * favourite and not-for-me buttons rewrite the rating in asynchronous Realm transactions; the
 * shared ratingIdle flag blocks further rating taps until updateUserRating re-reads the rating,
 * repaints and broadcasts. Local broadcasts ask the home screen to refresh, or to schedule or drop
 * automatic swipes.
 */
package pl.wp.programtv.fragment.carousel;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.joda.time.DateTime;

import io.realm.Realm;
import io.realm.RealmResults;
import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.activity.reminder.ActivitySetReminder;
import pl.wp.programtv.data.db.DbHolder;
import pl.wp.programtv.data.type.ItemType;
import pl.wp.programtv.data.model.Favourite;
import pl.wp.programtv.data.model.NotForMe;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Recommended;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.fragment.base.BaseCarouselFragment;
import pl.wp.programtv.helpers.RealmChecker;
import pl.wp.programtv.logging.MyListOnboarding;
import pl.wp.programtv.logging.NotForMeOnboarding;
import pl.wp.programtv.old.R;

public class CarouselProgramFragment extends BaseCarouselFragment {

    /**
     * Key for the program id, used both in the fragment arguments and as the extra passed to
     * ActivitySetReminder.
     */
    private static final String PROGRAM_ID = "programId";

    /**
     * False while a rating transaction is pending. It is set false on a tap and set back to true
     * only in updateUserRating, which runs from the transactions' success callbacks; until then,
     * further rating taps are ignored.
     */
    boolean ratingIdle = true;
    /**
     * Live Realm object. It stays null when there are no arguments or the id matches no row; in
     * that case initViews binds nothing.
     */
    private Program program;
    /**
     * All reminders for this program. It is null until observeReminders runs from initViews, and
     * hasRelatedReminder only looks at the first element.
     */
    private RealmResults<Reminder> reminders;

    private ImageView backgroundImage;
    private TextView titleText;
    private TextView dayText;
    private TextView timeText;
    private TextView stationSeparator;
    private TextView stationText;

    private LinearLayout favouriteButton;
    private ImageView favouriteIcon;
    private LinearLayout notForMeButton;

    private FrameLayout setReminderButton;
    private FrameLayout cancelReminderButton;

    private LinearLayout userRatingView;
    private LinearLayout chefFeatureView;
    private LinearLayout relatedReminderView;

    private RelativeLayout rootLayout;
    private TextView relatedReminderTimeText;

    /**
     * The item type's secondary type is stored as the program id. For example, a type whose
     * getSecondaryType() is 42 yields a page for the Program with id 42.
     */
    public static Fragment newInstance(ItemType type) {
        Bundle arguments = new Bundle();
        int secondaryType = type.getSecondaryType();
        arguments.putInt(PROGRAM_ID, secondaryType);

        Fragment fragment = new CarouselProgramFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * If RealmChecker reports Realm unavailable, DbHolder.getDbProvider() is called first and its
     * result discarded, before the default instance is opened. A missing, invalid or unloaded
     * program gets no listener; instead a local REFRESH_NOW broadcast is sent to the home screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (!RealmChecker.isRealmAvailable()) {
                DbHolder.getDbProvider();
            }
            program = Realm.getDefaultInstance()
                    .where(Program.class)
                    .equalTo("id", arguments.getInt(PROGRAM_ID))
                    .findFirst();
            if (program != null && program.isValid() && program.isLoaded()) {
                program.addChangeListener(element -> onProgramChanged(element));
            } else {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("pl.wp.programtv.fragment.home.REFRESH_NOW"));
            }
        }
    }

    /**
     * Realm calls this on each change of the listened program. It redraws every program field on
     * the page, not just the one that changed.
     */
    void onProgramChanged(io.realm.RealmModel element) {
        Log.d("FragmentCarouselProgram", "mProgram onChange: " + program.getTitle());
        refreshUi();
    }

    /**
     * Removes every listener from both live objects, so Realm no longer calls back into a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (program != null) {
            program.removeChangeListeners();
        }
        if (reminders != null) {
            reminders.removeChangeListeners();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_carousel_program;
    }

    /**
     * Order matters. bindViews fills the fields every later step uses, and observeReminders must
     * assign reminders before refreshUi, because refreshRelatedReminder reads it. Without a
     * program nothing is bound and no click listeners are set.
     */
    @Override
    public void initViews(LayoutInflater inflater, View view) {
        if (program != null) {
            bindViews(view);
            observeReminders();
            refreshUi();
            setupClicks();
        }
    }

    private void bindViews(View view) {
        backgroundImage = (ImageView) view.findViewById(R.id.fragment_carousel_program_background_img);
        titleText = (TextView) view.findViewById(R.id.fragment_carousel_program_title_txt);
        dayText = (TextView) view.findViewById(R.id.fragment_carousel_program_day_txt);
        timeText = (TextView) view.findViewById(R.id.fragment_carousel_program_time_txt);
        stationSeparator = (TextView) view.findViewById(R.id.fragment_carousel_date_station_separator);
        stationText = (TextView) view.findViewById(R.id.fragment_carousel_program_station_txt);
        favouriteButton = (LinearLayout) view.findViewById(R.id.fragment_carousel_program_favourite_btn_ll);
        favouriteIcon = (ImageView) view.findViewById(R.id.fragment_carousel_program_favourite_btn_icon_imageview);
        notForMeButton = (LinearLayout) view.findViewById(R.id.fragment_carousel_program_notforme_btn_ll);
        setReminderButton = (FrameLayout) view.findViewById(R.id.fragment_carousel_set_reminder_btn_fl);
        cancelReminderButton = (FrameLayout) view.findViewById(R.id.fragment_carousel_cancel_reminder_btn_fl);
        userRatingView = (LinearLayout) view.findViewById(R.id.fragment_carousel_user_rating_view_ll);
        chefFeatureView = (LinearLayout) view.findViewById(R.id.fragment_carousel_chef_feature_view_ll);
        relatedReminderView = (LinearLayout) view.findViewById(R.id.fragment_carousel_related_reminder_view_ll);
        relatedReminderTimeText = (TextView) view.findViewById(R.id.fragment_carousel_related_reminder_time_ahead_txt);
        rootLayout = (RelativeLayout) view.findViewById(R.id.fragment_carousel_program_root_rl);
    }

    private void refreshUi() {
        loadBackground();
        refreshTitle();
        stationText.setText(program.getStation().getTitle());
        dayText.setText(TimeUtils.getDayTitle(getContext(), program.getStartTime()));
        // DateTime from milliseconds uses the default time zone. The format zero-pads both parts,
        // so a start at 9:05 shows as "09:05".
        DateTime programDate = new DateTime(program.getStartTimeInMillis());
        timeText.setText(
                String.format("%02d:%02d",
                        programDate.getHourOfDay(),
                        programDate.getMinuteOfHour()));
        stationSeparator.setVisibility(View.VISIBLE);
        updateRatingViews(program.getUserRating());
        refreshRelatedReminder();
    }

    /**
     * The linked Recommended's title is used only when the program is flagged recommended and the
     * link is a valid, loaded object. Otherwise the program's own title is shown.
     */
    private void refreshTitle() {
        final Recommended recommended = program.isRecommended() ? program.getLinkedRecommended() : null;
        final String programTitle =
                (recommended != null && recommended.isValid() && recommended.isLoaded()) ?
                        recommended.getTitle()
                        :
                        program.getTitle();
        titleText.setText(programTitle);
    }

    /**
     * Skipped when the fragment has no context, for example after detaching, since Glide needs
     * one.
     */
    private void loadBackground() {
        if (getContext() != null) {
            Glide.with(getContext())
                    .load(program.getPhoto(getContext())).centerCrop()
                    .into(backgroundImage);
        }
    }

    /**
     * The listener is registered only when reminders exist at this moment. A program with no
     * reminders at bind time gets no reminder updates through this path.
     */
    private void observeReminders() {
        reminders = Realm.getDefaultInstance()
                .where(Reminder.class)
                .equalTo("program.id", program.getId())
                .findAll();
        if (!reminders.isEmpty()) {
            reminders.addChangeListener(element -> onRemindersChanged(element));
        }
    }

    /**
     * A non-empty result triggers a redraw of the badge; an empty result leaves the badge as it
     * was.
     */
    void onRemindersChanged(RealmResults<Reminder> element) {
        if (!(element.isEmpty())) {
            refreshRelatedReminder();
        }
    }

    /**
     * When a reminder exists, the badge shows the first reminder's time ahead divided by 60 with
     * integer division, so 900 shows "15" and 90 shows "1". Otherwise the badge is hidden.
     */
    public void refreshRelatedReminder() {
        Log.d("FragmentCarouselProgram", String.format("refreshRelatedReminderView for %d: run", program.getId()));
        if (hasRelatedReminder()) {
            relatedReminderView.setVisibility(View.VISIBLE);
            relatedReminderTimeText.setText(String.valueOf(reminders.get(0).getTimeAhead() / 60));
        } else {
            relatedReminderView.setVisibility(View.GONE);
        }
    }

    /**
     * A tap anywhere on the page opens the program details; the rating and reminder buttons get
     * their own listeners.
     */
    private void setupClicks() {
        rootLayout.setOnClickListener(this::openProgram);
        setupFavouriteButtons();
        setupReminderButtons();
    }

    void openProgram(View v) {
        ActivityProgram.start(getActivity(), program.getId(), false);
    }

    /**
     * Title and id are captured once, here. Deletions go by title and creations go by id.
     */
    private void setupFavouriteButtons() {
        final String programTitle = program.getTitle();
        final int programId = program.getId();
        favouriteButton.setOnClickListener(v -> onFavouriteClick(programTitle, programId, v));
        notForMeButton.setOnClickListener(v -> onNotForMeClick(programTitle, programId, v));
    }

    // user rating: -1 = not for me, 1 = favourite, anything else = not rated
    void onFavouriteClick(String title, int id, View v) {
        // The tap is ignored when the program is deleted or unloaded, or a transaction is pending.
        // From not-for-me, the removal and the new favourite run in one transaction, so both apply
        // or neither does. From favourite, the favourite is deleted. From any other value, a
        // favourite is created. Every path ends in a success callback that calls updateUserRating.
        if (program.isValid() && program.isLoaded() && ratingIdle) {
            ratingIdle = false;
            switch (program.getUserRating()) {
                case -1:
                    Realm.getDefaultInstance()
                            .executeTransactionAsync(realm -> {
                                        NotForMe.delete(title, realm);
                                        Favourite.create(id, realm);
                                    },
                                    () -> onFavouriteSaved(id)
                            );
                    break;
                case 1:
                    Realm.getDefaultInstance().executeTransactionAsync(realm -> Favourite.delete(title, realm), () -> onRatingUpdated(id));
                    break;
                default:
                    Realm.getDefaultInstance().executeTransactionAsync(realm -> Favourite.create(id, realm), () -> onFavouriteSavedWithReminder(id));
                    break;
            }
        }
    }

    /**
     * Used after a favourite is removed. It shows no hint and no onboarding.
     */
    void onRatingUpdated(int programId) {
        updateUserRating(programId);
    }

    /**
     * Used when the program had no rating. The swipe hint appears only for a program that has not
     * started yet and has no reminder. The my-list onboarding is shown only while an activity is
     * attached.
     */
    void onFavouriteSavedWithReminder(int id) {
        updateUserRating(id);
        if (program.getStartTimeInMillis() > System.currentTimeMillis()) {
            if (!hasRelatedReminder()) {
                showSwipeHint();
            }
        }
        if (getActivity() != null) {
            new MyListOnboarding.Factory()
                    .withActivity(getActivity())
                    .withTitle(program.getTitle())
                    .build()
                    .show();
        }
    }

    /**
     * Used when switching from not-for-me. Unlike the unrated path, it shows the swipe hint
     * whatever the start time, but still only when there is no reminder.
     */
    void onFavouriteSaved(int id) {
        updateUserRating(id);
        if (!hasRelatedReminder()) {
            showSwipeHint();
        }
        if (getActivity() != null) {
            new MyListOnboarding.Factory()
                    .withActivity(getActivity())
                    .withTitle(program.getTitle())
                    .build()
                    .show();
        }
    }

    /**
     * Mirrors onFavouriteClick. From not-for-me, the entry is deleted. From favourite, the
     * favourite is removed and a not-for-me entry is created in one transaction. Otherwise a
     * not-for-me entry is created.
     */
    void onNotForMeClick(String title, int id, View v) {
        if (program.isValid() && program.isLoaded() && ratingIdle) {
            ratingIdle = false;
            switch (program.getUserRating()) {
                case -1:
                    Realm.getDefaultInstance().executeTransactionAsync(realm -> NotForMe.delete(title, realm), () -> onNotForMeRemoved(id));
                    break;
                case 1:
                    Realm.getDefaultInstance().executeTransactionAsync(realm -> {
                        Favourite.delete(title, realm);
                        NotForMe.create(id, realm);
                    }, () -> onNotForMeSavedWithDialog(id));
                    break;
                default:
                    Realm.getDefaultInstance().executeTransactionAsync(realm -> NotForMe.create(id, realm), () -> onNotForMeSaved(id));
                    break;
            }
        }
    }

    /**
     * Used after switching from favourite. The not-for-me onboarding is shown only while an
     * activity is attached.
     */
    void onNotForMeSavedWithDialog(int id) {
        updateUserRating(id);
        if (getActivity() != null) {
            new NotForMeOnboarding.Factory().withActivity(getActivity()).withTitle(program.getTitle()).build().show();
        }
    }

    /**
     * Clearing not-for-me only repaints the buttons; no onboarding is shown.
     */
    void onNotForMeRemoved(int id) {
        updateUserRating(id);
    }

    void onNotForMeSaved(int id) {
        updateUserRating(id);
        if (getActivity() != null) {
            new NotForMeOnboarding.Factory().withActivity(getActivity()).withTitle(program.getTitle()).build().show();
        }
    }

    private void setupReminderButtons() {
        cancelReminderButton.setOnClickListener(this::onCancelReminderClick);
        setReminderButton.setOnClickListener(this::onSetReminderClick);
    }

    /**
     * Only closes the hint panel and brings the rating buttons back; no reminder is touched.
     */
    void onCancelReminderClick(View v) {
        setChefFeatureVisible(false);
    }

    /**
     * Scheduled automatic swipes are dropped before the reminder screen opens. The new screen
     * slides up over an unchanged one, and the hint panel is closed so it is not showing on
     * return.
     */
    void onSetReminderClick(View v) {
        sendRemoveScheduledSwipesBroadcast();
        Intent intent = new Intent(getActivity(), ActivitySetReminder.class);
        intent.putExtra(PROGRAM_ID, program.getId());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_no_change);
        setChefFeatureVisible(false);
    }

    /**
     * Re-queries the program by id instead of reading the field. The buttons are repainted on the
     * UI thread only while the fragment is added. The swipe broadcast and the reset of ratingIdle
     * happen either way, so the next tap is accepted.
     */
    private void updateUserRating(final int id) {
        int rating = Realm.getDefaultInstance()
                .where(Program.class)
                .equalTo("id", id)
                .findFirst()
                .getUserRating();
        if (isAdded()) {
            getActivity().runOnUiThread(() -> onRatingChanged(rating));
        }
        sendScheduleSwipeBroadcast();
        ratingIdle = true;
    }

    void onRatingChanged(int rating) {
        updateRatingViews(rating);
    }

    /**
     * A value of -1 presses the not-for-me button and shows the outline heart. A value of 1
     * presses the favourite button and shows the filled heart. Any other value leaves both buttons
     * unpressed with the outline heart.
     */
    private void updateRatingViews(int rating) {
        switch (rating) {
            case -1:
                favouriteButton.setBackground(android.support.v4.content.ContextCompat.getDrawable(getActivity(),
                        R.drawable.background_slider_unpressed));
                favouriteIcon.setImageDrawable(android.support.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.green_heart, null));
                notForMeButton.setBackground(android.support.v4.content.ContextCompat.getDrawable(getActivity(),
                        R.drawable.background_slider_unlike_pressed));
                break;
            case 1:
                favouriteButton.setBackground(android.support.v4.content.ContextCompat.getDrawable(getActivity(),
                        R.drawable.background_slider_like_pressed));
                favouriteIcon.setImageDrawable(android.support.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.green_heart_filled, null));
                notForMeButton.setBackground(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.background_slider_unpressed));
                break;
            default:
                favouriteButton.setBackground(android.support.v4.content.ContextCompat.getDrawable(getActivity(),
                        R.drawable.background_slider_unpressed));
                favouriteIcon.setImageDrawable(android.support.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.green_heart, null));
                notForMeButton.setBackground(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.background_slider_unpressed));
                break;
        }
    }

    /**
     * Does nothing when the fragment is not added. The panel is shown on the UI thread and hidden
     * again 5000 ms later by a runnable posted to the panel's own view.
     */
    private void showSwipeHint() {
        if (isAdded()) {
            getActivity().runOnUiThread(this::showChefFeature);
            chefFeatureView.postDelayed(this::hideChefFeature, 5000);
        }
    }

    void showChefFeature() {
        setChefFeatureVisible(true);
    }

    void hideChefFeature() {
        setChefFeatureVisible(false);
    }

    /**
     * The hint panel and the rating row are exclusive: whichever is visible, the other is gone.
     */
    public void setChefFeatureVisible(boolean visible) {
        if (visible) {
            userRatingView.setVisibility(View.GONE);
            chefFeatureView.setVisibility(View.VISIBLE);
        } else {
            userRatingView.setVisibility(View.VISIBLE);
            chefFeatureView.setVisibility(View.GONE);
        }
    }

    /**
     * Emptiness is tested first, so get(0) is never called on an empty result. Only the first
     * reminder decides the outcome.
     */
    private boolean hasRelatedReminder() {
        return !(reminders.isEmpty())
                && reminders.isValid()
                && reminders.isLoaded()
                && reminders.get(0).isValid()
                && reminders.get(0).isLoaded();
    }

    /**
     * LocalBroadcastManager delivers these intents only to receivers registered within this app's
     * process.
     */
    private void sendScheduleSwipeBroadcast() {
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("pl.wp.programtv.fragment.home.SCHEDULE_SWIPE"));
    }

    private void sendRemoveScheduledSwipesBroadcast() {
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("pl.wp.programtv.fragment.home.REMOVE_SCHEDULED_SWIPES"));
    }
}
