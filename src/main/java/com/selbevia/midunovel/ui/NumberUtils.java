package com.selbevia.midunovel.ui;

import android.text.TextUtils;

/**
 * Parsing of numbers that arrive as text from the server.
 */
public class NumberUtils {

    /**
     * The int the text holds; 0 for null, empty or non-numeric text.
     */
    public static int toInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
