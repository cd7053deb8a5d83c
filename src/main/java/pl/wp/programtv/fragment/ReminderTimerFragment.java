/*
 * Inflates the reminder timer layout and returns it without binding any views, data or listeners;
 * the fragment keeps no state of its own.
 */
package pl.wp.programtv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.wp.programtv.old.R;

public class ReminderTimerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reminder_timer, container, false);

        return rootView;
    }
}
