/*
 * Shows a full-screen dialog that pairs a snapshot of the host screen with a promoted app.
 * makeAdvertView captures the parent view as a bitmap and builds the dialog from a layout. It
 * fills in the host app's icon and label and the promoted app's image, icon, price, title and
 * text, then wires the taps. When the dialog appears, zoomOutAppView shrinks the full-size
 * snapshot onto its thumbnail; tapping the thumbnail or pressing Back runs zoomInAppView, which
 * grows the snapshot back and dismisses the dialog when that animation ends or is cancelled. Both
 * zoom methods share mCurrentAnimator, so a new zoom cancels the one in flight, and mDialog is
 * shared by the taps, the animation listeners and the timed close.
 */
package pl.melnolia.saggitarius.factory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import pl.melnolia.saggitarius.R;
import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;

/**
 * Holds one dialog and one animator per instance, so a second makeAdvertView call replaces the
 * dialog that every listener and the close runnable reach through the field.
 */
public class AdvertTypeHardNativeInterstitial implements ISaggitariusFactory {


    /**
     * Length in milliseconds of both zoom animations, the unit AnimatorSet.setDuration takes.
     */
    private static final int ANIMATION_DURATION = 350;

    /**
     * Animation in flight, or null; each zoom method cancels it before starting its own, and its
     * listeners set it back to null when it ends or is cancelled.
     */
    private Animator mCurrentAnimator;

    /**
     * Dialog built by the latest makeAdvertView call; null until that call runs.
     */
    private Dialog mDialog;

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs
     * this factory.
     */
    private Handler mHandler = new Handler();

    /**
     * Dismisses the dialog directly, without the zoom-in animation; makeAdvertView posts it only
     * when the response sets a positive duration.
     */
    private Runnable mRunnableClose = new Runnable() {
        @Override
        public void run() {
            mDialog.dismiss();
        }
    };

