/* Stand-in for xUtils 2 (not served by any registry): holds the request method enum that
 * HttpUtils.send takes. The app only posts. */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        POST
    }
}
