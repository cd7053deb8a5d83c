/*
 * Pages through the subcategories of one category, building a CategoryFilterFragment from each
 * subcategory's name and the fixed category. The subcategory list must be non-null, because
 * getCount, getItem and getPageTitle read it without checks.
 */
package pl.wp.programtv.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import io.realm.RealmList;
import pl.wp.programtv.data.model.Subcategory;
import pl.wp.programtv.fragment.CategoryFilterFragment;

public class SubcategoryPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private RealmList<Subcategory> subcategories;
    /**
     * Set once in the constructor and passed to every page fragment.
     */
    private final String category;

    public void setSubcategories(RealmList<Subcategory> subcategories) {
        this.subcategories = subcategories;
        notifyDataSetChanged();
    }

    public SubcategoryPagerAdapter(FragmentManager fm, RealmList<Subcategory> subcategories, String category) {
        super(fm);
        this.subcategories = subcategories;
        this.category = category;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Subcategory subcategory = subcategories.get(position);

        return CategoryFilterFragment.newInstance(subcategory.getName(), category);
    }

    @Override
    public int getCount() {
        return subcategories.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Always POSITION_NONE, so every notifyDataSetChanged, including the one in
        // setSubcategories, drops the existing pages and rebuilds them from the current list.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return subcategories.get(position).getName();
    }

}
