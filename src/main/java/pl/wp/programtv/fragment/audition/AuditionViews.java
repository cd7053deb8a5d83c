/*
 * Collects the programme page's views into public fields by looking each one up once in the root
 * view. It also holds the Program, the owning fragment and a DataProvider, so that the section
 * helpers share one holder. SectionsController creates it and passes it to every helper. release
 * clears the fragment reference and closes the data provider, after which the holder should not be
 * used for data access.
 */
package pl.wp.programtv.fragment.audition;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.old.R;

public class AuditionViews {
    /**
     * Its measured height decides in AuditionFragment.setUserVisibleHint whether the host title is
     * shown.
     */
    public View headCell;
    public TextView startTimeTop;
    public TextView stationTitle;
    public ImageView stationImage;
    public TextView reminderText;
    public ImageView reminderImage;
    public TextView topHour;
    public View gridProgress;
    public View reminderButton;
    public View rerun;
    public TextView repeatText;
    public View serialReminderSet;
    public ImageView nextEpisodeImage;
    public TextView serialReminderText;
    public TextView nextEpisodeText;
    public View nextEpisodeButton;
    /**
     * Opened in the constructor and closed in release, so its lifetime follows the
     * SectionsController that owns this holder.
     */
    public DataProvider dataManager;
    public Program program;
    public AuditionFragment fragment;
    public View part1Layout;
    public NestedScrollView scrollView;
    public View dropdownShadow;
    public TextView title;
    public TextView informationTime;
    public LinearLayout categoryLayout;
    public View extendInformation;
    public TextView overlayText;
    public TextView readMoreText;
    public ImageView expandButton;
    public LinearLayout reminderLayout;
    public LinearLayout chefFeatureLayout;
    public View cancelReminderButton;
    public View chefButtonBell;
    public TextView likeCountText;
    public ImageView likeImage;
    public ImageView shareIcon;
    public RelativeLayout shareLikeLayout;
    public View topCellsLayout;


    /**
     * The fragment must already be attached to an activity, because the data provider is built
     * from that activity's application context; using the application context keeps the provider
     * from holding the activity itself. Views are bound last, after program and fragment are set.
     */
    public AuditionViews(View rootView, Program program, AuditionFragment fragment) {
        this.program = program;
        this.fragment = fragment;
        this.dataManager = new DataProvider(this.fragment.getActivity().getApplicationContext());
        this.bindViews(rootView);
    }


    /**
     * A lookup yields null when the root view has no view with that id. Each cast assumes the
     * layout declares the matching widget type, so changing a widget's type in the layout makes
     * binding fail here with a ClassCastException.
     */
    private void bindViews(View rootView) {
        topCellsLayout = rootView.findViewById(R.id.fragment_audition_top_cells_layout);
        headCell =  rootView.findViewById(R.id.fragment_audition_head_cell);
        startTimeTop =  (TextView) rootView.findViewById(R.id.fragment_audition_start_time_top);
        stationTitle =  (TextView) rootView.findViewById(R.id.fragment_audition_station_title);
        stationImage =  (ImageView) rootView.findViewById(R.id.fragment_audition_station_image);
        reminderText =  (TextView) rootView.findViewById(R.id.fragment_audition_reminder_text_bell);
        reminderImage =  (ImageView) rootView.findViewById(R.id.fragment_audition_reminder_image_bell);
        topHour =  (TextView) rootView.findViewById(R.id.audition_top_hour);
        gridProgress =  rootView.findViewById(R.id.cell_grid_progress);
        reminderButton =  rootView.findViewById(R.id.fragment_audition_reminder_button_bell);
        rerun =  rootView.findViewById(R.id.fragment_audition_rerun);
        repeatText =  (TextView) rootView.findViewById(R.id.fragment_audition_repeat);
        serialReminderSet =  rootView.findViewById(R.id.fragment_audition_serial_reminder_set);
        nextEpisodeImage =  (ImageView) rootView.findViewById(R.id.fragment_audition_next_episode_image_bell);
        serialReminderText =  (TextView) rootView.findViewById(R.id.fragment_audition_serial_reminder_set_text);
        nextEpisodeText =  (TextView) rootView.findViewById(R.id.fragment_audition_next_episode_text_bell);
        nextEpisodeButton =  rootView.findViewById(R.id.fragment_audition_next_episode_button_bell);

        part1Layout =  rootView.findViewById(R.id.program_part_1_layout);

        scrollView =  (NestedScrollView) rootView.findViewById(R.id.audition_scroll_view);
        dropdownShadow =  rootView.findViewById(R.id.program_holder_dropdown_shadow);
        title =  (TextView) rootView.findViewById(R.id.audition_title);
        informationTime =  (TextView) rootView.findViewById(R.id.audition_information_time);
        categoryLayout =  (LinearLayout) rootView.findViewById(R.id.audition_category_layout);
        extendInformation =  rootView.findViewById(R.id.auditon_extend_information);
        overlayText = (TextView) rootView.findViewById(R.id.fragment_audition_overlay_text);
        readMoreText =  (TextView) rootView.findViewById(R.id.fragment_audition_read_more_text);
        expandButton =  (ImageView) rootView.findViewById(R.id.expandButton);
        chefFeatureLayout =  (LinearLayout) rootView.findViewById(R.id.fragment_audition_chef_feature_view_ll);
        reminderLayout =  (LinearLayout) rootView.findViewById(R.id.fragment_audition_reminder_view_ll);
        cancelReminderButton =  rootView.findViewById(R.id.fragment_carousel_cancel_reminder_btn_fl);
        chefButtonBell =  rootView.findViewById(R.id.fragment_audition_chef_button_bell);
        likeCountText =  (TextView) rootView.findViewById(R.id.fragment_audition_like_cout_text_view);
        likeImage = (ImageView) rootView.findViewById(R.id.fragment_audition_heart_image_like_share);
        shareLikeLayout = (RelativeLayout) rootView.findViewById(R.id.auditon_share_like_layout);
        shareIcon = (ImageView) rootView.findViewById(R.id.fragment_audition_share_icon);
    }

    /**
     * Dropping the fragment reference lets the fragment be collected while helpers still hold this
     * object; the null check covers a provider that was never created.
     */
    public void release() {
        fragment = null;
        if (dataManager != null) dataManager.close();
    }
}
