package pl.melnolia.saggitarius;

public final class R {

    public static final class attr {
        public static final int adSize = 2130772006;
        public static final int adSizes = 2130772007;
        public static final int adUnitId = 2130772008;
        public static final int buttonSize = 2130772284;
        public static final int circleCrop = 2130772221;
        public static final int colorScheme = 2130772285;
        public static final int imageAspectRatio = 2130772220;
        public static final int imageAspectRatioAdjust = 2130772219;
        public static final int scopeUris = 2130772286;
    }

    public static final class bool {
        public static final int isTablet = 2131361793;
    }

    public static final class color {
        public static final int COLOR_BLACK = 2131558401;
        public static final int COLOR_DARK_TRANSPARENT = 2131558402;
        public static final int COLOR_SKIP_BACKGROUND_GRAY = 2131558403;
        public static final int COLOR_WHITE = 2131558404;
        public static final int COLOR_WHITE_HALF_TRANSPARENT = 2131558405;
        public static final int DEBUG_BLUE = 2131558406;
        public static final int DEBUG_GREEN = 2131558407;
        public static final int common_action_bar_splitter = 2131558452;
        public static final int common_google_signin_btn_text_dark = 2131558558;
        public static final int common_google_signin_btn_text_dark_default = 2131558453;
        public static final int common_google_signin_btn_text_dark_disabled = 2131558454;
        public static final int common_google_signin_btn_text_dark_focused = 2131558455;
        public static final int common_google_signin_btn_text_dark_pressed = 2131558456;
        public static final int common_google_signin_btn_text_light = 2131558559;
        public static final int common_google_signin_btn_text_light_default = 2131558457;
        public static final int common_google_signin_btn_text_light_disabled = 2131558458;
        public static final int common_google_signin_btn_text_light_focused = 2131558459;
        public static final int common_google_signin_btn_text_light_pressed = 2131558460;
        public static final int common_plus_signin_btn_text_dark = 2131558560;
        public static final int common_plus_signin_btn_text_dark_default = 2131558461;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131558462;
        public static final int common_plus_signin_btn_text_dark_focused = 2131558463;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131558464;
        public static final int common_plus_signin_btn_text_light = 2131558561;
        public static final int common_plus_signin_btn_text_light_default = 2131558465;
        public static final int common_plus_signin_btn_text_light_disabled = 2131558466;
        public static final int common_plus_signin_btn_text_light_focused = 2131558467;
        public static final int common_plus_signin_btn_text_light_pressed = 2131558468;
    }

    public static final class dimen {
        public static final int DIM_GLOBAL_DOUBLE_MARGIN = 2131230789;
        public static final int DIM_GLOBAL_HALF_MARGIN = 2131230790;
        public static final int DIM_GLOBAL_MARGIN = 2131230791;
        public static final int DIM_PLAYER_IMAGE_PADDING = 2131230822;
        public static final int DIM_PLAYER_TEXT_PADDING = 2131230823;
        public static final int DIM_PLAYER_TITLE_SIZE = 2131230824;
        public static final int DIM_VIEW_PAGER_ITEM_WIDTH = 2131230721;
        public static final int DIM_VIEW_PAGER_MARGIN = 2131230722;
    }