    /**
     * Returns the launcher icon of an installed package, or null when none can be loaded. On API
     * 15 and above it first asks the package's own resources for the icon at fixed densities and
     * returns the first one found, so a sharper bitmap wins over the default density. Any
     * exception on that path falls through to plain loadIcon.
     */
    public static Drawable getIconFromPackageName(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        Drawable icon;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            try {
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                Context otherContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);

                // The array order is the preference order: extra-high (320 dpi), then high (240),
                // then TV (213).
                int[] densities = new int[]{DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_TV};

                for (int density : densities) {
                    icon = otherContext.getResources().getDrawableForDensity(pi.applicationInfo.icon, density);
                    if (icon != null)
                        return icon;
                }

            } catch (Exception e) {
            }
        }

        // Fallback path; an unknown package name throws NameNotFoundException, which is swallowed,
        // leaving icon null.
        icon = null;

        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Context otherContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);

            icon = applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return icon;
    }

    /**
     * Returns the user-visible label of a package, or an empty string when no installed
     * application has that package name or the label lookup throws. It scans the whole
     * installed-applications list for a matching package name, then resolves that entry's label
     * through getApplicationInfo.
     */
    public static String getAppNameFromPackageName(String packageName, Context context) {
        String appName = "";
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo;
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) {
                try {
                    // The key passed here is the matching entry's processName, which by default is
                    // the same as its package name.
                    applicationInfo = pm.getApplicationInfo(packageInfo.processName, PackageManager.GET_META_DATA);
                    appName = pm.getApplicationLabel(applicationInfo).toString();

                } catch (Exception e) {
                    if (Saggitarius.getInstance().isLogsEnabled()) {
                        Log.e("TAGTAG", "Error");
                    }
                }
            }
        }

        return appName;
    }

    /**
     * Renders the given view into a new ARGB_8888 bitmap of the view's measured size and wraps it
     * in a BitmapDrawable. It returns null, logging if logs are on, when creating or drawing the
     * bitmap throws; createBitmap, for example, rejects a zero measured width or height.
     */
    private Drawable getScreenshot(Context context, ViewGroup view) {
        Drawable screenshot = null;
        view.setDrawingCacheEnabled(true);

        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        // Places the view at (0,0) with its measured size before drawing, so the canvas, which
        // also starts at (0,0), receives the whole view.
        view.layout(0, 0, width, height);
        view.buildDrawingCache(true);

        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            screenshot = new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            if (Saggitarius.getInstance().isLogsEnabled()) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }

        return screenshot;
    }


    /**
     * Animates the full-size snapshot from its current position and scale down onto the
     * thumbnail's bounds, then hides the snapshot and shows the thumbnail again. The thumbnail
     * stays transparent until the animation ends or is cancelled.
     */
    private void zoomOutAppView(final ViewGroup pParentView, final ImageView pBigImage, final View pSmallImage) {
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        // Both rects start in screen coordinates; subtracting the container's global offset makes
        // them relative to the container's top-left corner.
        pSmallImage.getGlobalVisibleRect(startBounds);
        pParentView.findViewById(R.id.container).getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;
        // Picks a scale that fits the container's aspect ratio to the thumbnail's. If the
        // container is relatively wider, heights are matched and the thumbnail bounds widen
        // equally on each side; otherwise widths are matched and the bounds grow taller. Example:
        // container 1000x2000 (ratio 0.5), thumbnail 250x400 (0.625) takes the else branch:
        // startScale 250/1000 = 0.25, startHeight 0.25*2000 = 500, deltaHeight (500-400)/2 = 50,
        // so top moves up 50 and bottom down 50.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // Hide the thumbnail and show the zoomed-in view.
        pSmallImage.setAlpha(0f);
        pBigImage.setVisibility(View.VISIBLE);

        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        pBigImage.setPivotX(0f);
        // With the pivot at the top-left corner, X and Y below mark where that corner lands,
        // matching startBounds.left and top.
        pBigImage.setPivotY(0f);

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }
        AnimatorSet set = new AnimatorSet();
        // Only end values are given, so each property animates from whatever X, Y and scale the
        // big image has at this moment.
        set
                .play(ObjectAnimator.ofFloat(pBigImage, View.X, startBounds.left))
                .with(ObjectAnimator.ofFloat(pBigImage, View.Y, startBounds.top))
                .with(ObjectAnimator.ofFloat(pBigImage, View.SCALE_X, startScale))
                .with(ObjectAnimator.ofFloat(pBigImage, View.SCALE_Y, startScale));
        set.setDuration(ANIMATION_DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        // Both ending paths do the same reset: the big image is hidden and the thumbnail made
        // opaque again, leaving the thumbnail as the resting state.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pSmallImage.setAlpha(1f);
                pBigImage.setVisibility(View.GONE);
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                pSmallImage.setAlpha(1f);
                pBigImage.setVisibility(View.GONE);
                mCurrentAnimator = null;
            }
        });
        set.start();
        // Stored after start(), so the next zoom call's cancel reaches this set and runs its
        // cancel listener.
        mCurrentAnimator = set;
    }

    /**
     * Reverse of zoomOutAppView. It puts the big image over the thumbnail at the thumbnail's scale
     * and grows it to the container's top-left corner at scale 1. The dialog is dismissed when the
     * animation ends or is cancelled. Bounds and startScale are found exactly as in
     * zoomOutAppView.
     */
    private void zoomInAppView(final ViewGroup pParentView, final ImageView pBigImage, final View pSmallImage) {
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        pSmallImage.getGlobalVisibleRect(startBounds);
        pParentView.findViewById(R.id.container).getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        pSmallImage.setAlpha(0f);
        pBigImage.setVisibility(View.VISIBLE);

        pBigImage.setPivotX(0f);
        pBigImage.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        // Start and end values are both given here, so the image jumps to the thumbnail's bounds
        // first, wherever an interrupted zoom-out left it.
        set
                .play(ObjectAnimator.ofFloat(pBigImage, View.X, startBounds.left,
                        finalBounds.left))
                .with(ObjectAnimator.ofFloat(pBigImage, View.Y, startBounds.top,
                        finalBounds.top))
                .with(ObjectAnimator.ofFloat(pBigImage, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(pBigImage, View.SCALE_Y, startScale, 1f));
        set.setDuration(ANIMATION_DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        // Cancelling this set also dismisses the dialog, including a cancel caused by another zoom
        // call.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
                mDialog.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
                mDialog.dismiss();
            }
        });
        set.start();
        mCurrentAnimator = set;
    }

    /**
     * Returns null; this type builds and shows its advert in makeAdvertView.
     */
    @Override
    public View createView(Context pContext, Response pResponse, SaggitariusConfig pConfig, ViewGroup pParent, IAdvertViewConfig pViewConfig, SaggitariusAdvertClickHandler pHandler) throws Exception {
        return null;
    }

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        // No default view config exists for this type.
        return null;
    }

    /**
     * Captures pParent, builds and shows the interstitial dialog, and returns null because nothing
     * is added to the caller's view hierarchy; pConfig, pViewConfig and pHandler are not read. The
     * snapshot is taken before the dialog exists, so it shows the host screen, and the same
     * drawable is set on both the full-size and the thumbnail image.
     */
    @Override
    public View makeAdvertView(final Context pContext, final Response pResponse, SaggitariusConfig pConfig, ViewGroup pParent, IAdvertViewConfig pViewConfig, SaggitariusAdvertClickHandler pHandler) throws Exception {
        Drawable screenShot = getScreenshot(pContext, pParent);

        // The translucent, no-title theme plus a black window background makes the dialog cover
        // the screen with black behind the layout.
        mDialog = new Dialog(pContext, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Inflated with no parent, so the MATCH_PARENT params passed to setContentView set its
        // size.
        final FrameLayout lMainContent = (FrameLayout) LayoutInflater.from(pContext).inflate(R.layout.layout_advert_hard_native_interstitial, null, false);
        mDialog.setContentView(lMainContent, lParams);

        final ImageView lApplicationImage = (ImageView) lMainContent.findViewById(R.id.layout_advert_native_interstitial_app_screen_application_big);
        final ImageView lApplicationImageSmall = (ImageView) lMainContent.findViewById(R.id.layout_advert_hard_native_interstitial_app_screen_application);
        final ImageView promotedImage = (ImageView) lMainContent.findViewById(R.id.layout_advert_hard_native_interstitial_app_screen_promoted);

        lApplicationImage.setImageDrawable(screenShot);
        lApplicationImageSmall.setImageDrawable(screenShot);

        final ProgressBar lProgressBar = (ProgressBar) lMainContent.findViewById(R.id.layout_advert_hard_native_interstitial_app_screen_promoted_progress);

        // Chooses the source of the promoted image. A non-empty URL is loaded by Picasso, and the
        // spinner hides on success; otherwise a non-empty base64 string is decoded at once. On a
        // load error, or when neither is present, the spinner keeps showing.
        if (pResponse.getContent().getNativeImage() != null && pResponse.getContent().getNativeImage().length() > 0) {
            Picasso.with(pContext).load(pResponse.getContent().getNativeImage()).into(promotedImage, new Callback() {
                @Override
                public void onSuccess() {
                    lProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                }
            });
        } else if (pResponse.getContent().getNativeImageBase64() != null && pResponse.getContent().getNativeImageBase64().length() > 0) {
            promotedImage.setImageBitmap(pResponse.getContent().getNativeImageFromBase64());

            lProgressBar.setVisibility(View.GONE);
        }

        final ImageView appIcon = (ImageView) lMainContent.findViewById(R.id.layout_advert_hard_native_interstitial_icon_app);
        final ImageView appIconPromoted = (ImageView) lMainContent.findViewById(R.id.layout_advert_hard_native_interstitial_icon_app_promoted);
        // The host side shows this context's own package icon and, below, its label; the promoted
        // side's icon and texts come from the response.
        appIcon.setImageDrawable(getIconFromPackageName(pContext.getPackageName(), pContext));
        // A null or empty icon URL skips loading, which leaves the promoted icon's spinner
        // visible.
        if (pResponse.getContent().getAppIcon() != null && !pResponse.getContent().getAppIcon().equals("")) {
            Picasso.with(pContext).load(pResponse.getContent().getAppIcon()).into(appIconPromoted, new Callback() {
                @Override
                public void onSuccess() {
                    // INVISIBLE rather than GONE, so the spinner keeps its space in the layout.
                    lMainContent.findViewById(R.id.layout_advert_hard_native_interstitial_icon_app_promoted_progress).setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError() {

                }
            });
        }

        ((TextView) lMainContent.findViewById(R.id.layout_advert_hard_native_interstitial_text_app_promoted_price)).setText(pResponse.getContent().getAppPrice());
        ((TextView) lMainContent.findViewById(R.id.layout_advert_hard_native_interstitial_text_app_promoted_title)).setText(pResponse.getContent().getAppName());
        ((TextView) lMainContent.findViewById(R.id.layout_advert_hard_native_interstitial_text_app_promoted_description)).setText(pResponse.getContent().getNativeText());

        final TextView applicationName = (TextView) lMainContent.findViewById(R.id.layout_advert_hard_native_interstitial_text_app_title);
        applicationName.setText(getAppNameFromPackageName(pContext.getPackageName(), pContext));

        // Tapping the host snapshot zooms it back to full size, which ends by dismissing the
        // dialog.
        lMainContent.findViewById(R.id.layout_advert_hard_native_interstitial_app_screen_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomInAppView(lMainContent, lApplicationImage, lApplicationImageSmall);
            }
        });

        // This tap and the download button below do the same thing: open the response's link with
        // ACTION_VIEW and dismiss the dialog at once, skipping the zoom animation.
        lMainContent.findViewById(R.id.layout_advert_hard_native_interstitial_app_screen_promoted_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = pResponse.getContent().getLinkURL();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                pContext.startActivity(i);
                mDialog.dismiss();
            }
        });

        lMainContent.findViewById(R.id.layout_advert_native_interstitial_button_download_promoted_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = pResponse.getContent().getLinkURL();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                pContext.startActivity(i);
                mDialog.dismiss();
            }
        });

        // The zoom-out starts only when the dialog is shown, after its views are attached, so
        // their global rects can be read.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                zoomOutAppView(lMainContent, lApplicationImage, lApplicationImageSmall);
            }
        });

        // A positive duration, in milliseconds as postDelayed takes, closes the dialog after that
        // delay; zero or negative keeps it open until a tap or Back.
        if (pResponse.getContent().getDuration() > 0) {
            mHandler.postDelayed(mRunnableClose, pResponse.getContent().getDuration());
        }

        // Returns true for every key, so no key reaches the dialog's default handling; together
        // with setCancelable(false), Back only starts the zoom-in that ends in dismissal.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    zoomInAppView(lMainContent, lApplicationImage, lApplicationImageSmall);
                }
                return true;
            }
        });
        mDialog.setCancelable(false);
        mDialog.show();
        return null;
    }

    /**
     * Returns null; this type never fills an existing view.
     */
    @Override
    public View fillView(Context pContext, Response pResponse, SaggitariusConfig pConfig, IAdvertViewConfig pViewConfig, View pView, SaggitariusAdvertClickHandler pHandler) throws Exception {
        return null;
    }
}
