/*
 * Sends one HTTP request with Apache HttpClient and wraps the outcome in a CommonResult. The
 * parameter map becomes name-value pairs, sent as a UTF-8 form body for POST or added to the query
 * string otherwise. Each call opens a fresh client and closes it before returning.
 */
package com.sysavio.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpConnection {

	/**
	 * 以post或get方式调用url，HTTP 200时返回结果1和响应内容，否则返回结果0和状态行
	 */
	public static CommonResult apacheHttpCall(String url, String method, Map<String, String> parameters) throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		HttpUriRequest httpRequest;
		// Only "post" in any letter case sends a POST; every other value, null included, falls
		// through to GET.
		if ("post".equalsIgnoreCase(method)) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			httpRequest = post;
		} else {
			httpRequest = new HttpGet(new URIBuilder(url).addParameters(pairs).build());
		}
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpResponse response = client.execute(httpRequest);
			if (response.getStatusLine().getStatusCode() == 200) {
				// The body is read into a string before the finally block closes the client, so
				// the returned text stays usable after the connection is gone.
				return new CommonResult(1, EntityUtils.toString(response.getEntity(), "UTF-8"));
			}
			// Any status other than 200, such as 201 or 404, gives code 0 with the status line,
			// e.g. "HTTP/1.1 404 Not Found".
			return new CommonResult(0, response.getStatusLine().toString());
		} finally {
			client.close();
		}
	}
}
