package com.selbevia.evan.util;

import java.util.Locale;

/**
 * Text helpers for posts and counters.
 */
public class TextFormatter {

    /**
     * Collapses runs of line breaks into one, so paragraphs split on "\r\n" have no blank rows.
     */
    public static String compressDoubleBlankLines(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("(\r\n){2,}", "\r\n");
    }

    /**
     * Counts from 10000 on are shown in 万 with one decimal: 12345 gives "1.2万".
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.CHINA, "%.1f万", count / 10000f);
    }

    public static String removeWhitespace(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s", "");
    }
}
