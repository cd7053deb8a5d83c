/*
 * Shows a row of filter shortcuts: a popup menu listing every filter, and two buttons for a
 * current entry and a next entry. All of them report a pick to a FilterListener as the ListEntry
 * id. setFilters fills the list and rebuilds the menu, giving each entry its list index as its
 * menu item id. selectFilter then decides which entries the two buttons show, and hides the
 * buttons when there is nothing to show. Clicks call the listener directly, so setListener has to
 * run before any button or menu item is tapped.
 */
package pl.wp.programtv.componets.bars;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import pl.wp.programtv.data.binder.ListEntry;
import pl.wp.programtv.old.R;

public class BarFilter extends RelativeLayout implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Order matters here: an entry's position is both the menu item id that populateMenu gives it
     * and the index that selectFilter receives.
     */
    private List<ListEntry> filters = new ArrayList<>();

    /**
     * Entries behind the two shortcut buttons; they stay null before selectFilter runs and after
     * it finds nothing to show.
     */
    private ListEntry currentFilter;
    private ListEntry nextFilter;

    private PopupMenu filterMenu;

    private Button currentButton;
    private Button nextButton;

    private FilterListener listener;

    public BarFilter(Context context) {
        super(context);
        init();
    }

    public BarFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarFilter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.bar_filters, this);

        ImageButton threeDots = (ImageButton) findViewById(R.id.filter_shortcut_three_dots);
        currentButton = (Button) findViewById(R.id.filter_shortcut_current);
        nextButton = (Button) findViewById(R.id.filter_shortcut_next);

        threeDots.setOnClickListener(this);
        currentButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The menu is anchored to the three-dots button and starts empty; entries are added by
        // setFilters.
        filterMenu = new PopupMenu(getContext(), threeDots);
        filterMenu.setOnMenuItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_shortcut_three_dots:
                if (filterMenu != null) {
                    filterMenu.show();
                }
                break;
            case R.id.filter_shortcut_next:
                if (nextFilter != null) {
                    listener.onFilterSelected(nextFilter.getId());
                }
                break;
            case R.id.filter_shortcut_current:
                if (currentFilter != null) {
                    listener.onFilterSelected(currentFilter.getId());
                }
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Item ids are list indexes from populateMenu, so an id at or beyond the list size is
        // ignored; returning true consumes the click either way.
        if (filters.size() > item.getItemId()) {
            listener.onFilterSelected(filters.get(item.getItemId()).getId());
        }
        return true;
    }

    /**
     * Filters are accepted while the list is still empty; after that only forceSet replaces them,
     * refilling the menu.
     */
    public void setFilters(List<ListEntry> filters, boolean forceSet) {
        if (this.filters.isEmpty() || forceSet) {
            this.filters = filters;
            // Old items are cleared first, so the menu never holds entries from two lists at once.
            filterMenu.getMenu().clear();
            populateMenu(filterMenu);
        }
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * The buttons show the entries after the one at filterId. With filters [A, B, C], index 0 puts
     * B on the current button and C on the next one, index 1 shows only C, and index 2 or any
     * index past the end hides both buttons. Negative indexes count as 0.
     */
    public void selectFilter(int filterId) {
        synchronized (filters) {
            if (filterId < 0) {
                filterId = 0;
            }

            if (filterId < filters.size()) {
                showFilter(filters.get(filterId));
            } else {
                hideButtons();
                currentFilter = null;
                nextFilter = null;
            }
        }
    }

    /**
     * currentFilter becomes the entry that follows filterEntry, and nextFilter the one after that.
     * When the current entry is the last in the list, only the current button stays visible; when
     * filterEntry has no follower, both buttons are hidden and cleared.
     */
    private void showFilter(ListEntry filterEntry) {
        currentFilter = findNextFilter(filterEntry);
        nextFilter = findNextFilter(currentFilter);

        showButtons();

        if (currentFilter != null) {
            if (currentFilter.getId() == filters.get(filters.size() - 1).getId()) {
                currentButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);

                currentButton.setText(currentFilter.getLabel());
            } else {
                currentButton.setText(currentFilter.getLabel());

                if (nextFilter != null) {
                    nextButton.setText(nextFilter.getLabel());
                }
            }
        } else {
            hideButtons();
            currentFilter = null;
            nextFilter = null;
        }
    }

    private void populateMenu(PopupMenu filterMenu) {
        int i = 0;
        for (ListEntry filter : filters) {
            filterMenu.getMenu().add(0, i, 0, filter.getLabel());
            i++;
        }
    }

    private void hideButtons() {
        nextButton.setVisibility(View.INVISIBLE);
        currentButton.setVisibility(View.INVISIBLE);
    }

    private void showButtons() {
        nextButton.setVisibility(View.VISIBLE);
        currentButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the entry right after the given one, or null when the given one is not in the list
     * or is the last; matching goes through ListEntry.equals via indexOf.
     */
    private ListEntry findNextFilter(ListEntry currentFilter) {
        int currentFilterIndex = filters.indexOf(currentFilter);

        if (currentFilterIndex >= 0 && (currentFilterIndex + 1) < filters.size()) {
            return filters.get(currentFilterIndex + 1);
        }

        return null;
    }

}
