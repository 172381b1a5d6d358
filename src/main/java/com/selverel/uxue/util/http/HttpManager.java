/*
 * Process-wide entry point that turns a URL, a payload and an HttpCallBack into an HttpRequest and
 * calls load() on it. Public methods fix the verb and forward to private ones, which build the
 * request with the matching constructor. Requests that carry a Context get a connectivity check in
 * HttpRequest's constructor. The string POST and the delete forms pass no Context.
 */
package com.selverel.uxue.util.http;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpManager {
    /**
     * volatile so a thread reading the field sees a fully built instance once another thread has
     * assigned it.
     */
    private static volatile HttpManager httpManager;

    /**
     * HttpRequest.runTask routes GET, DELETE and PUT to their own senders and sends POST, or a
     * null verb, through its POST path.
     */
    public enum E_HTTP_TYPE {
        GET,
        POST,
        DELETE,
        PUT;

        private E_HTTP_TYPE() {
        }
    }

    private ExecutorService httpService = Executors.newSingleThreadScheduledExecutor();

    public ExecutorService getHttpService() {
        return httpService;
    }

    public void setHttpService(final ExecutorService httpService) {
        this.httpService = httpService;
    }

    private HttpManager() {
    }

    /**
     * Takes the class lock on every call, not just the first, so at most one HttpManager is ever
     * built; the price is a lock on each call.
     */
    public static HttpManager getInstance() {
        synchronized (HttpManager.class) {
            if (httpManager == null) {
                httpManager = new HttpManager();
            }
        }
        return httpManager;
    }

    /**
     * Private forms take loadingMsg before the verb, while the public ones take the payload before
     * loadingMsg, so argument order differs between the two layers.
     */
    private void requestGet(String url, String loadingMsg, E_HTTP_TYPE mHttp_TYPE, HttpCallBack callBack, Context mContext) {
        HttpRequest request = new HttpRequest(url, loadingMsg, mHttp_TYPE, callBack, mContext);
        request.load();
    }


    private void requestPost(String url, String loadingMsg, E_HTTP_TYPE mHttp_TYPE, String data, HttpCallBack callBack) {

        HttpRequest request = new HttpRequest(url, loadingMsg, mHttp_TYPE, data, callBack);
        request.load();
    }

    private void requestPost(String url, String loadingMsg, E_HTTP_TYPE mHttp_TYPE, Map<String, Object> dataMap, HttpCallBack callBack, Context mContext) {
        HttpRequest request = new HttpRequest(url, loadingMsg, mHttp_TYPE, dataMap, callBack, mContext);
        request.load();
    }

    private void requestDelete(String url, String loadingMsg, E_HTTP_TYPE mHttp_TYPE, Map<String, Object> dataMap, HttpCallBack callBack) {
        HttpRequest request = new HttpRequest(url, loadingMsg, mHttp_TYPE, dataMap, callBack);
        request.load();
    }

    private void requestPut(String url, String loadingMsg, E_HTTP_TYPE mHttp_TYPE, Map<String, Object> dataMap, HttpCallBack callBack, Context mContext) {
        HttpRequest request = new HttpRequest(url, loadingMsg, mHttp_TYPE, dataMap, callBack, mContext);
        request.load();
    }

    /**
     * Public GET: the verb is fixed here, and the Context is passed on so HttpRequest can check
     * connectivity.
     */
    public void requestGet(String url, String loadingMsg, HttpCallBack callBack, Context mContext) {
        requestGet(url, loadingMsg, E_HTTP_TYPE.GET, callBack, mContext);
    }

    /**
     * String payload with no Context: HttpRequest's connectivity check then runs only if callBack
     * is itself an Activity.
     */
    public void requestPost(String url, String data, String loadingMsg, HttpCallBack callBack) {
        requestPost(url, loadingMsg, E_HTTP_TYPE.POST, data, callBack);
    }

    public void requestPost(String url, Map<String, Object> dataMap, String loadingMsg, HttpCallBack callBack, Context mContext) {
        requestPost(url, loadingMsg, E_HTTP_TYPE.POST, dataMap, callBack, mContext);
    }

    /**
     * DELETE with a map body; it passes no Context, like the string POST.
     */
    public void requestDetele(String url, Map<String, Object> dataMap, String loadingMsg, HttpCallBack callBack) {
        requestDelete(url, loadingMsg, E_HTTP_TYPE.DELETE, dataMap, callBack);
    }

    public void requestPut(String url, Map<String, Object> dataMap, String loadingMsg, HttpCallBack callBack, Context mContext) {
        requestPut(url, loadingMsg, E_HTTP_TYPE.PUT, dataMap, callBack, mContext);
    }
}
