/*
 * Sends report data as an HTTP POST and turns the outcome into a Response. Maps become JSON with
 * null values written as empty strings. The JSON text is Base64 encoded and posted with a JSON
 * content type plus any extra headers, and the body or failure cause is recorded. postAsync runs
 * the same post on ThreadManager and delivers the Response on that worker thread.
 */
package com.pritatro.modulebase.api;

import com.pritatro.utils.EncodeUtil;
import com.pritatro.utils.LogUtil;
import com.pritatro.utils.ThreadManager;
import com.pritatro.utils.http.EasyHttp;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报用的 http 请求
 */
public class LyHttpRequest {

    /**
     * Fields are package-private so ApiClient in this package can read them; result is set only on
     * success and exception only on failure.
     */
    public static class Response {
        Throwable exception;
        String result;
        boolean success;
    }

    public interface CallBack {
        void onFinish(Response response);
    }

    public static void postAsync(final String url, final Map<String, String> map, final CallBack callBack) {
        postAsync(url, map, null, callBack);
    }

    public static void postAsync(final String url, final Map<String, String> map, final Map<String, String> header, final CallBack callBack) {
        postAsync(url, map2Json(map), header, callBack);
    }

    public static void postAsync(final String url, final String param, final Map<String, String> header, final CallBack callBack) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Response response = post(url, param, header);
                // callBack is invoked without a null check, so callers must pass one.
                callBack.onFinish(response);
            }
        });
    }

    public static Response post(String url, Map<String, String> param) {
        return post(url, param, null);
    }

    public static Response post(String url, Map<String, String> param, Map<String, String> header) {
        return post(url, map2Json(param), header);
    }

    public static Response post(String url, String param, Map<String, String> header) {
        LogUtil.d("LyHttpRequest", "prepare:" + url + "\nparam:" + param);
        // The body sent is the Base64 form of the JSON text, while the header still declares
        // application/json.
        param = EncodeUtil.encodeBase64(param);
        LogUtil.d("LyHttpRequest", "encodeParam:" + param);
        EasyHttp easyHttp = new EasyHttp(url, param);
        easyHttp.addHeader("Content-Type", "application/json");
        if (header != null && !header.isEmpty()) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                easyHttp.addHeader(entry.getKey(), entry.getValue());
            }
        }
        easyHttp.access(EasyHttp.HttpAccessMode.POST);
        Response response = new Response();
        response.success = easyHttp.success();
        if (easyHttp.success()) {
            String string = easyHttp.getResponseStr();
            LogUtil.d("LyHttpRequest", "访问成功,"+string);
            response.result = string;
        } else {
            LogUtil.d("LyHttpRequest", "访问失败," + (easyHttp.isAccessDone() ? easyHttp.getHttpCode() : " AccessNetWork not Done,") + easyHttp.getHttpAccessErrMsg());
            // The failure cause is the library's exception when there is one; otherwise a generic
            // exception tells an unfinished request apart from one that finished without success.
            if (easyHttp.getHttpAccessException() != null) {
                response.exception = easyHttp.getHttpAccessException();
            } else if (!easyHttp.isAccessDone()) {
                response.exception = new Exception("AccessNetWork not Done");
            } else {
                response.exception = new Exception("unknow error");
            }
        }
        return response;
    }

    private static String map2Json(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            Iterator<Map.Entry<String, String>> its = map.entrySet().iterator();
            while (its.hasNext()) {
                Map.Entry<String, String> entry = its.next();
                // Null values become empty strings so every key appears in the JSON.
                jsonObject.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
