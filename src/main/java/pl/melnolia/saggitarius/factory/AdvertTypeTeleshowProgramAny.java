/*
 * Program factory that also makes the whole view open the response's content URL in the in-app web
 * view when clicked, then runs its superclass's program filling. A missing content URL only logs a
 * warning on click.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.util.Log;
import android.view.View;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.core.SaggitariusWebView;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

public class AdvertTypeTeleshowProgramAny extends AdvertTypeTeleshowProgramDB {

    @Override
    public View fillView(final Context pContext, final Response pResponse, SaggitariusConfig config, IAdvertViewConfig pConfig, View pView, SaggitariusAdvertClickHandler pSaggitariusAdvertClickHandler) throws Exception {
        if (pView != null) {
            pView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pResponse.getContent().getContentURL() != null)
                        SaggitariusWebView.openWebViewActivity(pContext, pResponse.getContent().getContentURL());
                    else {
                        if (Saggitarius.getInstance().isLogsEnabled())
                            Log.w("Saggitarius", "Skipping on click event on advert! Wrong link url.");
                    }
                }
            });
        }
        // The superclass sets its own click listener on the same view when a program id and a
        // handler exist. A view keeps one click listener, so in that case the handler call
        // replaces the URL action set above.
        return super.fillView(pContext, pResponse, config, pConfig, pView, pSaggitariusAdvertClickHandler);
    }

}
