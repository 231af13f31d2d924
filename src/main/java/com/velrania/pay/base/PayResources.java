/*
 * Resource id table for the pay module, grouped into nested classes by resource kind in the same
 * layout as Android's R. Most fields hold fixed integer literals, while four take their values
 * from the imported R class when their nested class is initialized. Every field is public static
 * and not final, so any code can reassign one, and later readers see the new value. Private
 * constructors prevent the outer and nested classes from being instantiated.
 */
package com.velrania.pay.base;

import com.lanvefen.lauchpad.R;

public final class PayResources {

    private PayResources() {
    }

    public static final class anim {
        /**
         * Literal ids do not follow resource compilation, so they match a real resource only if
         * the app's generated ids have the same values.
         */
        public static int rotate_animation=2130772022;

        private anim() {
        }
    }

    public static final class color {
        public static int black=2131034145;
        public static int white=2131034988;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin=2131099729;
        public static int activity_vertical_margin=2131099730;
        public static int appbar_padding_top=2131099731;
        public static int dp_0=2131099801;
        public static int dp_1=2131099802;
        public static int dp_10=2131099803;
        public static int dp_12=2131099804;
        public static int dp_16=2131099805;
        public static int dp_1_5=2131099806;
        public static int dp_2=2131099807;
        public static int dp_48=2131099808;
        public static int dp_6=2131099809;
        public static int dp_8=2131099810;
        public static int fab_margin=2131099811;
        public static int gnt_ad_indicator_bar_height=2131099815;
        public static int gnt_ad_indicator_bottom_margin=2131099816;
        public static int gnt_ad_indicator_height=2131099817;
        public static int gnt_ad_indicator_text_size=2131099818;
        public static int gnt_ad_indicator_top_margin=2131099819;
        public static int gnt_ad_indicator_width=2131099820;
        public static int gnt_default_margin=2131099821;
        public static int gnt_medium_cta_button_height=2131099823;
        public static int gnt_no_margin=2131099826;
        public static int gnt_no_size=2131099827;
        public static int gnt_small_cta_button_height=2131099828;
        public static int gnt_text_size_large=2131099831;
        public static int gnt_text_size_small=2131099832;
        public static int help_font_size=2131099833;
        public static int setting_img_size=2131100489;
        public static int setting_layout_height=2131100490;
        public static int switch_height=2131100496;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int baseline_arrow_back_ios_new_24=2131165323;
        public static int shape_191b1f_r16=2131165730;
        public static int shape_ffd0a1_fce0c2_r26=2131165736;
        /**
         * Unlike its neighbours, this entry is read from R when the class is initialized, so it
         * tracks the app's generated id.
         */
        public static int wm_bg_loading_dialog=R.drawable.wm_bg_loading_dialog;
        public static int wm_ic_close=2131165862;
        public static int wm_shape_bg_btn_blue=2131165917;

        private drawable() {
        }
    }

    public static final class id {
        /**
         * Both ids are read from R and so follow the app's generated values rather than literals.
         */
        public static int progressBar=R.id.progressBar;
        public static int tv_loading_text=R.id.tv_loading_text;

        private id() {
        }
    }

    public static final class layout {
        /**
         * The only layout entry, and it is read from R rather than fixed.
         */
        public static int wm_dialog_loading=R.layout.wm_dialog_loading;

        private layout() {
        }
    }

    public static final class string {
        public static int wm_loading=2131820998;
        public static int wm_network_error=2131820999;

        private string() {
        }
    }
}
