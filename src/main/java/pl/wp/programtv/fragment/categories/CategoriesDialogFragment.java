/*
 * Shows the category filter grid in a dialog. onCreateView inflates the layout, uses one
 * AdapterHomeFilter as both the grid's adapter and its item click listener, and makes the text
 * view close the dialog. onStart then sizes the window to the display width minus 50 pixels with
 * content height and sets its background colour.
 */
package pl.wp.programtv.fragment.categories;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import pl.wp.programtv.adapters.AdapterHomeFilter;
import pl.wp.programtv.old.R;

public class CategoriesDialogFragment extends DialogFragment {


    public static CategoriesDialogFragment newInstance() {
        CategoriesDialogFragment fragment = new CategoriesDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog window exists only after the dialog is created, so sizing happens in onStart
        // and is skipped when the fragment shows no dialog.
        if (dialog != null) {
            Display display = getDialog().getWindow().getWindowManager().getDefaultDisplay();
            int width = display.getWidth() - 50;
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorFiltrBackground)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_categories, container, false);
        GridView gv = (GridView) view.findViewById(R.id.fragment_dialog_categories_gv);
        AdapterHomeFilter adapterHomeFilter = new AdapterHomeFilter(getActivity(), false);
        // The adapter itself handles taps on grid items.
        gv.setOnItemClickListener(adapterHomeFilter);
        gv.setAdapter(adapterHomeFilter);
        TextView textView = (TextView) view.findViewById(R.id.fragment_dialog_categories_text);
        textView.setOnClickListener(this::closeDialog);
        return view;
    }

    void closeDialog(View view) {
        dismiss();
    }

}
