/*
 * A process-wide singleton that holds SDK settings, registered deep link data and dialogs. It
 * hands intent handling and advert creation to other classes. getInstance creates the single
 * instance lazily with double-checked locking. The collections are plain ArrayLists shared by
 * every caller.
 */
package pl.melnolia.saggitarius.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.handler.SaggitariusDeeplinkHandler;
import pl.melnolia.saggitarius.handler.SaggitariusHandlerManual;
import pl.melnolia.saggitarius.pojo.DeepLinkData;

public class Saggitarius {
	private static Saggitarius sInstance = null;

	/**
	 * All Deeplinks are stored here
	 */
	private ArrayList<DeepLinkData> mDeepLinkData = new ArrayList<DeepLinkData>();

	/**
	 * Info about logs (enabled or not)
	 */
	private boolean isLogsEnabled = false;
	private boolean isAdvertDebugEnbaled = false;
	/**
	 * closeAllDialogs dismisses entries but removes none, so each call revisits every registered
	 * dialog.
	 */
	private ArrayList<Dialog> mDialogs = new ArrayList<Dialog>();

	public void registerDialog(Dialog dialog) {
		mDialogs.add(dialog);
	}

	public void closeAllDialogs(){
		for (Dialog dialog : mDialogs) {
			if(dialog != null) {
				try {
					// Dismiss failures, such as a dialog whose window is gone, are swallowed so
					// the remaining dialogs still close.
					dialog.dismiss();
				} catch (Exception e) {}
			}
		}
	}

	public static Saggitarius getInstance(){
		if (sInstance == null) {
			synchronized (Saggitarius.class) {
				if (sInstance == null) {
					sInstance = new Saggitarius();
				}
			}
		}
		return sInstance;
	}

	private Saggitarius(){}

	public void setIsLogsEnabled(boolean isLogsEnabled){
		this.isLogsEnabled = isLogsEnabled;
	}

	public boolean isLogsEnabled(){
		return isLogsEnabled;
	}

    public boolean isAdvertDebugEnbaled() {
        return isAdvertDebugEnbaled;
    }

    public void setAdvertDebugEnbaled(boolean enbaled) {
        isAdvertDebugEnbaled = enbaled;
    }

    public void addDeepLinkData(DeepLinkData deepLinkData){
		mDeepLinkData.add(deepLinkData);
	}

    /**
     * Returns the live list, so changes made by callers alter the stored data.
     */
    public ArrayList<DeepLinkData> getDeepLinkData() {
        return mDeepLinkData;
    }

    /**
     * Hands off to the static deep link handler; no instance state is read here.
     */
    public boolean handleIntent(Intent intent){
		return SaggitariusDeeplinkHandler.handleDeepLinkIntent(intent);
    }

	/**
	 * Builds a new advert on every call; nothing is cached.
	 */
	public SaggitariusAdvert prepareAdvert(Context context, SaggitariusConfig config, SaggitariusHandlerManual handlerManual){
		return new SaggitariusAdvert(context, config, handlerManual);
	}

	public String getVersion(){
		return "2.1.12d";
	}

}
