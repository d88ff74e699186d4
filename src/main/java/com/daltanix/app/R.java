package com.daltanix.app;

public final class R {
    private R() {}
    public static final class color {
        private color() {}

        public static int colorPrimary = 2131099703;
        public static int colorPrimaryDark = 2131099704;
        public static int splashscreen_background = 2131099872;
    }
    public static final class drawable {
        private drawable() {}

        public static int assets_ts = 2131230806;
        public static int assets_tsdark = 2131230807;
        public static int ic_launcher_background = 2131230868;
        public static int rn_edit_text_material = 2131230917;
        public static int splashscreen_logo = 2131230921;
    }
    public static final class integer {
        private integer() {}

        public static int react_native_dev_server_port = 2131427349;
    }
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;
    }
    public static final class raw {
        private raw() {}
        public static int keep = 2131820545;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 2131820546;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 2131820547;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 2131820548;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 2131820549;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 2131820550;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 2131820551;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 2131820552;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 2131820553;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 2131820554;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 2131820555;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 2131820556;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 2131820557;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 2131820558;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 2131820559;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 2131820560;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 2131820561;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 2131820562;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 2131820563;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 2131820564;
    }
    public static final class string {
        private string() {}
        public static int app_name = 2131886109;
        public static int gcm_defaultSenderId = 2131886207;
        public static int google_api_key = 2131886211;
        public static int google_app_id = 2131886212;
        public static int google_crash_reporting_api_key = 2131886213;
        public static int google_storage_bucket = 2131886214;
        public static int project_id = 2131886280;
        public static int react_native_dev_server_ip = 2131886284;
    }
    public static final class style {
        private style() {}
        public static int AppTheme = 2131951626;
        public static int Theme_App_SplashScreen = 2131952025;
    }
}
