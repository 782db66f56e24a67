/*
 * Sends one JSON POST and returns the reply body as UTF-8 text, building a fresh HTTP client for
 * every call.
 */
package com.yuntongxun.pic.utils.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class httpClientUtils {

    /**
     * Posts the JSON text and returns the reply body.
     */
    public static String postJson(String url, String json) throws IOException {
        // try-with-resources closes the client only after the body has been read into a string, so
        // no pooled connections outlive the call.
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            HttpPost post = new HttpPost(url);
            // ContentType.APPLICATION_JSON sets the content type header and encodes the JSON text
            // as UTF-8.
            post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
            // Any HTTP status comes back as plain text; only I/O failures throw.
            return EntityUtils.toString(client.execute(post).getEntity(), StandardCharsets.UTF_8);
        }
    }
}
