/*
 * Supplies the view for another advert type through the same factory contract. makeAdvertView
 * returns a new NativePlayerBasic built only from the context; the response, config, parent and
 * click handler are not passed to it. fillView, createView and getDefaultConfig return null.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.customcomponent.player.NativePlayerBasic;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

public class AdvertTypeVideoPreRoll implements ISaggitariusFactory {

	@Override
	public View makeAdvertView(Context pContext, Response pResponse,
			SaggitariusConfig pConfig, ViewGroup pViewParent, IAdvertViewConfig pAdvertViewConfig,
			SaggitariusAdvertClickHandler pHandler) throws Exception {

		// Nothing is attached to pViewParent here, so the caller decides where the player goes.
		return new NativePlayerBasic(pContext);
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
