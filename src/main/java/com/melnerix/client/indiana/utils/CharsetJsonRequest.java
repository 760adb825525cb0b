/*
 * Overrides two hooks of Volley's JsonObjectRequest: getUrl rewrites the address each time it is
 * read, and parseNetworkResponse decodes the body. Everything else is inherited.
 */
package com.melnerix.client.indiana.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 按 UTF-8 解码响应的 JsonObjectRequest (服务器不一定在头里给出编码);
 * 地址里的非 ASCII 字符(如城市名)按 UTF-8 百分号编码后发出, 与 Android 自己的网络层一样
 */
public class CharsetJsonRequest extends JsonObjectRequest {

	public CharsetJsonRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		for (byte b : super.getUrl().getBytes(Charset.forName("UTF-8"))) {
			// Java bytes are signed, so a negative byte is 0x80 or higher, which occurs only
			// inside multi-byte UTF-8 sequences. ASCII bytes, including any existing %XX, pass
			// through unchanged. Example: 中 encodes as E4 B8 AD and becomes %E4%B8%AD.
			if (b < 0) {
				sb.append(String.format("%%%02X", b & 0xff));
			} else {
				sb.append((char) b);
			}
		}
		return sb.toString();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, "UTF-8");
			// Cache headers still come from the response, so Volley's caching is unchanged. A body
			// that is not a JSON object gives a ParseError through the catch.
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}
}
