/*
 * Fetches one page of a JSON feed over HTTP and turns each item into a map of its fields as text;
 * parse fills the lists and getTotalCount then reports the feed-wide total.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Fetches one page of a feed: {"total": n, "items": [{...}, ...]}. Each item becomes a map of its
 * fields as text; total is the number of entries in the whole feed.
 */
public class FeedParser {
    public static final String KEY_TITLE = "title";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_IMAGE_URL = "image_url";
    public static final String KEY_SAMPLE_URL = "sample_url";

    /**
     * PAGE_QUERY is "page={page}" and PAGE_URL_TEMPLATE is "&page={page}"; parse requests url
     * exactly as given, so any placeholder must already be replaced.
     */
    public static final String PAGE_PLACEHOLDER = "{page}";
    /** Page parameter for a feed URL that ends in "?". */
    public static final String PAGE_QUERY = "page=" + PAGE_PLACEHOLDER;
    /** Page parameter for a feed URL that already has parameters. */
    public static final String PAGE_URL_TEMPLATE = "&" + PAGE_QUERY;

    private final String url;
    /**
     * Stays 0 until a parse succeeds, and keeps the last success's value after a failed one.
     */
    private int totalCount;

    public FeedParser(String url) {
        this.url = url;
    }

    public ArrayList<HashMap<String, String>> parse() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each timeout is 10 seconds; a stall throws a SocketTimeoutException, which is an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Feed request failed: HTTP " + connection.getResponseCode());
            }
            JSONObject feed = new JSONObject(read(connection.getInputStream()));
            JSONArray items = feed.getJSONArray("items");
            ArrayList<HashMap<String, String>> entries = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                HashMap<String, String> entry = new HashMap<>();
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // getString coerces numbers and other values to their text, so every field
                    // arrives as a string.
                    entry.put(key, item.getString(key));
                }
                entries.add(entry);
            }
            // total is read only after all items, so a feed without it throws, and the already
            // built entries are dropped.
            totalCount = feed.getInt("total");
            return entries;
        } catch (JSONException e) {
            // Wrapping the JSON error lets callers handle a bad body and a failed request as one
            // IOException.
            throw new IOException("Feed unreadable: " + e.getMessage(), e);
        } finally {
            // Runs after success, a non-200 response and a parse error alike.
            connection.disconnect();
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The body is read whole, then decoded as UTF-8.
        return out.toString("UTF-8");
    }
}
