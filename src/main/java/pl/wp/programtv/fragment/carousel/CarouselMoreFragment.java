/*
 * Carousel page with a background photo and one button that opens ActivityMyListAndSponsored. The
 * photo comes from the first Recommended returned by a day-filtered Realm query. When that query
 * is empty, no image is loaded into the view.
 */
package pl.wp.programtv.fragment.carousel;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import io.realm.Realm;
import io.realm.RealmResults;
import pl.wp.programtv.activity.filter.ActivityMyListAndSponsored;
import pl.wp.programtv.data.model.Recommended;
import pl.wp.programtv.fragment.base.BaseCarouselFragment;
import pl.wp.programtv.old.R;

public class CarouselMoreFragment extends BaseCarouselFragment {

    private ImageView backgroundImage;
    private LinearLayout buttonLayout;

    public static Fragment newInstance() {
        return new CarouselMoreFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_carousel_more;
    }

    @Override
    public void initViews(LayoutInflater inflater, View view) {
        backgroundImage = (ImageView) view.findViewById(R.id.fragment_carousel_more_background_img);
        buttonLayout = (LinearLayout) view.findViewById(R.id.fragment_carousel_more_button_ll);
        bindContent();
    }

    private void bindContent() {
        buttonLayout.setOnClickListener(this::onButtonClick);

        // The query runs once, on the default Realm instance, at bind time. The background shows
        // the data present when the view is created and does not follow later changes.
        RealmResults<Recommended> recommendedRealmResultsSorted = Recommended.getFilteredRecommendedsForDay(Realm.getDefaultInstance(), 1);

        if (!recommendedRealmResultsSorted.isEmpty()) {
            Glide.with(getActivity())
                    .load(recommendedRealmResultsSorted.first().getPhoto(getActivity()))
                    .centerCrop()
                    .into(backgroundImage);
        }
    }

    /**
     * Passes two true flags to the list activity. It runs on click, so the fragment must still be
     * attached for getActivity() to be non-null.
     */
    void onButtonClick(View view) {
        ActivityMyListAndSponsored.start(getActivity(), true, true);
    }
}
