/*
 * Sends HTTP DELETE, PUT, GET and POST calls through the app's HttpClient, turns each reply into a
 * JSONObject, and then turns that object into Result objects for callers. The four raw request
 * methods catch the exceptions they list and report them as success=false with a msg inside that
 * object instead of throwing. Delete, put and post also work out success and msg from the server's
 * state field, while get returns a 200 body unchanged. Plain helpers read state, success and msg
 * straight from that object. Secure helpers first recover the payload from body and aeskey using
 * RSA_2.decrypt and then AES.decrypt. Results become IJson instances through a no-argument
 * constructor and readFrom, and getSecurityParams builds encrypted requests after checkKey has
 * read the key registration kept in SharedUtils under the class lock.
 */
package com.fenrazo.thu.utils;

import android.util.Log;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.service.BinService;
import com.fenrazo.thu.service.httpclient.HttpClient;
import com.fenrazo.thu.service.httpclient.HttpClientException;
import com.fenrazo.thu.service.httpclient.HttpRequestBuilder;
import com.fenrazo.thu.service.httpclient.HttpResponse;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
	private static final String TAG = HttpUtils.class.getSimpleName();
	/**
	 * Keys that the delete, put and post wrappers write into every 200 response they return, so
	 * any success or msg value the server sent there is overwritten; getRequest adds them only on
	 * failure paths.
	 */
	private static final String MSG = "msg";
	private static final String SUCCESS = "success";
	private static final String STATE = "state";
	/**
	 * Builds the two-entry request map {body, aeskey} from a JSON payload. A fresh 16-character
	 * random string encrypts the payload's text form with AES.encrypt, and that string is then
	 * passed through RSA_2.encrypt and sent as aeskey. For example, {"timestamp":…} becomes
	 * {"body":<AES output>,"aeskey":<RSA_2 output>}. Because a new random key is drawn on every
	 * call, two calls with the same payload give different bodies.
	 */
	public static Map<String,String> getSecurityParams(JSONObject jsonObj){
		Map<String,String> params=new HashMap<String,String>();
		String aesKey=StringUtils.getRandomString(16);
		// Runs before either encryption so that a registered key pair is in place first; it may
		// call BinService.regist while holding the HttpUtils class lock, so concurrent callers
		// wait here.
		checkKey();
		String body=AES.encrypt(jsonObj.toString(), aesKey);
		params.put("body", body);
		// The plain random key is replaced by its RSA_2 form, and only that form goes into the
		// map.
		aesKey=RSA_2.encrypt(aesKey);
		params.put("aeskey", aesKey);
		return params;
	}

	/** registers the old scheme's key pair when there is none or it is 30 days old. One key pair at a time, here and in
	 * OldHttpUtils: registrations that overlap leave the server and the app with halves of different pairs */
	public static void checkKey(){
		synchronized(HttpUtils.class){
		// A missing Public.key calls regist, and the age check below still runs afterwards,
		// reading key.time from a fresh SharedUtils instance.
		if(new SharedUtils("ServerVerification.old").getString("Public.key",false)==null){
			BinService.regist();
		}
		long time=new SharedUtils("ServerVerification.old").getLong("key.time");
		// Milliseconds, like the stored key.time: the difference is divided by 1000 to get seconds
		// and compared with 2592000 = 30 × 86400. For example, a key stored 31 days ago gives
		// 2678400 > 2592000.
		long curTime=new Date().getTime();
		// re-register once the stored key is older than 30 days
		if((curTime-time)/1000>2592000){
			BinService.regist();
		}
		}
	}
	
	/**
	 * Passes null params, which the two-argument form hands straight to params(); getRequest
	 * instead skips params() when they are null.
	 */
	public static JSONObject delRequest(String uri){
		return delRequest(uri,null);
	}
	
	/**
	 * http delete
	 * @return
	 */
	public static JSONObject delRequest(String uri,Map<String, String> params){
		JSONObject jsonObject=new JSONObject();
		// A new client is created per call with the application context, and no timeouts are set
		// here, unlike putRequest.
		HttpClient httpClient=new HttpClient(FenraZoApp.getInstance().getApplicationContext());
		try {
			HttpResponse response=httpClient.delete(uri).params(params).execute();
			if(response.getStatusCode()==200) {
				StringBuilder builder=new StringBuilder();
				response.read(builder);
				Log.d(TAG, builder.toString());
				// jsonObject is replaced only after a successful parse; if parsing throws,
				// putFailure writes into the empty object created above.
				jsonObject=new JSONObject(builder.toString());
				// has() is true even for an explicit JSON null state, whereas postRequest uses
				// isNull and treats that case as absent.
				if(jsonObject.has(STATE)){
					if("OK".equals(jsonObject.getString(STATE))){
						jsonObject.put(SUCCESS,true);
						jsonObject.put(MSG, "");
					}else{
						jsonObject.put(SUCCESS,false);
						jsonObject.put(MSG, jsonObject.getString(STATE));
					}
				}else{
					jsonObject.put(SUCCESS,true);
					jsonObject.put(MSG, "");
				}
			}else{
				jsonObject.put(SUCCESS, false);
				jsonObject.put(MSG, "获取信息失败");
			}
		} catch (HttpClientException e) {
			e.printStackTrace();
			putFailure(jsonObject, "网络错误");
		} catch (IOException e) {
			e.printStackTrace();
			putFailure(jsonObject, "获取信息失败");
		} catch (JSONException e) {
			e.printStackTrace();
			putFailure(jsonObject, "数据解析失败");
		}
		return jsonObject;
	}
	
	/**
	 * Marks an object as failed with the given text. JSONObject.put only throws for a null name or
	 * a non-finite number, and neither occurs with these constant keys, so the empty catch is not
	 * reached in practice.
	 */
	private static void putFailure(JSONObject jsonObject,String msg){
		try {
			jsonObject.put(SUCCESS,false);
			jsonObject.put(MSG, msg);
		} catch (JSONException e1) {
		}
	}
	
	/**
	 * http PUT
	 * @return
	 */
	public static JSONObject putRequest(String url,Map<String, String> params){
		JSONObject jsonObject=new JSONObject();
		HttpClient httpClient=new HttpClient(FenraZoApp.getInstance().getApplicationContext());
		// A connection that does not open within 5 s surfaces as one of the exceptions caught
		// below and becomes a failure object rather than blocking longer.
		httpClient.setConnectTimeout(5000);
		httpClient.setReadTimeout(5000);
		try {
			HttpResponse response=httpClient.put(url).params(params).execute();
			if(response.getStatusCode()==200) {
				StringBuilder builder=new StringBuilder();
				response.read(builder);
				Log.d(TAG, builder.toString());
				// If this parse throws JSONException, the failure is written into the original
				// empty object, not into a partly parsed one.
				jsonObject=new JSONObject(builder.toString());
				if(jsonObject.has(STATE)){
					if("OK".equals(jsonObject.getString(STATE))){
						jsonObject.put("success",true);
						jsonObject.put(MSG, "");
					}else{
						jsonObject.put("success",false);
						jsonObject.put(MSG, jsonObject.getString(STATE));
					}
				}else{
					jsonObject.put("success",true);
					jsonObject.put(MSG, "");
				}
			}else{
				jsonObject.put("success", false);
				jsonObject.put(MSG, "获取信息失败");
			}
		} catch (HttpClientException e) {
			e.printStackTrace();
			Log.d(TAG, "HttpClientException>>>>>>>>>>>>>>>>>>>>");
			putFailure(jsonObject, "网络错误");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "JSONException>>>>>>>>>>>>>>>>>>>>>>>>>");
			putFailure(jsonObject, "数据解析失败");
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(TAG, "IOException>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			putFailure(jsonObject, "获取信息失败");
		}
		return jsonObject;
	}
	
	/**
	 * http get
	 * 
	 * @param uri
	 */
	public static JSONObject getRequest(String uri){
		// Null params make the two-argument form execute the builder with only the URI.
		return getRequest(uri, null);
	}
	
	/**
	 * http get
	 * 
	 * @param uri
	 */
	public static JSONObject getRequest(String uri,Map<String, String> params){
		Log.d(TAG, "Get Url:"+uri);
		JSONObject jsonObject=new JSONObject();
		HttpClient httpClient=new HttpClient(FenraZoApp.getInstance().getApplicationContext());
		HttpRequestBuilder builder;
		try {
			builder=httpClient.get(uri);
			if(params!=null){
				builder.params(params);
			}
			HttpResponse response=builder.execute();
			// Non-200 fills in the failure and leaves the body unread; the 200 branch below is the
			// only place jsonObject is replaced.
			if(response.getStatusCode()!=200){
				putFailure(jsonObject, "获取信息失败");
			}
			if(response.getStatusCode()==200){
				StringBuilder lReadBuilder=new StringBuilder();
				response.read(lReadBuilder);
				try {
				// On success the server object is returned as is, so callers see success or msg
				// only if the server sent them; this is why the helpers below treat a missing
				// success key as success.
				jsonObject=new JSONObject(lReadBuilder.toString());
				} catch(JSONException e){
					e.printStackTrace();
					try {
						jsonObject.put(SUCCESS,false);
						jsonObject.put(MSG, "数据解析失败");
					} catch (JSONException e1) {
					}
				}
				
			} 
		} catch (HttpClientException e){
			e.printStackTrace();
			try {
				jsonObject.put(SUCCESS,false);
				jsonObject.put(MSG, "网络错误");
			} catch (JSONException e1) {
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				jsonObject.put(SUCCESS,false);
				jsonObject.put(MSG, "获取信息失败");
			} catch (JSONException e1) {
			}
		} catch (Exception e){
			e.printStackTrace();
			try {
				jsonObject.put(SUCCESS,false);
				jsonObject.put(MSG, "网络错误");
			} catch (JSONException e1) {
			}
		}
		
		return jsonObject;
	}
	
	/**
	 * http post
	 * @param url
	 */
	public static JSONObject postRequest(String url,Map<String, String> params){
		JSONObject jsonObject=new JSONObject();
		HttpClient httpClient=new HttpClient(FenraZoApp.getInstance().getApplicationContext());
		try {
			HttpResponse response=httpClient.post(url).params(params).execute();
			// The whole response is logged at error level for every call, including successful
			// ones.
			Log.e(TAG, response.toString());
			if(response.getStatusCode()==200){
				StringBuilder lReadBuilder=new StringBuilder();
				response.read(lReadBuilder);
				jsonObject=new JSONObject(lReadBuilder.toString());
				// isNull is true for both a missing key and an explicit JSON null, so both take
				// the success path.
				if(jsonObject.isNull("state")){
					jsonObject.put(SUCCESS, true);
					jsonObject.put(MSG, "");
					
				}else{
					if("OK".equals(jsonObject.getString(STATE))){
						jsonObject.put(SUCCESS,true);
						jsonObject.put(MSG, "");
					}else{
						jsonObject.put(SUCCESS,false);
						jsonObject.put(MSG, jsonObject.getString(STATE));
					}
				}
			}else{
				jsonObject.put(SUCCESS,false);
				if(response.getStatusCode()==500){
					jsonObject.put(MSG, "服务器端出现异常");
				}else{
					jsonObject.put(MSG, "传递参数不正确");
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
			try {
				jsonObject.put(SUCCESS,false);
				jsonObject.put(MSG, "网络错误");
			} catch (JSONException e1) {
			}
		}
		
		return jsonObject;
	}
	
	/**
	 * 获取列表形json数据
	 * 
	 * @param c
	 * @param uri
	 * @param params
	 * @param field
	 * @return
	 */
	public static <T extends IJson> Result<List<T>> getSecurityList(Class<T> c,String uri,Map<String, String> params,String field){
		Result<List<T>> lResult=new Result<List<T>>();
		JSONObject jsonObject=getRequest(uri, params);
		try {
			// A false success here comes either from getRequest's failure object or from the
			// server, and its msg is copied into the Result.
			if(jsonObject.isNull(SUCCESS)||jsonObject.getBoolean(SUCCESS)){
				if(jsonObject.isNull("body")){
				}else{
					String body=jsonObject.getString("body");
					// If body is present but aeskey is missing, getString throws JSONException,
					// which ends up as the network message.
					String key=jsonObject.getString("aeskey");
					String aesKey=RSA_2.decrypt(key);
					String secur_body=AES.decrypt(body, aesKey);
					JSONObject secJson=new JSONObject(secur_body);
					LogUtils.e("消息结果："+secJson.toString());
					// total is set before the state check, so a Result with a non-OK state can
					// still carry a total.
					if(!secJson.isNull("total")){
						lResult.setTotal(secJson.getInt("total"));
					}
					if(secJson.isNull(STATE)||"OK".equals(secJson.getString(STATE))){
						if(secJson.isNull(field)){
						}else{
							JSONArray array=secJson.getJSONArray(field);
							List<T> tList=new ArrayList<T>(array.length());
							for(int idx=0;idx<array.length();idx++){
								// T needs an accessible no-argument constructor; reflection
								// failures fall into the generic Exception catch and give the
								// network message.
								T t=c.newInstance();
								t.readFrom(array.getJSONObject(idx));
								tList.add(t);
							}
							lResult.setSuccess(true);
							lResult.setReturnObj(tList);
							return lResult;
						}
					}else{
						lResult.setSuccess(false);
						lResult.setMsg(secJson.getString(STATE));
					}
				}
			}else{
				lResult.setSuccess(false);
				lResult.setMsg(jsonObject.getString(MSG));
			}
		} catch (JSONException e) {
			lResult.setSuccess(false);
			lResult.setMsg("网络错误");
		} catch (Exception e) {
			e.printStackTrace();
			lResult.setSuccess(false);
			lResult.setMsg("网络错误");
		}
		return lResult;
	}
	
	/**
	 * Same decrypt-and-build-list flow as getSecurityList, with the same return cases. The
	 * difference is that it logs the raw response from getRequest instead of the decrypted
	 * payload.
	 */
	public static <T extends IJson> Result<List<T>> getSecurityList2(Class<T> c,String uri,Map<String, String> params,String field){
		Result<List<T>> lResult=new Result<List<T>>();
		JSONObject jsonObject=getRequest(uri, params);
		try {
			LogUtils.e("jsonObject:" + jsonObject);
			if(jsonObject.isNull(SUCCESS)||jsonObject.getBoolean(SUCCESS)){
				if(jsonObject.isNull("body")){
				}else{
					String body=jsonObject.getString("body");
					String key=jsonObject.getString("aeskey");
					String aesKey=RSA_2.decrypt(key);
					String secur_body=AES.decrypt(body, aesKey);
					JSONObject secJson=new JSONObject(secur_body);
					
					if(!secJson.isNull("total")){
						lResult.setTotal(secJson.getInt("total"));
					}
					if(secJson.isNull(STATE)||"OK".equals(secJson.getString(STATE))){
						if(secJson.isNull(field)){
						}else{
							JSONArray array=secJson.getJSONArray(field);
							List<T> tList=new ArrayList<T>(array.length());
							for(int idx=0;idx<array.length();idx++){
								T t=c.newInstance();
								t.readFrom(array.getJSONObject(idx));
								tList.add(t);
							}
							lResult.setSuccess(true);
							lResult.setReturnObj(tList);
							return lResult;
						}
					}else{
						lResult.setSuccess(false);
						lResult.setMsg(secJson.getString(STATE));
					}
				}
			}else{
				lResult.setSuccess(false);
				lResult.setMsg(jsonObject.getString(MSG));
			}
		} catch (JSONException e) {
			lResult.setSuccess(false);
			lResult.setMsg("网络错误");
		} catch (Exception e) {
			e.printStackTrace();
			lResult.setSuccess(false);
			lResult.setMsg("网络错误");
		}
		return lResult;
	}
	
	/**
	 * get 请求获取json数据
	 * 
	 * @param c
	 * @param uri
	 * @param params
	 * @return
	 */
	public static <T extends IJson> Result<List<T>> getList2(Class<T> c,String uri,Map<String, String> params){
		Result<List<T>> lResult=new Result<List<T>>();
		JSONObject jsonObject=getRequest(uri, params);
		try {
			List<T> tList=new ArrayList<T>(1);
			T t=c.newInstance();
			t.readFrom(jsonObject);
			tList.add(t);
			lResult.setSuccess(true);
			lResult.setReturnObj(tList);
		} catch (JSONException e) {
			lResult.setSuccess(false);
			lResult.setMsg("网络错误");
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return lResult;
	}
	
	/**
	 * 获取列表形json数据
	 * 
	 * @param c
	 * @param uri
	 * @param params
	 * @param field
	 * @return
	 */
	public static <T extends IJson> Result<List<T>> getList(Class<T> c,String uri,Map<String, String> params,String field){
		Result<List<T>> lResult=new Result<List<T>>();
		JSONObject jsonObject=getRequest(uri, params);
		try {
			if(jsonObject.isNull(SUCCESS)||jsonObject.getBoolean(SUCCESS)){
				if(jsonObject.isNull(STATE)||"OK".equals(jsonObject.getString(STATE))){
					if(!jsonObject.isNull("total")){
						lResult.setTotal(jsonObject.getInt("total"));
					}
					JSONArray array=jsonObject.getJSONArray(field);
					List<T> tList=new ArrayList<T>(array.length());
					for(int idx=0;idx<array.length();idx++){
						T t=c.newInstance();
						t.readFrom(array.getJSONObject(idx));
						tList.add(t);
					}
					lResult.setSuccess(true);
					lResult.setReturnObj(tList);
					return lResult;
				}else{
					lResult.setSuccess(false);
					lResult.setMsg(jsonObject.getString(STATE));
				}
			}else{
				lResult.setSuccess(false);
				lResult.setMsg(jsonObject.getString(MSG));
			}
		} catch (JSONException e) {
			lResult.setSuccess(false);
			lResult.setMsg("网络错误");
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return lResult;
	}
	
	/**
	 * 通过http GET 请求获取数据
	 * 
	 * @param uri
	 * @return
	 */
	public static Result<Void> getSecurityWithoutRet(String uri){
		// Passes null params, so the GET is sent without parameters.
		return getSecurityWithoutRet(uri,null);
	}
	
	/**
	 * 通过http GET 请求获取加密数据
	 * 
	 * @param uri
	 * @param params
	 */
	public static Result<Void> getSecurityWithoutRet(String uri,Map<String, String> params){
		Result<Void> bResult=new Result<Void>();
		JSONObject jsonObject=getRequest(uri, params);
		try {
			if(jsonObject.isNull("body")){
			}else{
				String body=jsonObject.getString("body");
				String key=jsonObject.getString("aeskey");
				String aesKey=RSA_2.decrypt(key);
				String secur_body=AES.decrypt(body, aesKey);
				JSONObject secJson=new JSONObject(secur_body);
				if(!secJson.isNull(STATE)){
					if("OK".equals(secJson.getString(STATE))){
						bResult.setSuccess(true);
					}else{
						bResult.setSuccess(false);
						bResult.setMsg(secJson.getString(STATE));
					}
				}else{
					bResult.setSuccess(true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bResult;
	}
	
	/**
	 * 删除操作，通过post 请求发送
	 * 
	 * @param uri
	 * @param params
	 */
	public static Result<Void> delSecurityJsonWithoutRet(String uri,Map<String, String> params){
		Result<Void> bResult=new Result<Void>();
		JSONObject jsonObject=postRequest(uri, params);
		try {
			if(jsonObject.isNull("body")){
			}else{
				String body=jsonObject.getString("body");
				String key=jsonObject.getString("aeskey");
				String aesKey=RSA_2.decrypt(key);
				String secur_body=AES.decrypt(body, aesKey);
				JSONObject secJson=new JSONObject(secur_body);
				if(!secJson.isNull(STATE)){
					if("OK".equals(secJson.getString(STATE))){
						bResult.setSuccess(true);
					}else{
						bResult.setSuccess(false);
						bResult.setMsg(secJson.getString(STATE));
					}
				}
			}
		} catch (JSONException e) {
		}
		return bResult;
	}
	
	/**
	 * 通过http 请求获取json数据
	 * 
	 * @param uri
	 * @param params
	 * @return
	 */
	public static Result<Void> getJsonWithoutRet(String uri,Map<String, String> params){
		Result<Void> bResult=new Result<Void>();
		JSONObject jsonObject=getRequest(uri, params);
		try {
			if(!jsonObject.isNull(SUCCESS)&&!jsonObject.getBoolean(SUCCESS)){
				bResult.setMsg(jsonObject.optString(MSG));
			}else if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					bResult.setSuccess(true);
				}else{
					bResult.setMsg(jsonObject.getString(STATE));
				}
				
			}else{
				bResult.setSuccess(true);
			}
		} catch (JSONException e) {
		}
		return bResult;
	}
	
	/**
	 * 通过http delete 请求获取json数据
	 * 
	 * @param uri
	 * @return
	 */
	public static Result<Void> delJsonWithoutRet(String uri){
		// Passes null params to the DELETE form.
		return delJsonWithoutRet(uri, null);
	}
	/**
	 * 通过http delete 请求获取json数据
	 * 
	 * @param uri
	 * @param params
	 * @return
	 */
	public static Result<Void> delJsonWithoutRet(String uri,Map<String, String> params){
		Result<Void> bResult=new Result<Void>();
		JSONObject jsonObject=delRequest(uri,params);
		try {
			if(!jsonObject.isNull(SUCCESS)&&!jsonObject.getBoolean(SUCCESS)){
				bResult.setMsg(jsonObject.optString(MSG));
			}else if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					bResult.setSuccess(true);
				}else{
					bResult.setMsg(jsonObject.getString(STATE));
				}
				
			}else{
				bResult.setSuccess(true);
			}
		} catch (JSONException e) {
		}
		return bResult;
	}
	/**
	 * PUT请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static Result<Void> putJsonWithoutRet(String url,Map<String, String> params){
		Result<Void> bResult=new Result<Void>();
		JSONObject jsonObject=putRequest(url, params);
		try {
			if(!jsonObject.isNull(SUCCESS)&&!jsonObject.getBoolean(SUCCESS)){
				bResult.setMsg(jsonObject.optString(MSG));
			}else if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					bResult.setSuccess(true);
				}else{
					bResult.setMsg(jsonObject.getString(STATE));
				}
				
			}else{
				bResult.setSuccess(true);
			}
		} catch (JSONException e) {
		}
		return bResult;
		
	}
	/**
	 * post 请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static Result<Void> postJsonWithoutRet(String url,Map<String, String> params,String attr){
		Result<Void> bResult=new Result<Void>();
		JSONObject jsonObject=postRequest(url, params);
			try {
			if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					bResult.setSuccess(true);
				}else{
					bResult.setSuccess(false);
					bResult.setMsg(jsonObject.getString(STATE));
				}
				
			}
			if(attr!=null&&!jsonObject.isNull(attr)){
				bResult.setAttr(jsonObject.get(attr));
			}
			if(!jsonObject.isNull(MSG)){
			bResult.setMsg(jsonObject.getString(MSG));
			}
			if(!jsonObject.isNull(SUCCESS)){
			bResult.setSuccess(jsonObject.getBoolean(SUCCESS));
			}
		} catch (JSONException e) {
		}
	
		return bResult;
	}
	
	public static <T extends IJson> Result<T> postSecurityJsonRetObj(Class<T> c,String url,Map<String, String> params){
		// Passes a null attr, so no extra field is copied.
		return postSecurityJsonRetObj(c, url, params,null);
	}
	/**
	 * Encrypted POST returning one object. It acts only when body is present; otherwise, including
	 * every non-200 or failed call, the Result is returned as constructed. A non-OK decrypted
	 * state returns early with the state as msg, before attr or readFrom. Otherwise attr is copied
	 * when present and a T is filled from the decrypted object. Any exception, including a missing
	 * aeskey or a reflection failure, gives success=false with the network message.
	 */
	public static <T extends IJson> Result<T> postSecurityJsonRetObj(Class<T> c,String url,Map<String, String> params,String attr){
		Result<T> tResult=new Result<T>();
		JSONObject jsonObject=postRequest(url, params);
		if(!jsonObject.isNull("body")){
			try {
				String body=jsonObject.getString("body");
				String key=jsonObject.getString("aeskey");
				String aesKey=RSA_2.decrypt(key);
				String secur_body=AES.decrypt(body, aesKey);
				// Logs the decrypted payload at info level.
				LogUtils.i("老接口框架：" + secur_body);
				JSONObject secJson=new JSONObject(secur_body);
				if(!secJson.isNull(STATE)){
					if("OK".equals(secJson.getString(STATE))){
						tResult.setSuccess(true);
					}else{
						tResult.setSuccess(false);
						tResult.setMsg(secJson.getString(STATE));
						return tResult;
					}
				}
				if(attr!=null&&!secJson.isNull(attr)){
					tResult.setAttr(secJson.get(attr));
				}
				T t=c.newInstance();
				t.readFrom(secJson);
				tResult.setReturnObj(t);
			} catch (Exception e) {
				e.printStackTrace();
				tResult.setSuccess(false);
				tResult.setMsg("网络错误");
			}
			
		}
		return tResult;
	}
	public static Result<Void> postSecurityJsonWithoutRet(String url,Map<String, String> params){
		return postSecurityJsonWithoutRet(url, params, null);
	}
	public static Result<Void> postSecurity2JsonWithoutRet(String url,Map<String, String> params){
		// Passes a null attr, so OK replies still store the whole response as attr.
		return postSecurity2JsonWithoutRet(url, params, null);
	}
	/**
	 * post 请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static Result<Void> postSecurityJsonWithoutRet(String url,Map<String, String> params,String attr){
		Result<Void> bResult=new Result<Void>();
		JSONObject jsonObject=postRequest(url, params);
		Log.d("s", jsonObject.toString());
		try {
			if(!jsonObject.isNull("body")){
				String body=jsonObject.getString("body");
				String key=jsonObject.getString("aeskey");
				String aesKey=RSA_2.decrypt(key);
				String secur_body=AES.decrypt(body, aesKey);
				JSONObject secJson=new JSONObject(secur_body);
				Log.d("++", secJson.toString());
				if(!secJson.isNull(STATE)){
					if("OK".equals(secJson.getString(STATE))){
						bResult.setSuccess(true);
					}else{
						bResult.setSuccess(false);
						bResult.setMsg(secJson.getString(STATE));
						return bResult;
					}
				}else{
					bResult.setSuccess(true);
				}
				if(attr!=null&&!secJson.isNull(attr)){
					bResult.setAttr(secJson.get(attr));
				}
			}
		} catch (Exception e) {
			bResult.setMsg("网络异常");
		}
		return bResult;
	}
	/**
	 * post 请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static Result<Void> postSecurity2JsonWithoutRet(String url,Map<String, String> params,String attr){
		Result<Void> bResult=new Result<Void>();
		JSONObject jsonObject=postRequest(url, params);
		Log.d("s", jsonObject.toString());
		try {
			if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					bResult.setSuccess(true);
					bResult.setAttr(jsonObject);
				}else{
					bResult.setSuccess(false);
					bResult.setMsg(jsonObject.getString(STATE));
				}
			}else{
				bResult.setSuccess(true);
			}
		} catch (JSONException e) {
		}
		return bResult;
	}
	/**
	 * post 请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static Result<Void> postJsonWithoutRet(String url,Map<String, String> params){
		return postJsonWithoutRet(url,params,null);
	}
	
	/**
	 * Plain GET returning one object. It reads state, attr and msg, and then success, which is
	 * taken from the response's success key or set to true when that key is absent, overriding
	 * what state set. readFrom then receives the whole top-level object. JSON, reflection and
	 * other exceptions each set success=false with their own message.
	 */
	public static <T extends IJson> Result<T> getJsonRetObj(Class<T> c,String uri,Map<String, String> params,String attr){
		Result<T> tResult=new Result<T>();
		JSONObject jsonObject=getRequest(uri, params);
		Log.d(uri, jsonObject.toString());
		try {
			if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					tResult.setSuccess(true);
				}else{
					tResult.setSuccess(false);
					tResult.setMsg(jsonObject.getString(STATE));
				}
				
			}
			if(attr!=null&&!jsonObject.isNull(attr)){
				tResult.setAttr(jsonObject.get(attr));
			}
			if(!jsonObject.isNull(MSG)){
			tResult.setMsg(jsonObject.getString(MSG));
			}
			if(!jsonObject.isNull(SUCCESS)){
			tResult.setSuccess(jsonObject.getBoolean(SUCCESS));
			}else{
				tResult.setSuccess(true);
			}
			T t=c.newInstance();
			t.readFrom(jsonObject);
			tResult.setReturnObj(t);
		} catch (JSONException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("json 数据出错啦");
		} catch (InstantiationException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		} catch(Exception e){
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("网络错误");
		}
		
		return tResult;
	}
	
	/**
	 * Plain GET whose object may sit under attr. With attr present, the value is cast to
	 * JSONObject, read into T, and success means state is absent or "OK"; a non-object value
	 * throws ClassCastException and gives the network message. Without attr, the top-level object
	 * is read, and success needs both an OK or absent state and an absent or true success. For
	 * example, {"state":"OK","data":{…}} with attr "data" fills T from data with success=true.
	 */
	public static <T extends IJson> Result<T> getJsonRetObj2(Class<T> c,String uri,Map<String, String> params,String attr){
		Result<T> tResult=new Result<T>();
		JSONObject jsonObject=getRequest(uri, params);
		Log.d(uri, jsonObject.toString());
		try {
			if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					tResult.setSuccess(true);
				}else{
					tResult.setSuccess(false);
					tResult.setMsg(jsonObject.getString(STATE));
				}
			}
			if(attr!=null&&!jsonObject.isNull(attr)){
				JSONObject obj = (JSONObject) jsonObject.get(attr);
				T t=c.newInstance();
				t.readFrom(obj);
				tResult.setReturnObj(t);
				tResult.setSuccess(jsonObject.isNull(STATE)||"OK".equals(jsonObject.getString(STATE)));
			} else{
				if(!jsonObject.isNull(MSG)){
					tResult.setMsg(jsonObject.getString(MSG));
				}
				if(!jsonObject.isNull(SUCCESS)){
					tResult.setSuccess(jsonObject.getBoolean(SUCCESS));
				}
				T t = c.newInstance();
				t.readFrom(jsonObject);
				tResult.setReturnObj(t);
				tResult.setSuccess((jsonObject.isNull(STATE)||"OK".equals(jsonObject.getString(STATE)))&&(jsonObject.isNull(SUCCESS)||jsonObject.getBoolean(SUCCESS)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("json 数据出错啦");
		} catch (InstantiationException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		} catch(Exception e){
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("网络错误");
		}
		
		return tResult;
	}
	
	public static Result<Void> putJsonWithSecurityRet(String url,Map<String, String> params){
		// Passes a null attr, so nothing extra is copied on OK.
		return putJsonWithSecurityRet(url, params, null);
	}
	/**
	 * PUT请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static Result<Void> putJsonWithSecurityRet(String url,Map<String, String> params,String attr){
		Result<Void> bResult=new Result<Void>();
		JSONObject jsonObject=putRequest(url, params);
		try {
			if(!jsonObject.isNull("body")){
				String body=jsonObject.getString("body");
				String key=jsonObject.getString("aeskey");
				String aesKey=RSA_2.decrypt(key);
				String secur_body=AES.decrypt(body, aesKey);
				JSONObject secJson=new JSONObject(secur_body);
				if(!secJson.isNull(STATE)){
					if("OK".equals(secJson.getString(STATE))){
						bResult.setSuccess(true);
						if(attr!=null&&!secJson.isNull(attr)){
							bResult.setAttr(secJson.get(attr));
						}
					}else{
						bResult.setSuccess(false);
						bResult.setMsg(secJson.getString(STATE));
					}
				}else{
					bResult.setSuccess(true);
				}
			}
		} catch (JSONException e) {
		}
		
		return bResult;
	}
	
	public static <T extends IJson> Result<T> putSecurityRetObj(Class<T> c,String url,Map<String, String> params){
		// Passes a null attr to the four-argument form.
		return putSecurityRetObj(c, url, params,null);
	}
	/**
	 * PUT请求
	 * 
	 * @param uri
	 * @param params
	 * @return
	 */
	public static <T extends IJson> Result<T> putSecurityRetObj(Class<T> c,String uri,Map<String, String> params,String attr){
		Result<T> tResult=new Result<T>();
		String log=uri+":"+params;
		JSONObject jsonObject=putRequest(uri, params);
		try {
			//如果json name为success或msg字段，说明服务端返回的不是加密数据
			if(!jsonObject.isNull(SUCCESS)&&!jsonObject.getBoolean(SUCCESS)){
				tResult.setSuccess(false);
				tResult.setMsg(jsonObject.getString(MSG));
			}else{
				if(jsonObject.isNull("body")||jsonObject.isNull("aeskey")){//数据格式错误
					tResult.setSuccess(false);
					tResult.setMsg("数据解析失败");
				}else{
					String body=jsonObject.getString("body");
					String key=jsonObject.getString("aeskey");
					String aesKey=RSA_2.decrypt(key);
					String secur_body=AES.decrypt(body, aesKey);
					JSONObject secJson=new JSONObject(secur_body);
					if(!secJson.isNull(STATE)){
						if("OK".equals(secJson.getString(STATE))){
							tResult.setSuccess(true);
						}else{
							tResult.setSuccess(false);
							tResult.setMsg(secJson.getString(STATE));
						}
						
					}
					if(attr!=null&&!secJson.isNull(attr)){
						tResult.setAttr(secJson.get(attr));
					}
					T t=c.newInstance();
					t.readFrom(secJson);
					tResult.setReturnObj(t);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("json 数据出错啦");
		} catch (InstantiationException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		}
		
		return tResult;
	}
	
	/**
	 * 通过http get请求 从服务端获取数据
	 * 
	 * 数据全加密
	 * 
	 * @param c
	 * @param uri
	 * @return
	 */
	public static <T extends IJson> Result<T> getSecurityJsonRetObj(Class<T> c, String uri) {
		// Passes null params, so the three-argument form builds encrypted timestamp params.
		return getSecurityJsonRetObj(c, uri, null);
	}
	/**
	 * 通过http get请求 从服务端获取数据
	 * 
	 * 数据全加密
	 * 
	 * @param c
	 * @param uri
	 * @param params
	 * @return
	 */
	public static <T extends IJson> Result<T> getSecurityJsonRetObj(Class<T> c, String uri, Map<String, String> params) {
		// Passes a null attr to the full form.
		return getSecurityJsonRetObj(c, uri, params,null);
	}
	/**
	 * 通过http get请求 从服务端获取数据
	 * 
	 * 数据全加密
	 * 
	 * @param c
	 * @param uri
	 * @param params
	 * @param attr 返回字段名
	 * @return
	 */
	public static <T extends IJson> Result<T> getSecurityJsonRetObj(Class<T> c, String uri, Map<String, String> params,String attr) {
		Result<T> tResult = new Result<T>();
		if(params==null){
			JSONObject jo=new JSONObject();
			try {
				jo.put("timestamp", new Date().getTime());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params=HttpUtils.getSecurityParams(jo);
		}
		JSONObject jsonObject = HttpUtils.getRequest(uri, params);
		Log.d(uri, jsonObject.toString());
		try {
			// 如果json name为success或msg字段，说明服务端返回的不是加密数据
			if (!jsonObject.isNull(SUCCESS) && !jsonObject.getBoolean(SUCCESS)) {
				tResult.setSuccess(false);
				tResult.setMsg(jsonObject.getString(MSG));
				return tResult;
			} else {
				if (jsonObject.isNull("body")) {// 服务端返回数据为空
				}else{
					String body = jsonObject.getString("body");
					String key = jsonObject.getString("aeskey");
					String aesKey = RSA_2.decrypt(key);
					String secur_body = AES.decrypt(body, aesKey);
					JSONObject secJson = new JSONObject(secur_body);
					if (!secJson.isNull(STATE)) {
						if ("OK".equals(secJson.getString(STATE))) {
							tResult.setSuccess(true);
						} else {
							tResult.setSuccess(false);
							tResult.setMsg(secJson.getString(STATE));
							return tResult;
						}
					}
					if (attr != null && !secJson.isNull(attr)) {
						tResult.setAttr(secJson.get(attr));
					}
					if (!secJson.isNull(MSG)) {
						tResult.setMsg(secJson.getString(MSG));
					}
					if (!secJson.isNull(SUCCESS)) {
						tResult.setSuccess(secJson.getBoolean(SUCCESS));
					}

					Log.i("XXX", secJson.toString());
					T t = c.newInstance();
					t.readFrom(secJson);
					tResult.setReturnObj(t);
					// Overrides the success set by state and by the earlier success check, so the
					// decrypted success key (or its absence) decides the result.
					tResult.setSuccess(secJson.isNull(SUCCESS)||secJson.getBoolean(SUCCESS));
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("json 数据出错啦");
		} catch (InstantiationException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		} catch (Exception e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("网络错误");
		}
		// Reached only by paths that did not return early, such as an absent body or a caught
		// exception; any of these that ends unsuccessful with a blank message gets the network
		// message.
		if(!tResult.isSuccess()&&StringUtils.isBlank(tResult.getMsg())){
			tResult.setMsg("网络错误");
		}
		return tResult;
	}
	
	public static <T extends IJson> Result<T> getJsonRetObj(Class<T> c,String uri){
		// Passes null params to the plain GET.
		return getJsonRetObj(c, uri, null);
	}
	
	public static <T extends IJson> Result<T> getJsonRetObj(Class<T> c,String uri,Map<String, String> params){
		// Passes a null attr, so only readFrom fills the result.
		return getJsonRetObj(c, uri, params,null);
	}
	
	/**
	 * Plain PUT returning one object. Since putRequest writes success and msg on every path it
	 * completes, those keys override the state check above them. readFrom receives the whole
	 * object, including the added success and msg keys.
	 */
	public static <T extends IJson> Result<T> putJsonRetObj(Class<T> c,String url,Map<String, String> params){
		Result<T> tResult=new Result<T>();
		JSONObject jsonObject=putRequest(url, params);
		try {
			if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					tResult.setSuccess(true);
				}else{
					tResult.setSuccess(false);
					tResult.setMsg(jsonObject.getString(STATE));
				}
				
			}
			if(!jsonObject.isNull(MSG)){
			tResult.setMsg(jsonObject.getString(MSG));
			}
			if(!jsonObject.isNull(SUCCESS)){
			tResult.setSuccess(jsonObject.getBoolean(SUCCESS));
			}
			T t=c.newInstance();
			t.readFrom(jsonObject);
			tResult.setReturnObj(t);
		} catch (JSONException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("json 数据出错啦");
		} catch (InstantiationException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		}
		
		return tResult;
		
	}
	
	/**
	 * Plain POST returning one object. A non-OK state sets only msg, and success then comes from
	 * the success key that postRequest writes on every path it completes. Unlike the other
	 * helpers, a JSONException here is not printed.
	 */
	public static <T extends IJson> Result<T> postJsonRetObj(Class<T> c,String url,Map<String, String> params){
		Result<T> tResult=new Result<T>();
		JSONObject jsonObject=postRequest(url, params);
			try {
			if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					tResult.setSuccess(true);
				}else{
					tResult.setMsg(jsonObject.getString(STATE));
				}
			}
			if(!jsonObject.isNull(MSG)){
			tResult.setMsg(jsonObject.getString(MSG));
			}
			if(!jsonObject.isNull(SUCCESS)){
			tResult.setSuccess(jsonObject.getBoolean(SUCCESS));
			}
			T t=c.newInstance();
			t.readFrom(jsonObject);
			tResult.setReturnObj(t);
		} catch (JSONException e) {
			tResult.setSuccess(false);
			tResult.setMsg("json 数据出错啦");
		} catch (InstantiationException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		}
		return tResult;
		
	}
	
	/**
	 * Resolves the final address of a URL by opening a connection and reading the response code,
	 * then URL-decodes it with UTF-8; for example, "%20" becomes a space and "+" also becomes a
	 * space. Any IOException, including a malformed URL, gives success=false with the link-error
	 * message.
	 */
	public static Result<String> getRedirectUrl(String url){
		Result<String> result=new Result<String>();
		try {
			URL redirectUrl=new URL(url);
			HttpURLConnection conn=(HttpURLConnection) redirectUrl.openConnection();
			// follows redirects, so getURL() returns the final location
			conn.getResponseCode();
			String s = URLDecoder.decode(conn.getURL().toString(),"utf-8");
			result.setSuccess(true);
			result.setReturnObj(s);
		} catch (IOException e) {
			result.setSuccess(false);
			result.setMsg("链接错误");
		}
		return result;
	}
	
	/**
	 * Posts and decrypts an encrypted reply in the same way as postSecurityJsonRetObj; any
	 * exception during decryption is only printed.
	 */
	public static <T extends IJson> List<T> postSecurityJsonRetList(Class<T> c,String url,Map<String, String> params){
		List<T> list = new ArrayList<T>();
		Result<T> tResult=new Result<T>();
		JSONObject jsonObject=postRequest(url, params);
		if(!jsonObject.isNull("body")){
			try {
				String body=jsonObject.getString("body");
				String key=jsonObject.getString("aeskey");
				String aesKey=RSA_2.decrypt(key);
				String secur_body=AES.decrypt(body, aesKey);
				JSONObject secJson=new JSONObject(secur_body);
				if(!secJson.isNull(STATE)&&!"OK".equals(secJson.getString(STATE))){
					tResult.setMsg(secJson.getString(STATE));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return list;
	}
	
	/**
	 * Posts form-encoded params with Apache's DefaultHttpClient instead of the app's HttpClient,
	 * so the timeouts and context set up elsewhere do not apply. Only a 200 reply is read, as
	 * UTF-8, into a T, and success is not set here. params must not be null, because postForm
	 * calls keySet on it. Every listed exception is only printed, leaving the Result as it was.
	 */
	public static <T extends IJson> Result<T> postJsonToObj(Class<T> c,String url,Map<String, String> params){
		Result<T> tResult = new Result<T>();
		DefaultHttpClient httpclient = new DefaultHttpClient(); 
		HttpPost post = postForm(url, params);
		try {
			org.apache.http.HttpResponse response = httpclient.execute(post);
			if(response.getStatusLine().getStatusCode()==200){
				JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
				T t=c.newInstance();
				t.readFrom(jsonObject);
				tResult.setReturnObj(t);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return tResult;
	}
	
	/**
	 * Builds a POST whose body is the params encoded as an application/x-www-form-urlencoded UTF-8
	 * entity; for example, {a:"1 2"} becomes a=1+2. Pair order follows the map's iteration order,
	 * which a HashMap does not fix. Every Java platform must support UTF-8, so the catch is not
	 * reached in practice.
	 */
	private static HttpPost postForm(String url, Map<String,String> params){        
        HttpPost httpost = new HttpPost(url);        
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();       
        Set<String> keySet = params.keySet();        
        for(String key : keySet) {            
            nvps.add(new BasicNameValuePair(key, params.get(key)));        
        }        
        try {            
            httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));        
            } 
        catch (UnsupportedEncodingException e) {            
        	e.printStackTrace();        
        	}
        return httpost;    
        } 
	
	/**
	 * Sends an encrypted GET and returns the decrypted payload as a JSONObject. Null params are
	 * built from a current timestamp through getSecurityParams, as in getSecurityJsonRetObj. The
	 * return is null when the reply has no body, which includes every failure object from
	 * getRequest, or when decryption or parsing throws any exception.
	 */
	public static JSONObject getSecurityJson(String uri,Map<String, String> params,String attr){
		JSONObject secJson = null;
		if(params==null){
			JSONObject jo=new JSONObject();
			try {
				jo.put("timestamp", new Date().getTime());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params=HttpUtils.getSecurityParams(jo);
		}
		JSONObject jsonObject = HttpUtils.getRequest(uri, params);
		Log.d(uri, jsonObject.toString());
		try {
			if(!jsonObject.isNull("body")){
				String body=jsonObject.getString("body");
				String key=jsonObject.getString("aeskey");
				String aesKey=RSA_2.decrypt(key);
				String secur_body=AES.decrypt(body, aesKey);
				secJson=new JSONObject(secur_body);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return secJson;
	}
}
