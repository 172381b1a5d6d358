/*
 * Callback contract for a request's result: response text, or failure.
 */
package com.selverel.uxue.util.http;

public interface HttpCallBack {
    //回调
    void onRequestEnd(String response);

    void onRequestFailed();
}
