/*
 * Wraps the user account, gallery, photo and notification endpoints. Most methods put their fields
 * into a JSONObject, pass it through HttpUtils.getSecurityParams and send it with the matching
 * HttpUtils call. List lookups instead pass a plain query map to HttpUtils.getList. The two file
 * uploads talk to HttpClient directly and turn the reply's state field into a Result. register
 * chains sign-up with info to return the full User, and the two summary methods decrypt the
 * notification summary before reading its counters.
 */
package com.fenrazo.thu.service;

import android.util.Log;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.model.Gallery;
import com.fenrazo.thu.model.Photo;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.dto.UserInfoUp;
import com.fenrazo.thu.model.dto.WithOpenID;
import com.fenrazo.thu.service.httpclient.HttpClient;
import com.fenrazo.thu.service.httpclient.HttpClientException;
import com.fenrazo.thu.service.httpclient.HttpResponse;
import com.fenrazo.thu.utils.AES;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.RSA_2;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService
{
	private static final String TAG = "UserService";

	public static Result<User> withOpenID(WithOpenID query)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("gender", query.getGender());
			jsonObject.put("icon", query.getIcon());
			jsonObject.put("nickname", query.getNickname());
			jsonObject.put("openId", query.getOpenId());
			jsonObject.put("type", query.getType());

		} catch (JSONException e)
		{
			// A JSONException is only printed; the request is still sent with whichever fields
			// were added before the failure.
			e.printStackTrace();
		}
		Log.e(TAG, "\u534f\u540c\u767b\u5f55\u63a5\u53e3:"
				+ "http://api2.music.example/user/sign_up_with_openid"
				+ "\u9700\u8981\u7684\u53c2\u6570:" + jsonObject.toString());
		// The reply is decoded into a User, so a successful third-party sign-in yields the account
		// object directly.
		return HttpUtils.postSecurityJsonRetObj(User.class,
				"http://api2.music.example/user/sign_up_with_openid",
				HttpUtils.getSecurityParams(jsonObject));
	}

	public static Result<Void> spaceiconUpdate(String uid, String filepath)
	{
		// spaceiconUpdate and iconUpdate differ only in the URL template handed to upload; the %s
		// in each is filled with uid.
		return upload("http://api2.music.example/user/%s/spaceicon/update", uid,
				filepath);
	}

	public static Result<Void> iconUpdate(String uid, String filepath)
	{
		return upload("http://api2.music.example/user/%s/icon/update", uid, filepath);
	}

	/**
	 * Uploads a file to the URL formatted with uid.
	 */
	public static Result<Void> upload(String url, String uid, String filepath)
	{
		Result<Void> result = new Result<Void>();
		// A new HttpClient is built on every call from the application context, so
		// FenraZoApp.getInstance() must already return an instance.
		HttpClient client = new HttpClient(FenraZoApp.getInstance()
				.getApplicationContext());
		try
		{
			// The file goes in a multipart field named iconfile; url must contain exactly one %s
			// for String.format to fill with uid.
			HttpResponse response = client.post(String.format(url, uid)).upload(
					"iconfile", filepath);
			StringBuilder buffer = new StringBuilder();
			response.read(buffer);
			JSONObject jsonObject = new JSONObject(buffer.toString());
			// A missing or null state counts as a parse failure with a fixed message; any state
			// other than OK is passed on as the message, so callers see the server's own text.
			if (!jsonObject.isNull("state"))
			{
				if (jsonObject.getString("state").equals("OK"))
				{
					Photo photo = new Photo();
					photo.readFrom(jsonObject);
					result.setSuccess(true);
				} else
				{
					result.setSuccess(false);
					result.setMsg(jsonObject.getString("state"));
				}
			} else
			{
				result.setSuccess(false);
				result.setMsg("\u6570\u636e\u89e3\u6790\u5931\u8d25");
			}
		} catch (HttpClientException e)
		{
			e.printStackTrace();
			// Network errors get their own fixed message, while JSON errors and I/O errors from
			// reading the body share the parse-failure message.
			result.setSuccess(false);
			result.setMsg("\u7f51\u7edc\u9519\u8bef");
		} catch (JSONException e)
		{
			result.setSuccess(false);
			result.setMsg("\u6570\u636e\u89e3\u6790\u5931\u8d25");
			e.printStackTrace();
		} catch (IOException e)
		{
			result.setSuccess(false);
			result.setMsg("\u6570\u636e\u89e3\u6790\u5931\u8d25");
			e.printStackTrace();
		}
		return result;
	}

	public static Result<Void> upInfo(String uid, UserInfoUp info)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			// Each value goes through String.valueOf, so a null getter result is sent as the text
			// null and numbers as their decimal text.
			jsonObject.put("area", new StringBuilder(String.valueOf(info
					.getArea())).toString());
			jsonObject.put("birthday", new StringBuilder(String.valueOf(info
					.getBirthday())).toString());
			jsonObject.put("city", new StringBuilder(String.valueOf(info
					.getCity())).toString());
			jsonObject.put("intro", new StringBuilder(String.valueOf(info
					.getIntro())).toString());
			jsonObject.put("nickname", new StringBuilder(String.valueOf(info
					.getNickname())).toString());
			jsonObject.put("province", new StringBuilder(String.valueOf(info
					.getProvince())).toString());
			jsonObject.put("qq", new StringBuilder(String.valueOf(info.getQq()))
					.toString());
			jsonObject.put("sex", new StringBuilder(String.valueOf(info.getSex()))
					.toString());
			jsonObject.put("weibo", new StringBuilder(String.valueOf(info
					.getWeibo())).toString());
			jsonObject.put("weixin", new StringBuilder(String.valueOf(info
					.getWeixin())).toString());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// uid fills the URL path and the profile fields travel in the secured body; the update is
		// sent with PUT.
		return HttpUtils.putJsonWithSecurityRet(String.format(
				"http://api2.music.example/user/%s/info/update", uid),
				HttpUtils.getSecurityParams(jsonObject));
	}

	/**
	 * getPwdForMail and getPwdForTel call the same endpoint and differ only in whether the body
	 * carries email or tel.
	 */
	public static Result<Void> getPwdForMail(String mail)
	{
		JSONObject jsonObject = new JSONObject();

		try
		{
			jsonObject.put("email", mail);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return HttpUtils.getSecurityWithoutRet(
				"http://api2.music.example/user/getpassword",
				HttpUtils.getSecurityParams(jsonObject));
	}

	public static Result<Void> getPwdForTel(String tel)
	{
		JSONObject jsonObject = new JSONObject();

		try
		{
			jsonObject.put("tel", tel);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return HttpUtils.getSecurityWithoutRet(
				"http://api2.music.example/user/getpassword",
				HttpUtils.getSecurityParams(jsonObject));
	}

	public static Result<Photo> uploadPhoto(String uid, String galleryId,
			String filepath)
	{
		Result<Photo> result = new Result<Photo>();
		HttpClient client = new HttpClient(FenraZoApp.getInstance()
				.getApplicationContext());
		try
		{
			// Unlike upload, this posts to the gallery's photo_create URL with uid as a form
			// parameter, and on OK it returns the parsed Photo as the result object.
			HttpResponse response = client.post(
					String.format("http://api2.music.example/gallery/%s/photo_create",
							galleryId)).param("uid", uid)
					.upload("iconfile", filepath);
			StringBuilder buffer = new StringBuilder();
			response.read(buffer);
			JSONObject jsonObject = new JSONObject(buffer.toString());
			if (!jsonObject.isNull("state"))
			{
				if (jsonObject.getString("state").equals("OK"))
				{
					Photo photo = new Photo();
					photo.readFrom(jsonObject);
					result.setSuccess(true);
					result.setReturnObj(photo);
				} else
				{
					result.setSuccess(false);
					result.setMsg(jsonObject.getString("state"));
				}
			} else
			{
				result.setSuccess(false);
				result.setMsg("\u6570\u636e\u89e3\u6790\u5931\u8d25");
			}
		} catch (HttpClientException e)
		{
			// Failures here are only recorded in the Result and are not printed.
			result.setSuccess(false);
			result.setMsg("\u7f51\u7edc\u9519\u8bef");
		} catch (JSONException e)
		{
			result.setSuccess(false);
			result.setMsg("\u6570\u636e\u89e3\u6790\u5931\u8d25");
		} catch (IOException e)
		{
			result.setSuccess(false);
			result.setMsg("\u6570\u636e\u89e3\u6790\u5931\u8d25");
		}
		return result;
	}

	public static Result<Void> deletePhoto(String uid, String photoId)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("uid", uid);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		Log.d(TAG, "\u5220\u9664\u7528\u6237\u56fe\u7247>>>>" + "\u63a5\u53e3:"
				+ "http://api2.music.example/photo/%s/delete"
				+ "\u9700\u8981\u4f20\u9012\u7684\u53c2\u6570uid" + uid + "photoId:"
				+ photoId);

		// photoId fills the URL path, while uid travels in the secured body of the delete request.
		return HttpUtils.delSecurityJsonWithoutRet(String.format(
				"http://api2.music.example/photo/%s/delete", photoId), HttpUtils
				.getSecurityParams(jsonObject));

	}

	public static Result<List<Photo>> photoList(String galleryId)
	{
		Map<String, String> params = new HashMap<String, String>();
		// Paging is fixed at page 0 with pageSize 50; callers cannot ask for another page.
		params.put("page", "0");
		params.put("pageSize", "50");
		Log.d(TAG, "\u56fe\u7247\u5217\u8868>>>>" + "\u63a5\u53e3:"
				+ "http://api2.music.example/gallery/%s/photo_list"
				+ "\u9700\u8981\u4f20\u9012\u7684\u53c2\u6570galleryId"
				+ galleryId + "params:" + params.toString());
		return HttpUtils.getList(Photo.class, String.format(
				"http://api2.music.example/gallery/%s/photo_list", galleryId),
				params, "photos");
	}

	public static Result<List<Photo>> photoLast(String uid, int page,
			int pagesize)
	{
		Map<String, String> params = new HashMap<String, String>();
		// The user id goes out under the key id rather than uid.
		params.put("id", uid);
		params.put("pagesize", Integer.toString(pagesize));
		params.put("page", Integer.toString(page));
		return HttpUtils.getList(Photo.class, "http://api2.music.example/photo/last",
				params, "photos");
	}

	public static Result<Void> createGallery(String uid, String title)
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("uid", uid);
			params.put("title", title);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Only success or failure comes back; the new gallery's data is not returned, so callers
		// reload it through galleryList.
		return HttpUtils.postSecurityJsonWithoutRet(
				"http://api2.music.example/gallery/create",
				HttpUtils.getSecurityParams(params));
	}

	public static Result<List<Gallery>> galleryList(String uid)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		return HttpUtils.getList(Gallery.class,
				"http://api2.music.example/gallery/list", params, "galleries");
	}

	public static Result<User> login(String username, String password)
	{
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("email_tel", username);
			jsonObj.put("password", password);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The password is kept out of the log.
		LogUtils.e("\u7528\u6237\u767b\u5f55\u63a5\u53e3:"
				+ "http://api3.music.example:8080/user/sign_in"
				+ "\u4f20\u9012\u7684\u53c2\u6570:" + username);
		// Sign-in goes to a different host and port from most other calls and uses PUT, returning
		// the decoded User.
		return HttpUtils.putSecurityRetObj(User.class,
				"http://api3.music.example:8080/user/sign_in",
				HttpUtils.getSecurityParams(jsonObj));
	}

	/**
	 * Signs up by phone or e-mail, then loads the new user's info.
	 */
	public static Result<User> register(User user)
	{
		Result<User> uResult = new Result<User>();
		JSONObject params = new JSONObject();
		try
		{
			// Phone takes priority over e-mail: with both set, type is sms; with neither, no type
			// or email_phone key is sent.
			if (user.getPhone() != null)
			{
				params.put("type", "sms");
				params.put("email_phone", user.getPhone());
			} else if (user.getEmail() != null)
			{
				params.put("type", "email");
				params.put("email_phone", user.getEmail());
			}
			params.put("password", user.getPwd());
			params.put("defaultIcon", user.defaultIcon);
			params.put("nickname", user.getNickName());
			params.put("gender", user.getSex());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// On success, getAttr() supplies the new account's id, which is used below for the
		// follow-up info call.
		Result<Void> result = HttpUtils.postSecurityJsonWithoutRet(
				"http://api2.music.example/user2/sign_up", HttpUtils
						.getSecurityParams(params), "uid");
		if (result.isSuccess())
		{
			String uid = result.getAttr().toString();
			// An empty uid is reported as a failed sign-up with a fixed message even though the
			// request succeeded; otherwise the result of info(uid) is returned as is, including
			// any failure of its own.
			if (!StringUtils.isEmpty(uid))
			{
				uResult = UserService.info(uid);
			} else
			{
				uResult.setSuccess(false);
				uResult.setMsg("\u6ce8\u518c\u5931\u8d25");
			}
		} else
		{
			uResult.setSuccess(false);
			// The sign-up error message is copied into the User result so the caller sees why
			// registration failed.
			uResult.setMsg(result.getMsg());
		}
		return uResult;
	}

	/**
	 * Loads a user's info.
	 * 
	 * @param uid
	 * @return
	 */
	public static Result<User> info(String uid)
	{
		// uid fills the path, and the reply is decoded into a User.
		return HttpUtils.getJsonRetObj(User.class, String.format(
				"http://api2.music.example/user/%s/info", uid));
	}

	/**
	 * Sends the user's current location.
	 * 
	 * @param uid
	 * @param latitude
	 * @param longitude
	 */
	public static void updateLocation(String uid, Double latitude,
			Double longitude)
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			// Both coordinates must be non-null because toString is called on them; the Result of
			// the update is discarded, so failures are silent.
			jsonObject.put("latitude", latitude.toString());
			jsonObject.put("longitude", longitude.toString());
			HttpUtils.putJsonWithSecurityRet(String.format(
					"http://api2.music.example/user/%s/location/update", uid), HttpUtils
					.getSecurityParams(jsonObject));
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Loads a page of default icon URLs.
	 * 
	 * @param page
	 * @return
	 */
	public static Result<List<String>> SelPicGet(int page)
	{

		Result<List<String>> lResult = new Result<List<String>>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		// The page size is fixed at 24 icons per request.
		params.put("pageSize", "24");
		JSONObject jsonObject = HttpUtils.getRequest(
				"http://api2.music.example/user/default_icon", params);
		try
		{
			// A reply without a success field is taken as success; only an explicit false takes
			// the message path.
			if (jsonObject.isNull("success") || jsonObject.getBoolean("success"))
			{
				// total and the icon array are required, because a missing key makes getInt or
				// getJSONArray throw and the catch reports a parse error.
				lResult.setTotal(jsonObject.getInt("total"));
				JSONArray jsonArray = jsonObject.getJSONArray("icon");
				List<String> tList = new ArrayList<String>(jsonArray.length());
				for (int idx = 0; idx < jsonArray.length(); idx++)
				{
					// Each array entry is an object whose icon field holds the string; for example
					// [{"icon":"a.png"}] yields the list ["a.png"].
					String pic = jsonArray.getJSONObject(idx).getString(
							"icon");
					tList.add(pic);
				}
				lResult.setReturnObj(tList);
				lResult.setSuccess(true);
			} else
			{
				lResult.setSuccess(false);
				lResult.setMsg(jsonObject.getString("msg"));
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			lResult.setSuccess(false);
			lResult.setMsg("\u6570\u636e\u89e3\u6790\u9519\u8bef");
		}
		return lResult;
	}
	
	/**
	 * Tells whether any notification count in the encrypted summary is positive.
	 * @param uid
	 * @return
	 */
	public static boolean getSummary(String uid)
	{
		JSONObject jsonObject2 = new JSONObject();
		try
		{
			jsonObject2.put("uid", uid);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// uid is sent as secured parameters on a GET to the notification summary endpoint;
		// getSummary2 makes the same request.
		JSONObject jsonObject = HttpUtils.getRequest(
				"http://api3.music.example:8080/bin/notification_center/summary", HttpUtils
				.getSecurityParams(jsonObject2));
		try
		{
			if (!jsonObject.isNull("body"))
			{
				// aeskey is first decrypted with RSA_2, and the result is the key that AES.decrypt
				// uses on body to produce the JSON holding the counters.
				String body = jsonObject.getString("body");
				String key = jsonObject.getString("aeskey");
				String aesKey = RSA_2.decrypt(key);

				String securBody = AES.decrypt(body, aesKey);
				JSONObject secJson = new JSONObject(securBody);

				// Counters are checked in the order flower, chat, system, fans, comment, vote,
				// order, and the first one above zero returns true without reading the rest. A key
				// missing before that point makes getString throw, which is caught and yields
				// false.
				if (!secJson.isNull("state") && "OK".equals(secJson.getString("state")))
				{
					String value = secJson.getString("flower");
					if(value != null && value.length()>0 && Integer.parseInt(value) > 0)
					{
						return true;
					}else
					{
						value = secJson.getString("chat");
						if(value != null && value.length()>0 && Integer.parseInt(value) > 0)
						{
							return true;
						}else
						{
							value = secJson.getString("system");
							if(value != null && value.length()>0 && Integer.parseInt(value) > 0)
							{
								return true;
							}else
							{
								value = secJson.getString("fans");
								if(value != null && value.length()>0 && Integer.parseInt(value) > 0)
								{
									return true;
								}else
								{
									value = secJson.getString("comment");
									if(value != null && value.length()>0 && Integer.parseInt(value) > 0)
									{
										return true;
									}else
									{
										value = secJson.getString("vote");
										if(value != null && value.length()>0 && Integer.parseInt(value) > 0)
										{
											return true;
										}else
										{
											value = secJson.getString("order");
											if(value != null && value.length()>0 && Integer.parseInt(value) > 0)
											{
												return true;
											}else
											{
												return false;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		// Reached when there is no body, when state is missing or not OK, or when JSON parsing
		// failed.
		return false;
	}
	
	/**
	 * Sums the positive notification counts in the encrypted summary.
	 * @param uid
	 * @return
	 */
	public static int getSummary2(String uid)
	{
		JSONObject jsonObject2 = new JSONObject();
		try
		{
			jsonObject2.put("uid", uid);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		JSONObject jsonObject = HttpUtils.getRequest(
				"http://api3.music.example:8080/bin/notification_center/summary", HttpUtils
				.getSecurityParams(jsonObject2));
		try
		{
			if (!jsonObject.isNull("body"))
			{
				// i adds up the positive counters; for example flower 2, chat 0, system 3 and the
				// rest 0 give 5.
				int i = 0;
				String body = jsonObject.getString("body");
				String key = jsonObject.getString("aeskey");
				String aesKey = RSA_2.decrypt(key);

				String securBody = AES.decrypt(body, aesKey);
				JSONObject secJson = new JSONObject(securBody);
				Log.d(TAG, "\u8054\u7cfb\u4eba\u63a5\u53e3\uff0c\u7cfb\u7edf\u901a\u77e5>>>" + "\u63a5\u53e3:" + "http://api3.music.example:8080/bin/notification_center/summary" + "\u8fd4\u56de\u7684json\u6570\u636e:" + secJson.toString());

				// Unlike getSummary, every counter is read, so one missing key throws and the
				// method returns 0 even when earlier counts were positive.
				if (!secJson.isNull("state") && "OK".equals(secJson.getString("state")))
				{
					String value = secJson.getString("flower");
					if(value != null && value.length()>0 && Integer.parseInt(value) > 0)
					{
						i = i + Integer.parseInt(value);
					}
					value = secJson.getString("chat");
					if(value != null && value.length()>0 && Integer.parseInt(value) > 0)
					{
						i = i + Integer.parseInt(value);
					}
					value = secJson.getString("system");
					if(value != null && value.length()>0 && Integer.parseInt(value) > 0)
					{
						i = i + Integer.parseInt(value);
					}
					value = secJson.getString("fans");
					if(value != null && value.length()>0 && Integer.parseInt(value) > 0)
					{
						i = i + Integer.parseInt(value);
					}
					value = secJson.getString("comment");
					if(value != null && value.length()>0 && Integer.parseInt(value) > 0)
					{
						i = i + Integer.parseInt(value);
					}
					value = secJson.getString("vote");
					if(value != null && value.length()>0 && Integer.parseInt(value) > 0)
					{
						i = i + Integer.parseInt(value);
					}
					value = secJson.getString("order");
					if(value != null && value.length()>0 && Integer.parseInt(value) > 0)
					{
						i = i + Integer.parseInt(value);
					}
					return i;
				}
			}
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		// Zero also covers a missing body, a state other than OK and parse failures, so callers
		// cannot tell these apart from having no notifications.
		return 0;
	}
}
