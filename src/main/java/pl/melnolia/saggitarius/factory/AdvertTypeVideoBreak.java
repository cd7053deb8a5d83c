/*
 * Builds the view for one advert type. SaggitariusFactory picks this class from the response's
 * advert type, creates it through its no-argument constructor and calls makeAdvertView. That
 * method returns a new NativePlayerBasic built from the context alone. The other three methods
 * return null, so fillAdvertView yields null for this type.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.customcomponent.player.NativePlayerBasic;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

public class AdvertTypeVideoBreak implements ISaggitariusFactory {

	@Override
	public View makeAdvertView(Context pContext, Response pResponse,
			SaggitariusConfig pConfig, ViewGroup pViewParent, IAdvertViewConfig pAdvertViewConfig,
			SaggitariusAdvertClickHandler pHandler) throws Exception {

		// A new player is made on each call, so each advert view owns its own player instance.
		NativePlayerBasic playerVideoBreak = new NativePlayerBasic(pContext);

		if(pResponse.getContent().getBody() != null)
		{

		}

		return playerVideoBreak;

	}

	@Override
	public View fillView(Context pContext, Response pResponse,
			SaggitariusConfig pConfig, IAdvertViewConfig pAdvertViewConfig, View pView,
			SaggitariusAdvertClickHandler pHandler) throws Exception {
		return null;
	}

	@Override
	public View createView(Context pContext, Response pResponse, SaggitariusConfig pConfig, ViewGroup pViewParent, IAdvertViewConfig pAdvertViewConfig, SaggitariusAdvertClickHandler pHandler) throws Exception {
		return null;
	}

	@Override
	public IAdvertViewConfig getDefaultConfig() {
		return null;
	}

}
