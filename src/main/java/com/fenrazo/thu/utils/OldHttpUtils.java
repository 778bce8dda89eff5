/*
 * Sends HTTP requests through xUtils and hands the reply to an onResult callback as raw text, one
 * parsed object or a parsed list. Requests go either as plain query or form parameters or as an
 * encrypted envelope. The public entry points choose a parser type and delegate either to request
 * or, for the encrypted path, to SecureHttpRequst, which first checks the stored server public key
 * and when it was saved. SecureRequest seals the parameters with a fresh AES key wrapped by RSA,
 * then decrypts the reply. When the server asks for authorization, or the reply key cannot be
 * decrypted, it re-registers through regist and repeats the same call.
 */
package com.fenrazo.thu.utils;

import android.os.AsyncTask;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.fenrazo.thu.FenraZoApp;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧的网络请求方式
 * */
public class OldHttpUtils {
    /**
     * Method codes for the int method argument, which getMethod turns into xUtils verbs. They are
     * instance fields, so a caller needs an object to read them.
     */
    public final int POST = 100;
    public final int PUT= 200;
    public final int GET=300;
    public final int DELETE=400;
    public final int HEAD=500;
    /**
     * Parser types: OBJECT gives one fastjson object and any other value gives a parsed array, but
     * a String.class target skips both and returns the text unchanged.
     */
    private final int LIST = 10;
    private final int OBJECT = 20;
    private final int STRING = 30;
    /**
     * Every send in request and SecureRequest overwrites this, so it only ever refers to the most
     * recent request made through this instance.
     */
    private HttpHandler<String> startHandler;
    public HttpHandler<String> getStartHandler(){
        return startHandler;
    }
    public interface onResult<T>{
        public void onSuccess(T result);
        public void onFaild(int errCord,String errMsg);
    }
    /**
     * Each call builds a new SharedUtils over the same store, which holds the server public key
     * under "Public.key" and its save time under "key.time".
     */
    private SharedUtils getShared() {
        return new SharedUtils("ServerVerification.old");
    }
    /**
     * Puts every parameter, plus the current time in milliseconds, into one JSON object. Its text
     * is encrypted with a random 16-character AES key, and that key is RSA-encrypted under the
     * store name. Both ciphertexts go in the query string for GET and in the body for any other
     * method. A JSONException on one entry only drops that entry.
     */
    private RequestParams getSecurityParams(Map<String,String> params, int method){
        JSONObject jsonObj = new JSONObject();
        if(params != null){
            for (Map.Entry<String,String> entry:params.entrySet()) {
                try {
                    jsonObj.put(entry.getKey(),entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            jsonObj.put("timestamp",new Date().getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new key is drawn on every call, so each request carries its own AES key.
        String aesKey = StringUtils.getRandomString(16);
        String body = AES.encrypt(jsonObj.toString(),aesKey);/*使用随机生成的aes密钥对报文进行加密*/
        RequestParams resultParams = new RequestParams();
        if(method == GET){
            resultParams.addQueryStringParameter("body",body);
            aesKey = RSA.encrypt(aesKey, "ServerVerification.old");/*使用RSA将aes由服务器公钥进行加密*/
            resultParams.addQueryStringParameter("aeskey", aesKey);
        }else{
            resultParams.addBodyParameter("body", body);
            aesKey = RSA.encrypt(aesKey, "ServerVerification.old");/*使用RSA将aes由服务器公钥进行加密*/
            resultParams.addBodyParameter("aeskey", aesKey);
        }
        return resultParams;
    }
    /**
     * Generates a new RSA key pair and posts the UUID and the new public key as a plain,
     * unencrypted request. Only a reply whose state is OK and which has a publicKey field leads to
     * netWork running. Any other reply, or a transport failure, only shows a toast, so the waiting
     * request is dropped.
     */
    private void regist(final onNetWork netWork){
        Map<String, String> keys = RSA.genNewKeys("ServerVerification.old");
        Map<String,String> params = new HashMap<String,String>();
        params.put("UUID", FenraZoApp.getUUid());
        params.put("publicKey", keys.get("Public.key"));
        Stringrequest(POST, params, "https://api2.example/bin/regist",new onResult<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.i("与服务器交换密钥结果："+result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if("OK".equals(jsonObject.getString("state"))){
                        if(!jsonObject.isNull("publicKey")){
                            String publicKey = jsonObject.getString("publicKey");
                            getShared().setString("Public.key", publicKey, false);
                            // Saving the time restarts the 30-day window that SecureHttpRequst
                            // checks before each encrypted call.
                            getShared().setLong("key.time", new Date().getTime());
                            netWork.accessNetwork();
                        }else{
                            FenraZoApp.toast("服务器验证失败!");
                        }
                    }else{
                        FenraZoApp.toast(jsonObject.getString("state"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(int errCord, String errMsg) {
                FenraZoApp.toast("错误信息："+errCord+":"+errMsg);
            }
        });

    }
    /**
     * Lets regist replay the request that was waiting on a successful key exchange.
     */
    private interface onNetWork{
        public void accessNetwork();
    }
    private <T> void SecureRequest(final int parserType, final Class<?> clazz, final int method, final String url, final Map<String, String> params, final onResult<T> result){
        final com.lidroid.xutils.HttpUtils http =new com.lidroid.xutils.HttpUtils();
        // The shared xUtils response cache is emptied before each send, so a repeated URL is not
        // answered from it.
        com.lidroid.xutils.HttpUtils.sHttpCache.clear();
        http.configUserAgent( getDefaultUserAgent() );
        RequestParams requestParams = getSecurityParams(params, method);
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // The device UUID is appended to the URL: "a/b" becomes "a/b?uuid=…" and "a/b?x=1" becomes
        // "a/b?x=1&uuid=…".
        if(url.indexOf("?")!=-1){
            sb.append("&uuid="+FenraZoApp.getUUid());
        }else{
            sb.append("?uuid="+FenraZoApp.getUUid());
        }
        if(method == GET){
            // This timestamp travels in clear beside the encrypted body, which carries its own
            // copy inside the JSON.
            requestParams.addQueryStringParameter("timestamp", Long.toString(new Date().getTime()));
        }else{
            requestParams.addBodyParameter("timestamp", Long.toString(new Date().getTime()));
        }
        requestParams.setHeader("Connection", "close");
        requestParams.setHeader("Location", sb.toString());
        requestParams.setHeader("Referrer", sb.toString());
        requestParams.setHeader("Accept-Encoding", "gzip,deflate");
        requestParams.setHeader("Accept-Charset", "UTF-8");
        startHandler = http.send(getMethod(method),sb.toString(), requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                result.onFaild(exception.getExceptionCode(), msg);
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogUtils.i("服务器加密结果："+arg0.result);
                // Only this exact reply text triggers re-registration. A reply with extra spacing
                // or extra fields falls through to the JSON branch instead.
                if("{\"state\":\"AuthorizationRequired\"}".equals(arg0.result)){
                    regist(new onNetWork() {
                        @Override
                        public void accessNetwork() {
                            // Replays with the original arguments, so the retry gets a new AES key
                            // and a new timestamp.
                            SecureRequest(parserType, clazz, method, url, params, result);
                        }
                    });
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(arg0.result);
                        if (!jsonObject.isNull("body") && !jsonObject.isNull("aeskey")) {
                            String aekKey = RSA.decrypt(jsonObject.getString("aeskey"), "ServerVerification.old");
                            // A null from RSA decryption is treated like an authorization reply: a
                            // new key pair is registered and the call is repeated.
                            if (aekKey == null) {
                                regist(new onNetWork() {
                                    public void accessNetwork() {
                                        SecureRequest(parserType, clazz, method, url, params, result);
                                    }
                                });
                            } else {
                                String securityBody = AES.decrypt(jsonObject.getString("body"), aekKey);
                                LogUtils.i("解密结果：" + securityBody);
                                // String.class is tested before parserType, which is why
                                // SecureStringRequest receives the decrypted text even though it
                                // passes OBJECT.
                                if (clazz == String.class) {
                                    result.onSuccess((T)securityBody);
                                } else if (parserType == OBJECT) {
                                    result.onSuccess((T) JSON.parseObject(securityBody, clazz));
                                } else {
                                    // Any parser type other than OBJECT, in practice LIST, parses
                                    // a JSON array of clazz elements.
                                    result.onSuccess((T) JSON.parseArray(securityBody, clazz));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        LogUtils.e("错误的JSON：" + arg0.result);
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 安全访问网络的方式
     * */
    private <T> void SecureHttpRequst(final int parserType, final Class<?> clazz, final int method, final Map<String, String> params, final String url, final onResult<T> result){
        long time = getShared().getLong("key.time");
        long curTime = new Date().getTime();
        // Re-registers when there is no stored key, no stored time, or the key is more than 30
        // days old. 60*60*24*30 is 2,592,000 seconds, so a key saved 31 days ago gives 2,678,400
        // and triggers the refresh.
        if(getShared().getString("Public.key",false)==null||getShared().getLong("key.time")==0||(curTime-time)/1000>60*60*24*30){/*一个月只需要更新一次密钥 60*60*24*30*/
            // the key pair is registered where HttpUtils registers it, one at a time
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... v) {
                    // checkKey runs on a pool thread. SecureRequest starts only in onPostExecute,
                    // back on the main thread, after checkKey has returned.
                    HttpUtils.checkKey();
                    return null;
                }

                @Override
                protected void onPostExecute(Void v) {
                    SecureRequest(parserType, clazz, method, url, params, result);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            SecureRequest(parserType, clazz, method, url, params, result);
        }
    }

    /**
     * Encrypted call whose decrypted reply is parsed into one clazz object.
     */
    public <T> void SecureObjectRequest(final Class<?> clazz, final int method, final Map<String, String> params, final String url, final onResult<T> result){
        SecureHttpRequst(OBJECT, clazz, method, params, url, result);
    }

    public <T> void SecureListRequest(final Class<List<?>> clazz, final int method, final Map<String, String> params, final String url, final onResult<List<T>> result){
        SecureHttpRequst(LIST, clazz, method, params, url, result);
    }
    /**
     * Passes OBJECT, but the String.class check in SecureRequest returns the decrypted body
     * without parsing it.
     */
    public <T> void SecureStringRequest(final int method, final Map<String, String> params, final String url, final onResult<T> result){
        SecureHttpRequst(OBJECT, String.class, method, params, url, result);
    }
    /**
     * Plain request that returns the raw response text; regist uses it for the key exchange.
     */
    public <T> void Stringrequest(final int method, final Map<String,String> params, final String url, final onResult<T> result){
        request(STRING, String.class, method, params, url, result);
    }

    public <T> void Objectrequest(final Class<?> clazz,final int method, final Map<String, String> params, final String url, final onResult<T> result){
        request(OBJECT,clazz,method,params,url,result);
    }
    public <T> void Listtrequest(final Class<List<?>> clazz,final int method, final Map<String, String> params, final String url,final onResult<List<T>> result){
        request(LIST,clazz,method,params,url,result);
    }


    /**
     * Sends params unencrypted, in the query string for GET and in the body for every other
     * method, and appends the UUID as SecureRequest does. Parsing follows the same order:
     * String.class first, then OBJECT, then anything else as a list. So STRING paired with a class
     * other than String would parse an array.
     */
    private <T> void request(final int parserType,final Class<?> clazz,final int method, final Map<String, String> params, final String url, final onResult<T> result){
        RequestParams requestParams= new RequestParams();
        final com.lidroid.xutils.HttpUtils http =new com.lidroid.xutils.HttpUtils();
        com.lidroid.xutils.HttpUtils.sHttpCache.clear();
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
        startHandler = http.send(getMethod(method), sb.toString(), requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                LogUtils.d("失败："+exception.getExceptionCode()+":"+msg);
                result.onFaild(exception.getExceptionCode(), msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogUtils.d("成功："+arg0.result);
                if (clazz == String.class) {
                    result.onSuccess((T)arg0.result);

                } else if (parserType == OBJECT) {
                    result.onSuccess(  (T)JSON.parseObject(arg0.result, clazz));
                }else{
                    result.onSuccess(  (T)JSON.parseArray(arg0.result, clazz));
                }
            }
        });
    }

    private HttpRequest.HttpMethod getMethod(int method) {
        // An unknown code keeps this POST default, so 0, or a parser constant such as OBJECT, is
        // sent as POST.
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
     * Identifies the client by the device manufacturer, model and Android release.
     */
    private final String getDefaultUserAgent() {
        return 	"fenraZo 1.6.3/" + Build.MANUFACTURER +
                " " + Build.MODEL + "/Android " + Build.VERSION.RELEASE;
    }
}
