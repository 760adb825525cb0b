/*
 * Two static helpers for the stored token. compareDate decides validity by comparing the stored
 * expiry with the clock. doToken posts a refresh request and, on success, overwrites both the
 * token and its expiry, so later compareDate calls use the new time. Nothing here checks the
 * expiry before refreshing; callers choose when to call each.
 */
package com.melnerix.client.indiana.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.imp.HttpDoI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * token 有效期检查及刷新
 */
public class TokenExpiresUtils {

	private static final String TAG = "TokenExpiresUtils";

	/** 本地保存的 token 过期时间(unix 秒)还在将来时返回 true */
	public static boolean compareDate(Context context) {
		String expires = SharedPreferencesUtils.getParam(context, Apps.APP_TOKEN_EXPIRES, "").toString();
		try {
			// Both sides are in seconds. Example: an expiry of now + 60 returns true and now - 1
			// returns false. An empty or non-numeric value also returns false.
			return Long.parseLong(expires) > System.currentTimeMillis() / 1000L;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** 刷新 token, 保存新的 token 及其过期时间 */
	public static void doToken(final Context context, String token) {
		// Built once and final so the anonymous request below can return it from getParams, which
		// Volley sends as the POST form body.
		final Map<String, String> params = new HttpDoI().getHttpToken(token);
		StringRequest request = new StringRequest(Request.Method.POST, I.URLModuleUser + I.URLToken,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "response -> " + response);
						try {
							JSONObject object = new JSONObject(response);
							// Any state other than 1 leaves both stored values unchanged.
							if (object.getInt("state") == 1) {
								JSONObject data = object.getJSONObject("data");
								SharedPreferencesUtils.setParam(context, Apps.APP_TOKEN, data.getString("token"));
								// Stored as text; compareDate parses it back as a long.
								SharedPreferencesUtils.setParam(context, Apps.APP_TOKEN_EXPIRES, data.getString("token_time"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.toString());
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		// The request runs asynchronously, so the new token is not yet stored when this method
		// returns.
		MyApplication.requestQueue.add(request);
	}
}
