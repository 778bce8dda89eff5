/*
 * Holds a music item's price, its purchase and release flags and three audio URLs, filled from
 * JSON by readFrom. Each field is set only when its key is present and not JSON null; otherwise it
 * keeps its previous value. The flags are kept as the strings sent, not parsed to booleans.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessInfo implements IJson {

	private Double price;//音乐价格
	
	private String mp3URL;
	private String flacURL;
	private String aacURL;
	private String isReleased;
	
	private String isBuy;

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getMp3URL() {
		return mp3URL;
	}

	public void setMp3URL(String mp3url) {
		mp3URL = mp3url;
	}

	public String getFlacURL() {
		return flacURL;
	}

	public void setFlacURL(String flacURL) {
		this.flacURL = flacURL;
	}

	public String getAacURL() {
		return aacURL;
	}

	public void setAacURL(String aacURL) {
		this.aacURL = aacURL;
	}

	public String getIsReleased() {
		return isReleased;
	}

	public void setIsReleased(String isReleased) {
		this.isReleased = isReleased;
	}

	public String getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(String isBuy) {
		this.isBuy = isBuy;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// getDouble also accepts a numeric string such as "1.5" and throws JSONException for text
		// that is not a number.
		if(!jsonObject.isNull("price")){
			this.price = jsonObject.getDouble("price");
		}
		if(!jsonObject.isNull("isBuy")){
			this.isBuy = jsonObject.getString("isBuy");
		}
		if(!jsonObject.isNull("mp3URL")){
			this.mp3URL = jsonObject.getString("mp3URL");
		}
		if(!jsonObject.isNull("flacURL")){
			this.flacURL = jsonObject.getString("flacURL");
		}
		if(!jsonObject.isNull("isReleased")){
			this.isReleased = jsonObject.getString("isReleased");
		}
		if(!jsonObject.isNull("aacURL")){
			this.aacURL = jsonObject.getString("aacURL");
		}
	}
}
