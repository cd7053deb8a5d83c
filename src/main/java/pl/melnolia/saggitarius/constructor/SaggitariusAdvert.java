/*
 * Loads an advert response for a configured request, prepares each slot from external sources, and
 * then builds or attaches Android views for those slots on demand. loadAdvert validates the config
 * and starts AdvertLoader, which downloads and parses the JSON off the main thread. AdvertLoader
 * then runs per-slot steps that fetch external bodies, start Facebook native ads, call Netsprint
 * and send statistics. The result is kept in mResponse, which the show, get and fill methods read
 * through SaggitariusFactory, so those methods only work after a load. Listener callbacks are
 * posted to the main thread through mHandler, and SagittaRXiusAdvert wraps the same flow as an
 * RxJava Observable.
 */
package pl.melnolia.saggitarius.constructor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.gson.Gson;

import java.util.HashMap;

import pl.melnolia.saggitarius.R;
import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.factory.IAdvertViewConfig;
import pl.melnolia.saggitarius.factory.SaggitariusFactory;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.handler.SaggitariusHandlerManual;
import pl.melnolia.saggitarius.handler.SaggitariusHandlerRx;
import pl.melnolia.saggitarius.netsprint.Netsprint;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintAdvert;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintDataWrapper;
import pl.melnolia.saggitarius.parse.SaggitariusControl;
import pl.melnolia.saggitarius.parse.SaggitariusParse;
import pl.melnolia.saggitarius.pojo.Content;
import pl.melnolia.saggitarius.pojo.Response;
import pl.melnolia.saggitarius.pojo.ResponseSet;
import pl.melnolia.saggitarius.pojo.adverts.AdvertType;
import pl.melnolia.saggitarius.utils.AdBundle;
import pl.melnolia.saggitarius.utils.OnAdBundle;
import pl.melnolia.saggitarius.validator.SaggitariusValidator;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Advert object class
 */

public class SaggitariusAdvert {

    /**
     * Parsed response, written on the worker thread and again on the main thread in
     * doPostExecuteJob. It stays null until a payload parses, so the view methods fail before
     * then.
     */
    private ResponseSet mResponse;
    /**
     * Raw JSON payload, stored as soon as it is downloaded, even if parsing it fails afterwards.
     */
    private String mRawResponse;
    /**
     * Main-looper handler. Listener callbacks and Facebook ad creation are posted through it, so
     * they run on the main thread whichever thread asks.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Listener for success and error. It stays null when the constructor rejects its arguments,
     * and then error reports are only logged.
     */
    private SaggitariusHandlerManual mSaggitariusHandlerManual;
    protected SaggitariusConfig mSaggitariusConfig;
    /**
     * Maps a slot name to the last view attached by showAdvert, for use by hideAdvert. It is
     * cleared whenever a load reports success, so views from an earlier load can no longer be
     * hidden by slot.
     */
    private HashMap<String, View> mViewMap = new HashMap<>();
    protected Context mContext;

    /**
     * Leaves the context, config and listener null.
     */
    public SaggitariusAdvert() {
    }

