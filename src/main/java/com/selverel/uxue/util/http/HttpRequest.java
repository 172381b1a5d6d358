/*
 * Runs one HTTP call with the Apache client and reports the outcome as numbered messages to
 * mainHandler. A constructor stores the URL, verb and payload, and when a Context is available it
 * checks connectivity: it posts 7 if offline, otherwise calls initLoading and posts 6. runTask, an
 * override from Task, picks getRequest, deleteRequest, postPut or postRequest from the verb. Each
 * builds a fresh client, attaches a JSON or multipart body from dataMap and sends the token header
 * with 10-second timeouts. It posts 3 with the body text on status 200, 8 on a connect timeout, 9
 * on a read timeout, and 4 on any other status or error.
 */
package com.selverel.uxue.util.http;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.LogControl;
import com.selverel.uxue.util.http.HttpManager.E_HTTP_TYPE;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRequest extends Task {


    /**
     * 网络请求地址
     */
    private String mUrl;
    /**
     * This default never survives construction, because every constructor reaches the main one,
     * which assigns http_TYPE.
     */
    private E_HTTP_TYPE mHttp_TYPE = E_HTTP_TYPE.POST;
    /**
     * HTTP数据传递对象
     */
    private String data;

    /**
     * 传人参数
     */
    private Map<String, Object> dataMap;

    /**
     * Main constructor, to which the other three delegate; it runs the network check and loading
     * setup itself, so the other constructors set dataMap or data only after that check.
     */
    public HttpRequest(String url, String _loadingMsg, E_HTTP_TYPE http_TYPE, HttpCallBack callback, Context context) {
        this.mUrl = url;
        this.mCallback = callback;
        this.mContext = context;

        // An Activity callback takes precedence over the passed Context, so even the constructors
        // that pass null get a connectivity check when the callback is an Activity.
        if (mCallback instanceof Activity) {
            this.mContext = (Context) mCallback;
        }
        this.mHttp_TYPE = http_TYPE;
        loadingMsg = _loadingMsg;
        // mainHandler is created only if not already set; an existing one is reused.
        if (mainHandler == null) {
            mainHandler = new HttpHandler();
        }
        // With no Context, neither 6 nor 7 is posted and initLoading is not called.
        if (mContext != null) {
            // When offline, 7 is posted and initLoading is skipped.
            if (!HttpConnUtil.checkNetworkConnectionState(mContext)) {
                mainHandler.sendEmptyMessage(7);

            } else {
                // initLoading runs before 6 is posted.
                initLoading();
                mainHandler.sendEmptyMessage(6);
            }
        }
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * dataMap is assigned after this(...) has already run the connectivity check.
     */
    public HttpRequest(String url, String _loadingMsg, E_HTTP_TYPE http_TYPE, Map<String, Object> dataMap, HttpCallBack callback, Context context) {
        this(url, _loadingMsg, http_TYPE, callback, context);
        this.dataMap = dataMap;
    }

    public HttpRequest(String url, String _loadingMsg, E_HTTP_TYPE http_TYPE, Map<String, Object> dataMap, HttpCallBack callback) {
        // Context-less form, so connectivity is checked only when the callback is an Activity.
        this(url, _loadingMsg, http_TYPE, callback, null);
        this.dataMap = dataMap;
    }

    public HttpRequest(String url, String _loadingMsg, E_HTTP_TYPE http_TYPE, String data, HttpCallBack callback) {
        this(url, _loadingMsg, http_TYPE, callback, null);
        this.data = data;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Dispatch by verb: GET, DELETE and PUT have their own methods, and POST or a null verb falls
     * through to postRequest.
     */
    @Override
    public void runTask() {
        LogControl.setSystemControl(Constants.isLog, "runTask#mUrl=" + mUrl);
        if (mHttp_TYPE == E_HTTP_TYPE.GET) {
            getRequest();
        } else if (mHttp_TYPE == E_HTTP_TYPE.DELETE) {
            deleteRequest();
        } else if (mHttp_TYPE == E_HTTP_TYPE.PUT) {
            postPut();
        } else {
            postRequest();
        }
    }

    private void getRequest() {

        // Built before the try, so a URL the client cannot parse throws out of runTask instead of
        // posting 4.
        HttpGet httpGet = new HttpGet(this.mUrl);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpParams params = httpClient.getParams();

                // The value is the literal prefix followed directly by the token read at send
                // time, so a token refreshed after construction is still picked up.
                httpGet.setHeader("Authorization", "Token" + UXueApplication.getInstance().getToken());//设置请求头


            // Timeouts go on the client's params before execute so they apply to this call: 10 *
            // 1000 = 10000 ms to connect, and the same for each wait on incoming data.
            HttpConnectionParams.setConnectionTimeout(params,
                    10 * 1000);
            HttpConnectionParams
                    .setSoTimeout(params,
                            10 * 1000);
            // execute blocks until the response headers arrive or a timeout fires.
            HttpResponse httpResp = httpClient.execute(httpGet);

            // Only exactly 200 counts as success; a 201 or 204, for example, posts 4 and drops its
            // body.
            if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The body is read here, before finally shuts the connection manager down and
                // closes the connection it would be read from.
                String result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");

                LogControl.setSystemControl(Constants.isLog, "HttpGet方式请求成功，返回数据如下：");
                LogControl.setSystemControl(Constants.isLog, "result=" + result);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = result;
                mainHandler.sendMessage(msg);
            } else {
                LogControl.setSystemControl(Constants.isLog, "HttpGet方式请求失败");
                Message msg = new Message();
                msg.what = 4;
                mainHandler.sendMessage(msg);
            }

        } catch (final ConnectTimeoutException e1) {
            // A connect that exceeds 10 s lands here and posts 8. The two specific catches must
            // precede the generic Exception catch, which would otherwise make them unreachable.
            LogControl.setSystemControl(Constants.isLog, "当前网络较差");
            Message msg = new Message();
            msg.what = 8;
            mainHandler.sendMessage(msg);
        } catch (final SocketTimeoutException e) {
            // Connected, but no data arrived within 10 s, so 9 is posted instead of 8.
            LogControl.setSystemControl(Constants.isLog, "当前网络较差");
            Message msg = new Message();
            msg.what = 9;
            mainHandler.sendMessage(msg);
        } catch (final Exception e) {
            // Anything else, such as an unknown host or an I/O error, collapses to the same 4 that
            // a non-200 status sends.
            LogControl.setSystemControl(Constants.isLog, "HttpGet方式请求失败");
            Message msg = new Message();
            msg.what = 4;
            mainHandler.sendMessage(msg);
        } finally {
            // Each request owns its client, so shutting its connection manager releases its
            // sockets; this runs after success and after every failure alike.
            httpClient.getConnectionManager().shutdown();
        }
    }


    /**
     * The body depends on which keys dataMap holds; with a null dataMap the POST goes out with no
     * body.
     */
    private void postRequest() {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(this.mUrl);
            HttpParams params = httpClient.getParams();
            JSONObject jsonObj = new JSONObject();
            if (dataMap != null) {
                // Any of these keys sends the whole map through Gson, which serializes nested
                // lists and objects; for example, a map holding "questions" and "userid" becomes
                // one JSON object with both.
                if (dataMap.containsKey("favorites") || dataMap.containsKey("files") || dataMap.containsKey("reqsignlist")
                        || dataMap.containsKey("students") || dataMap.containsKey("classes") || dataMap.containsKey("questions")|| dataMap.containsKey("practices") ||  dataMap.containsKey("woks")) {
                    String ss1 = new Gson().toJson(dataMap);
                    StringEntity entity = new StringEntity(ss1, "UTF-8");
                    entity.setContentType("application/json");
                    httpPost.setEntity(entity);
                } else {
                    // A "filess" entry switches to multipart, whose body holds only a "filename"
                    // text part and the file part, not the map's other entries.
                    if (dataMap.containsKey("filess")) {
                        for (String key : dataMap.keySet()) {
                            jsonObj.put(key, dataMap.get(key));
                        }
                        // The value must be a java.io.File; anything else throws
                        // ClassCastException, which the generic catch reports as 4.
                        File file = (File) dataMap.get("filess");
                        String followTag = file.getName();
                        MultipartEntity reqEntity = new MultipartEntity();
                        reqEntity.addPart("filename", new StringBody(followTag, Charset.forName("UTF-8")));
                        // For a file named a.jpg, the body holds the text part filename=a.jpg and
                        // a part named a.jpg typed application/octet-stream.
                        reqEntity.addPart(followTag, new FileBody(file, followTag, "application/octet-stream", "UTF-8"));
                        httpPost.setEntity(reqEntity);
                    } else {
                        // Remaining case: each entry is copied into an org.json object, which is
                        // sent as application/json text.
                        for (String key : dataMap.keySet()) {
                            jsonObj.put(key, dataMap.get(key));

                        }
                        StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
                        entity.setContentType("application/json");
                        httpPost.setEntity(entity);
                    }
                }
            }
            httpPost.setHeader("Authorization", "Token" + UXueApplication.getInstance().getToken());//设置请求头
            HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
            HttpConnectionParams.setSoTimeout(params, 10 * 1000);
            // With no "filess" entry, the request carries the JSON body built above.
            HttpResponse httpResp = httpClient.execute(httpPost);
            if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");

                LogControl.setSystemControl(Constants.isLog, "HttpPost方式请求成功，返回数据如下：");
                LogControl.setSystemControl(Constants.isLog, "result=" + result);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = result;
                mainHandler.sendMessage(msg);
            } else {
                LogControl.setSystemControl(Constants.isLog, "HttpPost方式请求失败");
                Message msg = new Message();
                msg.what = 4;

                mainHandler.sendMessage(msg);
            }
        } catch (final ConnectTimeoutException e1) {
            LogControl.setSystemControl(Constants.isLog, "当前网络较差");
            Message msg = new Message();
            msg.what = 8;

            mainHandler.sendMessage(msg);
        } catch (final SocketTimeoutException e) {
            LogControl.setSystemControl(Constants.isLog, "当前网络较差");
            Message msg = new Message();
            msg.what = 9;
            mainHandler.sendMessage(msg);
        } catch (final Exception e) {
            LogControl.setSystemControl(Constants.isLog, "HttpPost方式请求失败");
            Message msg = new Message();
            msg.what = 4;
            mainHandler.sendMessage(msg);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Same flow as postRequest, but only the "files" key selects Gson, and there is no multipart
     * case.
     */
    private void deleteRequest() {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // MyHttpDelete is used because the library's HttpDelete cannot carry a body, while
            // this one lets the JSON payload be attached.
            MyHttpDelete httpDelete = new MyHttpDelete(this.mUrl);
            HttpParams params = httpClient.getParams();
            JSONObject jsonObj = new JSONObject();
            if (dataMap != null) {
                if (dataMap.containsKey("files")) {
                    String ss1 = new Gson().toJson(dataMap);
                    StringEntity entity = new StringEntity(ss1, "UTF-8");
                    entity.setContentType("application/json");
                    httpDelete.setEntity(entity);
                } else {
                    for (String key : dataMap.keySet()) {
                        jsonObj.put(key, dataMap.get(key));
                    }
                    StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
                    entity.setContentType("application/json");
                    httpDelete.setEntity(entity);
                }
            }

            httpDelete.setHeader("Authorization","Token" + UXueApplication.getInstance().getToken());//设置请求头
            HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
            HttpConnectionParams.setSoTimeout(params, 10 * 1000);
            HttpResponse httpResp = httpClient.execute(httpDelete);
            if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
                LogControl.setSystemControl(Constants.isLog, "HttpDelete方式请求成功，返回数据如下：");
                LogControl.setSystemControl(Constants.isLog, "result=" + result);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = result;
                mainHandler.sendMessage(msg);
            } else {
                LogControl.setSystemControl(Constants.isLog, "HttpDelete方式请求失败");
                Message msg = new Message();
                msg.what = 4;
                mainHandler.sendMessage(msg);
            }
        } catch (final ConnectTimeoutException e1) {
            LogControl.setSystemControl(Constants.isLog, "当前网络较差");
            Message msg = new Message();
            msg.what = 8;
            mainHandler.sendMessage(msg);
        } catch (final SocketTimeoutException e) {
            LogControl.setSystemControl(Constants.isLog, "当前网络较差");
            Message msg = new Message();
            msg.what = 9;
            mainHandler.sendMessage(msg);
        } catch (final Exception e) {
            LogControl.setSystemControl(Constants.isLog, "HttpDelete方式请求失败");
            Message msg = new Message();
            msg.what = 4;
            mainHandler.sendMessage(msg);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * PUT sender: "files" or "reqsignlist" selects Gson, otherwise entries go through a
     * JSONObject; a null dataMap sends no body.
     */
    private void postPut() {

        HttpClient httpClient = new DefaultHttpClient();
        try {

            HttpPut httpPut = new HttpPut(this.mUrl);
            HttpParams params = httpClient.getParams();
            JSONObject jsonObj = new JSONObject();
            if (dataMap != null) {
                if (dataMap.containsKey("files") || dataMap.containsKey("reqsignlist")) {
                    String ss1 = new Gson().toJson(dataMap);
                    StringEntity entity = new StringEntity(ss1, "UTF-8");
                    entity.setContentType("application/json");
                    httpPut.setEntity(entity);
                } else {
                    for (String key : dataMap.keySet()) {
                        jsonObj.put(key, dataMap.get(key));

                    }
                    StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
                    entity.setContentType("application/json");
                    httpPut.setEntity(entity);
                }
            }

            httpPut.setHeader("Authorization", "Token" + UXueApplication.getInstance().getToken());//设置请求头
            HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
            HttpConnectionParams.setSoTimeout(params, 10 * 1000);
            // Response handling and message codes match the other senders.
            HttpResponse httpResp = httpClient.execute(httpPut);
            if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
                LogControl.setSystemControl(Constants.isLog, "HttpPut方式请求成功，返回数据如下：");
                LogControl.setSystemControl(Constants.isLog, "result=" + result);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = result;
                mainHandler.sendMessage(msg);
            } else {
                LogControl.setSystemControl(Constants.isLog, "HttpPut方式请求失败");
                Message msg = new Message();
                msg.what = 4;
                mainHandler.sendMessage(msg);
            }
        } catch (final ConnectTimeoutException e1) {
            LogControl.setSystemControl(Constants.isLog, "当前网络较差");
            Message msg = new Message();
            msg.what = 8;
            mainHandler.sendMessage(msg);
        } catch (final SocketTimeoutException e) {
            LogControl.setSystemControl(Constants.isLog, "当前网络较差");
            Message msg = new Message();
            msg.what = 9;
            mainHandler.sendMessage(msg);
        } catch (final Exception e) {
            LogControl.setSystemControl(Constants.isLog, "HttpPut方式请求失败");
            Message msg = new Message();
            msg.what = 4;
            mainHandler.sendMessage(msg);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }



    /**
     * As a non-static inner class, each instance keeps a reference to its enclosing HttpRequest;
     * it differs from the library's entity-enclosing base only in the method name it reports.
     */
    public class MyHttpDelete extends HttpEntityEnclosingRequestBase {
        public final static String METHOD_NAME = "DELETE";

        /**
         * The client writes this string as the verb of the request line.
         */
        public String getMethod() {
            return METHOD_NAME;
        }

        /**
         * URI.create throws IllegalArgumentException on an unparsable string; inside deleteRequest
         * that is caught and reported as 4.
         */
        public MyHttpDelete(final String uri) {
            super();
            setURI(URI.create(uri));
        }

        public MyHttpDelete(final URI uri) {
            super();
            setURI(uri);
        }

        public MyHttpDelete() {
            super();
        }
    }
}
