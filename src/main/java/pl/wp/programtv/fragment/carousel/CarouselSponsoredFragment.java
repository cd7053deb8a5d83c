/*
 * Carousel page filled from an advert that the hosting activity supplies. The content in the slot
 * keyed "070" provides the photo, title, day, start time, station and link label. The button opens
 * the content's link in the advert library's web view, and a tap anywhere else opens the program
 * screen for the content's program id. If the activity, advert, response, slots, slot or content
 * is missing, the whole page is hidden.
 */
package pl.wp.programtv.fragment.carousel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.joda.time.DateTime;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.core.SaggitariusWebView;
import pl.melnolia.saggitarius.pojo.Content;
import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.fragment.base.BaseCarouselFragment;
import pl.wp.programtv.fragment.home.FragmentCarousel;
import pl.wp.programtv.old.R;

public class CarouselSponsoredFragment extends BaseCarouselFragment {

    private RelativeLayout rootLayout;
    private ImageView backgroundImage;
    private TextView titleText;
    private TextView dayText;
    private TextView timeText;
    private TextView stationText;
    private LinearLayout buttonLayout;
    private TextView buttonText;

    public static Fragment newInstance() {
        return new CarouselSponsoredFragment();
    }

    /**
     * Only delegates to the base implementation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_carousel_sponsored;
    }

    @Override
    public void initViews(LayoutInflater inflater, View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.fragment_carousel_sponsored_root_rl);
        backgroundImage = (ImageView) view.findViewById(R.id.fragment_carousel_sponsored_background_img);
        titleText = (TextView) view.findViewById(R.id.fragment_carousel_sponsored_title_txt);
        dayText = (TextView) view.findViewById(R.id.fragment_carousel_sponsored_day_txt);
        timeText = (TextView) view.findViewById(R.id.fragment_carousel_sponsored_time_txt);
        stationText = (TextView) view.findViewById(R.id.fragment_carousel_sponsored_station_txt);
        buttonLayout = (LinearLayout) view.findViewById(R.id.fragment_carousel_sponsored_btn_ll);
        buttonText = (TextView) view.findViewById(R.id.fragment_carousel_sponsored_btn_text);
        loadContent();
    }

    /**
     * The activity must implement FragmentCarousel.CarouselHost, or the cast throws
     * ClassCastException. Each link of the advert chain is null-checked in order, so a partial
     * response hides the page instead of throwing.
     */
    private void loadContent() {
        SaggitariusAdvert saggitariusAdvert = null;
        if (getActivity() != null) {
            // the hosting activity provides the loaded advert
            saggitariusAdvert = ((FragmentCarousel.CarouselHost) getActivity()).getAdvert();
        }
        if (saggitariusAdvert != null
                && saggitariusAdvert.getResponse() != null
                && saggitariusAdvert.getResponse().getSlots() != null
                && saggitariusAdvert.getResponse().getSlots().get("070") != null
                && saggitariusAdvert.getResponse().getSlots().get("070").getContent() != null) {


            Content content = saggitariusAdvert.getResponse().getSlots().get("070").getContent();
            if (content != null) {
                // The image is loaded without center-cropping, unlike the program and more pages.
                Glide.with(getContext())
                        .load(content.getPhoto())
                        .into(backgroundImage);

                titleText.setText(content.getTitle());
                dayText.setText(TimeUtils.getDayTitle(getContext(), content.getStartTime()));

                // The start time is multiplied by 1000 to give the milliseconds DateTime expects,
                // so it is treated as seconds: 1,500 becomes 1,500,000 ms. Hour and minute are
                // taken in the default time zone.
                DateTime programDate = new DateTime(content.getStartTime() * 1000L);
                timeText.setText(TimeUtils.formatHourMinute(
                        programDate.getHourOfDay(),
                        programDate.getMinuteOfHour()));

                stationText.setText(content.getStationName());
                buttonText.setText(content.getLinkName());

                // Both listeners capture the content read at bind time, so taps use that content
                // even if the host's advert changes later.
                buttonLayout.setOnClickListener(view -> openWebLink(content, view));

                rootLayout.setOnClickListener(view -> openProgram(content, view));

            } else {
                rootLayout.setVisibility(View.GONE);
            }
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the content's link URL in the advert library's web view activity.
     */
    void openWebLink(Content content, View view) {
        SaggitariusWebView.openWebViewActivity(getContext(), content.getLinkURL());
    }

    /**
     * Opens program details for the id carried in the advert content.
     */
    void openProgram(Content content, View view) {
        ActivityProgram.start(getActivity(), content.getProgramId(), false);
    }
}