    /**
     * Main constructor.
     * @param pContext  - reference to Context
     * @param pSaggitariusConfig - SDK configuration. For more see {@link SaggitariusConfig}
     * @param pHandler - handler callback. For more see {@link SaggitariusHandlerManual}
     */
    @SuppressWarnings("ConstantConditions")
    public SaggitariusAdvert(final Context pContext,
                             final SaggitariusConfig pSaggitariusConfig,
                             final SaggitariusHandlerManual pHandler) {
        // INITIALISATION TIME
        if (Saggitarius.getInstance().isLogsEnabled()) {
            Log.i("Saggitarius", "= INIT =");
        }

        // Handler check
        if (pHandler == null) {
            // No listener is stored yet at this point, so callHandlerOnError only logs. The same
            // holds in the null-context branch below, where the handler is not stored either.
            callHandlerOnError("Null SaggitariusHandlerManual reference!");
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "Null SaggitariusHandlerManual reference!");
            }
        }

        // Context null pointer check
        else if (pContext == null) {
            callHandlerOnError("Null Context reference!");
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "Context is null");
            }
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "ABORT");
            }
        } else {
            // Fields are stored only when both the handler and the context are non-null. A null
            // config is not rejected here and is left to the validator in loadAdvert.
            mSaggitariusHandlerManual = pHandler;
            mContext = pContext;
            mSaggitariusConfig = pSaggitariusConfig;
        }
    }

    /**
     * @return String stored result of raw advert download.
     */
    public String getRawResponse() {
        return mRawResponse;
    }

    /**
     * Rx call creating adverts from an {@link AdBundle}
     * @param bundle - {@link AdBundle}
     * @return - observable emitting {@link OnAdBundle} objects
     */

    public static Observable<OnAdBundle> SagittaRXiusAdvert(final AdBundle bundle) {
        // Cold observable: each subscription builds a fresh config and starts a new load. It emits
        // one OnAdBundle per onAdvert call from the Rx handler, then completes or errors.
        // subscribeOn runs this setup and loadAdvert on a computation thread, and observeOn
        // delivers emissions on the main thread.
        return Observable.create(new Observable.OnSubscribe<OnAdBundle>() {
                         @Override public void call(final Subscriber sub) {

                             NetsprintDataWrapper netsprintDataWrapper = new NetsprintDataWrapper(
                                     bundle.getSiteUrl(),
                                     bundle.getContentArray(),
                                     bundle.getWidth(),
                                     bundle.getHeight()
                             );

                             SaggitariusConfig config = new SaggitariusConfig(
                                     bundle.getContext(),
                                     bundle.getRekId(),
                                     bundle.getOverrideUrl(),
                                     netsprintDataWrapper
                             );

                             Saggitarius.getInstance().prepareAdvert(bundle.getContext(), config, new SaggitariusHandlerRx(bundle.getSlotsConfig()) {

                                 @Override
                                 public void onAdvert(final SaggitariusAdvert pSaggitariusAdvert,
                                                             final String pSlot,
                                                             final Response pAdvertResponse) {
                                     // Each callback checks isUnsubscribed, so a subscriber that
                                     // has left receives nothing further. The load itself is not
                                     // stopped.
                                     if(!sub.isUnsubscribed()){
                                         sub.onNext(new OnAdBundle.Builder().withSaggitariusAdvert(pSaggitariusAdvert).withSlot(pSlot).withResponse(pAdvertResponse).build());
                                     }
                                 }

                                 @Override
                                 public void onAdvertNotHandled(String pSlot, AdvertType.ADVERT_TYPE pAdvertType) {
                                     // Slots that are not handled are only logged and emit nothing
                                     // to the subscriber.
                                     Log.d("SagittaRXius", String.format("onAdvertNotHandled: %s", pSlot));
                                 }

                                 @Override
                                 public void onAdvertError(final Exception pException) {
                                     if(!sub.isUnsubscribed()){
                                         sub.onError(pException);
                                     }
                                 }

                                 @Override
                                 public void onComplete() {
                                     if(!sub.isUnsubscribed()){
                                         sub.onCompleted();
                                     }
                                 }

                             }).loadAdvert();
                         }
                     }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @return Raw response as {@link ResponseSet} containing Response objects
     */
    public ResponseSet getResponse() {
        return mResponse;
    }

    /**
     * Background task that downloads and parses the payload, then prepares every slot. Any
     * cancel(true) inside it makes AsyncTask call onCancelled instead of onPostExecute. Because
     * onCancelled is not overridden, doPostExecuteJob reports no success in that case.
     */
    class AdvertLoader extends AsyncTask<Void, Void, ResponseSet> {

        @Override
        protected ResponseSet doInBackground(final Void... pVoid) {
            String payload = null;
            ResponseSet responseSet = null;
            // Getting advert payload String
            try {
                // Blocking network call, run on the AsyncTask worker thread.
                payload = SaggitariusParse.getInstance().getSaggitariusData(mSaggitariusConfig, mContext);
                mRawResponse = payload;
                if (Saggitarius.getInstance().isLogsEnabled()) {
                    Log.d("Saggitarius", "Payload: " + payload);
                }
            } catch (Exception pException) {
                if (Saggitarius.getInstance().isLogsEnabled()) {
                    Log.e("Saggitarius", "Error at downloading payload. ABORT");
                }
                // After a download failure payload stays null, so the malformed branch below also
                // runs and posts a second error.
                cancel(true);
                callHandlerOnError(pException);
                pException.printStackTrace();
            }

            // Converting to POJO object
            Gson gson = new Gson();
            if (payload != null) {
                // Convert json payload
                try {
                    // If parsing throws, responseSet stays null, and the "Response null" branch
                    // below posts its own error as well.
                    responseSet = gson.fromJson(payload, ResponseSet.class);
                    // Set before the slot loop, so mResponse is already non-null when a Facebook
                    // error listener writes into its slot map.
                    mResponse = responseSet;
                } catch (Exception pException) {
                    cancel(true);
                    callHandlerOnError(pException);
                    pException.printStackTrace();
                }
                HashMap<String, Response> slotsMap = responseSet != null ? responseSet.getSlots() : null;

                if (responseSet != null && slotsMap != null && slotsMap.keySet() != null) {
                    // The loop runs over a shallow copy of the slot map, so the Facebook error
                    // listener putting null into the live map on the main thread does not change
                    // the map being iterated. The Response objects themselves are shared between
                    // both maps.
                    HashMap<String, Response> slotsMapClone = new HashMap<>();
                    slotsMapClone.putAll(slotsMap);

                    for (String slot : slotsMapClone.keySet()) {
                        // Steps run in a fixed order per slot. External bodies come first, so the
                        // type handlers see downloaded content. Statistics come last, so a slot
                        // whose handler throws sends none. A null Response fails at setSlot. Any
                        // failure posts an error and cancels the task but does not break the loop,
                        // so later slots are still processed.
                        try {
                            // Setting slot for further use
                            slotsMapClone.get(slot).setSlot(slot);

                            // Handling external content
                            handleExternalBody(slotsMapClone.get(slot));

                            // Handling Facebook library
                            handleFacebookAdvert(slotsMapClone.get(slot), slot);

                            // Handling Netsprint library
                            handleNetsprintAdvert(slotsMapClone.get(slot));

                            //Handling buisnessclick
                            handleBuisnessclickAdvert(slotsMapClone.get(slot));

                            // Sending notification to Stats. controller
                            sendStatistics(slotsMapClone.get(slot));

                        } catch (Exception pException) {
                            callHandlerOnError(pException);
                            pException.printStackTrace();
                            if (Saggitarius.getInstance().isLogsEnabled()) {
                                Log.e("Saggitarius", "Error at creating advert at slot: " + slot);
                            }
                            if (Saggitarius.getInstance().isLogsEnabled()) {
                                Log.e("Saggitarius", "ABORT");
                            }
                            cancel(true);
                        } catch (OutOfMemoryError pException){
                            callHandlerOnError(pException.getLocalizedMessage());
                            pException.printStackTrace();
                            cancel(true);
                        }
                    }

                } else {
                    // Reached when parsing failed or gave null, or when the response has no slots
                    // map.
                    cancel(true);
                    callHandlerOnError("Response null. ABORT");
                }
            }

            // Result malformed
            else {
                cancel(true);
                callHandlerOnError("Result malformed. ABORT");
            }

            // Returned even after cancel; AsyncTask then hands it to onCancelled rather than
            // onPostExecute.
            return responseSet;
        }

        @Override
        protected void onPostExecute(final ResponseSet pResponseSet) {
            // Runs on the main thread, and only for a task that was not cancelled.
            doPostExecuteJob(pResponseSet);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground. Cancelling here keeps onPostExecute
            // from running, so no success is reported.
            if (mContext == null) {
                cancel(true);
                if (Saggitarius.getInstance().isLogsEnabled()) {
                    Log.e("Saggitarius", "Activity null");
                }
                if (Saggitarius.getInstance().isLogsEnabled()) {
                    Log.e("Saggitarius", "ABORT");
                }
                callHandlerOnError(new Exception("Context is null"));
            }
        }
    }

    /**
     * Builds the slot's view and adds it to pViewGroup only when the view has no parent yet,
     * recording it for hideAdvert. It returns true whenever nothing throws, even when the view or
     * group is null or the view was already attached. Called before a load has set mResponse, the
     * slot lookup throws and it returns false. It touches views, so call it on the main thread.
     */
    public boolean showAdvert(final String pSlot,
                              final ViewGroup pViewGroup,
                              final IAdvertViewConfig pAdvertViewConfig,
                              SaggitariusAdvertClickHandler pAdvertClickHandler) {

        boolean result;

        try {
            View view = SaggitariusFactory.createAdvertView(mContext, mResponse.getSlots().get(pSlot), mSaggitariusConfig, pViewGroup, pAdvertViewConfig, pAdvertClickHandler);
            if (view != null && pViewGroup != null) {
                if (view.getParent() == null) {
                    // A second call for the same slot replaces the earlier entry, so hideAdvert
                    // can only remove the latest view.
                    mViewMap.put(pSlot, view);
                    pViewGroup.addView(view);
                }
            }
            result = true;
        } catch (Exception pException) {
            pException.printStackTrace();
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "Error at showing advert");
            }
            result = false;
        }

        return result;
    }

    /**
     * Passes no click handler.
     */
    public boolean showAdvert(final String pSlot,
                              final ViewGroup pViewGroup,
                              final IAdvertViewConfig pAdvertViewConfig) {

        return showAdvert(pSlot, pViewGroup, pAdvertViewConfig, null);
    }

    /**
     * Same flow as showAdvert, but with no click handler, and the padding is applied before the
     * view is added. A null padding falls back to the global margin.
     */
    public boolean showAdvertWithPadding(final String pSlot,
                                         final ViewGroup pViewGroup,
                                         final IAdvertViewConfig pAdvertViewConfig,
                                         final SaggitariusViewPadding pSaggitariusViewPadding) {

        boolean result;

        try {
            View view = SaggitariusFactory.createAdvertView(mContext, mResponse.getSlots().get(pSlot), mSaggitariusConfig, pViewGroup, pAdvertViewConfig, null);
            if (view != null && pViewGroup != null) {
                if (view.getParent() == null) {
                    mViewMap.put(pSlot, view);
                    setViewPadding(view, pSaggitariusViewPadding);
                    pViewGroup.addView(view);
                }
            }
            result = true;
        } catch (Exception pException) {
            pException.printStackTrace();
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "Error at showing advert");
            }
            result = false;
        }

        return result;
    }

    /**
     * Detaches the view last recorded for the slot but keeps its map entry. Calling again, or for
     * a slot never shown, does nothing.
     */
    public void hideAdvert(final String pSlot) {
        if (mViewMap != null && mViewMap.get(pSlot) != null) {
            final View view = mViewMap.get(pSlot);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Passes a null view config as well as a null click handler.
     */
    public boolean showAdvert(final String pSlot,
                              final ViewGroup pViewGroup) {

        return showAdvert(pSlot, pViewGroup, null);
    }

    /**
     * Padding is applied even to the blank fallback view that getAdvertView returns on failure.
     */
    public View getAdvertViewWithPadding(final String pSlot,
                                         final SaggitariusViewPadding pSaggitariusViewPadding) {
        final View view = getAdvertView(pSlot, null);
        setViewPadding(view, pSaggitariusViewPadding);
        return view;
    }

    public View getAdvertViewWithPadding(final String pSlot,
                                         final IAdvertViewConfig pAdvertViewConfig,
                                         final SaggitariusViewPadding pSaggitariusViewPadding) {
        final View view = getAdvertView(pSlot, pAdvertViewConfig);
        setViewPadding(view, pSaggitariusViewPadding);
        return view;
    }

    public View getAdvertView(final String pSlot) {

        return getAdvertView(pSlot, null);
    }

    public View getAdvertView(final String pSlot, IAdvertViewConfig pAdvertViewConfig) {
        return getAdvertView(pSlot, pAdvertViewConfig, null);
    }

    /**
     * Passes a null parent to the factory and never throws. On any exception, including a call
     * before a load, it returns an empty View built from mContext, so callers get a blank view
     * instead of an error.
     */
    public View getAdvertView(final String pSlot, IAdvertViewConfig pAdvertViewConfig, SaggitariusAdvertClickHandler pAdvertClickHandler) {
        // Getting View, filling data and returning
        View result;

        try {
            result = SaggitariusFactory.createAdvertView(mContext, mResponse.getSlots().get(pSlot), mSaggitariusConfig, null, pAdvertViewConfig, pAdvertClickHandler);
        } catch (Exception pException) {
            pException.printStackTrace();
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "Error at returning advert");
            }
            result = new View(mContext);
        }

        return result;
    }

    public View fillAdvertView(final String pSlot,
                               final View pView,
                               final IAdvertViewConfig pAdvertViewConfig) {

        return fillAdvertView(pSlot, pView, pAdvertViewConfig, null);
    }

    public View fillAdvertView(final String pSlot,
                               final View pView,
                               final IAdvertViewConfig pAdvertViewConfig, SaggitariusAdvertClickHandler  pAdvertClickHandler) {
        View result;

        // Filling needs a view config. Without one, and on any factory exception, the given view
        // comes back unchanged.
        if (pAdvertViewConfig == null) {
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "Failed to fill view. Please provide AdvertConfig");
            }
            result = pView;
        } else {
            try {
                result = SaggitariusFactory.fillAdvertView(mContext, mResponse.getSlots().get(pSlot), mSaggitariusConfig, pAdvertViewConfig, pView, pAdvertClickHandler);
            } catch (Exception pException) {
                pException.printStackTrace();
                if (Saggitarius.getInstance().isLogsEnabled()) {
                    Log.e("Saggitarius", "Error at filling view with advert data!");
                }
                result = pView;
            }
        }

        return result;
    }

    /**
     * A null padding becomes DIM_GLOBAL_MARGIN on all four sides. getDimension returns pixels as a
     * float and the cast truncates, so 16.8 becomes 16. Values go to setPadding in left, top,
     * right, bottom order.
     */
    private void setViewPadding(final View pView, SaggitariusViewPadding pSaggitariusViewPagging) {
        if (pSaggitariusViewPagging == null) {
            int globalMargin = (int) mContext.getResources().getDimension(R.dimen.DIM_GLOBAL_MARGIN);
            pSaggitariusViewPagging = new SaggitariusViewPadding(globalMargin, globalMargin, globalMargin, globalMargin);
        }
        pView.setPadding(pSaggitariusViewPagging.getLeftPadding(), pSaggitariusViewPagging.getTopPadding(), pSaggitariusViewPagging.getRightPadding(),
                pSaggitariusViewPagging.getBottomPadding());
    }

    /**
     * Loads data from server and retrieves advert as a {@link ResponseSet}object to
     * {@link SaggitariusHandlerManual#onAdvertSuccess(SaggitariusAdvert)} method
     */
    public void loadAdvert() {
        // Validate configuration
        boolean validConfig = SaggitariusValidator.validateConfig(mSaggitariusConfig);

        // The AsyncTask is only started after validation; an invalid config is reported to the
        // listener as an error.
        if (validConfig) {
            // Each call builds a new AdvertLoader, so repeated calls each start a load, and all of
            // them write the same fields. Exceptions from execute are only printed and reach no
            // listener.
            try {
                // Main job processing. DO NOT EXECUTE IN MAIN THREAD!
                new AdvertLoader().execute();
            } catch (Exception pException) {
                pException.printStackTrace();
            }

        }

        else {
            // An invalid config never starts a task, and this is the only callback for that case.
            callHandlerOnError("LoadAd failed. Wrong Config");
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "LoadAd failed. Wrong Config");
            }
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "ABORT");
            }
        }
    }

    /**
     * Runs on the main thread from onPostExecute, so only after an uncancelled background run. If
     * any slot is a Facebook native ad, success is left to the Facebook listeners, one per such
     * slot. Otherwise the view map is cleared and one success is posted. Example: slots a
     * (NATIVE_FACEBOOK) and b (NATIVE_NETSPRINT) set containsFacebook, so nothing is posted here,
     * and success arrives once a's ad loads or fails.
     */
    private void doPostExecuteJob(final ResponseSet pResponseSet) {
        boolean containsFacebook = false;
        if (pResponseSet != null) {

            mResponse = pResponseSet;
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.i("Saggitarius", "= FINISH =");
            }

            // getSlots is non-null here because doInBackground cancels the task when it is null.
            for (String key : pResponseSet.getSlots().keySet()) {
                Response res = pResponseSet.getSlots().get(key);

                // Null entries are skipped before their type is read.
                boolean isFacebookEnum = res != null && res.getTypeEnum().equals(AdvertType.ADVERT_TYPE.NATIVE_FACEBOOK);

                containsFacebook = isFacebookEnum ? true : containsFacebook;
            }

            // Facebook adverts report success from their own load callbacks
            if (!containsFacebook) {
                mViewMap.clear();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSaggitariusHandlerManual.onAdvertSuccess(SaggitariusAdvert.this);
                    }
                });
            }

        }

        // Error
        else {
            // Reported when the task finished uncancelled with a null result.
            callHandlerOnError("Response null");
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "Response null");
            }
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "ABORT");
            }
        }
    }

    /**
     * Sends (calls) statistics endpoint to inform controller about
     * advertisement view.
     * @param pResponse - {@link Response} object
     */
    @SuppressWarnings ("ConstantConditions")
    private void sendStatistics(final Response pResponse) {
        if (Saggitarius.getInstance().isLogsEnabled()) {
            Log.i("Saggitarius", "= Statistics =");
        }

        // Each control URL gets its own SaggitariusControl built with mContext, and the objects
        // are not kept. A null response or null URL list only logs a warning.
        if (pResponse != null && pResponse.getControlURL() != null) {
            for (String url : pResponse.getControlURL()) {
                new SaggitariusControl(url, mContext);
            }
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.i("Saggitarius", "#Statistics send. Size: " + pResponse.getControlURL().size());
            }
        } else {
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.w("Saggitarius", "#Statistics not send. Null array");
            }
        }
    }

    /**
     * Generic handler for external contents. Downloads bodies given by URL.
     * @param pResponse - reference to Response instance
     * @throws Exception
     */
    @SuppressWarnings ("ConstantConditions")
    private void handleExternalBody(final Response pResponse) throws Exception {
        // Downloads each content body given by URL synchronously on the worker thread and replaces
        // the inline body. The first failed download throws, which aborts the rest of this slot,
        // including its statistics.
        if (pResponse != null && pResponse.getContentArray() != null) {
            for (Content cont : pResponse.getContentArray()) {
                if (cont.getBodyURL() != null) {
                    cont.setBody(SaggitariusParse.getInstance().getDataFromUrl(cont.getBodyURL()));
                }
            }
        }
    }

    /**
     * Handle Facebook Ad type. See {@link AdvertType}
     *
     *
     * @param pResponse - local object reference
     * @throws Exception
     */
    private void handleFacebookAdvert(final Response pResponse, final String pSlot) throws Exception {
        // Compares the numeric type id, unlike the other handlers, which compare getTypeEnum. This
        // method runs on the worker thread, so the NativeAd is created and loaded on the main
        // thread through mHandler. Its outcome arrives later through the listener.
        if (AdvertType.ADVERT_TYPE.NATIVE_FACEBOOK.getAdvertTypeId() == pResponse.getType()) {


            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The content body is passed as the Facebook placement id. handleExternalBody
                    // has already run for this slot, so a body given by URL is available by then.
                    final NativeAd lNativeAd = new NativeAd(mContext, pResponse.getContent().getBody());

                    lNativeAd.setAdListener(new com.facebook.ads.AbstractAdListener() {
                        @Override public void onError(Ad ad, AdError error) {
                            // On error the slot is set to null in the live response, and success
                            // is still reported, so the listener hears back either way. Showing
                            // that slot then passes a null Response to the factory.
                            mResponse.getSlots().put(pSlot, null);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mSaggitariusHandlerManual != null) {
                                        mSaggitariusHandlerManual.onAdvertSuccess(SaggitariusAdvert.this);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Stores the loaded ad on the shared Response for the factory, then
                            // clears the view map and posts success. With several Facebook slots
                            // this happens once per slot.
                            pResponse.setFacebookNativeAd(lNativeAd);
                            mViewMap.clear();
                            mHandler.post(new Runnable() {
                                              @Override
                                              public void run() {
                                                  if (mSaggitariusHandlerManual != null) {
                                                      mSaggitariusHandlerManual.onAdvertSuccess(SaggitariusAdvert.this);
                                                  }
                                              }
                                          }
                            );
                        }

                    });
                    lNativeAd.loadAd();
                }
            });
        }
    }

    /**
     * Handle Netsprint Ad. See {@link AdvertType}
     * @param pResponse - local object reference
     * @throws Exception
     */
    private void handleNetsprintAdvert(final Response pResponse) throws Exception {
        // Needs the config's Netsprint wrapper. It sets the stat id on the wrapper, runs the
        // blocking Netsprint request and attaches the result to the Response. A missing wrapper or
        // a null advert throws, and the slot loop reports it.
        if (pResponse.getTypeEnum().equals(AdvertType.ADVERT_TYPE.NATIVE_NETSPRINT)) {
            // Failing contition
            if (mSaggitariusConfig.getNetsprintDataWrapper() == null) {
                throw new Exception("Netsprint data wrapper is null!");
            }

            // Setting netsprint request additional params
            mSaggitariusConfig.getNetsprintDataWrapper().setStatId(mSaggitariusConfig.getStatId());

            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.i("Saggitarius", "Starting Netsprint advert creation process");
            }

            // Netsprint advert creation process
            NetsprintAdvert netsprintAdvert = Netsprint.getAdvertResponse(mContext, pResponse, mSaggitariusConfig.getNetsprintDataWrapper());
            if (netsprintAdvert == null) {
                throw new Exception("Netsprint advert is null!");
            }
            pResponse.setNetsprintAdvert(netsprintAdvert);

            // A returned cookie is stored on the shared wrapper, so slots processed later in the
            // same loop send it. HashMap iteration order decides which slots those are.
            if (netsprintAdvert.getSetCookie() != null) {
                mSaggitariusConfig.getNetsprintDataWrapper().setCookie(netsprintAdvert.getSetCookie());
            }
        }
    }

    /**
     * Same steps as handleNetsprintAdvert for the two business-click types, each using its own
     * Netsprint request. Any other type is left untouched.
     */
    private void handleBuisnessclickAdvert(final Response pResponse) throws Exception {
        if (pResponse.getTypeEnum().equals(AdvertType.ADVERT_TYPE.NATIVE_BUISNESS_CLICK)) {
            // Failing contition
            if (mSaggitariusConfig.getNetsprintDataWrapper() == null) {
                throw new Exception("Netsprint data wrapper is null!");
            }

            // Setting netsprint request additional params
            mSaggitariusConfig.getNetsprintDataWrapper().setStatId(mSaggitariusConfig.getStatId());

            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.i("Saggitarius", "Starting Netsprint advert creation process");
            }

            // Netsprint advert creation process
            NetsprintAdvert netsprintAdvert = Netsprint.getBuisnessclickAdvertResponse(mContext, pResponse, mSaggitariusConfig.getNetsprintDataWrapper());
            if (netsprintAdvert == null) {
                throw new Exception("Netsprint advert is null!");
            }
            pResponse.setNetsprintAdvert(netsprintAdvert);

            if (netsprintAdvert.getSetCookie() != null) {
                mSaggitariusConfig.getNetsprintDataWrapper().setCookie(netsprintAdvert.getSetCookie());
            }
        } else if (pResponse.getTypeEnum().equals(AdvertType.ADVERT_TYPE.BUISNESS_CLICK_RECTANGLE)) {
            // Failing contition
            if (mSaggitariusConfig.getNetsprintDataWrapper() == null) {
                throw new Exception("Netsprint data wrapper is null!");
            }

            // Setting netsprint request additional params
            mSaggitariusConfig.getNetsprintDataWrapper().setStatId(mSaggitariusConfig.getStatId());

            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.i("Saggitarius", "Starting Netsprint advert creation process");
            }

            // Netsprint advert creation process
            NetsprintAdvert netsprintAdvert = Netsprint.getBusinessClickRectangleAdvertResponse(mContext, pResponse, mSaggitariusConfig.getNetsprintDataWrapper());
            if (netsprintAdvert == null) {
                throw new Exception("Netsprint advert is null!");
            }
            pResponse.setNetsprintAdvert(netsprintAdvert);

            if (netsprintAdvert.getSetCookie() != null) {
                mSaggitariusConfig.getNetsprintDataWrapper().setCookie(netsprintAdvert.getSetCookie());
            }
        }
    }

    /**
     * Posts the error to the listener on the main thread. Without a listener the error is dropped
     * and only logged when logs are enabled.
     */
    protected void callHandlerOnError(final Exception pException) {
        if (mSaggitariusHandlerManual != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSaggitariusHandlerManual.onAdvertError(pException);
                }
            });
        } else {
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.w("Saggitarius", "Null SaggitariusHandlerManual reference. Skipping all handler callbacks!");
            }
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "ABORT");
            }
        }
    }

    /**
     * Wraps the message in a new Exception, so the listener gets a stack trace from this point
     * rather than from the failure.
     */
    protected void callHandlerOnError(final String pExceptionString) {
        if (mSaggitariusHandlerManual != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSaggitariusHandlerManual.onAdvertError(new Exception(pExceptionString));
                }
            });
        } else {
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.w("Saggitarius", "Null SaggitariusHandlerManual reference. Skipping all handler callbacks!");
            }
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.e("Saggitarius", "ABORT");
            }
        }
    }

}// public class SaggitariusAdvert;
