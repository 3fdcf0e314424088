// Stand-in for com.loopj.android.http.JsonHttpResponseHandler (android-async-http): parses the answer's
// body with org.json and calls the JSONObject, JSONArray or String form of onSuccess / onFailure.
package com.loopj.android.http;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
    }

    public void onSuccess(int statusCode, Header[] headers, String responseString) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Object value = parse(responseBody);
        if (value instanceof JSONObject) {
            onSuccess(statusCode, headers, (JSONObject) value);
        } else if (value instanceof JSONArray) {
            onSuccess(statusCode, headers, (JSONArray) value);
        } else {
            onSuccess(statusCode, headers, (String) value);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (responseBody == null || responseBody.length == 0) {
            onFailure(statusCode, headers, error, (JSONObject) null);
            return;
        }
        Object value = parse(responseBody);
        if (value instanceof JSONObject) {
            onFailure(statusCode, headers, error, (JSONObject) value);
        } else if (value instanceof JSONArray) {
            onFailure(statusCode, headers, error, (JSONArray) value);
        } else {
            onFailure(statusCode, headers, (String) value, error);
        }
    }

    /** A JSONObject or JSONArray when the body is one, else the body's text. */
    private static Object parse(byte[] body) {
        String text = body == null ? "" : new String(body, StandardCharsets.UTF_8);
        String trimmed = text.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            try {
                Object value = new JSONTokener(trimmed).nextValue();
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    return value;
                }
            } catch (JSONException e) {
                // not JSON: handed on as text
            }
        }
        return text;
    }
}
