package com.selbevia.biz.account;

import com.selbevia.evan.start.AppHost;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Asks the stand-in backend directly, as the app's calls do (JSON body, session token header), to see what it holds. */
public final class ServerCalls {
    private ServerCalls() {
    }

    public static String call(AppHost host, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }
}
