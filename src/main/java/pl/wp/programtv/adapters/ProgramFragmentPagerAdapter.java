/*
 * Pages a Realm result list of programs through a state-saving fragment pager, one page per
 * program. It also keeps a position-indexed map of the audition fragments currently attached, so
 * callers can reach the fragment shown at a page.
 */
package pl.wp.programtv.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.fragment.audition.AuditionFragment;

public class ProgramFragmentPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    io.realm.RealmResults<Program> programs;
    /**
     * Holds only pages that are instantiated and not yet destroyed. Placeholder fragments are
     * never stored, so getFragment returns null for them.
     */
    SparseArray<AuditionFragment> fragments = new SparseArray<>();

    public ProgramFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPrograms(io.realm.RealmResults<Program> programs) {
        this.programs = programs;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // With no programs, or with a program that is no longer valid or loaded, no audition
        // fragment is created and an empty fragment is returned.
        if (programs != null) {
            if (programs.get(position).isValid() && programs.get(position).isLoaded()) {
                return AuditionFragment.newInstance(programs.get(position).getId());
            } else {
                return new Fragment();
            }
        } else {
            return new Fragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass can return a fragment restored from saved state without calling getItem,
        // so the map is filled here rather than in getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment instanceof AuditionFragment) {
            fragments.put(position, (AuditionFragment) fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // An unset program list gives zero pages, so getItem is not asked for any position.
        return programs != null ? programs.size() : 0;
    }

    public AuditionFragment getFragment(int position) {
        return fragments.get(position);
    }
}
