/*
 * Reads the latest version name from the "version_name" key of a JSON response; it stays null when
 * that key is absent or null, and nothing else can set it.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装包信息（/apk.php）
 */
public class ApkInfo implements IJson {

	private String versionName;		//最新版本名

	public String getVersionName() {
		return versionName;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("version_name")) {
			this.versionName = jsonObject.getString("version_name");
		}
	}
}
