/*
 * Holds two base host URLs as public static fields, which any code can reassign at runtime.
 */
package com.selbevia.evan.common.host;

public class ApiHosts {

    public static String apiHost = "https://api.reader.example";

    public static String dddHost = "https://data.tracker.example";
}
