/*
 * Builds a fixed list of settings cells once in setUpData and serves it to an XdList through
 * ItemSource.getItems. A click is routed by comparing the tapped cell with the stored references,
 * which either starts another screen or opens a dialog. The order dialog loads the favourite
 * stations sorted by favouritePosition into a draggable list. It reorders an in-memory list while
 * dragging and writes new positions only on save. The not-for-me dialog shows a UserRatingAdapter
 * list and releases it on dismiss, and each dialog frees what it opened when it closes.
 */
package pl.wp.programtv.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;
import io.realm.Sort;
import pl.wp.android.tools.components.ItemSource;
import pl.wp.android.tools.components.XdList;
import pl.wp.android.tools.components.cell.CellLayout;
import pl.wp.programtv.activity.ActivityWebView;
import pl.wp.programtv.activity.ActivityReminder;
import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.activity.softgate.ActivityChooseChannels;
import pl.wp.programtv.activity.tutorial.ActivityTutorial;
import pl.wp.programtv.adapters.StationDragAdapter;
import pl.wp.programtv.adapters.UserRatingAdapter;
import pl.wp.programtv.componets.settings2.SettingsCategoryCell;
import pl.wp.programtv.componets.settings2.SwitchCell;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.model.settings.SettingsItem;
import pl.wp.programtv.logging.DeviceInfo;
import pl.wp.programtv.old.R;

/**
 * The settings: channels, providers and the order of the favourite channels, reminders and the
 * notifications switch, the not-for-me titles, the tutorial and the service's page.
 */
public class ActivitySettings extends ActivityBase implements ItemSource {

    static final String SITE_URL = "https://tv.example/";

