/*
 * Runs three static checks that return false on the first failed rule and true otherwise, logging
 * each failure under the "Saggitarius" tag only while the Saggitarius singleton reports logs
 * enabled. A config passes when it is non-null and has either a non-empty override URL or a
 * positive RekId. A web service response passes only if its text parses as a JSON object. A
 * Netsprint wrapper passes when its content array, size and site URL meet the rules in
 * validateNetsprintDataWrapper.
 */
package pl.melnolia.saggitarius.validator;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintDataWrapper;

public class SaggitariusValidator {

    /**
     * Stops at the first broken rule, so a null config never reaches the RekId check; the
     * singleton's log flag is read again before every log call.
     */
    public static boolean validateConfig(SaggitariusConfig config) {

        if (Saggitarius.getInstance().isLogsEnabled())
            Log.i("Saggitarius", "= Validation =");

        if (config == null) {
            if (Saggitarius.getInstance().isLogsEnabled())
                Log.e("Saggitarius", "Null reference for ISaggitariusConfig. Check your config file.");
            if (Saggitarius.getInstance().isLogsEnabled())
                Log.i("Saggitarius", "#Invalid");

            return false;
        }

        // RekId is only required when there is no override URL: override "" with RekId 0 fails,
        // while override null with RekId 5 passes, and so does any non-empty override with RekId
        // 0.
        if ((config.getOverrideUrl() == null || config.getOverrideUrl().length() == 0) && config.getRekId() <= 0) {
            if (Saggitarius.getInstance().isLogsEnabled())
                Log.e("Saggitarius", "Wrong RekId value. Check your config file.");
            if (Saggitarius.getInstance().isLogsEnabled())
                Log.i("Saggitarius", "#Invalid");

            return false;
        }

        // The values below are logged only after the config has passed both checks.
        if (Saggitarius.getInstance().isLogsEnabled())
            Log.i("Saggitarius", "Config file valid!");

        if (Saggitarius.getInstance().isLogsEnabled())
            Log.i("Saggitarius", "Config value RekId: " + config.getRekId());

        if (Saggitarius.getInstance().isLogsEnabled())
            Log.i("Saggitarius", "Config value AppVersion: " + config.getAppVersion());

        if (Saggitarius.getInstance().isLogsEnabled())
            Log.i("Saggitarius", "Config value isWifi: " + config.getWifiConnectionStatus());

        if (Saggitarius.getInstance().isLogsEnabled())
            Log.i("Saggitarius", "Config value AppView: " + config.getAppView());

        if (Saggitarius.getInstance().isLogsEnabled())
            Log.i("Saggitarius", "Config value Override Url: " + config.getOverrideUrl());

        if (Saggitarius.getInstance().isLogsEnabled())
            Log.i("Saggitarius", "#Valid");


        return true;
    }

    /**
     * Checks syntax only, not which fields are present; text such as "[1]" fails because
     * JSONObject needs an object at the top level.
     */
    public static boolean validateWebServiceResponse(String response) {
        if (response == null) {
            if (Saggitarius.getInstance().isLogsEnabled())
                Log.e("Saggitarius", "Null webservice response.");

            return false;
        }
        try {
            new JSONObject(response);
            return true;
        } catch (JSONException e) {
            if (Saggitarius.getInstance().isLogsEnabled())
                Log.e("Saggitarius", "JSONException. Read message below. Propably webservice returned malformed response.");
            // The stack trace is printed whether or not logs are enabled.
            e.printStackTrace();

            return false;
        } catch (RuntimeException rte) {
            if (Saggitarius.getInstance().isLogsEnabled())
                Log.e("Saggitarius", "JSONException. Read message below. Propably webservice returned malformed response.");
            rte.printStackTrace();

            return false;
        }
    }

    /**
     * Rules are checked in order: wrapper, then content array non-null, then height, width and
     * site URL.
     */
    public static boolean validateNetsprintDataWrapper(NetsprintDataWrapper netsprintDataWrapper) {
        if(netsprintDataWrapper == null){
            if (Saggitarius.getInstance().isLogsEnabled())
                Log.e("Saggitarius", "NetsprintDataWrapper null");

            return false;
        }

        if(netsprintDataWrapper.getContentArray() == null){
            if (Saggitarius.getInstance().isLogsEnabled())
                Log.e("Saggitarius", "Netsprint content array null");

            return false;
        }

        // An empty content array only logs a warning and does not fail the check; the checks below
        // still run.
        if (netsprintDataWrapper.getContentArray().size() == 0) {
            if (Saggitarius.getInstance().isLogsEnabled())
                Log.w("Saggitarius", "Netsprint content array size 0!");
        }

        if (netsprintDataWrapper.getHeight() <= 0) {
            if (Saggitarius.getInstance().isLogsEnabled())
                Log.e("Saggitarius", "Netsprint advert image height <=0!");

            return false;
        }

        if (netsprintDataWrapper.getWidth() <= 0) {
            if (Saggitarius.getInstance().isLogsEnabled())
                Log.e("Saggitarius", "Netsprint advert image width <=0!");
            return false;
        }

        if (netsprintDataWrapper.getSiteUrl() == null) {
            if (Saggitarius.getInstance().isLogsEnabled())
                Log.e("Saggitarius", "Netsprint site url null");

            return false;
        }

        return true;
    }
}
