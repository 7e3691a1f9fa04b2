/*
 * Creates one shared converter on first use under a lock, with its pinyin format set once in the
 * constructor; getSelling walks the text one char at a time and joins the readings with no
 * separator.
 */
package com.sydatro.forestrygis.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Spells Chinese text in pinyin, lower case without tones (pinyin4j); other characters are kept,
 * lower-cased.
 */
public class PinyinConverter {

    private static PinyinConverter instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinConverter() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is written as v, so 女 becomes nv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    public String getSelling(String chinese) throws BadHanyuPinyinOutputFormatCombination {
        StringBuilder spelling = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            // A character with several readings is spelled by its first one.
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // A char with no reading, such as a Latin letter or a digit, comes back null and is
            // kept lower-cased, so 北京A1 gives beijinga1.
            spelling.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c).toLowerCase(Locale.ROOT));
        }
        return spelling.toString();
    }
}