    private XdList list;
    private final ArrayList<CellLayout> cells = new ArrayList<>();
    /**
     * These references exist only to recognise the tapped cell in onCellClicked. The headers and
     * the switch have none, so tapping them does nothing.
     */
    private CellLayout favouritesCell;
    private CellLayout ownedCell;
    private CellLayout providersCell;
    private CellLayout orderCell;
    private CellLayout remindersCell;
    private CellLayout notForMeCell;
    private CellLayout tutorialCell;
    private CellLayout siteCell;

    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.title_text)).setText(R.string.STR_SETTINGS_TITLE);
    }

    @Override
    protected void bindViews() {
        list = (XdList) findViewById(R.id.settings_list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void setUpData() {
        final DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext());

        // The order of adds is the order shown. Moving a cell changes no click behaviour, because
        // clicks compare references, not positions.
        cells.add(category(R.string.STR_SETTINGS_CHANNELS));
        cells.add(favouritesCell = item(R.string.STR_SETTINGS_FAVOURITES, R.string.STR_SETTINGS_FAVOURITES_SUB));
        cells.add(ownedCell = item(R.string.STR_SETTINGS_OWNED, R.string.STR_SETTINGS_OWNED_SUB));
        cells.add(providersCell = item(R.string.STR_SETTINGS_PROVIDERS, R.string.STR_SETTINGS_PROVIDERS_SUB));
        cells.add(orderCell = item(R.string.STR_SETTINGS_ORDER, R.string.STR_SETTINGS_ORDER_SUB));
        cells.add(category(R.string.STR_SETTINGS_NOTIFICATIONS_CATEGORY));
        // The switch starts from the stored notification state and writes each change straight
        // back through DeviceInfo.
        cells.add(new SwitchCell(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                deviceInfo.setNotificationsEnabled(isChecked);
            }
        }, deviceInfo.areNotificationsEnabled()));
        cells.add(remindersCell = item(R.string.STR_SETTINGS_REMINDERS, R.string.STR_SETTINGS_REMINDERS_SUB));
        cells.add(category(R.string.STR_SETTINGS_OTHER));
        cells.add(notForMeCell = item(R.string.STR_SETTINGS_NOT_FOR_ME, R.string.STR_SETTINGS_NOT_FOR_ME_SUB));
        // A subtitle id of 0 means no subtitle; item turns it into null.
        cells.add(tutorialCell = item(R.string.STR_SETTINGS_TUTORIAL, 0));
        cells.add(siteCell = item(R.string.STR_SETTINGS_SITE, 0));

        // The list reads its rows through getItems on this activity, so every cell is added before
        // the adapter is set up and refreshed.
        list.initAdapter(getLayoutInflater(), this);
        list.refresh();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClicked((CellLayout) parent.getItemAtPosition(position));
            }
        });
    }

    @Override
    public ArrayList<CellLayout> getItems() {
        return cells;
    }

    private CellLayout category(int title) {
        // A header is a SettingsCategoryCell whose item has no subtitle and the flag true. Items
        // use the same class with the flag false.
        return new SettingsCategoryCell(new SettingsItem(getString(title), null, true));
    }

    private CellLayout item(int title, int subtitle) {
        return new SettingsCategoryCell(new SettingsItem(getString(title), subtitle != 0 ? getString(subtitle) : null, false));
    }

    /**
     * Identity, not equality, picks the action. An unmatched cell falls through every branch and
     * nothing happens.
     */
    void onCellClicked(CellLayout cell) {
        if (cell == favouritesCell) {
            startActivity(new Intent(this, ActivitySettingsChooseChannels.class));
        } else if (cell == ownedCell) {
            startActivity(new Intent(this, ActivityChooseChannels.class));
        } else if (cell == providersCell) {
            startActivity(new Intent(this, ActivityChooseProviders.class));
        } else if (cell == orderCell) {
            showOrderDialog();
        } else if (cell == remindersCell) {
            startActivity(new Intent(this, ActivityReminder.class));
        } else if (cell == notForMeCell) {
            showNotForMeDialog();
        } else if (cell == tutorialCell) {
            startActivity(new Intent(this, ActivityTutorial.class));
        } else if (cell == siteCell) {
            Intent intent = new Intent(this, ActivityWebView.class);
            intent.putExtra("KEY_BUNDLE_URL", SITE_URL);
            intent.putExtra("KEY_TITLE_NAME", getString(R.string.STR_SETTINGS_SITE));
            intent.putExtra("BUNDLE_SHARE_ENABLED", true);
            startActivity(intent);
        }
    }

    /**
     * The favourite channels in their order; a long press drags one, and saving numbers them from
     * the top.
     */
    private void showOrderDialog() {
        // A DataProvider of the dialog's own, closed by the dismiss listener whichever way the
        // dialog ends.
        final DataProvider dataProvider = new DataProvider(getApplicationContext());
        // A separate list, so dragging rearranges only this copy's order and the database is
        // untouched until save.
        final List<Station> stations = new ArrayList<Station>(dataProvider.openDatabase().getRealm()
                .where(Station.class).equalTo("favorite", true).findAllSorted("favouritePosition", Sort.ASCENDING));
        // Adapter positions are one ahead of list indices, because a non-station row sits at
        // position 0; onMove shifts by one for this reason.
        final StationDragAdapter adapter = new StationDragAdapter(stations, this);

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Only up and down drags are enabled. The swipe directions are 0, so onSwiped is never
        // triggered.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The tutorial row stays on top.
                return viewHolder instanceof StationDragAdapter.StationViewHolder ? super.getMovementFlags(recyclerView, viewHolder) : 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Dropping onto the top row is refused, so no station can take its place.
                if (!(to instanceof StationDragAdapter.StationViewHolder)) {
                    return false;
                }
                // Example: a drag from adapter position 3 to 1 moves list index 2 to index 0, and
                // the stations at 0 and 1 shift down by one.
                moveStation(stations, from.getAdapterPosition() - 1, to.getAdapterPosition() - 1);
                // The list is reordered before notifying, so rows rebound by the move already see
                // the new order.
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // Only station rows get the highlight. The null holder passed when a drag goes
                // idle fails the instanceof check.
                if (viewHolder instanceof StationDragAdapter.StationViewHolder) {
                    ((StationDragAdapter.StationViewHolder) viewHolder).showSelected();
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // clearView removes the highlight once the drag and its settle animation have
                // ended.
                if (viewHolder instanceof StationDragAdapter.StationViewHolder) {
                    ((StationDragAdapter.StationViewHolder) viewHolder).hideSelected();
                }
            }
        }).attachToRecyclerView(recyclerView);

        new AlertDialog.Builder(this)
                .setTitle(R.string.STR_SETTINGS_ORDER)
                .setView(recyclerView)
                .setPositiveButton(R.string.STR_SETTINGS_SAVE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only saving writes positions; cancel or back leaves the stored order as
                        // it was.
                        saveOrder(dataProvider, stations);
                    }
                })
                .setNegativeButton(R.string.STR_SETTINGS_CANCEL, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // This also runs after save, because the positive button dismisses the
                        // dialog too. executeTransaction is synchronous, so the write has finished
                        // before the provider closes.
                        dataProvider.close();
                    }
                })
                .show();
    }

    /**
     * Moves one element from index from to index to by adjacent swaps, keeping the others in
     * order; from equal to to does nothing. Example: on [A,B,C,D], moving 0 to 2 swaps 0 and 1,
     * then 1 and 2, giving [B,C,A,D].
     */
    static void moveStation(List<Station> stations, int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(stations, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(stations, i, i - 1);
            }
        }
    }

    /**
     * The sids are collected before the transaction and each station is looked up again inside it,
     * so positions follow the list: the first gets 0, the second 1. A station no longer in the
     * database is skipped, which leaves a gap in the numbering.
     */
    static void saveOrder(DataProvider dataProvider, List<Station> stations) {
        final List<Integer> sids = new ArrayList<>();
        for (Station station : stations) {
            sids.add(station.getSid());
        }
        dataProvider.openDatabase().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (int i = 0; i < sids.size(); i++) {
                    Station station = realm.where(Station.class).equalTo("sid", sids.get(i)).findFirst();
                    if (station != null) {
                        station.setFavouritePosition(i);
                    }
                }
            }
        });
    }

    private void showNotForMeDialog() {
        final UserRatingAdapter adapter = new UserRatingAdapter(this, false);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        new AlertDialog.Builder(this)
                .setTitle(R.string.STR_SETTINGS_NOT_FOR_ME)
                .setView(recyclerView)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The adapter is released whenever the dialog closes, whether by OK or by
                        // back.
                        adapter.release();
                    }
                })
                .show();
    }
}
