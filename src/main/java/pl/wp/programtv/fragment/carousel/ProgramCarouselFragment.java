/*
 * Shows one recommended program as a carousel page and lets the user mark it as favourite or
 * not-for-me, or set a reminder for it. onCreate looks up the Recommended row by the "programId"
 * argument in the default Realm and rebinds whenever it changes. initViews then finds views,
 * starts watching reminders for the same program, binds data and wires clicks. Rating buttons
 * choose a Favourite or NotForMe change from the program's current user rating, run it as an async
 * Realm transaction, and on success call refreshRating, which redraws the buttons and sends the
 * SCHEDULE_SWIPE local broadcast.
 */
package pl.wp.programtv.fragment.carousel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import org.joda.time.DateTime;

import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.activity.reminder.ActivitySetReminder;
import pl.wp.programtv.data.type.ItemType;
import pl.wp.programtv.data.db.DbHolder;
import pl.wp.programtv.data.model.Favourite;
import pl.wp.programtv.data.model.NotForMe;
import pl.wp.programtv.data.model.Recommended;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.fragment.base.BaseCarouselFragment;
import pl.wp.programtv.helpers.RealmChecker;
import pl.wp.programtv.old.R;
import pl.wp.programtv.logging.MyListOnboarding;
import pl.wp.programtv.logging.NotForMeOnboarding;

public class ProgramCarouselFragment extends BaseCarouselFragment {
    /**
     * Badge shown while a reminder exists for this program; relatedReminderTimeTxt holds the
     * number derived from that reminder's lead time.
     */
    private LinearLayout relatedReminderView;
    private TextView relatedReminderTimeTxt;

    private ImageView backgroundImg;

    private TextView titleTxt;
    private TextView dayTxt;
    private TextView timeTxt;
    private TextView dateStationSeparator;
    private TextView stationTxt;

    private LinearLayout favouriteBtn;
    private ImageView favouriteIcon;
    private LinearLayout notForMeBtn;
    private FrameLayout setReminderBtn;
    private FrameLayout cancelReminderBtn;

    /**
     * userRatingView and chefFeatureView take turns being visible, and only toggleChefFeatureView
     * switches them.
     */
    private LinearLayout userRatingView;
    private LinearLayout chefFeatureView;

    private RelativeLayout rootLayout;

    /**
     * Live Realm row loaded in onCreate; it stays null when there are no arguments or no row has
     * the id, and initViews then leaves the inflated layout unbound.
     */
    private Recommended recommended;
    /**
     * Reminders whose program id matches recommended's id, assigned in observeReminders;
     * hasRelatedReminder reads it, so it must be set before bindData runs.
     */
    private RealmResults<Reminder> reminders;

    /**
     * Stores the item's secondary type under "programId"; onCreate reads it back and uses it as
     * the Recommended id to look up.
     */
    public static Fragment newInstance(ItemType itemType) {
        Bundle args = new Bundle();
        args.putInt("programId", itemType.getSecondaryType());
        Fragment fragment = new ProgramCarouselFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The database holder is initialised first when RealmChecker reports Realm
            // unavailable, before getDefaultInstance below opens the default Realm.
            if (!RealmChecker.isRealmAvailable()) {
                DbHolder.init();
            }
            // findFirst yields null when no row has this id, and getInt yields 0 when the key is
            // absent from the bundle.
            recommended = Realm.getDefaultInstance()
                    .where(Recommended.class)
                    .equalTo("id", bundle.getInt("programId"))
                    .findFirst();

            // A valid, loaded row gets a listener that rebinds the views on each change. Otherwise
            // the REFRESH_NOW local broadcast is sent; recommended is then either null, so
            // initViews binds nothing, or a row that bindData skips.
            if (recommended != null && recommended.isValid() && recommended.isLoaded()) {
                recommended.addChangeListener(new RealmChangeListener<Recommended>() {
                    @Override
                    public void onChange(Recommended recommended) {
                        bindData();
                    }
                });
            } else {
                Intent intent = new Intent("pl.wp.programtv.fragment.home.REFRESH_NOW");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }
    }

    /**
     * Removes every listener on recommended and reminders, so Realm no longer calls bindData or
     * refreshRelatedReminderView after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recommended != null) {
            recommended.removeChangeListeners();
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
     * The order matters: findViews fills the view fields that the later steps write to, and
     * observeReminders assigns reminders before bindData reaches hasRelatedReminder. Without a
     * recommended row, none of this runs.
     */
    @Override
    public void initViews(LayoutInflater inflater, View rootView) {
        if (recommended != null) {
            findViews(rootView);
            observeReminders();
            bindData();
            setupClickListeners();
        }
    }

