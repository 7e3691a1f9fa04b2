package com.sydatro.forestrygis.util;

import android.icu.text.Transliterator;

/**
 * Spells Chinese text in pinyin, lower case without tones (the platform's ICU transliterator).
 */
public class PinyinConverter {

    private static PinyinConverter instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    public String getSelling(String chinese) {
        return transliterator.transliterate(chinese).replace(" ", "");
    }
}
