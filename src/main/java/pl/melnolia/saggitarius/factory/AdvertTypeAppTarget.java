/*
 * Checks through the package manager whether an app named by the response's bundle is installed,
 * optionally matching its version too. makeAdvertView runs that check and returns a new empty View
 * in either case. createView, fillView and getDefaultConfig return null.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintDataWrapper;
import pl.melnolia.saggitarius.pojo.Response;

/**
 *  Each of AdvertTypeX class provides builder of specific html advert view.
 */
public class AdvertTypeAppTarget implements ISaggitariusFactory {
    /**
     * Created in the constructor, so it binds to the Looper of the thread that builds this
     * factory.
     */
    private Handler mHandler;


    public AdvertTypeAppTarget() {
        // The no-argument Handler constructor throws if the calling thread has no Looper, so this
        // factory must be created on a thread such as the main thread.
        mHandler = new Handler();
    }

    /**
     * Scans every installed package (flags 0) for an exact packageName match. A null or empty
     * targetVersion accepts any installed version; otherwise versionName must equal it exactly, so
     * target "1.2" does not match installed "1.2.0". Returns false when no package matches.
     */
    public boolean isPackageExisting(String targetPackage, String targetVersion, Context context){
        boolean newVersionAvaiable = false;
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

        for (PackageInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage)){
                if(targetVersion == null || targetVersion.equals("")){
                    newVersionAvaiable = true;
                    break;
                }
                if(packageInfo.versionName.equals(targetVersion)) {
                    newVersionAvaiable = true;
                    break;
                }
            }
        }
        return newVersionAvaiable;
    }


    @Override
    public View makeAdvertView(final Context context, final Response response, SaggitariusConfig saggitariusConfig, final ViewGroup advertisementContainer, IAdvertViewConfig layoutConfig, SaggitariusAdvertClickHandler clickHandler) throws Exception {
        // A plain View with no content is what the caller receives, whatever the package check
        // returns.
        View adView = new View(context);

        if (isPackageExisting(response.getContent().getAppBundle(), response.getContent().getAppVersion(), context)) {
            ArrayList<String> impressions = new ArrayList<>();
            new NetsprintDataWrapper("http://portal.example", impressions, 300, 300);
        }else {
            ArrayList<String> impressions = new ArrayList<>();
            new NetsprintDataWrapper("http://portal.example", impressions, 300, 300);
        }

        return adView;
    }

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return null;
    }

    @Override
    public View createView(Context context, Response response, SaggitariusConfig config, ViewGroup rootView, IAdvertViewConfig layoutConfig, SaggitariusAdvertClickHandler clickHandler) throws Exception {
        return null;
    }

    @Override
    public View fillView(Context context, Response response, SaggitariusConfig config, IAdvertViewConfig layoutConfig, View view, SaggitariusAdvertClickHandler clickHandler) throws Exception {
        return null;
    }

}