    private void findViews(final View rootView) {
        backgroundImg = (ImageView) rootView.findViewById(R.id.fragment_carousel_program_background_img);
        titleTxt = (TextView) rootView.findViewById(R.id.fragment_carousel_program_title_txt);
        dayTxt = (TextView) rootView.findViewById(R.id.fragment_carousel_program_day_txt);
        timeTxt = (TextView) rootView.findViewById(R.id.fragment_carousel_program_time_txt);
        dateStationSeparator = (TextView) rootView.findViewById(R.id.fragment_carousel_date_station_separator);
        stationTxt = (TextView) rootView.findViewById(R.id.fragment_carousel_program_station_txt);
        favouriteBtn = (LinearLayout) rootView.findViewById(R.id.fragment_carousel_program_favourite_btn_ll);
        favouriteIcon = (ImageView) rootView.findViewById(R.id.fragment_carousel_program_favourite_btn_icon_imageview);
        notForMeBtn = (LinearLayout) rootView.findViewById(R.id.fragment_carousel_program_notforme_btn_ll);
        setReminderBtn = (FrameLayout) rootView.findViewById(R.id.fragment_carousel_set_reminder_btn_fl);
        cancelReminderBtn = (FrameLayout) rootView.findViewById(R.id.fragment_carousel_cancel_reminder_btn_fl);
        userRatingView = (LinearLayout) rootView.findViewById(R.id.fragment_carousel_user_rating_view_ll);
        chefFeatureView = (LinearLayout) rootView.findViewById(R.id.fragment_carousel_chef_feature_view_ll);
        relatedReminderView = (LinearLayout) rootView.findViewById(R.id.fragment_carousel_related_reminder_view_ll);
        relatedReminderTimeTxt = (TextView) rootView.findViewById(R.id.fragment_carousel_related_reminder_time_ahead_txt);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_carousel_program_root_rl);
    }

    /**
     * Does nothing unless the row is still valid and loaded. The photo is loaded only when a
     * context exists, because both getPhoto and Glide.with take it.
     */
    private void bindData() {
        if (recommended != null && recommended.isValid() && recommended.isLoaded()) {
            // IMAGE
            if (getContext() != null) {
                Glide.with(getContext())
                        .load(recommended.getPhoto(getContext()))
                        .centerCrop()
                        .into(backgroundImg);
            }

            titleTxt.setText(recommended.getTitle());
            stationTxt.setText(recommended.getStation().getTitle());
            dayTxt.setText(TimeUtils.getDayTitle(getContext(), recommended.getStartTime()));

            // Hour and minute come from the start time in milliseconds, read in Joda's default
            // time zone. For example, a start at 20:05 local time passes 20 and 5 to
            // formatHourMinute.
            DateTime dateTime = new DateTime(recommended.getStartTimeInMillis());
            timeTxt.setText(TimeUtils.formatHourMinute(dateTime.getHourOfDay(), dateTime.getMinuteOfHour()));

            dateStationSeparator.setVisibility(View.VISIBLE);

            // Without a linked program, rating 2 is passed; it falls to showRating's default case
            // and hides the rating buttons.
            if (recommended.getProgram() != null) {
                showRating(recommended.getProgram().getUserRating());
            } else {
                showRating(2);
            }

            refreshRelatedReminderView();
        }
    }

    private void observeReminders() {
        reminders = Realm.getDefaultInstance()
                .where(Reminder.class)
                .equalTo("program.id", recommended.getId())
                .findAll();

        // The listener is always attached, so reminders added or removed later refresh the badge.
        reminders.addChangeListener(new RealmChangeListener<RealmResults<Reminder>>() {
            @Override
            public void onChange(RealmResults<Reminder> reminders) {
                refreshRelatedReminderView();
            }
        });
    }

    /**
     * Shows the badge with the first reminder's lead time divided by 60 in long division, so 900
     * shows "15" and 90 shows "1". It hides the badge when hasRelatedReminder is false. Both
     * bindData and the reminders listener call it.
     */
    public void refreshRelatedReminderView() {
        Log.d("FragmentCarouselProgram",
                String.format("refreshRelatedReminderView for %d: run", recommended.getId()));
        if (hasRelatedReminder()) {
            relatedReminderView.setVisibility(View.VISIBLE);
            relatedReminderTimeTxt.setText(
                    String.valueOf(reminders.get(0).getTimeAhead() / 60L));
        } else {
            relatedReminderView.setVisibility(View.GONE);
        }
    }

    /**
     * A tap anywhere on the root layout opens ActivityProgram for this id with false as its flag;
     * the rating and reminder buttons get their own handlers below.
     */
    private void setupClickListeners() {
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityProgram.start(getActivity(), recommended.getId(), false);
            }
        });
        setupRatingButtons();
        setupReminderButtons();
    }

    private void setupRatingButtons() {
        // title and id are read here on the UI thread and captured as plain values, because the
        // async transactions below run on a Realm background thread, where this thread's Realm
        // objects must not be read.
        final String title = recommended.getTitle();
        final int id = recommended.getId();
        favouriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branches on the stored rating. From -1, the NotForMe entry is swapped for a
                // Favourite; from 1, the Favourite is removed; any other value adds a Favourite.
                switch (recommended.getProgram().getUserRating()) {
                    case -1:
                        Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(final Realm realm) {
                                // Deleting by title and creating by id happen in one transaction,
                                // so both changes commit together or neither does.
                                NotForMe.delete(title, realm);
                                Favourite.create(id, realm);
                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                // refreshRating rereads the committed rating. The chef-feature
                                // view is shown only when no reminder exists yet, and the MyList
                                // onboarding only while an activity is attached.
                                refreshRating(id);
                                if (!hasRelatedReminder()) {
                                    showChefFeatureBriefly();
                                }

                                if (getActivity() != null) {
                                    new MyListOnboarding.Factory()
                                            .setActivity(getActivity())
                                            .setProgramName(recommended.getTitle())
                                            .build()
                                            .show();
                                }
                            }
                        });
                        break;
                    case 1:
                        Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(final Realm realm) {
                                Favourite.delete(title, realm);
                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                // Removing a favourite only redraws the buttons and shows no
                                // onboarding.
                                refreshRating(id);
                            }
                        });
                        break;
                    default:
                        Realm.getDefaultInstance().executeTransactionAsync(
                                new Realm.Transaction() {
                                    @Override
                                    public void execute(final Realm realm) {
                                        Favourite.create(id, realm);
                                    }
                                },
                                new Realm.Transaction.OnSuccess() {
                                    @Override
                                    public void onSuccess() {
                                        refreshRating(id);
                                        // Unlike the -1 branch, this one also needs a start time
                                        // still in the future before it shows the chef-feature
                                        // view: with a start at 18:00, a tap at 17:30 shows it and
                                        // a tap at 18:30 does not.
                                        if (recommended.getStartTimeInMillis()
                                                > System.currentTimeMillis()) {
                                            if (!hasRelatedReminder()) {
                                                showChefFeatureBriefly();
                                            }
                                        }

                                        if (getActivity() != null) {
                                            new MyListOnboarding.Factory()
                                                    .setActivity(getActivity())
                                                    .setProgramName(recommended.getTitle())
                                                    .build()
                                                    .show();
                                        }
                                    }
                                });
                        break;
                }
            }
        });

        notForMeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From -1, the NotForMe entry is removed; from 1, the Favourite is replaced by a
                // NotForMe entry in one transaction; any other value adds a NotForMe entry.
                // Onboarding appears only after an entry is added.
                switch (recommended.getProgram().getUserRating()) {
                    case -1:
                        Realm.getDefaultInstance().executeTransactionAsync(
                                new Realm.Transaction() {
                                    @Override
                                    public void execute(final Realm realm) {
                                        NotForMe.delete(title, realm);
                                    }
                                },
                                new Realm.Transaction.OnSuccess() {
                                    @Override
                                    public void onSuccess() {
                                        refreshRating(id);
                                    }
                                });
                        break;
                    case 1:
                        Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(final Realm realm) {
                                Favourite.delete(title, realm);
                                NotForMe.create(id, realm);
                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                refreshRating(id);

                                if (getActivity() != null) {
                                    new NotForMeOnboarding.Factory()
                                            .setActivity(getActivity())
                                            .setProgramName(recommended.getTitle())
                                            .build()
                                            .show();
                                }
                            }
                        });
                        break;
                    default:
                        Realm.getDefaultInstance().executeTransactionAsync(
                                new Realm.Transaction() {
                                    @Override
                                    public void execute(final Realm realm) {
                                        NotForMe.create(id, realm);
                                    }
                                },
                                new Realm.Transaction.OnSuccess() {
                                    @Override
                                    public void onSuccess() {
                                        refreshRating(id);

                                        if (getActivity() != null) {
                                            new NotForMeOnboarding.Factory()
                                                    .setActivity(getActivity())
                                                    .setProgramName(recommended.getTitle())
                                                    .build()
                                                    .show();
                                        }
                                    }
                                });
                        break;
                }
            }
        });
    }

    /**
     * Cancel only brings back the rating row. Set-reminder first asks for scheduled swipes to be
     * removed, then opens ActivitySetReminder for this program id with the given transition, and
     * brings back the rating row.
     */
    private void setupReminderButtons() {
        cancelReminderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChefFeatureView(false);
            }
        });

        setReminderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRemoveScheduledSwipesBroadcast();
                Intent intent = new Intent(getActivity(), ActivitySetReminder.class);
                intent.putExtra("programId", recommended.getId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_up,
                        R.anim.activity_no_change);
                toggleChefFeatureView(false);
            }
        });
    }

    private void refreshRating(int id) {
        // The rating is reread from the live row instead of being inferred from the branch that
        // was pressed, so the buttons match what the transaction committed. A missing program
        // yields 2, which hides them.
        int userRating = recommended.getProgram() != null ? recommended.getProgram().getUserRating() : 2;

        // The UI update runs only while the fragment is attached, because getActivity would
        // otherwise be unavailable. The broadcast below is sent whenever a context is available.
        if (isAdded()) {
            final int ratingToShow = userRating;
            // The redraw is posted to the activity's UI thread because showRating changes views.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRating(ratingToShow);
                }
            });
        }
        sendScheduleSwipeBroadcast();
    }

    /**
     * Maps the rating to button states. 1 presses favourite and fills the heart; -1 presses
     * not-for-me; 0 shows both unpressed. Any other value, such as 2, hides both buttons and the
     * icon.
     */
    private void showRating(int rating) {
        switch (rating) {
            case 1:
                setRatingVisibility(View.VISIBLE);
                favouriteBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_slider_like_pressed));
                favouriteIcon.setImageDrawable(android.support.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.green_heart_filled, null));
                notForMeBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_slider_unpressed));
                break;

            case 0:
                setRatingVisibility(View.VISIBLE);
                favouriteBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_slider_unpressed));
                favouriteIcon.setImageDrawable(android.support.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.green_heart, null));
                notForMeBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_slider_unpressed));
                break;

            case -1:
                setRatingVisibility(View.VISIBLE);
                favouriteBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_slider_unpressed));
                favouriteIcon.setImageDrawable(android.support.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.green_heart, null));
                notForMeBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_slider_unlike_pressed));
                break;

            default:
                setRatingVisibility(View.GONE);
                break;
        }
    }

    private void setRatingVisibility(int visibility) {
        favouriteBtn.setVisibility(visibility);
        favouriteIcon.setVisibility(visibility);
        notForMeBtn.setVisibility(visibility);
    }

    /**
     * Swaps the rating row for the chef-feature view and swaps it back 5000 ms later through a
     * callback posted on chefFeatureView; it does nothing while detached. Each call posts its own
     * hide, so after repeated calls the earliest pending hide decides when the view disappears.
     */
    private void showChefFeatureBriefly() {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toggleChefFeatureView(true);
                }
            });

            chefFeatureView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleChefFeatureView(false);
                }
            }, 5000L);
        }
    }

    /**
     * After each call exactly one of the two views is visible; the hidden one uses GONE, so it
     * takes no layout space.
     */
    public void toggleChefFeatureView(boolean isVisible) {
        if (isVisible) {
            userRatingView.setVisibility(View.GONE);
            chefFeatureView.setVisibility(View.VISIBLE);
        } else {
            userRatingView.setVisibility(View.VISIBLE);
            chefFeatureView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first matching reminder is checked for validity, and refreshRelatedReminderView
     * reads its time from that same element.
     */
    private boolean hasRelatedReminder() {
        // The empty check comes first, so get(0) is reached only when at least one reminder exists.
        return !reminders.isEmpty()
                && reminders.isValid()
                && reminders.isLoaded()
                && reminders.get(0).isValid()
                && reminders.get(0).isLoaded();
    }

    /**
     * Skipped when getContext returns null, as it does once the fragment is detached, because
     * LocalBroadcastManager needs a context.
     */
    private void sendScheduleSwipeBroadcast() {
        Intent intent = new Intent("pl.wp.programtv.fragment.home.SCHEDULE_SWIPE");
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Sent from the set-reminder click, before ActivitySetReminder starts.
     */
    private void sendRemoveScheduledSwipesBroadcast() {
        Intent intent = new Intent("pl.wp.programtv.fragment.home.REMOVE_SCHEDULED_SWIPES");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