    public static final class drawable {
        public static final int age_eighteen = 2130837585;
        public static final int age_seven = 2130837586;
        public static final int age_sixteen = 2130837587;
        public static final int age_twelve = 2130837588;
        public static final int age_zero = 2130837589;
        public static final int back = 2130837600;
        public static final int close = 2130837641;
        public static final int common_full_open_on_phone = 2130837642;
        public static final int common_google_signin_btn_icon_dark = 2130837643;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837644;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837645;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837646;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837647;
        public static final int common_google_signin_btn_icon_light = 2130837648;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837649;
        public static final int common_google_signin_btn_icon_light_focused = 2130837650;
        public static final int common_google_signin_btn_icon_light_normal = 2130837651;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837652;
        public static final int common_google_signin_btn_text_dark = 2130837653;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837654;
        public static final int common_google_signin_btn_text_dark_focused = 2130837655;
        public static final int common_google_signin_btn_text_dark_normal = 2130837656;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837657;
        public static final int common_google_signin_btn_text_light = 2130837658;
        public static final int common_google_signin_btn_text_light_disabled = 2130837659;
        public static final int common_google_signin_btn_text_light_focused = 2130837660;
        public static final int common_google_signin_btn_text_light_normal = 2130837661;
        public static final int common_google_signin_btn_text_light_pressed = 2130837662;
        public static final int common_ic_googleplayservices = 2130837663;
        public static final int common_plus_signin_btn_icon_dark = 2130837664;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837665;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837666;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837667;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837668;
        public static final int common_plus_signin_btn_icon_light = 2130837669;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837670;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837671;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837672;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837673;
        public static final int common_plus_signin_btn_text_dark = 2130837674;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837675;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837676;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837677;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837678;
        public static final int common_plus_signin_btn_text_light = 2130837679;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837680;
        public static final int common_plus_signin_btn_text_light_focused = 2130837681;
        public static final int common_plus_signin_btn_text_light_normal = 2130837682;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837683;
        public static final int error = 2130837696;
        public static final int hd_blue = 2130837711;
        public static final int ic_skip = 2130837720;
        public static final int ic_volume_mute = 2130837721;
        public static final int ic_volume_up = 2130837722;
        public static final int info_active = 2130837724;
        public static final int info_not_active = 2130837725;
        public static final int max_new = 2130837733;
        public static final int min_new = 2130837734;
        public static final int pause = 2130837744;
        public static final int play = 2130837750;
        public static final int resume = 2130837759;
        public static final int sd_blue = 2130837761;
        public static final int skip = 2130837777;
        public static final int slider = 2130837778;
        public static final int white_border = 2130837801;
        public static final int wptv_error = 2130837804;
        public static final int wptv_geolocked = 2130837805;
    }

    public static final class id {
        public static final int adjust_height = 2131624008;
        public static final int adjust_width = 2131624009;
        public static final int advertType = 2131624416;
        public static final int auto = 2131623984;
        public static final int button_close = 2131624417;
        public static final int cell_container = 2131624154;
        public static final int container = 2131624357;
        public static final int content = 2131624170;
        public static final int dark = 2131624020;
        public static final int debugMessage = 2131624418;
        public static final int icon_only = 2131624017;
        public static final int layout_advert_hard_native_interstitial_app_screen_application = 2131624359;
        public static final int layout_advert_hard_native_interstitial_app_screen_container = 2131624358;
        public static final int layout_advert_hard_native_interstitial_app_screen_promoted = 2131624361;
        public static final int layout_advert_hard_native_interstitial_app_screen_promoted_container = 2131624360;
        public static final int layout_advert_hard_native_interstitial_app_screen_promoted_progress = 2131624362;
        public static final int layout_advert_hard_native_interstitial_icon_app = 2131624363;
        public static final int layout_advert_hard_native_interstitial_icon_app_promoted = 2131624364;
        public static final int layout_advert_hard_native_interstitial_icon_app_promoted_progress = 2131624365;
        public static final int layout_advert_hard_native_interstitial_text_app_promoted_description = 2131624369;
        public static final int layout_advert_hard_native_interstitial_text_app_promoted_price = 2131624366;
        public static final int layout_advert_hard_native_interstitial_text_app_promoted_title = 2131624368;
        public static final int layout_advert_hard_native_interstitial_text_app_title = 2131624367;
        public static final int layout_advert_native_interstitial_app_screen_application_big = 2131624371;
        public static final int layout_advert_native_interstitial_button_download_promoted_app = 2131624370;
        public static final int light = 2131624021;
        public static final int native_player_advert_indicator = 2131624398;
        public static final int native_player_advert_open_more = 2131624399;
        public static final int native_player_age_indicator = 2131624381;
        public static final int native_player_bottom = 2131624384;
        public static final int native_player_centered_text = 2131624397;
        public static final int native_player_current_time = 2131624387;
        public static final int native_player_error_layer = 2131624377;
        public static final int native_player_fullscreen = 2131624388;
        public static final int native_player_info_button = 2131624383;
        public static final int native_player_info_container = 2131624400;
        public static final int native_player_info_text = 2131624401;
        public static final int native_player_live_indicator = 2131624386;
        public static final int native_player_loading_progress_bar = 2131624395;
        public static final int native_player_mute = 2131624394;
        public static final int native_player_play_button = 2131624396;
        public static final int native_player_quality_indicator = 2131624385;
        public static final int native_player_seek_bar = 2131624390;
        public static final int native_player_skip = 2131624392;
        public static final int native_player_skip_container = 2131624391;
        public static final int native_player_skip_counter = 2131624393;
        public static final int native_player_texture_view = 2131624378;
        public static final int native_player_title = 2131624382;
        public static final int native_player_top = 2131624380;
        public static final int native_player_total_time = 2131624389;
        public static final int native_player_touch_blocker = 2131624376;
        public static final int native_player_video_thumbnail = 2131624379;
        public static final int none = 2131623967;
        public static final int overlay_layout = 2131624415;
        public static final int root = 2131624169;
        public static final int saggitarius_image = 2131624155;
        public static final int saggitarius_teleshow_button = 2131624164;
        public static final int saggitarius_teleshow_date = 2131624161;
        public static final int saggitarius_teleshow_divider = 2131624162;
        public static final int saggitarius_teleshow_image = 2131624159;
        public static final int saggitarius_teleshow_station_name = 2131624163;
        public static final int saggitarius_teleshow_title = 2131624160;
        public static final int saggitarius_title = 2131624156;
        public static final int saggitarius_webview = 2131624157;
        public static final int saggitarius_webview_back = 2131624374;
        public static final int saggitarius_webview_progress = 2131624375;
        public static final int standard = 2131624018;
        public static final int teleshow_cell_container = 2131624158;
        public static final int wide = 2131624019;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427337;
    }

