/*
 * Holds the latest version name; the getter turns a missing value into an empty string, so callers
 * can compare it without a null check.
 */
package com.fenrazo.thu.model;

/**
 * 最新版本信息（/apk.php）
 */
public class CheckVersion {

	private String version_name;	// 最新版本号

	public String getVersion_name() {
		if (version_name == null) {
			return "";
		}
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	@Override
	public String toString() {
		return "CheckVersion [version_name=" + version_name + "]";
	}

}
