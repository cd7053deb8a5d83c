/*
 * Shows one programme's details page. newInstance stores an id argument, and once the activity
 * exists that Program is queried asynchronously from the default Realm with a change listener
 * attached. The first valid change builds the sections, cast and details controllers over the
 * inflated root view; a missing or invalid object instead broadcasts a refresh request to the
 * host. initViews runs for each inflated layout and drops those controllers so they are rebuilt
 * against the new views, and onDestroy detaches the Realm listeners and releases the sections.
 * Adverts are requested separately and routed by slot into two holders or the host activity.
 */
package pl.wp.programtv.fragment.audition;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import io.realm.RealmModel;
import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.factory.IAdvertViewConfig;
import pl.melnolia.saggitarius.utils.AdBundle;
import pl.melnolia.saggitarius.utils.OnAdBundle;
import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.fragment.base.BaseCarouselFragment;
import pl.wp.programtv.helpers.adverts.AdvertDisplay;
import pl.wp.programtv.old.R;

public class AuditionFragment extends BaseCarouselFragment {

    /**
     * Stays 0 when the fragment has no arguments, so the query then looks for id 0.
     */
    private int auditionId;
    public SectionsController sections;
    public DetailsController details;
    private CastPartController castPart;
    private boolean ready = false;
    private boolean actionLocked = false;
    /**
     * Live result of findFirstAsync; it has no data until the async query completes, which is why
     * its validity is checked before views are built.
     */
    private Program program;

    private LinearLayout commercialHolder;
    private LinearLayout commercialHolderDown;
    private View commercialLine;

    /**
     * The id goes into the arguments bundle so it survives recreation; the retained instance keeps
     * field values across configuration changes while the view is inflated again.
     */
    public static AuditionFragment newInstance(int id) {
        AuditionFragment fragment = new AuditionFragment();
        Bundle args = new Bundle();
        args.putInt("auditionId", id);
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The program is queried only once the activity exists, after initViews has run on rootView,
        // which the controllers built in onProgramChanged need.
        loadProgram();
    }


    /**
     * Requests a 300x300 advert set for the program slot configuration; each delivered bundle goes
     * to showAdverts and an error goes to onAdvertError.
     */
    public void loadAdverts() {
        AdBundle adBundle = new AdBundle.Builder()
                .withSiteUrl("https://portal.example")
                .withContentArray(new ArrayList<>())
                .withWidth(300)
                .withHeight(300)
                .withContext(getActivity())
                .withRekId(0)
                .withSlotsConfig(AdvertDisplay.programSlotsConfig).build();

        SaggitariusAdvert.SagittaRXiusAdvert(adBundle)
                .subscribe(this::showAdverts, this::onAdvertError,
                        () -> Log.d("FragmentProgram", "loadAdverts: completed!"));
    }

    /**
     * Slot "005" goes to the top holder together with the separator line, "030" to the lower
     * holder using the native cell layout, and "010" is handed to the activity; any other slot is
     * ignored. Each holder is emptied first, so a repeated delivery replaces the advert instead of
     * stacking a second one.
     */
    void showAdverts(OnAdBundle onAdBundle) {
        switch (onAdBundle.getSlot()) {
            case "005": {
                commercialHolder.removeAllViews();
                commercialHolder.setVisibility(View.VISIBLE);
                commercialLine.setVisibility(View.VISIBLE);
                onAdBundle.getSaggitariusAdvert().showAdvert(onAdBundle.getSlot(), commercialHolder);
                break;
            }
            case "030": {
                commercialHolderDown.removeAllViews();
                commercialHolderDown.setVisibility(View.VISIBLE);
                onAdBundle.getSaggitariusAdvert()
                        .showAdvert(onAdBundle.getSlot(), commercialHolderDown, advertViewConfig());
                break;
            }
            case "010": {
                AdvertDisplay.showAdvertInActivity(getActivity(), onAdBundle.getSaggitariusAdvert(),
                        onAdBundle.getSlot());
                break;
            }
        }
    }

