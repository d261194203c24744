/* Stand-in for xUtils 2 (not served by any registry): the failure handed to
 * RequestCallBack.onFailure, either an HTTP status of 300 or more or an I/O error. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /** Made by HttpUtils.send; cause is null for an HTTP status failure. */
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
