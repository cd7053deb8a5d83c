/*
 * Gives ViewPager's page change listener its own name without adding any methods.
 */
package pl.wp.programtv.componets;

import android.support.v4.view.ViewPager;

public interface PageChangeCallback extends ViewPager.OnPageChangeListener
{
}