    /**
     * Hides both holders and the separator so no empty advert space is left after a failure.
     */
    void onAdvertError(Throwable error) {
        Log.e("FragmentProgram", "loadAdverts: error!", error);
        commercialHolder.setVisibility(View.GONE);
        commercialLine.setVisibility(View.GONE);
        commercialHolderDown.setVisibility(View.GONE);
    }

    /**
     * Maps the native advert onto the text and image views of cell_advert_native.
     */
    private IAdvertViewConfig advertViewConfig() {
        return new IAdvertViewConfig() {
            @Override
            public int getLayoutId() {
                return R.layout.cell_advert_native;
            }

            @Override
            public int getTitleTextViewId() {
                return R.id.cell_advert_native_text;
            }

            @Override
            public int getImageViewId() {
                return R.id.cell_advert_native_imageView;
            }

            @Override
            public int getWebViewId() {
                return 0;
            }


        };
    }


    /**
     * The listener runs once the async query completes and again on each later change of the
     * object.
     */
    private void loadProgram() {
        Bundle intentExtras = getArguments();
        if (intentExtras != null) {
            auditionId = intentExtras.getInt("auditionId");
        }
        program = Realm.getDefaultInstance().where(Program.class).equalTo("id", Integer.valueOf(auditionId)).findFirstAsync();
        program.addChangeListener(this::onProgramChanged);
    }

    void onProgramChanged(RealmModel element) {

        // A null or invalid object means no usable row with this id, so the host activity is asked
        // through a local broadcast to refresh instead of views being built.
        if (element == null || !RealmObject.isValid(element)) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                    new Intent("pl.wp.programtv.activity.program.ActivityProgram.REFRESH_NOW"));

        } else {

            // Each controller is created only once per inflated layout, so later changes to the
            // program do not rebuild or refill its views.
            if (sections == null) {
                sections = new SectionsController(rootView, program, this);
            }
            if (castPart == null) {
                castPart = new CastPartController(rootView, program, this);
            }
            if (details == null) {
                details = new DetailsController(rootView, program, this);
            }
        }
    }

    /**
     * Stops change callbacks so onProgramChanged no longer runs on a destroyed fragment, and
     * releases the sections, which closes the data provider their view holder opened.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (program != null) {
            program.removeChangeListeners();
        }
        if (sections != null) {
            sections.release();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_program;
    }

    @Override
    public void initViews(LayoutInflater inflater, View view) {
        if (sections != null) {
            sections.release();
        }
        sections = null;
        castPart = null;
        details = null;

        commercialHolder = (LinearLayout) view.findViewById(R.id.program_part_commercial_holder);
        commercialHolderDown = (LinearLayout) view.findViewById(R.id.program_part_commercial_holder_down);
        commercialLine = view.findViewById(R.id.line_below_commercial);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            if (sections != null) {
                if ((sections.getHolder().headCell.getHeight() == getResources()
                        .getDimensionPixelOffset(R.dimen.dim_list_cell_height_large))
                        || (sections.getHolder().headCell.getHeight() == 0)) {
                    ((ActivityProgram) getActivity()).setTitleVisible(false);

                } else if (sections.getHolder().headCell.getHeight() != 0 && program.isValid() && program
                        .isLoaded()) {
                    ((ActivityProgram) getActivity()).setTitleVisible(true);

                } else {
                    ((ActivityProgram) getActivity()).setTitleVisible(false);
                }
                sections.refresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 842, when the sections exist, their reminder state is rebound and the
        // home-up button is enabled again; other codes change nothing here.
        switch (requestCode) {
            case 842:
                if (sections != null) {
                    sections.refresh();
                    ((ActivityProgram) getActivity()).setHomeUpEnabled(true);
                    break;
                }
        }

    }

    public boolean isActionLocked() {
        return actionLocked;
    }

    public void setActionLocked(boolean actionLocked) {
        this.actionLocked = actionLocked;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Lets a host hand out a DataProvider.
     */
    public interface DataManagerProvider {
        public DataProvider getDataManager();
    }
}
