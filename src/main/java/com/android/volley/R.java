package com.android.volley;

public final class R {
    public static final class dimen {
        public static final int photo_crop_stroke_width;
        /** Photo crop width
         */
        public static final int photo_crop_width;
        public static final int photo_preview_size = 2131230804;
        
        static {
        	photo_crop_stroke_width = 2131230802;
        	photo_crop_width = 2131230803;
        }
    }
    
    public static final class color {
        public static final int photo_crop_dim_color;
        public static final int photo_crop_highlight_color;
        public static final int solid_black = 2131427415;
        
        static {
        	photo_crop_dim_color = 2131427395;
        	photo_crop_highlight_color = 2131427396;
        }
    }
    
    public static final class string {
        public static final int auth_failed;
        public static final int generic_error;
        public static final int generic_server_down;
        public static final int generic_server_timeout;
        public static final int no_internet;
        public static final int no_network_connection;
        public static final int parsing_failed;
        
        static {
        	auth_failed = 2131099713;
        	generic_error = 2131099723;
        	generic_server_down = 2131099724;
        	generic_server_timeout = 2131099725;
        	no_internet = 2131099730;
        	no_network_connection = 2131099731;
        	parsing_failed = 2131099732;
        }
    }
}
