/*
 * Gift card and service pack calls. Catalogue reads with no user use HttpUtils.getList with an
 * empty map. User-bound reads and purchases fill a JSONObject, wrap it with getSecurityParams, and
 * pass it to getSecurityList, getSecurityList2 or postSecurityJsonRetObj, naming the response key
 * or the result type. buyGiftCard and buyServerPack stamp the current time in milliseconds as a
 * string, while presentGiftcard takes its timestamp from the caller. Paging values go into the
 * JSON as ints in some methods and as strings in others, following each parameter's type.
 */
package com.fenrazo.thu.service;

import com.fenrazo.thu.model.GiftCard;
import com.fenrazo.thu.model.ServerPack;
import com.fenrazo.thu.model.ShoppingCart;
import com.fenrazo.thu.model.dto.Status;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCardService {

private static final String TAG = "GiftCardService";
	
	/**
	 * Sends an empty map, not null, and needs no user id.
	 */
	public static Result<List<GiftCard>> giftCardList(){
		String requestUrl = "http://api2.backend.example/giftcard/list";
		Map<String,String> params = new HashMap<String,String>();
		return HttpUtils.getList(GiftCard.class, requestUrl, params,"giftCards");
	}
	
/**
 * uid appears only in the path. pageSize and page are put as JSON numbers, and the cards are read
 * from the "orders" key through getSecurityList2.
 */
public static Result<List<GiftCard>> myGiftCardList(String uid,int pageSize,int page){
		
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("page",page);
		}catch(JSONException e){
			e.printStackTrace();
		}
		String requestUrl=String.format("http://api2.backend.example/account2/%s/order/list", uid);
		return HttpUtils.getSecurityList2(GiftCard.class, requestUrl, HttpUtils.getSecurityParams(jsonObject),"orders");
	}

/**
 * Amounts and counts travel as strings. The timestamp is taken at call time as epoch milliseconds
 * in decimal, so two calls in the same millisecond carry the same value.
 */
