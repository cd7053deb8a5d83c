/*
 * Supplies ready-made IAdvertViewConfig instances telling ANativeFactory which layout to inflate
 * and which view ids in it to fill. Each static getter returns a new instance of a private config
 * class. A getter that returns 0 for an id marks that part as absent, and fillView then skips it.
 * Only the rectangle and banner configs name a WebView; the teleshow program config adds time,
 * station name and button ids through IAdvertViewConfigTeleshowProgram.
 */
package pl.melnolia.saggitarius.factory;

import pl.melnolia.saggitarius.R;

//Basic predefined view configs
public class AdvertConfigs {

    /**
     * A fresh instance per call; the config classes hold no state, so callers may keep or share
     * it.
     */
    public static IAdvertViewConfig getArticleConfig() {
        return new AdvertConfigArticle();
    }

    public static IAdvertViewConfig getOpinionConfig() {
        return new AdvertConfigOpinion();
    }

    public static IAdvertViewConfig getNetsprintConfig() {
        return new AdvertConfigNetsprint();
    }

    public static IAdvertViewConfig getRectangleConfig() {
        return new AdvertConfigRectangle();
    }

    public static IAdvertViewConfig getBannerConfig() {
        return new AdvertConfigBanner();
    }

    public static IAdvertViewConfig getNativeImageConfig() {
        return new AdvertConfigNativeImager();
    }

    /**
     * Declared with the wider interface type so callers reach the three extra teleshow ids without
     * a cast.
     */
    public static IAdvertViewConfigTeleshowProgram getTeleshowProgramConfig() {
        return new AdvertConfigTeleshowProgram();
    }

    public static IAdvertViewConfig getTeleshowIconConfig() {
        return new AdvertConfigTeleshowIcon();
    }

    public static IAdvertViewConfig getTeleshowSearchConfig() {
        return new AdvertConfigTeleshowSearch();
    }


    /**
     * Title and image, no WebView.
     */
    private static class AdvertConfigArticle implements IAdvertViewConfig {

        @Override
        public int getLayoutId() {
            return R.layout.advert_article;
        }

        @Override
        public int getTitleTextViewId() {
            return R.id.saggitarius_title;
        }

        @Override
        public int getImageViewId() {
            return R.id.saggitarius_image;
        }

        /**
         * 0 makes fillView skip the WebView step for this layout.
         */
        @Override
        public int getWebViewId() {
            return 0;
        }

    }

    /**
     * Title only; the image and WebView steps are skipped.
     */
    private static class AdvertConfigOpinion implements IAdvertViewConfig {

        @Override
        public int getLayoutId() {
            return R.layout.advert_opinion;
        }

        @Override
        public int getTitleTextViewId() {
            return R.id.saggitarius_title;
        }

        @Override
        public int getImageViewId() {
            return 0;
        }

        @Override
        public int getWebViewId() {
            return 0;
        }

    }

    /**
     * Same ids as the article config, bound into a different layout.
     */
    private static class AdvertConfigNetsprint implements IAdvertViewConfig {

        @Override
        public int getLayoutId() {
            return R.layout.advert_netsprint;
        }

        @Override
        public int getTitleTextViewId() {
            return R.id.saggitarius_title;
        }

        @Override
        public int getImageViewId() {
            return R.id.saggitarius_image;
        }

        @Override
        public int getWebViewId() {
            return 0;
        }

    }


    /**
     * Names title, image and WebView, so fillView binds all three and may load an HTML creative.
     */
    private static class AdvertConfigRectangle implements IAdvertViewConfig {

        @Override
        public int getLayoutId() {
            return R.layout.advert_rectangle;
        }

        @Override
        public int getTitleTextViewId() {
            return R.id.saggitarius_title;
        }

        @Override
        public int getImageViewId() {
            return R.id.saggitarius_image;
        }

        @Override
        public int getWebViewId() {
            return R.id.saggitarius_webview;
        }

    }


    /**
     * Same ids as the rectangle config, inflated from the banner layout.
     */
    private static class AdvertConfigBanner implements IAdvertViewConfig {

        @Override
        public int getLayoutId() {
            return R.layout.advert_banner;
        }

        @Override
        public int getTitleTextViewId() {
            return R.id.saggitarius_title;
        }

        @Override
        public int getImageViewId() {
            return R.id.saggitarius_image;
        }

        @Override
        public int getWebViewId() {
            return R.id.saggitarius_webview;
        }

    }

    /**
     * Image only; no title or WebView is bound.
     */
    private static class AdvertConfigNativeImager implements IAdvertViewConfig {

        @Override
        public int getLayoutId() {
            return R.layout.advert_native_image;
        }

        @Override
        public int getTitleTextViewId() {
            return 0;
        }

        @Override
        public int getImageViewId() {
            return R.id.saggitarius_image;
        }

        @Override
        public int getWebViewId() {
            return 0;
        }

    }

    /**
     * Uses the teleshow-prefixed ids; ANativeFactory.fillView reads only the four base ids, not
     * the time, station name or button ids.
     */
    private static class AdvertConfigTeleshowProgram implements IAdvertViewConfigTeleshowProgram {

        @Override
        public int getLayoutId() {
            return R.layout.advert_teleshow_program;
        }

        @Override
        public int getTitleTextViewId() {
            return R.id.saggitarius_teleshow_title;
        }

        @Override
        public int getImageViewId() {
            return R.id.saggitarius_teleshow_image;
        }

        @Override
        public int getWebViewId() {
            return 0;
        }

        @Override
        public int getTimeTextViewId() {
            return R.id.saggitarius_teleshow_date;
        }

        @Override
        public int getStationNameTextViewId() {
            return R.id.saggitarius_teleshow_station_name;
        }

        @Override
        public int getAdvertButtonId() {
            return R.id.saggitarius_teleshow_button;
        }

    }

    /**
     * Image only, inside the station layout.
     */
    private static class AdvertConfigTeleshowIcon implements IAdvertViewConfig {

        @Override
        public int getLayoutId() {
            return R.layout.advert_teleshow_station;
        }

        @Override
        public int getTitleTextViewId() {
            return 0;
        }

        @Override
        public int getImageViewId() {
            return R.id.saggitarius_teleshow_image;
        }

        @Override
        public int getWebViewId() {
            return 0;
        }

    }

    /**
     * Title and image with the teleshow ids, and no WebView.
     */
    private static class AdvertConfigTeleshowSearch implements IAdvertViewConfig {

        @Override
        public int getLayoutId() {
            return R.layout.advert_teleshow_search;
        }

        @Override
        public int getTitleTextViewId() {
            return R.id.saggitarius_teleshow_title;
        }

        @Override
        public int getImageViewId() {
            return R.id.saggitarius_teleshow_image;
        }

        @Override
        public int getWebViewId() {
            return 0;
        }

    }


}
