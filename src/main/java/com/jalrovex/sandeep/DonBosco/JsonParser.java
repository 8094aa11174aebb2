/*
 * Performs a blocking HTTP GET and returns the whole response body decoded as UTF-8, so callers
 * run it inside their background tasks.
 */
package com.jalrovex.sandeep.DonBosco;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a webservice answer with an HTTP GET and returns its body as text.
 */
public class JsonParser {

    public String getJSON(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 throws an IOException with the code and URL, and no error
            // body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            return body.toString("UTF-8");
        } finally {
            // Runs both on return and on every throw.
            connection.disconnect();
        }
    }
}
