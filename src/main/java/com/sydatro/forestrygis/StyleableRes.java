package com.sydatro.forestrygis;

/**
 * Attribute arrays of the app's own views, in the index order their code reads.
 */
public final class StyleableRes {

    public static final class Styleable {
        /** 0 emptyMessage, 1 errorMessage, 2 canNull, 3 regex (aapt gives the attrs ascending ids in this order) */
        public static final int[] DataListEditText = R.styleable.DataListEditText;
    }
}
