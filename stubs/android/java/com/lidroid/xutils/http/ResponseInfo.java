/* Stand-in for xUtils 2 (not served by any registry): a successful reply; result is the body
 * decoded as UTF-8. */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    /** Made by HttpUtils.send. */
    public ResponseInfo(T result) {
        this.result = result;
    }
}
