package com.google.android.play.corecommon;

/**
 * Resource ids for the style set; this holder has no instances, so the constructor is private.
 */
public final class R_2 {
    private R_2() {
    }

    public static final class style {
        private style() {
        }

        public static int Theme_PlayCore_Transparent = 2131886739;
    }
}
