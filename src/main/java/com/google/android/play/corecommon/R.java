package com.google.android.play.corecommon;

/**
 * The Play Core common library's resource ids (its style set; nothing here uses them); this holder
 * has no instances, so the constructor is private.
 */
public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static int Theme_PlayCore_Transparent = 2131886739;
    }
}
