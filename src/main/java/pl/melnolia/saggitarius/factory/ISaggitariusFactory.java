/*
 * Contract for per-type advert view builders. SaggitariusFactory resolves the implementing class
 * from the response's type and creates a new instance on each call. It then invokes makeAdvertView
 * to build a view, or fillView to populate an existing one, and returns the result unchanged.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

public interface ISaggitariusFactory {
	public abstract View makeAdvertView(Context pContext, Response pResponse, SaggitariusConfig pConfig, ViewGroup pViewParent, IAdvertViewConfig pAdvertViewConfig, SaggitariusAdvertClickHandler pHandler) throws Exception;

	/**
	 * Takes the view to fill instead of a parent group.
	 */
	public abstract View fillView(Context pContext, Response pResponse, SaggitariusConfig pConfig, IAdvertViewConfig pAdvertViewConfig, View pView, SaggitariusAdvertClickHandler pHandler) throws Exception;

	public abstract View createView(Context pContext, Response pResponse, SaggitariusConfig pConfig, ViewGroup pViewParent, IAdvertViewConfig pAdvertViewConfig, SaggitariusAdvertClickHandler pHandler) throws Exception;

	public abstract IAdvertViewConfig getDefaultConfig();
}
