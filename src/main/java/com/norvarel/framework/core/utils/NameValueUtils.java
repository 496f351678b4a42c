/*
 * An immutable name/value pair used as a request parameter. Its ordering compares names first and
 * values only on a tie, which gives IoUtils.buildSignature a fixed order to sign.
 */
package com.norvarel.framework.core.utils;

/**
 * Request parameters as name/value pairs.
 */
public class NameValueUtils {

    /**
     * Ordered by name, then value.
     */
    public static class NameValuePair implements Comparable<NameValuePair> {
        private final String name;
        private final String value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public int compareTo(NameValuePair other) {
            // String.valueOf turns a null name or value into the text "null", so nulls sort as
            // that text instead of throwing; e.g. (a,2) sorts before (b,1), and (a,1) before
            // (a,2).
            int result = String.valueOf(name).compareTo(String.valueOf(other.name));
            return result != 0 ? result : String.valueOf(value).compareTo(String.valueOf(other.value));
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }
}
