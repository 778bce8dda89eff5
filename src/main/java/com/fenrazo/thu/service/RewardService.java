/*
 * Client calls for rewards: paying a reward, reading reward info and paged records, switching
 * whether a user may receive rewards, listing rewarded users and submitting a seek request. Writes
 * build a JSONObject, pass it through HttpUtils.getSecurityParams and then post or put it; reads
 * send a plain string map as query parameters. recordTake and recordIncome share record, and open
 * and close share change; each pair differs only in the fixed type or switch value it passes.
 */
package com.fenrazo.thu.service;

import android.util.Log;

import com.fenrazo.thu.model.Reward;
import com.fenrazo.thu.model.RewardRecord;
import com.fenrazo.thu.model.dto.RewardPayQuery;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏服务
 * 
 */
public class RewardService {
	private static final String TAG = "RewardService";
	/**
	 * 打赏
	 * @param query 打赏参数（是否匿名、被打赏用户id、打赏金额）
	 * @return
	 */
	public static Result<Void> pay(RewardPayQuery query) {
		JSONObject jsonObject = new JSONObject();
		// On a JSONException the stack trace is printed and the request still goes out with
		// whatever fields were put before the failure.
		try {
			jsonObject.put("anonymous",query.getAnonymous());
			jsonObject.put("uid", query.getUid());
			jsonObject.put("money", query.getMoney());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG,"打赏的接口："+"http://api2.musicapp.example/reward/doreward"+"anonymous:"+ query.getAnonymous()+"uid:"+query.getUid()+"money:"+query.getMoney());
		return HttpUtils.postSecurityJsonWithoutRet("http://api2.musicapp.example/reward/doreward", HttpUtils.getSecurityParams(jsonObject));
	}
	
	/**
	 * 获取打赏信息
	 * @param uid 用户id
	 * @param identification 设备码
	 * @return
	 */
	public static Result<Reward> info(String uid, String identification) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("identification", identification);
		params.put("uid", uid);
		
		return HttpUtils.getJsonRetObj(Reward.class, "http://api2.musicapp.example/reward/info", params);
	}
	
	/**
	 * 获取打赏纪录
	 * @param identification 设备码
	 * @param page 当前页
	 * @param pagesize 页容量
	 * @return
	 */
	public static Result<List<RewardRecord>> recordTake(String uid, String identification, int page, int pagesize) {
		return record(uid, identification, "take", page, pagesize);
	}
	
	/**
	 * 获取被打赏纪录
	 * @param identification 设备码
	 * @param page 当前页
	 * @param pagesize 页容量
	 * @return
	 */
	public static Result<List<RewardRecord>> recordIncome(String uid, String identification, int page, int pagesize) {
		return record(uid, identification, "income", page, pagesize);
	}
	
	/**
	 * The uid goes into the URL path rather than the parameters, and type selects the record kind,
	 * such as "take" or "income". The list is read from the "list" key of the response. Paging
	 * values are sent as decimal strings, so page 2 and pagesize 20 become "2" and "20".
	 */
	public static Result<List<RewardRecord>> record(String uid, String identification, String type, int page, int pagesize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("identification", identification);
		params.put("type", type);
		params.put("page", Integer.toString(page));
		params.put("pagesize", Integer.toString(pagesize));
		return HttpUtils.getList(RewardRecord.class, String.format("http://api2.musicapp.example/reward/%s/record", uid), params, "list");
	}
	
	/** 收入 */
	public static Result<Reward> income(String uid) {
		// Unlike info, no query parameters are sent; only the uid in the path says whose income is
		// fetched.
		return HttpUtils.getJsonRetObj(Reward.class, String.format("http://api2.musicapp.example/reward/%s/income", uid));
	}
	/**
	 * 开启或关闭用户被打赏权限
	 * @param uid 用户id
	 * @param identification 设备码
	 * @param state 打开关闭
	 * @return
	 */
	public static Result<Void> change(String uid, String identification, String state) {
		// The state string goes under the key "switch". open and close pass "OPEN" and "CLOSE",
		// and the request is a PUT rather than a POST.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("switch", state);
			jsonObject.put("identification", identification);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.putJsonWithSecurityRet(String.format("http://api2.musicapp.example/reward/%s/switch", uid), HttpUtils.getSecurityParams(jsonObject));
	}
	
	/**
	 * 打开被打赏权限
	 * @param uid 用户id
	 * @param identification 设备码
	 * @return
	 */
	public static Result<Void> open(String uid, String identification) {
		return change(uid, identification, "OPEN");
	}
	
	/**
	 * 关闭被打赏权限
	 * @param uid 用户id
	 * @param identification 设备码
	 * @return
	 */
	public static Result<Void> close(String uid, String identification) {
		return change(uid, identification, "CLOSE");
	}
	
	/**
	 * 获取被打赏列表
	 * @param page 当前页
	 * @param pagesize 页容量
	 * @return
	 */
	public static Result<List<Reward>> list(int page, int pagesize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", Integer.toString(page));
		// This endpoint takes "pageSize" with a capital S, unlike record's "pagesize". The results
		// are read from the "reward" key.
		params.put("pageSize", Integer.toString(pagesize));
		return HttpUtils.getList(Reward.class, "http://api2.musicapp.example/reward/list", params, "reward");
	}
	
	/**
	 * 
	 * @param uid 用户id
	 * @param title 标题
	 * @param ali 支付宝账号
	 * @return
	 */
	public static Result<Void> seek(String uid, String title, String ali) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The ali parameter is sent under "aliAccount", and the uid appears only in the URL
			// path.
			jsonObject.put("title", title);
			jsonObject.put("aliAccount", ali);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonWithoutRet(String.format("http://api2.musicapp.example/reward/%s/seek", uid), HttpUtils.getSecurityParams(jsonObject));
	}
}