    public static final class layout {
        public static final int advert_article = 2130968626;
        public static final int advert_banner = 2130968627;
        public static final int advert_native_image = 2130968628;
        public static final int advert_netsprint = 2130968629;
        public static final int advert_opinion = 2130968630;
        public static final int advert_rectangle = 2130968631;
        public static final int advert_teleshow_program = 2130968632;
        public static final int advert_teleshow_search = 2130968633;
        public static final int advert_teleshow_station = 2130968634;
        public static final int carousel_item = 2130968636;
        public static final int layout_advert_hard_native_interstitial = 2130968708;
        public static final int layout_saggitarius_webview = 2130968710;
        public static final int native_player_layout = 2130968711;
        public static final int overlay_content = 2130968720;
        public static final int overlay_layout = 2130968721;
    }

    public static final class string {
        public static final int STR_LIVE = 2131165284;
        public static final int STR_NO_CONNECTION_ERROR = 2131165292;
        public static final int accept = 2131165324;
        public static final int banner_ad_unit_id = 2131165236;
        public static final int common_google_play_services_api_unavailable_text = 2131165203;
        public static final int common_google_play_services_enable_button = 2131165204;
        public static final int common_google_play_services_enable_text = 2131165205;
        public static final int common_google_play_services_enable_title = 2131165206;
        public static final int common_google_play_services_install_button = 2131165207;
        public static final int common_google_play_services_install_text_phone = 2131165208;
        public static final int common_google_play_services_install_text_tablet = 2131165209;
        public static final int common_google_play_services_install_title = 2131165210;
        public static final int common_google_play_services_invalid_account_text = 2131165211;
        public static final int common_google_play_services_invalid_account_title = 2131165212;
        public static final int common_google_play_services_network_error_text = 2131165213;
        public static final int common_google_play_services_network_error_title = 2131165214;
        public static final int common_google_play_services_notification_ticker = 2131165215;
        public static final int common_google_play_services_resolution_required_text = 2131165216;
        public static final int common_google_play_services_resolution_required_title = 2131165217;
        public static final int common_google_play_services_restricted_profile_text = 2131165218;
        public static final int common_google_play_services_restricted_profile_title = 2131165219;
        public static final int common_google_play_services_sign_in_failed_text = 2131165220;
        public static final int common_google_play_services_sign_in_failed_title = 2131165221;
        public static final int common_google_play_services_unknown_issue = 2131165222;
        public static final int common_google_play_services_unsupported_text = 2131165223;
        public static final int common_google_play_services_unsupported_title = 2131165224;
        public static final int common_google_play_services_update_button = 2131165225;
        public static final int common_google_play_services_update_text = 2131165226;
        public static final int common_google_play_services_update_title = 2131165227;
        public static final int common_google_play_services_updating_text = 2131165228;
        public static final int common_google_play_services_updating_title = 2131165229;
        public static final int common_google_play_services_wear_update_text = 2131165230;
        public static final int common_open_on_phone = 2131165231;
        public static final int common_signin_button_text = 2131165232;
        public static final int common_signin_button_text_long = 2131165233;
        public static final int create_calendar_message = 2131165332;
        public static final int create_calendar_title = 2131165333;
        public static final int decline = 2131165339;
        public static final int store_picture_message = 2131165346;
        public static final int store_picture_title = 2131165347;
    }

    public static final class style {
        public static final int FullScreenDialogTheme = 2131296459;
        public static final int NormalDialogTheme = 2131296460;
        public static final int Theme_IAPTheme = 2131296549;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
