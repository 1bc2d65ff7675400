/*
 * Sends a form as a URL-encoded POST body over HttpURLConnection and returns the reply as one
 * string read as UTF-8. It never throws an IOException to the caller: a failed connection, a
 * failed write or an HTTP error status all end in the catch, and the caller gets whatever text was
 * read before that, usually "".
 */
package com.welsafen.wallet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpHelper {

    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder response = new StringBuilder();
        try {
            StringBuilder postData = new StringBuilder();
            for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
                if (postData.length() > 0) {
                    postData.append('&');
                }
                postData.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(requestURL).openConnection();
            connection.setRequestMethod("POST");
            // Output must be enabled before getOutputStream, which otherwise throws instead of
            // opening the request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(postData.toString().getBytes("UTF-8"));
            outputStream.close();

            // For a 4xx or 5xx status, getInputStream throws, so a reply such as a 404 page
            // reaches the caller as "" rather than as its text.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so a reply of several lines comes back run
                // together, and a trailing newline after "success" disappears.
                response.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response.toString();
    }
}
