/*
 * Fills an existing layout with one TV program from the response: title, start time, station name,
 * a link button, an image, and a click that reports the program id to the handler. View ids come
 * from a program-specific config, or from the default program config. Each part is set only when
 * its id is positive, its view is found and its value exists, so missing parts leave the layout as
 * it was. Start times appear as a relative day word or a day.month date, followed by
 * hours:minutes.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.core.SaggitariusUtils;
import pl.melnolia.saggitarius.core.SaggitariusWebView;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

public class AdvertTypeTeleshowProgramDB extends ANativeFactory {

    /**
     * Config of the latest fillView call, kept on the instance and shared by later calls.
     */
    IAdvertViewConfigTeleshowProgram mConfig;

    @Override
    public View fillView(final Context pContext, final Response pResponse, SaggitariusConfig config, IAdvertViewConfig pConfig, final View pView, final SaggitariusAdvertClickHandler pSaggitariusAdvertClickHandler) throws Exception {
        if (Saggitarius.getInstance().isLogsEnabled())
            Log.i("Saggitarius", "= Filling =");

        try {
            if (pView != null) {
                // A config of any other type is replaced by the default, since the cast and the
                // program getters below need the program config type.
                if (pConfig == null || !(pConfig instanceof IAdvertViewConfigTeleshowProgram))
                    mConfig = (IAdvertViewConfigTeleshowProgram) getDefaultConfig();
                else
                    mConfig = (IAdvertViewConfigTeleshowProgram) pConfig;

                if (mConfig.getTitleTextViewId() > 0) {
                    TextView titleTextView = (TextView) pView.findViewById(mConfig.getTitleTextViewId());
                    if (titleTextView != null && pResponse.getContent().getTitle() != null) {
                        if (Saggitarius.getInstance().isLogsEnabled())
                            Log.i("Saggitarius", "Setting title: " + pResponse.getContent().getTitle());
                        titleTextView.setText(pResponse.getContent().getTitle());
                    }
                }

                if (mConfig.getTimeTextViewId() > 0) {
                    TextView timeTextView = (TextView) pView.findViewById(mConfig.getTimeTextViewId());
                    // The start time is in seconds; zero or less counts as unset and leaves the
                    // view unchanged.
                    if (timeTextView != null && pResponse.getContent().getStartTime() > 0) {
                        if (Saggitarius.getInstance().isLogsEnabled())
                            Log.i("Saggitarius", "Setting time: " + pResponse.getContent().getStartTime());
                        timeTextView.setText(getDateTimeString(pResponse.getContent().getStartTime()));
                    }
                }

                if (mConfig.getStationNameTextViewId() > 0) {
                    TextView stationNameTextView = (TextView) pView.findViewById(mConfig.getStationNameTextViewId());
                    if (stationNameTextView != null && pResponse.getContent().getStationName() != null) {
                        if (Saggitarius.getInstance().isLogsEnabled())
                            Log.i("Saggitarius", "Setting station name: " + pResponse.getContent().getStationName());
                        stationNameTextView.setText(pResponse.getContent().getStationName());
                    }
                }

                if (mConfig.getAdvertButtonId() > 0) {
                    Button advertButton = (Button) pView.findViewById(mConfig.getAdvertButtonId());
                    if (advertButton != null && pResponse.getContent().getLinkName() != null) {
                        if (Saggitarius.getInstance().isLogsEnabled())
                            Log.i("Saggitarius", "Setting button title: " + pResponse.getContent().getLinkName());
                        advertButton.setText(pResponse.getContent().getLinkName());

                        // The button gets a click action only for a non-empty link, which opens in
                        // the in-app web view.
                        if (pResponse.getContent().getLinkURL() != null && pResponse.getContent().getLinkURL().length() > 0) {
                            if (Saggitarius.getInstance().isLogsEnabled())
                                Log.i("Saggitarius", "Setting button action: " + pResponse.getContent().getLinkURL());

                            advertButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaggitariusWebView.openWebViewActivity(pContext, pResponse.getContent().getLinkURL());
                                }
                            });
                        }
                    }
                }

                if (mConfig.getImageViewId() > 0) {
                    ImageView advertImageView = (ImageView) pView.findViewById(mConfig.getImageViewId());
                    if (advertImageView != null && pResponse.getContent().getPhoto() != null && pResponse.getContent().getPhoto().length() > 0) {
                        if (Saggitarius.getInstance().isLogsEnabled())
                            Log.i("Saggitarius", "Downloading image: " + pResponse.getContent().getPhoto());
                        SaggitariusUtils.loadImageFromUrl(pContext, pResponse.getContent().getPhoto(), advertImageView);
                    }
                }

                // With no positive program id or no handler, no whole-view listener is set.
                if (pResponse.getContent().getProgramId() > 0 && pSaggitariusAdvertClickHandler != null) {
                    pView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pSaggitariusAdvertClickHandler.onAdvertViewClicked(pResponse.getContent().getProgramId());
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the partly filled view is still returned instead of being
            // thrown.
            e.printStackTrace();
            if (Saggitarius.getInstance().isLogsEnabled()) Log.e("Saggitarius", "Exception at creating native view");
        }

        return pView;
    }

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return AdvertConfigs.getTeleshowProgramConfig();
    }

    /**
     * Example: with now at 22:00 today and a start at 01:30 tomorrow, both are moved to 12:00, the
     * gap is one day, and the result is "Jutro 01:30". Without moving the hours, the 3.5-hour gap
     * would round to zero days.
     */
    private String getDateTimeString(long timestampInS) {
        Calendar timestamp = Calendar.getInstance();
        timestamp.setTimeInMillis(timestampInS * 1000);
        // Calendar.MONTH counts from zero, hence the +1.
        int month = timestamp.get(Calendar.MONTH) + 1;
        int day = timestamp.get(Calendar.DAY_OF_MONTH);
        // Hour and minute are read before the hour is overwritten with 12 below; reversing the
        // order would always print 12 as the hour.
        int hours = timestamp.get(Calendar.HOUR_OF_DAY);
        int minutes = timestamp.get(Calendar.MINUTE);

        // Calendar days are counted: both times are moved to the same hour of their own date.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 12);
        timestamp.set(Calendar.HOUR_OF_DAY, 12);
        // Gaps of 0, 1 or 2 days get a word. Any other count gives null, which falls back to
        // day.month, e.g. day 5 and month 3 give "05.03".
        String dateString = daysDifferenceToString((int) daysBetween(now, timestamp));
        if (dateString == null)
            dateString = addLeadingZeros(day) + "." + addLeadingZeros(month);

        dateString += " " + addLeadingZeros(hours) + ":" + addLeadingZeros(minutes);

        return dateString;
    }

    /**
     * Returns the absolute gap rounded to whole days, so a 23- or 25-hour span across a
     * daylight-saving change still counts as one day: 23 / 24 = 0.958, which rounds to 1.
     */
    private long daysBetween(Calendar startDate, Calendar endDate) {
        long end = endDate.getTimeInMillis();
        long start = startDate.getTimeInMillis();
        return Math.round(Math.abs(end - start) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * The words are Polish for today, tomorrow and the day after tomorrow.
     */
    private String daysDifferenceToString(int daysCount) {
        String result = null;
        switch (daysCount) {
            case 0:
                result = "Dziś";
                break;
            case 1:
                result = "Jutro";
                break;
            case 2:
                result = "Pojutrze";
                break;
        }

        return result;
    }

    /**
     * Pads to two digits: 7 becomes "07" and 12 stays "12". Larger values are not shortened.
     */
    private String addLeadingZeros(int value) {
        String result;

        if (value > 9)
            result = "" + value;
        else
            result = "0" + value;

        return result;
    }

}
