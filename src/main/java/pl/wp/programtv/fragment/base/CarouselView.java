/*
 * Contract each carousel page fulfils: which layout to inflate and how to bind its views.
 */
package pl.wp.programtv.fragment.base;

import android.view.LayoutInflater;
import android.view.View;

public interface CarouselView {

    int getLayoutId();

    void initViews(LayoutInflater inflater, View view);

}
