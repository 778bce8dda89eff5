/*
 * Shipping address parsed key by key from JSON in readFrom. Each of the six fields is copied only
 * when its key is present and not null, so a missing key keeps the old value. The fields are
 * public and can also be set directly, while toJsonObj returns null.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址
 */
public class Address implements IJson {

	public String addressId;	// 地址id
	public String name;			// 收货人
	public String address;		// 详细地址
	public String postcode;		// 邮编
	public String phone;		// 联系电话
	public String isDefault;	// 是否默认地址 YES/NO

	public String getAddressId() {
		return addressId;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getPhone() {
		return phone;
	}

	public String getIsDefault() {
		return isDefault;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// getString turns numbers into text, so a numeric postcode or phone still reads, for
		// example 100000 becomes "100000". A leading zero in a JSON number is already gone before
		// it gets here.
		if (!jsonObject.isNull("addressId")) {
			this.addressId = jsonObject.getString("addressId");
		}
		if (!jsonObject.isNull("name")) {
			this.name = jsonObject.getString("name");
		}
		if (!jsonObject.isNull("address")) {
			this.address = jsonObject.getString("address");
		}
		if (!jsonObject.isNull("postcode")) {
			this.postcode = jsonObject.getString("postcode");
		}
		if (!jsonObject.isNull("phone")) {
			this.phone = jsonObject.getString("phone");
		}
		if (!jsonObject.isNull("isDefault")) {
			this.isDefault = jsonObject.getString("isDefault");
		}
	}

	@Override
	public String toString() {
		// Prints name, address and phone in full.
		return "Address [addressId=" + addressId + ", name=" + name
				+ ", address=" + address + ", postcode=" + postcode
				+ ", phone=" + phone + ", isDefault=" + isDefault + "]";
	}

}
