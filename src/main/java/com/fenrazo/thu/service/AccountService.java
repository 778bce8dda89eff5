/*
 * Static wrappers around the account endpoints. Each method puts the user id into the URL path,
 * optionally builds a JSON body, and leaves the request, body encoding and parsing to HttpUtils,
 * returning its Result. Balance and summary each have two variants on different path prefixes.
 * Flow and address calls all use the account2 prefix. Creating and selecting an address add a
 * local timestamp to the body.
 */
package com.fenrazo.thu.service;

import android.util.Log;

import com.fenrazo.thu.model.AccountFlow;
import com.fenrazo.thu.model.Address;
import com.fenrazo.thu.model.Balance;
import com.fenrazo.thu.model.Summary;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountService {

	private static final String TAG = "AccountService";

	// 余额
	public static Result<Balance> balance(String uid) {
		// The uid is inserted with String.format, so a null uid ends up as the text "null" in the
		// path.
		return HttpUtils.getSecurityJsonRetObj(Balance.class, String.format("http://api.service.example/account/%s/balance", uid));
	}

	// 余额
	public static Result<Balance> balance2(String uid) {
		return HttpUtils.getSecurityJsonRetObj(Balance.class, String.format("http://api.service.example/account2/%s/balance", uid));
	}

	// 消费总账目
	public static Result<Summary> summary(String uid) {
		// This variant calls "summarynew" under account, while summary2 calls "summary" under
		// account2.
		return HttpUtils.getSecurityJsonRetObj(Summary.class, String.format("http://api.service.example/account/%s/summarynew", uid));
	}

	// 消费总账目
	public static Result<Summary> summary2(String uid) {
		return HttpUtils.getSecurityJsonRetObj(Summary.class, String.format("http://api.service.example/account2/%s/summary", uid));
	}

	/**
	 * Values for flow's type parameter.
	 */
	public static final String DONATE = "donate";// 打赏
	public static final String FLOWER = "flower";// 送花
	public static final String RECHARGE = "recharge";// 消费
	public static final String INCOME = "income";// 收入

	// 账目流水
	public static Result<List<AccountFlow>> flow(String uid, String type, int page, int pageSize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			// Page and page size are sent as strings, for example page 2 becomes "2".
			jsonObject.put("page", Integer.toString(page));
			jsonObject.put("pageSize", Integer.toString(pageSize));
		} catch (JSONException e) {
			// With literal keys and string values the put calls are not expected to throw. If one
			// did, the request would still be sent with the fields added so far.
			e.printStackTrace();
		}
		// The body is wrapped by getSecurityParams, and the list is read from the "flows" key of
		// the response.
		return HttpUtils.getSecurityList(AccountFlow.class, String.format("http://api.service.example/account2/%s/rewardnew", uid), HttpUtils.getSecurityParams(jsonObject), "flows");
	}

	// 账目流水（礼品卡消费记录）
	public static Result<List<AccountFlow>> flow2(String uid, String type, int page, int pageSize) {
		// Same endpoint and parameters as flow.
		return flow(uid, type, page, pageSize);
	}

	// 收获地址列表
	public static Result<List<Address>> addressList(String uid) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The log prints the URL template with its %s placeholder, followed by the uid.
		Log.e(TAG, "收货地址列表数据:>>>" + "接口：" + "http://api.service.example/account2/%s/address/list" + "需要传递的数据:" + uid);
		return HttpUtils.getSecurityList(Address.class, String.format("http://api.service.example/account2/%s/address/list", uid), HttpUtils.getSecurityParams(jsonObject), "address");
	}

	// 选择收货地址
	public static Result<Void> addressSel(String uid, String addressId) {
		JSONObject jsonObject = new JSONObject();
		// The timestamp is formatted in the device's default time zone with second precision.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String timestamp = formatter.format(curDate);
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("addressId", addressId);
			jsonObject.put("timestamp", timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent as a PUT whose Result carries no payload.
		return HttpUtils.putJsonWithSecurityRet(String.format("http://api.service.example/account2/%s/address/select", uid), HttpUtils.getSecurityParams(jsonObject));
	}

	// 新建收获地址
	public static Result<Void> newAddress(String uid, String name, String address, String postcode, String phone) {
		JSONObject jsonObject = new JSONObject();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String timestamp = formatter.format(curDate);
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("name", name);
			jsonObject.put("address", address);
			jsonObject.put("postcode", postcode);
			jsonObject.put("phone", phone);
			jsonObject.put("timestamp", timestamp);
			LogUtils.i("收获地址时间戳：" + timestamp);
			LogUtils.i("邮编地址：" + postcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent as a POST, and no response object is parsed.
		return HttpUtils.postSecurityJsonWithoutRet(String.format("http://api.service.example/account2/%s/address/create", uid), HttpUtils.getSecurityParams(jsonObject));
	}
}
