/*
 * Wraps xUtils HTTP calls for the app: it adds device headers to every request and turns JSON
 * replies into strings, objects or lists through fastjson. Plain calls go from getString,
 * getObject or getList through request to parserJson. Secure calls go through SecurityReqeust,
 * which first runs loadAesKey. That method gets the current time from a remote server's Date
 * header and reuses the stored AES key only if it is under 30 days old; otherwise regist posts a
 * fresh UUID and RSA public key and stores the key that comes back. All key state lives in the
 * "ServerVerification.new" store under uuid, aes_key and key_time, and encrypted reply bodies are
 * decrypted with aes_key.
 */
package com.fenrazo.thu.utils;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.fenrazo.thu.FenraZoApp;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHttpUtils_2 {
    /**
     * Method codes step by 100: POST 100, PUT 200, GET 300, DELETE 400. Both getMethod and
     * getParamas compare against these values.
     */
    public static final int POST = 100; // 请求方式为Post
    public static final int PUT = POST + 100; // 请求方式为Put
    public static final int GET = PUT + 100; // 请求方式为 Get
    public static final int DELETE = GET + 100; // 请求方式为 DELETE

    /**
     * Parse modes passed to parserJson to choose string, single-object or list output.
     */
    private static final int STRING = 0; // 解析返回类型为字符串
    private static final int LIST = 1; // 解析返回类型为列表
    private static final int OBJECT = 2; // 解析返回类型为对象

    /**
     * Description:获取请求Headers里面的参数
     */
    static RequestParams getHeaderRequestParams() {
        // Every request, plain or secure, starts from these headers. The UUID header is read from
        // the same store that regist writes.
        RequestParams params = new RequestParams();
        params.addHeader("PlatForm", android.os.Build.MODEL);
        params.setHeader("System", "Android" + android.os.Build.VERSION.RELEASE);
        params.addHeader("UUID", new SharedUtils("ServerVerification.new").getString("uuid",true));
        params.addHeader("Version", FenraZoApp.getVerName());
        params.addHeader("Accept", "application/json");
        return params;
    }

    // ======================需要授权的GET、POST、PUT、DELTE请求================

    /**
     * 本地密钥有效（30天内）则直接访问网络，否则重新注册获取密钥
     */
    private static void loadAesKey(final onNetWork netWork) {
        // The time arrives on the main thread from getNetTime and is compared with key_time to
        // choose between reusing the key and registering again.
        getNetTime(new onTime() {
            @Override
            public void onGetTime(Long network) {
                final long currentTime = network;
                long oldTime = new SharedUtils("ServerVerification.new").getLong("key_time");
                LogUtils.d("当前的时间：" + currentTime + "得到上次获取密钥的时间:" + oldTime +"UUID："+new SharedUtils("ServerVerification.new").getString("uuid",true));
                // The key is reused only when aes_key and uuid are both stored and no more than
                // 2,592,000 seconds (30 days) have passed. The millisecond gap is divided by 1000
                // first, so a gap of 2,600,000,000 ms becomes 2,600,000 s and regist runs instead.
                if (new SharedUtils("ServerVerification.new").getString("aes_key", true) != null && ((currentTime - oldTime) / 1000) <= 60 * 60 * 24 * 30 && new SharedUtils("ServerVerification.new").getString("uuid", true) != null) {
                    netWork.accessNetwork();
                } else {
                    regist(netWork);
                }
            }
        });

    }

    /**
     * 生成rsa公钥、私钥、uuid
     */
    private static void regist(final onNetWork netWork) {
        getNetTime(new onTime() {
            @Override
            public void onGetTime(Long network) {
                final long currentTime = network;
                // A new key pair is made on each registration, and only the public half is sent.
                Map<String, String> map = RSA_2.genNewKeys();
                // A fresh random UUID replaces any stored one before the headers are built, so
                // both the UUID header and the body field carry the new value.
                new SharedUtils("ServerVerification.new").setString("uuid", getMyUUID(), true);
                RequestParams params = getHeaderRequestParams();
                params.addBodyParameter("uuid", new SharedUtils("ServerVerification.new").getString("uuid", true));
                params.addBodyParameter("public_key", map.get("Public.key"));
                com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
                http.send(HttpRequest.HttpMethod.POST, "https://api.musicapp.example/bin/register", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String s) {
                        LogUtils.e("网络错误：" + s + exception);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        String resetCode = "";
                        LogUtils.e("验证成功");
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result.result);
                            if (!jsonObject.isNull("state")) {
                                resetCode = jsonObject.getString("state");
                            }
                            // Only a state of OK stores the key and continues. A missing state
                            // leaves resetCode empty, so the pending request is not sent.
                            if (resetCode.equals("OK")) {
                                // key_time is the server time fetched before registering, and the
                                // 30-day check in loadAesKey measures from it.
                                new SharedUtils("ServerVerification.new").setLong("key_time", currentTime);
                                new SharedUtils("ServerVerification.new").setString("aes_key", jsonObject.getString("aes_key"), true);
                                netWork.accessNetwork();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
            }
        });
    }

    /**
     * Maps the method codes to xUtils methods. Any unknown code, for example 0, falls back to
     * POST.
     */
    static HttpRequest.HttpMethod getMethod(int method) {
        HttpRequest.HttpMethod xmethod = HttpRequest.HttpMethod.POST;
        if (method == PUT) { // PUT 请求
            xmethod = HttpRequest.HttpMethod.PUT;
        } else if (method == POST) { // POST 请求
            xmethod = HttpRequest.HttpMethod.POST;
        } else if (method == GET) { // GET 请求
            xmethod = HttpRequest.HttpMethod.GET;
        } else if (method == DELETE) { // DELETE 请求
            xmethod = HttpRequest.HttpMethod.DELETE;
        }
        return xmethod;
    }


    /**
     * 封装请求参数
     *
     * @param params 请求参数
     * @param method 请求方式
     */
    static RequestParams getParamas(Map<String, String> params, int method) {
        // Headers are added first, so a null map yields a request with headers only.
        RequestParams rquestParames = getHeaderRequestParams();
        if (params == null) {
            return rquestParames;
        }
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry flag = (Map.Entry) iterator.next();
            // GET sends the pairs in the query string; every other method puts them in the form
            // body.
            if (method == GET) {
                rquestParames.addQueryStringParameter((String) flag.getKey(), (String) flag.getValue());
            } else {
                rquestParames.addBodyParameter((String) flag.getKey(), (String) flag.getValue());
            }
        }
        return rquestParames;
    }

    /**
     * 获得服务器返回的单个对象
     *
     * @param method 请求方式
     * @param clazz  需要返回的对象封装成的类
     * @param params 请求参数
     * @param url    请求的地址
     * @param result 回调
     */
    public static <T> void getObject(int method, Class<?> clazz, Map<String, String> params, String url, onReuslt<T> result) {
        // The three plain variants differ only in the parse mode they pass to request.
        request(method, clazz, OBJECT, params, url, result);
    }

    /**
     * 获得服务器返回的多个对象
     *
     * @param method 请求方式
     * @param clazz  需要返回的对象封装成的类
     * @param params 请求参数
     * @param url    请求的地址
     * @param result 回调
     */
    public static <T> void getList(int method, Class<?> clazz, Map<String, String> params, String url, onReuslt<T> result) {
        request(method, clazz, LIST, params, url, result);
    }

    /**
     * 获得服务器返回的json串
     *
     * @param method 请求方式
     * @param params 请求参数
     * @param url    请求的地址
     * @param result 回调
     */
    public static <T> void getString(int method, Map<String, String> params, String url, onReuslt<T> result) {
        request(method, String.class, STRING, params, url, result);
    }

    /**
     * 获得服务器返回对象的基础方法
     */
    private static <T> void request(int method, final Class<?> clazz, final int type, Map<String, String> params, String url, final onReuslt<T> result) {
        // Plain path: no key check, and the default timeouts apply.
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        RequestParams requestParams = getParamas(params, method);
        http.send(getMethod(method), url, requestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                result.onFaild(exception.getExceptionCode(), msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("服务器json:" + responseInfo.result);
                // The reply is parsed as unencrypted. The caller's onSuccess runs only when
                // parsing gives a non-null value, so an empty or malformed reply triggers neither
                // callback.
                if (parserJson(responseInfo.result, clazz, type, false) != null) {
                    result.onSuccess(parserJson(responseInfo.result, clazz, type, false));
                }
            }
        });
    }
    /***
     * 解决数据的加密解密
     * Text:fastjson 自动为我们解析
     ***/
    /**
     * 获得服务器返回单个对象
     *
     * @param method 请求方式
     * @param clazz  需要返回的对象封装成的类
     * @param params 请求参数
     * @param url    请求的地址
     * @param result 回调
     */
    public static <T> void getSecurityObject(int method, Class<?> clazz, Map<String, String> params, String url, onReuslt<T> result) {
        // The secure variants go through SecurityReqeust, which waits for a valid key before
        // sending.
        SecurityReqeust(method, clazz, OBJECT, params, url, result);
    }


    /**
     * 获得服务器返回多个对象
     *
     * @param method 请求方式
     * @param clazz  需要返回的对象封装成的类
     * @param params 请求参数
     * @param url    请求的地址
     * @param result 回调
     */
    public static <T> void getSecurityList(int method, Class<?> clazz, Map<String, String> params, String url, onReuslt<T> result) {
        SecurityReqeust(method, clazz, LIST, params, url, result);
    }

    /**
     * 获得服务器返回json串
     *
     * @param method 请求方式
     * @param params 请求参数
     * @param url    请求的地址
     * @param result 回调
     */
    public static void getSecurityString(int method, Map<String, String> params, String url, onReuslt<String> result) {
        SecurityReqeust(method, String.class, STRING, params, url, result);
    }

    /**
     * 获得服务器返回对象的基础方法
     */
    private static <T> void SecurityReqeust(final int method, final Class<?> clazz, final int type, final Map<String, String> params, final String url, final onReuslt<T> result) {
        // The request is deferred until loadAesKey confirms or renews the key, so it is sent only
        // after aes_key has been stored.
        loadAesKey(new onNetWork() {
            @Override
            public void accessNetwork() {
                RequestParams rquestParames = getParamas(params, method);
                com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
                // Both timeouts are 5000 ms on this path, unlike the plain path.
                http.configSoTimeout(5000);
                http.configTimeout(5000);
                http.send(getMethod(method), url, rquestParames, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        result.onFaild(exception.getExceptionCode(), msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The reply is parsed as encrypted. Unlike request, this path passes the
                        // result to onSuccess even when parsing returns null.
                        result.onSuccess(parserJson(responseInfo.result, clazz, type, true));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                });
            }
        });

    }

    /**
     * 将服务器返回的json串解析成对象
     *
     * @param json 服务器返回的json串
     * @param type 解析的类型，对象or列表or字符串json串
     */
    public static <T> T parserJson(String json, Class<?> clazz, int type, boolean isEncryption) {
        Object o = null;
        // Null or empty input returns null without any parsing.
        if (json == null || json.equals("")) {
            return (T) o;
        }
        try {
            String securityBody = "";
            // A top-level JSON object is required in every case except an unencrypted list, whose
            // reply is a bare array and goes straight to fastjson.
            JSONObject jsonObj = (isEncryption || type != LIST) ? new JSONObject(json) : null;
            if (isEncryption) {
                // Encrypted replies carry the ciphertext in the body field, which is decrypted
                // with the aes_key saved by regist.
                String body = jsonObj.getString("body");
                String aeskey = new SharedUtils("ServerVerification.new").getString("aes_key", true);
                securityBody = AES.decrypt(body, aeskey);
                if (type == OBJECT) {
                    o = (T) JSON.parseObject(securityBody, clazz);
                } else if (type == LIST) {
                    o = (T) JSON.parseArray(securityBody, clazz);
                } else if (type == STRING) {
                    o = (T) (securityBody);
                }
            } else {
                if (type == OBJECT) {
                    o = (T) JSON.parseObject(jsonObj.toString(), clazz);
                } else if (type == LIST) {
                    o = (T) JSON.parseArray(json, clazz);
                } else if (type == STRING) {
                    o = (T) (jsonObj.toString());
                }
            }

        } catch (JSONException e) {
            // Errors from org.json and from fastjson are both logged and leave o null, so the
            // caller receives null.
            LogUtils.e("错误的JSON：" + json);
        } catch (com.alibaba.fastjson.JSONException e) {
            LogUtils.e("错误的JSON：" + json);
        }
        return (T) o;
    }


    /**
     * 请求回调接口
     */
    public interface onReuslt<T> {
        /**
         * Receives the parsed value, cast to the caller's T.
         */
        void onSuccess(T result);

        /**
         * Receives the xUtils exception code and message when a transfer fails.
         */
        void onFaild(int errorCode, String errorMsg);
    }


    /**
     * 必须配置完UUID等加密信息才能访问网络
     */
    interface onNetWork {
        void accessNetwork();
    }

    /**
     * 获取服务器时间
     */
    interface onTime {
        void onGetTime(Long network);
    }

    /**
     * Description:生成UUID
     */

    static String getMyUUID() {
        // A random version-4 UUID in its 36-character dashed text form.
        UUID uuid = UUID.randomUUID();
        String uniqueId = uuid.toString();
        LogUtils.e("UUID:" + uuid);
        return uniqueId;
    }
    /*******
     * 获取服务器的时间戳
     *
     **/
    private static void getNetTime(final onTime ontime) {
        new AsyncTask<Void, Integer, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                // The value stays 0 if the connection fails, and getDate also returns 0 when the
                // reply has no Date header, so callers can receive 0.
                long d = 0l;
                try {
                    URL url = new URL("http://open.baidu.com/special/time");//取得资源对象
                    URLConnection uc = url.openConnection();//生成连接对象
                    uc.connect(); //发出连接
                    // Only the HTTP Date header is used; the page body is never read.
                    long ld = uc.getDate(); //取得网站日期时间
                    Date date = new Date(ld); //转换为标准时间对象
                    d = date.getTime();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return d;
            }

            @Override
            protected void onPostExecute(Long aLong) {
                // onPostExecute runs on the main thread, so onGetTime callbacks, and the requests
                // they start, are launched from there.
                ontime.onGetTime(aLong);
            }
        }.execute();
    }

    /**
     * Description: 缩略图片
     *
     * @param image IamgeView 对象
     * @param res   默认显示的图片
     */
    public static String imageThumb(ImageView image, int res, float imageWidth, float imageHeight, String imageurl) {
        // Sizes are converted from dp to px before they are sent; for example, 100 dp at density
        // 2.0 becomes 200.
        String dpWidth = String.valueOf(dip2px(imageWidth));
        String dpHight = String.valueOf(dip2px(imageHeight));
        StringBuilder sb = new StringBuilder("http://api.musicapp.example/bin/image/thumb");
        sb.append("?width=" + dpWidth);
        sb.append("&height=" + dpHight);
        // The source URL is appended exactly as given.
        sb.append("&src=" + imageurl);
        LogUtils.d("缩图url拼接后的URL:" + sb.toString());
        // With a null view, the URL is only built and returned.
        if (image != null) {
            ImageLoader.getInstance().displayImage(sb.toString(), image, FenraZoApp.getImageOptions(res));
        }
        return sb.toString();
    }

    /**
     * 根据手机的分辨率从 dip(像素) 的单位 转成为 px
     */
    public static int dip2px(float dpValue) {
        final float scale = FenraZoApp.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest integer: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dip
     */
    public static int px2dip(float pxValue) {
        final float scale = FenraZoApp.getInstance().getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, truncated to 3.
        return (int) (pxValue / scale + 0.5f);
    }

}
