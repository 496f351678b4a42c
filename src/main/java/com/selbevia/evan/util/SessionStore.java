package com.selbevia.evan.util;

/**
 * Remembers the page the user is on: its name (token), reported with follow and like events,
 * and the index of the home sub-tab last shown (0 recommend, 1 follow).
 */
public class SessionStore {

    public static int index;

    private static String token = "";

    public static void setToken(String pageName) {
        token = pageName;
    }

    public static String getToken() {
        return token;
    }
}
