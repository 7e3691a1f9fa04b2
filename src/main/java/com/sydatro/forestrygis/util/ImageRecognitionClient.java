/*
 * Sends a photo to the recognition service in two steps: an access token is fetched first when the
 * stored one is empty, then the Base64 photo is posted to the plant or animal endpoint and
 * ResultParser reads the JSON reply. Both requests go through post, which blocks, so callers must
 * stay off the main thread. Every failure comes back as a ResponseData with a message, never as an
 * exception.
 */
package com.sydatro.forestrygis.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.sydatro.forestrygis.ResultParser;
import com.sydatro.forestrygis.net.ResponseData;
import com.zenlenix.util.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Asks the image-recognition web service for plant or animal names. Its base URL is a setting:
 * the system property forestry.recognition.url. The access token is kept in the preference
 * "bd_api_token" until a reply without results clears it.
 */
public class ImageRecognitionClient {
    private static final String DEFAULT_URL = "https://aip.baidubce.com";
    // The service account's key and secret are not in the tree.
    private static final String API_KEY = "";
    private static final String SECRET_KEY = "";

    public static ResponseData PlantIdentification(Context context, byte[] image) {
        return identify(context, "plant", image);
    }

    public static ResponseData AnimalIdentification(Context context, byte[] image) {
        return identify(context, "animal", image);
    }

    private static ResponseData identify(Context context, String kind, byte[] image) {
        // A null or empty photo returns at once with a user message, and no request is made.
        if (image == null || image.length == 0) {
            final ResponseData response = new ResponseData();
            response.message = "没有照片，请重新拍照";
            return response;
        }
        // A system property can point both requests at another host; without it the default is
        // used.
        final String baseUrl = System.getProperty("forestry.recognition.url", DEFAULT_URL);
        try {
            String token = PreferenceUtils.getString(context, "bd_api_token");
            if (TextUtils.isEmpty(token)) {
                // Client-credentials grant with an empty body; the reply's access_token is stored
                // so that later calls skip this request.
                token = new JSONObject(post(baseUrl + "/oauth/2.0/token?grant_type=client_credentials&client_id="
                        + API_KEY + "&client_secret=" + SECRET_KEY, "")).getString("access_token");
                PreferenceUtils.putString(context, "bd_api_token", token);
            }
            // Base64 may contain +, / and =, which form decoding would misread, so the text is
            // URL-encoded as well.
            final String body = "image=" + URLEncoder.encode(Base64.encodeToString(image, Base64.NO_WRAP), "UTF-8")
                    + "&top_num=5&baike_num=5";
            return ResultParser.parserJsonForMethodName("ImageIdentification",
                    post(baseUrl + "/rest/2.0/image-classify/v1/" + kind + "?access_token=" + token, body));
        } catch (Exception e) {
            // Network errors, HTTP error codes (getInputStream throws on them) and malformed JSON
            // all end here as success false with a retry-later message.
            e.printStackTrace();
            final ResponseData response = new ResponseData();
            response.success = false;
            response.message = "系统繁忙，请稍后再试";
            return response;
        }
    }

    private static String post(String url, String form) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The 10-second connect and read limits keep a dead service from blocking the caller
            // indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream; the loop copies the body in 4 KB
                // pieces.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
