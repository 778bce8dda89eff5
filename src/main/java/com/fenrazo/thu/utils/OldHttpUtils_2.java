/*
 * Static counterpart of the same request layer. Plain requests go through request and parserJson;
 * encrypted ones go through SecureHttpRequst and SecureRequest. Before an encrypted call, regist
 * registers a new RSA key pair whenever the stored server key is missing or older than 30 days.
 * The parameters are then wrapped in an AES envelope whose key is sealed with RSA_2. A plain reply
 * that parserJson cannot turn into a value is reported through onFaild with the HTTP status code.
 */
package com.fenrazo.thu.utils;

import android.os.Build;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenrazo.thu.FenraZoApp;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧的网络请求方式
 * */
public class OldHttpUtils_2 {
    /**
     * Static method codes; getMethod maps them to xUtils verbs and falls back to POST for any
     * other value.
     */
    public static final int POST = 100;
    public static final int PUT= 200;
    public static final int GET=300;
    public static final int DELETE=400;
    public static final int HEAD=500;
    /**
     * Parser types read by parserJson and SecureRequest; their values do not overlap the method
     * codes.
     */
    private static final int LIST = 10;
    private static final int OBJECT = 20;
    private static final int STRING = 30;
    public interface onResult<T>{
        public void onSuccess(T result);
        public void onFaild(int errCord,String errMsg);
    }
    /**
     * The timestamp goes into the encrypted JSON only when params is null, and then as a string.
     * When params is present, the only timestamp is the clear one that SecureRequest adds. Each
     * call draws a fresh 16-character AES key and seals it with RSA_2.
     */
    private static RequestParams getSecurityParams(Map<String,String> params,int method){
        JSONObject jsonObj = new JSONObject();
        if(params != null){
            for (Map.Entry<String,String> entry:params.entrySet()) {
                try {
                    jsonObj.put(entry.getKey(),entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            try {
                jsonObj.put("timestamp",Long.toString(new Date().getTime()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String aesKey = StringUtils.getRandomString(16);
        String body = AES.encrypt(jsonObj.toString(),aesKey);/*使用随机生成的aes密钥对报文进行加密*/
        RequestParams resultParams = new RequestParams();
        if(method == GET){
            resultParams.addQueryStringParameter("body",body);
            aesKey = RSA_2.encrypt(aesKey);/*使用RSA将aes由服务器公钥进行加密*/
            resultParams.addQueryStringParameter("aeskey", aesKey);
        }else{
            resultParams.addBodyParameter("body", body);
            aesKey = RSA_2.encrypt(aesKey);
            resultParams.addBodyParameter("aeskey", aesKey);
        }
        return resultParams;
    }
    /**
     * Same key exchange as the instance class, but the messages go through Toast directly. netWork
     * runs only when state is OK and publicKey is present.
     */
    private static void regist(final onNetWork netWork){
        Map<String, String> keys = RSA_2.genNewKeys();
        Map<String,String> params = new HashMap<String,String>();
        params.put("UUID", FenraZoApp.getUUid());
        params.put("publicKey", keys.get("Public.key"));
        // Takes the plain path with STRING, so parserJson hands the reply text back unchanged
        // whatever clazz is.
        StringRequest(POST, String.class,params, "https://api2.example/bin/regist",new onResult<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.i("服务器密钥："+result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(String.valueOf(result));
                    if("OK".equals(jsonObject.getString("state"))){
                        if(!jsonObject.isNull("publicKey")){
                            String publicKey = jsonObject.getString("publicKey");
                            new SharedUtils("ServerVerification.old").setString("Public.key", publicKey, false);
                            // Saving the time restarts the 30-day window that SecureHttpRequst
                            // checks.
                            new SharedUtils("ServerVerification.old").setLong("key.time", new Date().getTime());
                            netWork.accessNetwork();
                        }else{
                            Toast.makeText(FenraZoApp.getInstance(), "服务器验证失败!", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(FenraZoApp.getInstance(), jsonObject.getString("state"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(int errCord, String errMsg) {
                Toast.makeText(FenraZoApp.getInstance(), "错误信息："+errCord+":"+errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private static interface onNetWork{
        public void accessNetwork();
    }
    /**
     * Builds the envelope, appends the UUID and a clear timestamp, sets the headers and sends.
     * Unlike the instance class, it neither clears the xUtils cache nor reacts to an authorization
     * reply. The key is refreshed only by the age check in SecureHttpRequst.
     */
    private static <T> void SecureRequest(final int parserType, final Class<?> clazz, final int method, final String url, final Map<String, String> params, final onResult<T> result){
        final com.lidroid.xutils.HttpUtils http =new com.lidroid.xutils.HttpUtils();
        http.configUserAgent( getDefaultUserAgent() );
        RequestParams requestParams = getSecurityParams(params, method);
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // Appends the UUID with "?" or "&", depending on whether the URL already has a query
        // string.
        if(url.indexOf("?")!=-1){
            sb.append("&uuid="+FenraZoApp.getUUid());
        }else{
            sb.append("?uuid="+FenraZoApp.getUUid());
        }
        if(method == GET){
            requestParams.addQueryStringParameter("timestamp", Long.toString(new Date().getTime()));
        }else{
            requestParams.addBodyParameter("timestamp", Long.toString(new Date().getTime()));
        }
        requestParams.setHeader("Connection", "close");
        requestParams.setHeader("Location", sb.toString());
        requestParams.setHeader("Referrer", sb.toString());
        requestParams.setHeader("Accept-Encoding", "gzip,deflate");
        requestParams.setHeader("Accept-Charset", "UTF-8");
        http.send(getMethod(method),sb.toString(), requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                result.onFaild(exception.getExceptionCode(), msg);
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogUtils.d("服务器结果："+arg0.result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(arg0.result);
                    if (!jsonObject.isNull("body") && !jsonObject.isNull("aeskey")) {
                        // The reply's AES key arrives sealed and is opened with RSA_2 before the
                        // body is decrypted.
                        String aekKey = RSA_2.decrypt(jsonObject.getString("aeskey"));
                        String securityBody = AES.decrypt(jsonObject.getString("body"), aekKey);
                        LogUtils.d("解密结果：" + securityBody);
                        // String.class is tested before parserType, which makes
                        // SecureStringRequest return the raw decrypted text.
                        if (clazz == String.class) {
                            result.onSuccess((T) securityBody);
                        } else if (parserType == OBJECT) {
                            result.onSuccess((T) JSON.parseObject(securityBody, clazz));
                        } else {
                            result.onSuccess((T) JSON.parseArray(securityBody, clazz));
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.e("错误的JSON：" + arg0.result);
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 安全访问网络的方式
     * */
    private static <T> void SecureHttpRequst(final int parserType, final Class<?> clazz, final int method, final Map<String, String> params, final String url, final onResult<T> result){
        // Uses the same 30-day rule as the instance class: a key saved 31 days ago gives 2,678,400
        // seconds, which exceeds 2,592,000 and forces regist before the request.
        long time = new SharedUtils("ServerVerification.old").getLong("key.time");
        long curTime = new Date().getTime();
        if(new SharedUtils("ServerVerification.old").getString("Public.key",false)==null||time==0||(curTime-time)/1000>60*60*24*30){/*一个月只需要更新一次密钥 60*60*24*30*/
            // The request waits inside this callback and is sent only if registration succeeds; a
            // failed exchange shows a toast and the request is never sent.
            regist(new onNetWork() {
                @Override
                public void accessNetwork() {
                    SecureRequest(parserType, clazz, method, url, params, result);
                }
            });
        }else{
            SecureRequest(parserType, clazz, method, url, params, result);
        }
    }

    public static <T> void SecureObjectRequest(final Class<?> clazz, final int method, final Map<String, String> params, final String url, final onResult<T> result){
        SecureHttpRequst(OBJECT, clazz, method, params, url, result);
    }

    public static <T> void SecureListRequest(final Class<?> clazz, final int method, final Map<String, String> params, final String url, final onResult<T> result){
        SecureHttpRequst(LIST, clazz, method, params, url, result);
    }
    public static <T> void SecureStringRequest(final int method, final Map<String, String> params, final String url, final onResult<T> result){
        SecureHttpRequst(OBJECT, String.class, method, params, url, result);
    }

    /**
     * Here the method argument comes before clazz, the reverse of the argument order in the secure
     * entry points.
     */
    public static <T> void ListRequest(final int method, final Class<?> clazz, final Map<String, String> params, final String url, final onResult<T> result){
        request(LIST,method, clazz, params, url, result);
    }

    public static <T> void ObjectRequest(final int method, final Class<?> clazz, final Map<String, String> params, final String url, final onResult<T> result){
        request(OBJECT, method, clazz, params, url, result);
    }
    public static <T> void StringRequest(final int method, final Class<?> clazz, final Map<String, String> params, final String url, final onResult<T> result){
        request(STRING, method, clazz, params, url, result);
    }

    /**
     * Plain request: params go in the query string for GET and in the body for other methods, and
     * the UUID is appended to the URL. The reply is parsed without decryption. An empty or
     * unparseable reply is reported through onFaild, with the HTTP status code and the raw text.
     */
    private static <T> void request(final int parserType,final int method,final Class<?> clazz, final Map<String, String> params, final String url, final onResult<T> result){
        RequestParams requestParams= new RequestParams();
        final com.lidroid.xutils.HttpUtils http =new com.lidroid.xutils.HttpUtils();
        StringBuilder sb = new StringBuilder(url);
        if(params!=null){
            for (Map.Entry<String,String> enrty:params.entrySet()) {
                if(method==GET){
                    requestParams.addQueryStringParameter(enrty.getKey(), enrty.getValue());
                }else{
                    requestParams.addBodyParameter(enrty.getKey(), enrty.getValue());
                }
            }
        }
        if(url.indexOf("?")!=-1){
            sb.append("&uuid="+FenraZoApp.getUUid());
        }else{
            sb.append("?uuid="+FenraZoApp.getUUid());
        }
        http.send(getMethod(method), sb.toString(), requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                LogUtils.d("失败："+exception.getExceptionCode()+":"+msg);
                result.onFaild(exception.getExceptionCode(), msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogUtils.d("成功："+arg0.result);
                T parsed = OldHttpUtils_2.<T>parserJson(arg0.result, clazz, parserType, false);
                if (parsed == null) {
                    result.onFaild(arg0.getStatusCode(), arg0.result);
                } else {
                    result.onSuccess(parsed);
                }
            }
        });
    }

    /**
     * Any unlisted code keeps the POST default, so 0 or OBJECT is sent as POST.
     */
    private static HttpRequest.HttpMethod getMethod(int method) {
        HttpRequest.HttpMethod xmethod = HttpRequest.HttpMethod.POST;
        if(method == PUT){
            xmethod = HttpRequest.HttpMethod.PUT;

        }else if(method == POST){
            xmethod = HttpRequest.HttpMethod.POST;

        }else if(method == GET){
            xmethod = HttpRequest.HttpMethod.GET;
        }else if(method == DELETE){
            xmethod = HttpRequest.HttpMethod.DELETE;
        }else if(method == HEAD){
            xmethod = HttpRequest.HttpMethod.HEAD;
        }
        return xmethod;
    }
    /**
     * Returns null for null or empty input, for a parse error from either JSON library, or for a
     * type that is none of the three. With isEncryption the input is read as an object holding
     * body and aeskey, and aeskey is used directly as the AES key. STRING then returns the outer
     * JSON text, not the decrypted body.
     */
    public static <T> T parserJson(String json,Class<?> clazz,int type, boolean isEncryption){
        T result = null;
        if(json!=null && !json.equals("")){
            JSONObject jsonObj;
            try {
                // The org.json object is built only on the encrypted path; the plain path never
                // uses it.
                jsonObj = isEncryption ? new JSONObject(json) : null;
                if (isEncryption) {
                    String body = jsonObj.getString("body");
                    String aeskey = jsonObj.getString("aeskey");
                    String securityBody = AES.decrypt(body, aeskey);
                    if (type == OBJECT) {
                        result = (T) JSON.parseObject(securityBody, clazz);
                    } else if (type == LIST) {
                        result = (T) JSON.parseArray(securityBody, clazz);
                    } else if (type == STRING) {
                        result = (T) jsonObj.toString();
                    }

                } else {
                    if (type == OBJECT) {
                        result = (T) JSON.parseObject(json, clazz);
                    } else if (type == LIST) {
                        result = (T) JSON.parseArray(json, clazz);
                    } else if (type == STRING) {
                        // STRING returns the input unchanged, whatever clazz is.
                        result = (T) json;
                    }
                }
            } catch (JSONException e) {
                LogUtils.e("错误的JSON：" + json);
            } catch (com.alibaba.fastjson.JSONException e) {
                LogUtils.e("错误的JSON：" + json);
            }
        }

        return result;
    }
    /**
     * Identifies the client by the device manufacturer, model and Android release.
     */
    private final static String getDefaultUserAgent() {
        return 	"fenraZo 1.6.3/" + Build.MANUFACTURER +
                " " + Build.MODEL + "/Android " + Build.VERSION.RELEASE;
    }
}
