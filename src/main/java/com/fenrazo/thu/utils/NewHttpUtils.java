/*
 * Sends HTTP requests through xUtils in two modes. Plain requests put their parameters in the
 * query string for GET or in the body otherwise. Secure requests pack their parameters into one
 * JSON object, AES-encrypt it into a single "body" field and AES-decrypt the response. Before a
 * secure request, loadAesKey fetches the network time and either proceeds or runs regist, which
 * sends a new UUID and RSA public key and stores the AES key the server returns, along with the
 * time. The uuid, key, key time and cached responses all live in one SharedUtils store. Responses
 * are parsed with fastjson and delivered through onReuslt, after any cached JSON for the URL is
 * first offered through onLoadCatch.
 */
package com.fenrazo.thu.utils;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.service.LocalUserService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：服务器请求
 */

public class NewHttpUtils {

    /*====================请求类型=========================*/
    //POST请求(默认)
    public final int POST = 100;
    //PUT请求
    public final int PUT = 200;
    //GET请求
    public final int GET = 300;
    //DELETE请求
    public final int DELETE = 400;
    //HEAD请求
    public final int HEAD = 500;

    /*====================请求结果类型=========================*/
    //以集合的形式返回结果
    private final int LIST = 1;
    //以对象的形式返回结果
    private final int OBJECT = 2;
    //以字符串的形式输出结果
    private final int STRING = 0;

    //下载请求任务
    private HttpHandler<String> startHandler;
    //创建共享对象
    private SharedUtils getShared(){
        // Each call opens the same named store, so every key used in this class (uuid, aes_key,
        // key_time and the per-URL cache entries) goes through one store.
        return  new SharedUtils("ServerVerification.new");
    };
    //是否把解析结果缓存到本地
    public boolean isCache = false;

    /*====================文件上传类型=========================*/
    //照片
    public final String PHOTO = "photo";
    //头像
    public final String ICON = "icon";
    //空间背景
    public final String  SPACE_ICON = "space_icon";
    //歌曲
    public final String SONG = "song";
    //歌曲背景
    public final String  SONG_ICON="song_icon";

    /**
     * 当前请求任务
     */
    public HttpHandler<String> getStartHandler() {
        // Returns the handle of the latest send made by regist, SecurityReqeust or request; each
        // of them overwrites it, and upLoadPhoto does not set it.
        return startHandler;
    }

    /*
       * 获得默认的请求报文头
       *
       */
    private RequestParams getHeaderRequestParams() {
        // Every request, plain or secure, starts from these headers.
        RequestParams params = new RequestParams();
        params.addHeader("PlatForm", android.os.Build.MODEL);
        params.setHeader("System", "Android" + android.os.Build.VERSION.RELEASE);
        // regist finishes asynchronously after a time lookup, so the UUID header added below
        // carries whatever is stored at this moment.
        if(getShared().getString("uuid", true) ==null){
            regist(new onNetWork() {
                @Override
                public void accessNetwork() {
                }
            });
        }
        params.addHeader("UUID",getShared().getString("uuid", true));
        params.addHeader("Version",FenraZoApp.getVerName());
        params.addHeader("Accept", "application/json");
        return params;
    }

