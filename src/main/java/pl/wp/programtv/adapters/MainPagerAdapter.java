/*
 * Feeds a ViewPager with fragments built from a list of ItemType pages. setPages swaps the list
 * and notifies. The pager then asks getCount, calls getItem for the pages it needs, and calls
 * getItemPosition on its existing objects to decide which to drop. Every page uses the same
 * indicator icon.
 */
package pl.wp.programtv.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import pl.wp.programtv.componets.IconPagerProvider;
import pl.wp.programtv.data.type.ItemType;
import pl.wp.programtv.fragment.carousel.CarouselMoreFragment;
import pl.wp.programtv.fragment.carousel.CarouselProgramFragment;
import pl.wp.programtv.fragment.carousel.CarouselSponsoredFragment;
import pl.wp.programtv.fragment.carousel.CarouselVideostarFragment;
import pl.wp.programtv.fragment.carousel.ProgramCarouselFragment;
import pl.wp.programtv.old.R;

/**
 * Pager of the home carousel's cards, with one fragment per ItemType chosen by its primary type.
 */
public class MainPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter implements IconPagerProvider {
    /**
     * Null until setPages. getCount guards this, but getItem and pageTypeAt assume the list is
     * set, which holds as long as they are called only for positions below getCount.
     */
    private List<ItemType> pages;

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setPages(List<ItemType> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {

        // Types 0 and 3 receive their ItemType, while 1, 2 and 4 are built without arguments. Any
        // other primary type yields null.
        switch (pageTypeAt(position)) {
            case 0:
                return CarouselProgramFragment.newInstance(pages.get(position));
            case 1:
                return CarouselSponsoredFragment.newInstance();
            case 2:
                return CarouselMoreFragment.newInstance();
            case 3:
                return ProgramCarouselFragment.newInstance(pages.get(position));
            case 4:
                return CarouselVideostarFragment.newInstance();
        }
        return null;
    }

    @Override
    public int getIconResId(int position) {
        return R.drawable.tutorial_radiobutton;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    private int pageTypeAt(int position) {
        return pages.get(position).getPrimaryType();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns POSITION_NONE, so the page is rebuilt, when there are no pages, when the object
        // is not an ItemType, or when its secondary type is -1. Otherwise it returns the object's
        // index in pages. An ItemType missing from pages gives indexOf's -1, which the pager reads
        // as POSITION_UNCHANGED.
        return pages == null || pages.size() == 0 || !(object instanceof ItemType) || ((ItemType) object).getSecondaryType() == -1 ? POSITION_NONE : pages.indexOf(object);
    }
}