public static Result<GiftCard> buyGiftCard(String uid,String cardType,String num,String money,String pwd){
	String requestUrl = "http://api2.backend.example/giftcard/buy";
	JSONObject jsonObject = new JSONObject();
	String timestamp = String.valueOf(System.currentTimeMillis());
	try {
		jsonObject.put("uid",uid);
		jsonObject.put("cardType", cardType);
		jsonObject.put("num", num);
		jsonObject.put("money", money);
		jsonObject.put("pwd", pwd);
		jsonObject.put("timestamp", timestamp);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return HttpUtils.postSecurityJsonRetObj(GiftCard.class, requestUrl, HttpUtils.getSecurityParams(jsonObject));
	}

/**
 * uid is both formatted into the path and repeated in the body. The filter key is the capitalised
 * "Category", and the list comes from "gifts".
 */
public static Result<List<GiftCard>> ybangDGiftcard(int pageSize,int page,String cardType,String faceValue,String isUse,String Category,String uid)
{
	String requestUrl = String.format("http://api2.backend.example/user/%s/gift_list", uid);
	JSONObject jsonObject = new JSONObject();
	try {
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("page", page);
		jsonObject.put("cardType", cardType);
		jsonObject.put("faceValue", faceValue);
		jsonObject.put("isUse", isUse);
		jsonObject.put("Category", Category);
		jsonObject.put("uid", uid);
	
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return HttpUtils.getSecurityList(GiftCard.class, requestUrl, HttpUtils.getSecurityParams(jsonObject), "gifts");
}
  //赠送礼品卡
    public static Result<Status> presentGiftcard(String tradeId, String uid,String phone,	String num,String message,String timeStamp){
    	// The caller's timeStamp is sent unchanged under the lowercase key "timestamp". Unlike
    	// buyGiftCard, no time is generated here.
    	String requestUrl = "http://api2.backend.example/giftcard/present";
    	JSONObject jsonObj = new JSONObject();
    	try {
    		
			jsonObj.put("tradeId", tradeId);
			jsonObj.put("uid", uid);
			jsonObj.put("phone", phone);
			jsonObj.put("num", num);
			jsonObj.put("message", message);
			jsonObj.put("timestamp", timeStamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonRetObj(Status.class, requestUrl, HttpUtils.getSecurityParams(jsonObj));
    }
    //列出收赠或赠送的记录
    public static Result<List<GiftCard>> GiftCardListMyRecord(String type,String pageSize,String page){
		// The uid comes from LocalUserService.getUid() rather than a parameter. type picks the
		// path segment, and paging values are sent as strings.
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("page",page);
			jsonObject.put("uid", LocalUserService.getUid());
		}catch(JSONException e){
			e.printStackTrace();
		}
		String requestUrl=String.format("http://api2.backend.example/giftcard/%s/record", type);
		return HttpUtils.getSecurityList(GiftCard.class, requestUrl, HttpUtils.getSecurityParams(jsonObject), "records");
    }
    //绑定礼品卡
    public static Result<Status> bindLpk(String uid,String passward){
    	
    	// The passward argument is sent under the key "password".
    	String requestUrl = "http://api2.backend.example/giftcard/activation";
    	JSONObject jsonObj = new JSONObject();
    	try {
			jsonObj.put("uid", uid);
			jsonObj.put("password", passward);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonRetObj(Status.class, requestUrl, HttpUtils.getSecurityParams(jsonObj));
	}
    /**
     * The studio id goes in the path with an empty map. The packs are read from "services".
     */
    public static Result<List<ServerPack>> giftServerPackList(String studioId) {
		String requestUrl = String.format("http://api2.backend.example/studio/%s/service/list", studioId);
		Map<String, String> params = new HashMap<String, String>();
		return HttpUtils.getList(ServerPack.class, requestUrl, params, "services");
	}
    
    //购买服务包
    public static Result<Status> buyServerPack(String uid,String id,String num,String expense,String serverId){
    	
    	// Arguments are renamed on the wire: num becomes "number" and serverId becomes
    	// "serviceId". A millisecond timestamp is added at call time.
    	JSONObject jsonObject = new JSONObject();
    	String timestamp = String.valueOf(System.currentTimeMillis());
    	try {
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);
			jsonObject.put("number", num);
			jsonObject.put("expense", expense);
			jsonObject.put("serviceId", serverId);
			jsonObject.put("timestamp", timestamp);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	String requestUrl="http://api2.backend.example/giftcard/buy/service";
		return HttpUtils.postSecurityJsonRetObj(Status.class, requestUrl, HttpUtils.getSecurityParams(jsonObject));
    	
    	
    	
    }
    //列出用户的服务包列表
    public static Result<List<ServerPack>> myServerPackList(String uid,String status,int pageSize,int page){
        
    	// The body holds the status filter and paging but no uid. The uid is formatted into the
    	// /studio/%s/service path instead.
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("status", status);
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String requestUrl=String.format("http://api2.backend.example/studio/%s/service", uid);
		return HttpUtils.getSecurityList(ServerPack.class, requestUrl, HttpUtils.getSecurityParams(jsonObject),"services");
    	
    }
    //列出我的订单
    
    public static Result<List<ShoppingCart>> myOrderList(String uid,int pageSize,int page){
    	// The list is read from the singular key "order" and built as ShoppingCart items.
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("uid", uid);
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String requestUrl="http://api2.backend.example/tradecar/list";
		
		return HttpUtils.getSecurityList(ShoppingCart.class, requestUrl, HttpUtils.getSecurityParams(jsonObject), "order");
    	
    	
    }   
    //通过订单购买礼品卡
    public static Result<Status> ShoppingCartbuyServerPack(String uid,String tradeId,String giftCardId){
    	// giftCardId is sent under the key "id" along with the tradeId of the order.
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("uid", uid);
			jsonObject.put("tradeId", tradeId);
			jsonObject.put("id", giftCardId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String requestUrl="http://api2.backend.example/giftcard/tradeOrder";
    	return HttpUtils.postSecurityJsonRetObj(Status.class, requestUrl, HttpUtils.getSecurityParams(jsonObject));
    	
    }
    
  

}