    //加载AES密钥，缺失或超过30天则重新注册
    private void loadAesKey(final onNetWork network){

        // The key age is measured against the network time, not the device clock.
        getNetTime(new onTime() {
            @Override
            public void onGetTime(Long time) {
                long oldTime    = getShared().getLong("key_time");
                LogUtils.d("得到上次获取密钥的时间:"+oldTime);
                // 2592000 seconds is 30 days (30 × 86400). Example: a difference of 2,600,000,000
                // ms gives 2,600,000 s, which exceeds the limit, so regist runs. If the time
                // lookup failed and returned 0, the difference is negative, so age alone does not
                // trigger it.
                if(getShared().getString("aes_key", true)==null || (((time-oldTime)/1000) > 2592000) || getShared().getString("uuid", true)==null){
                    regist(network);
                }else {
                    // The key is present and fresh, so the caller's request goes ahead without
                    // registering.
                    network.accessNetwork();
                }
            }
        });

    }
    //注册
    private void regist(final onNetWork network){

        // The time fetched here is later saved as key_time, so the 30-day age starts from
        // registration.
        getNetTime(new onTime() {
            @Override
            public void onGetTime(final Long time) {
                //利用RSA生成公钥和私钥
                final Map<String, String> keys = RSA.genNewKeys("ServerVerification.new");
                //生成唯一的UUID
                getShared().setString("uuid", FenraZoApp.getRadomUUID(),true);
                //上传的参数
                com.lidroid.xutils.http.RequestParams params = getHeaderRequestParams();
                // The uuid was stored just above, before the headers were built, so
                // getHeaderRequestParams finds it and does not start a nested regist once it reads
                // back non-null.
                params.addBodyParameter("uuid", getShared().getString("uuid", true));
                // Only the public key from the generated pair is sent; the same store name is
                // later passed to RSA.decrypt to open the server's reply.
                params.addBodyParameter("public_key",keys.get("Public.key"));

                com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
                startHandler = http.send(HttpRequest.HttpMethod.POST,
                        "https://api.musicapp.example/bin/register",
                        params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                // On failure it only logs, so the network callback never runs and
                                // the waiting request is not notified.
                                LogUtils.e("网络错误：" + arg1);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                String resetCode="";
                                LogUtils.d("与服务器交换密钥结果：" + arg0.result);
                                try {
                                    JSONObject jsonObject = new JSONObject(arg0.result);
                                    if (!jsonObject.isNull("state"))
                                        resetCode= jsonObject.getString("state");
                                    // resetCode stays empty when "state" is missing, so only an
                                    // explicit "OK" stores the key and continues; any other reply
                                    // ends silently.
                                    if (resetCode.equals("OK")) {
                                        getShared().setLong("key_time",time);
                                        // The server's aes_key arrives RSA-encrypted and is stored
                                        // in decrypted form for AES.encrypt and AES.decrypt.
                                        getShared().setString("aes_key", RSA.decrypt(jsonObject.getString("aes_key"),"ServerVerification.new"),true);
                                        network.accessNetwork();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });



            }
        });
    }

    private interface   onTime{
        void onGetTime(Long time);
    }
    private interface onNetWork{
        void accessNetwork();
    }

    /**
     * Maps the request constants to xUtils methods; HEAD and any unknown value fall through to
     * POST, e.g. getMethod(500) gives POST.
     */
    private HttpRequest.HttpMethod getMethod(int method) {
        HttpRequest.HttpMethod type = HttpRequest.HttpMethod.POST;
        if (method == PUT) {
            type = HttpRequest.HttpMethod.PUT;
        } else if (method == POST) {
            type = HttpRequest.HttpMethod.POST;
        } else if (method == GET) {
            type = HttpRequest.HttpMethod.GET;
        } else if (method == DELETE) {
            type = HttpRequest.HttpMethod.DELETE;
        }

        return type;
    }

    /**
     * Copies string parameters onto the default headers, into the query string for GET or the body
     * otherwise; null params yields headers only.
     */
    private RequestParams getParamas(Map<String, String> params, int method) {
        RequestParams rquestParames = getHeaderRequestParams();
        if (params != null) {
            Iterator<Map.Entry<String, String>> its = params.entrySet().iterator();
            while (its.hasNext()) {
                Map.Entry<String, String> flag = its.next();
                if (method == GET) {
                    rquestParames.addQueryStringParameter(flag.getKey(), flag.getValue());
                } else {
                    rquestParames.addBodyParameter(flag.getKey(), flag.getValue());
                }
            }
            return rquestParames;
        }

        return rquestParames;
    }
    /**
     * Uploads a file in two steps: it first fetches an access token with a secure string request,
     * then posts the file in a multipart request whose result goes straight to requestCallBack.
     */
    public void upLoadPhoto(final String path, final String type, final RequestCallBack<String> requestCallBack) {
        final Map<String, String> parms = new HashMap<>();
        final String uid =LocalUserService.getUid();
        //获取token
        parms.put("current_uid",uid);
        // The access-token request goes through the encrypted path, so it may trigger key loading
        // or registration first.
        getSecurityString(POST, parms, "http://api.musicapp.example:8080/bin/access_token", new onReuslt<String>() {
            @Override
            public void onSuccess(String arg0) {
                // The upload gets a 60-second timeout (60 × 1000 ms) instead of the default.
                com.lidroid.xutils.HttpUtils HTTP_UTILS = new com.lidroid.xutils.HttpUtils(60 * 1000);
                Map<String, String> params = new HashMap<>();
                String access_token = null;
                try {
                    // If the token reply is not valid JSON, access_token stays null and the upload
                    // is still sent.
                    access_token = new JSONObject(arg0).optString("access_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("access_token", access_token);
                params.put("current_uid", uid);
                params.put("type", type);
                params.put("kwargs", "json");
                RequestParams requestParams = getParamas(params, POST);
                File file = new File(path);
                requestParams.addBodyParameter("file", file);
                //开始上传文件
                HTTP_UTILS.send(
                        HttpRequest.HttpMethod.POST,
                        "http://upload.musicapp.example/upload",
                        requestParams,
                        requestCallBack
                );

            }

            @Override
            public void onFaild(int errCord, String errMsg) {
                // A failed token request is reported as an HttpException without a code, along
                // with the server message.
                requestCallBack.onFailure(new HttpException(),errMsg);
                FenraZoApp.toast("上传失败，请重试");
                LogUtils.e("errCord:"+errCord);
                LogUtils.e("errMsg:"+errMsg);
            }

            // Cached token data is ignored.
            @Override
            public void onLoadCatch(String onLoadCatch) {

            }
        });
    }

    /**
     * Puts every parameter plus a "stamp" into one JSON object, AES-encrypts it with the stored
     * key and sends it as a single "body" parameter. Null params or a missing key leave headers
     * only.
     */
    private RequestParams getSecurityParamas(Map<String, Object> params, int method) {

        final RequestParams rquestParames = getHeaderRequestParams();
        if (params != null) {
            JSONObject json = new JSONObject();
            Iterator<Map.Entry<String, Object>> its = params.entrySet().iterator();
            while (its.hasNext()) {
                Map.Entry<String, Object> flag = its.next();
                try {
                    json.put(flag.getKey(), flag.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The stamp is in tenths of a second, e.g. 123,456 ms gives 1234.
                json.put("stamp", System.currentTimeMillis()/100);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String aesKey = getShared().getString("aes_key", true);
            if(aesKey!=null){
            final String body  = AES.encrypt(json.toString(), aesKey);
            // For GET the ciphertext goes into the query string; for other methods it goes into
            // the form body.
            if (method == GET) {
                rquestParames.addQueryStringParameter("body",body);
            } else {
                rquestParames.addBodyParameter("body",  body);
            }
            return rquestParames;
            }else {
                LogUtils.e("加密参数失败");
            }
            return rquestParames;
        }

        return rquestParames;
    }
    /*
    *获取加密的对象
    * */
    public <T> void getSecurityObject(int method,Class<?> clazz, Map params,String url,onReuslt<T> result){
        // Parses the decrypted reply into one instance of clazz.
        SecurityReqeust(method,clazz,OBJECT,params, url,result);
    }
    /*
    *获取加密的列表
    * */

    public <T> void getSecurityList(int method,Class<?> clazz,Map params, String url, onReuslt<T> result) {
        // Parses the decrypted reply into a list of clazz.
        SecurityReqeust(method,clazz,LIST,params, url, result);
    }
    /*
    *获取加密的json
    * */
    public <T> void getSecurityString(int method, Map params,String url,onReuslt<T> result){
        // Returns the decrypted reply as a string without mapping.
        SecurityReqeust(method,String.class,STRING,params, url, result);
    }

    /*
    *安全请求
    * */
    private <T> void SecurityReqeust(final int method, final Class<?> clazz, final int type, final Map<String, Object> params, final String url, final onReuslt<T> result) {
            // Cached JSON is offered before the key check and the network call, so callers can
            // show old data while waiting.
            loadLcaoJson(url,clazz,type,result);
            loadAesKey(new onNetWork() {
            @Override
            public void accessNetwork() {
                //发起新请求。
                final RequestParams rquestParames = getSecurityParamas(params, method);
                // Clearing the shared xUtils cache keeps a stored response from being returned in
                // place of a fresh one.
                com.lidroid.xutils.HttpUtils.sHttpCache.clear();
                com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
                // Both the read timeout and the connect timeout are 5 seconds.
                http.configSoTimeout(5000);
                http.configTimeout(5000);
                startHandler = http.send(getMethod(method), url, rquestParames, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        result.onFaild(arg0.getExceptionCode(), arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtils.i("服务器JSON：" + arg0.result);
                        JSONObject json;
                        try {
                            json = new JSONObject(arg0.result);
                            // A reply without "state", or one that is not JSON, reaches no
                            // callback at all.
                            if (!json.isNull("state")) {
                                // An "outdated" state or a missing key leads to re-registration;
                                // otherwise the body is decrypted and parsed.
                                if (!json.getString("state").equals("outdated") && getShared().getString("aes_key", true) != null) {
                                    // A parse result of null is reported as onFaild with code 200
                                    // and the raw reply.
                                    if (parserJson(url, arg0.result, clazz, type,true) == null) {
                                        result.onFaild(200, json.toString());
                                    } else {
                                        result.onSuccess(parserJson(url, arg0.result, clazz, type,true));
                                    }

                                } else {
                                    //密钥过期，重新注册后重试
                                    regist(new onNetWork() {
                                        // After the new key is stored, the whole request is
                                        // repeated, including the cache lookup and the key check.
                                        @Override
                                        public void accessNetwork() {
                                            SecurityReqeust(method,clazz,type,params,url,result);
                                        }
                                    });
                                }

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
     * Runs the time lookup on a background thread and hands the result back through onTime.
     */
    private  void getNetTime(final onTime ontime){
        new AsyncTask<Void,Integer,Long>(){
            @Override
            protected Long doInBackground(Void... arg0) {
                // The time stays 0 when the connection fails, and callers receive that 0.
                Long time=0L;
                try {
                    URL url = new URL("http://open.baidu.com/special/time");
                    URLConnection uc;
                    uc = url.openConnection();
                    uc.connect();
                    // getDate reads the response's Date header and gives 0 when the header is
                    // absent.
                    long ld = uc.getDate();
                    Date date   = new Date(ld);
                    time    = date.getTime();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return time;
            }

            @Override
            protected void onPostExecute(Long result) {
                // onPostExecute runs on the main thread, so regist and the requests it starts are
                // launched from there.
                ontime.onGetTime(result);
            }
        }.execute();
    }
    /**
     * Builds a thumbnail URL with width and height run through DensityUtil.dip2px, then loads it
     * into imageView with display options from FenraZoApp.getImageOptions(res).
     */
    public void imageThumb(ImageView imageView, int res, float pxWidth, float pxHeight, String url) {

        String dpWidth =String.valueOf(DensityUtil.dip2px(pxWidth));
        String dpHight=String.valueOf(DensityUtil.dip2px(pxHeight));
        StringBuilder sb = new StringBuilder("http://api.musicapp.example/bin/image/thumb");
        sb.append("?width="+dpWidth);
        sb.append("&height="+dpHight);
        // The source URL is appended exactly as given.
        sb.append("&src="+url);
        LogUtils.d("拼接后的URL:"+sb.toString());
        ImageLoader.getInstance().displayImage(sb.toString(), imageView, FenraZoApp.getImageOptions(res));
    }

    /*
    *获取对象
    * */

    public <T> void getObject(int method, Class<?> clazz, Map<String,String> params, String url, onReuslt<T> result){

        // Plain, unencrypted request parsed into one instance of clazz.
        request(method, clazz, OBJECT, params, url, result);
    }
    /*
    *获取列表
    * */

    public <T> void getList(final int method,final Class<?> clazz,final Map<String, String> params, final String url, final onReuslt<T> result) {

        // Plain request parsed into a list of clazz.
        request(method, clazz, LIST, params, url, result);
    }
    /*
    *获取String
    * */
    public <T> void getString(final int method,final Map<String, String> params, final String url, final onReuslt<T> result){

        // Plain request returning the reply text as a string.
        request(method, String.class, STRING, params, url, result);
    }
    /*
    *请求接口
    * */
    private <T> void request(final int method, final Class<?> clazz,  final int type, final Map<String, String> params, final String url, final onReuslt<T> result) {
        // Like SecurityReqeust, it offers cached JSON first, but it sends the parameters as-is and
        // needs no key.
        loadLcaoJson(url,clazz,type,result);
        final com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        com.lidroid.xutils.HttpUtils.sHttpCache.clear();
        // Built right before sending, so the headers include the uuid stored at this moment.
        RequestParams requestParams = getParamas(params, method);
        startHandler = http.send(getMethod(method), url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                result.onFaild(arg0.getExceptionCode(), arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                    LogUtils.i("服务器json:"+arg0.result);
                    T parsed = parserJson(url,arg0.result,clazz,type,false);
                    // A null result covers empty replies, invalid JSON and mapping errors, all
                    // reported as onFaild with code 200.
                    if (parsed == null) {
                        result.onFaild(200, arg0.result);
                    } else {
                        result.onSuccess(parsed);
                    }
            }
        });
    }
    /*
    *json 解析
    * */
    @SuppressWarnings("unchecked")
    public  <T> T parserJson(String url,String json,Class<?> clazz,int type,boolean isEncryption)  {
        // Turns a reply into an object, a list or a string depending on type; when isEncryption is
        // true, the reply's "body" field is decrypted first. Any failure or unknown type returns
        // null.
        LogUtils.d("服务器返回的JSON："+json);
        // Empty or null input returns null before parsing.
        if(json==null || json.equals("")){ return null;}
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(json);
            // body is the reply re-serialized by org.json; the plain branch caches and parses
            // this.
            final String body = jsonObj.toString();
            LogUtils.e("body:" +body );
            String aeskey = getShared().getString("aes_key", true);

            if(isEncryption){
                final String s = AES.decrypt(jsonObj.getString("body"),aeskey);
                Object o;
                o= s;
                // Only the decrypted text is cached, keyed by URL, and only when isCache is on and
                // the type is not STRING.
                if(type != STRING && isCache )getShared().setString(url,s,false);
                LogUtils.e("解密后的JSON："+s);
                if(type == OBJECT){
                    return (T) JSON.parseObject(s, clazz);
                }else if(type == LIST){
                    return (T) JSON.parseArray(s, clazz);
                }else if(type == STRING){
                    // Example: the decrypted text {"name":""} contains "" so the outer reply JSON
                    // is returned instead, while {"name":"a"} is returned as decrypted.
                    if(o!=null && !s.contains("\"\"")){
                        return (T) o;
                    }else {
                        return (T)jsonObj.toString();
                    }
                }
            }else {
                // In the plain path the re-serialized reply is cached under the URL with the same
                // conditions.
                if(type != STRING && isCache )   getShared().setString(url,body,false);
                if(type == OBJECT){
                    return (T) JSON.parseObject(jsonObj.toString(), clazz);
                }else if(type == LIST){
                    return (T) JSON.parseArray(jsonObj.toString(), clazz);
                }else if(type == STRING){
                    return (T)jsonObj.toString();
                }
            }


        } catch (JSONException e) {
            // Parse errors are only logged and fall through to return null.
            LogUtils.e("错误的JSON："+json);
        }catch (Exception e){
            LogUtils.e("解析错误："+json);
        }

        return null;

    }

    /*
    *加载本地JOSN
    * */
    private <T> void loadLcaoJson(final String url, final Class<?> clazz, final int type, final onReuslt<T> result) {

        // The cache is read only when FenraZoApp.resultOk calls isok; isNO does nothing.
        FenraZoApp.resultOk(new FenraZoApp.onOptions() {

            @Override
            public void isok() {
                //缓存数据。
                String json =  getShared().getString(url,false);
                LogUtils.i("类型"+clazz.getSimpleName()+"加载本地JSON缓存："+json);
                // Nothing is delivered when no entry exists for this URL, such as when isCache was
                // off on earlier requests.
                if(json!=null){
                    result.onLoadCatch(json);
                }

            }
            @Override
            public void isNO() {
            }
        });
    }
    //返回结果
    public  interface  onReuslt<T> {

        /**
         * Receives the parsed result, whose type depends on the mode: an object, a list or a
         * string.
         */
        void onSuccess(T arg0);
        /**
         * Receives an error code and a message, either from xUtils or 200 with the raw reply when
         * parsing fails.
         */
        void onFaild(int arg0,String arg1);
        /**
         * Receives the cached JSON string for the URL before the network reply arrives.
         */
        void onLoadCatch(String json);
    }



}
