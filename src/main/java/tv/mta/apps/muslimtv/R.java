package tv.mta.apps.muslimtv;

public final class R {

    private R() {
    }

    public static final class mipmap {

        public static int ic_launcher = 2131689472;

        public static int ic_launcher_foreground = 2131689473;

        public static int ic_launcher_round = 2131689474;

        private mipmap() {

        }

    }

    public static final class string {

        private string() {

        }

        public static int app_name = 2131886111;

        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886205;

        public static int default_web_client_id = 2131886227;

        public static int firebase_database_url = 2131886243;

        public static int gcm_defaultSenderId = 2131886244;

        public static int google_api_key = 2131886245;

        public static int google_app_id = 2131886246;

        public static int google_crash_reporting_api_key = 2131886247;

        public static int google_storage_bucket = 2131886248;

        public static int project_id = 2131886408;

    }

    public static final class integer {

        private integer() {

        }

        public static int react_native_dev_server_port = 2131361866;

        public static int react_native_inspector_proxy_port = 2131361867;

    }

    public static final class drawable {

        private drawable() {

        }

        public static int node_modules_reactnativecountrypickermodal_lib_assets_images_close = 2131231239;

        public static int node_modules_reactnativecountrypickermodal_lib_assets_images_closeios = 2131231240;

        public static int node_modules_reactnativeratings_dist_images_airbnbstar = 2131231241;

        public static int node_modules_reactnativeratings_dist_images_airbnbstarselected = 2131231242;

        public static int node_modules_reactnativeratings_dist_images_bell = 2131231243;

        public static int node_modules_reactnativeratings_dist_images_heart = 2131231244;

        public static int node_modules_reactnativeratings_dist_images_rocket = 2131231245;

        public static int node_modules_reactnativeratings_dist_images_star = 2131231246;

        public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131231247;

        public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231248;

        public static int rn_edit_text_material = 2131231305;

        public static int src_assets_images_km_km3 = 2131231306;

        public static int src_assets_images_km_km4 = 2131231307;

        public static int src_assets_images_km_km5 = 2131231308;

        public static int src_assets_images_login_backdrop = 2131231309;

        public static int src_assets_images_login_backdrop_ipad = 2131231310;

        public static int src_assets_images_login_backdrop_iphone = 2131231311;

        public static int src_assets_images_mta_logo_white = 2131231312;

        public static int src_assets_images_mta_logo_white_no_ring = 2131231313;

        public static int src_assets_logo_apple = 2131231314;

        public static int src_assets_logo_google = 2131231315;

    }

    public static final class color {

        private color() {

        }

        public static int ic_launcher_background = 2131099838;

    }

    public static final class style {

        private style() {

        }

        public static int AppTheme = 2131951627;

    }

}
