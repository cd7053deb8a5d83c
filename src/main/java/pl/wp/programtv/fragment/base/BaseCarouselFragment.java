/*
 * Base for every carousel page. onCreateView inflates the layout a subclass names and records the
 * display size in pixels. It then hands the inflated root to the subclass's initViews, so
 * subclasses can bind views with rootView, screenWidth and screenHeight already set.
 */
package pl.wp.programtv.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCarouselFragment extends Fragment implements CarouselView {

    protected Handler handler = new Handler();
    protected View rootView;

    public int screenHeight;
    public int screenWidth;

    /**
     * Needs an attached activity, because getActivity() is dereferenced to read the default
     * display. The Handler is created again on every view creation, so each view gets a fresh one
     * bound to the calling thread's looper.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new Handler();
        rootView = inflater.inflate(getLayoutId(), container, false);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        this.screenHeight = outMetrics.heightPixels;
        this.screenWidth = outMetrics.widthPixels;

        initViews(inflater, rootView);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
