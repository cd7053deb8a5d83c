/*
 * Fills an existing layout with a promo link: an icon image loaded from the response's icon URL
 * and a title. It also makes the whole view report the station id to the click handler. A non-null
 * config is used as given, otherwise the default icon config. The config is stored in the mConfig
 * field inherited from ANativeFactory, which the parameter of the same name shadows, hence the
 * this. prefix.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.core.SaggitariusUtils;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

public class AdvertTypeTeleshowPromoLink extends ANativeFactory {

    @Override
    public View fillView(final Context pContext, final Response pResponse, SaggitariusConfig config, IAdvertViewConfig mConfig, final View pView, final SaggitariusAdvertClickHandler pSaggitariusAdvertClickHandler) throws Exception {
        if (Saggitarius.getInstance().isLogsEnabled())
            Log.i("Saggitarius", "= Filling =");

        try {
            if (pView != null) {
                if (mConfig == null)
                    this.mConfig = getDefaultConfig();
                else
                    this.mConfig = mConfig;

                // Each part is set only for a positive view id, a found view and a non-empty
                // value; otherwise the view is left as it was.
                if (this.mConfig.getImageViewId() > 0) {
                    ImageView logoImageView = (ImageView) pView.findViewById(this.mConfig.getImageViewId());
                    if (logoImageView != null && pResponse.getContent().getIcon() != null && pResponse.getContent().getIcon().length() > 0) {
                        if (Saggitarius.getInstance().isLogsEnabled())
                            Log.i("Saggitarius", "Downloading image: " + pResponse.getContent().getIcon());
                        SaggitariusUtils.loadImageFromUrl(pContext, pResponse.getContent().getIcon(), logoImageView);
                    }
                }

                if (this.mConfig.getTitleTextViewId() > 0) {
                    TextView titleTextView = (TextView) pView.findViewById(this.mConfig.getTitleTextViewId());
                    if (titleTextView != null && pResponse.getContent().getTitle() != null && pResponse.getContent().getTitle().length() > 0) {
                        if (Saggitarius.getInstance().isLogsEnabled())
                            Log.i("Saggitarius", "Setting title: " + pResponse.getContent().getTitle());
                        titleTextView.setText(pResponse.getContent().getTitle());
                    }
                }

                // The listener is set only for a positive station id and a given handler;
                // otherwise the view keeps whatever listener it already had.
                if (pResponse.getContent().getStationId() > 0 && pSaggitariusAdvertClickHandler != null) {
                    pView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pSaggitariusAdvertClickHandler.onAdvertViewClicked(pResponse.getContent().getStationId());
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Failures are logged, and the view is returned as filled so far.
            e.printStackTrace();
            if (Saggitarius.getInstance().isLogsEnabled()) Log.e("Saggitarius", "Exception at creating native view");
        }

        return pView;
    }

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return AdvertConfigs.getTeleshowIconConfig();
    }
}
