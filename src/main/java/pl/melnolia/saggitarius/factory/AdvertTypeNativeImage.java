/*
 * Native factory that removes any size from the response before the shared native filling runs,
 * and defaults to the native image configuration.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.view.View;

import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

public class AdvertTypeNativeImage extends ANativeFactory {

    @Override
    public View fillView(Context pContext, Response pResponse, SaggitariusConfig config, IAdvertViewConfig pConfig, View pView, SaggitariusAdvertClickHandler pSaggitariusAdvertClickHandler) throws Exception {
        // Clearing the size changes the response object itself, so later readers of the same
        // response also see no size.
        if (pResponse.getContent().getSize() != null) {
            pResponse.getContent().setSize(null);
        }
        return super.fillView(pContext, pResponse, config, pConfig, pView, pSaggitariusAdvertClickHandler);
    }

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return AdvertConfigs.getNativeImageConfig();
    }
}
