/*
 * Carousel page with one watch button for an external app. On tap it launches that app if the
 * package manager returns a launch intent for it. Otherwise it opens the app's Play Store listing
 * if some activity can show that link, and failing both it shows a short toast. Each outcome is
 * logged as its own Answers custom event.
 */
package pl.wp.programtv.fragment.carousel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

import pl.wp.programtv.fragment.base.BaseCarouselFragment;
import pl.wp.programtv.old.R;

public class CarouselVideostarFragment extends BaseCarouselFragment {

    private ImageView watchButton;

    public static Fragment newInstance() {
        return new CarouselVideostarFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_carousel_videostar;
    }

    @Override
    public void initViews(LayoutInflater inflater, View view) {
        Context context = view.getContext();

        watchButton = (ImageView) view.findViewById(R.id.button_videostar_watch);
        watchButton.setOnClickListener(innerView -> onWatchClick(context, view, innerView));
    }

    /**
     * Both intents are built up front, but the store intent is started only when the launch intent
     * is null. The availability check uses the context captured at bind time, while the toast uses
     * the page view's context.
     */
    void onWatchClick(Context context, View view, View innerView) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("pl.videostar");
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "pl.videostar"));

        if (isAppInstalled(launchIntent)) {
            com.crashlytics.android.answers.Answers.getInstance().logCustom(new com.crashlytics.android.answers.CustomEvent("Open Videostar"));
            startActivity(launchIntent);
        } else if (canHandleIntent(marketIntent, context)) {
            com.crashlytics.android.answers.Answers.getInstance().logCustom(new com.crashlytics.android.answers.CustomEvent("Redirect to download new Videostar"));
            startActivity(marketIntent);
        } else {
            com.crashlytics.android.answers.Answers.getInstance()
                    .logCustom(new com.crashlytics.android.answers.CustomEvent("Failed to redirect to download new Videostar"));
            Toast.makeText(view.getContext(), "Nie znaleziono aplikacji, która może obsłużyć wybraną akcję.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null result from getLaunchIntentForPackage is read as the package being absent or having
     * no launcher activity.
     */
    public boolean isAppInstalled(Intent launchIntent) {
        return launchIntent != null;
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which are the
     * ones startActivity can pick for an implicit intent. An empty list therefore means starting
     * the intent would find no activity.
     */
    public boolean canHandleIntent(Intent intent, Context context) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
