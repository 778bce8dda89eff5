/*
 * Holds the editable settings of one wish as read from a JSON object: amount and name, location,
 * end-time settings, contact and payee details, a cover image and a list of Return entries, all
 * stored as strings except the edit flag. readFrom copies each key that is present and not JSON
 * null and leaves the other fields untouched, so a new instance reports editable until the JSON
 * says otherwise. Its Return type is a separate type from Wish.Return even though both read the
 * same four keys, so a list of one cannot be assigned where the other is expected.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishEditStatus implements IJson {

	private String wishId;
	private String type;
	private String money;
	private String name;
	private String property;
	private String orientId;
	private String province;

	private String city;
	private String area;
	private String endTimeType;
	private String endTimeData;

	private String message;
	private String total;
	private String contacts;
	private String phone;

	/**
	 * Filled from the key IDNum with exactly this capitalization; org.json keys are
	 * case-sensitive, so a key spelled idNum would be ignored.
	 */
	private String IDNum;
	private String receivablesType;

	private String accountBank;
	private String accountName;
	private String coverIcon;
	private String receivablesAccount;

	/**
	 * Public, and also reachable through getReturnlist and setReturnlist; null until readFrom
	 * finds a returns array or a caller sets it.
	 */
	public List<Return> returns;
	private boolean isEdited = true; // 默认可以编辑

	/**
	 * This accessor pair reads and writes isEdited, while readFrom fills the same field from the
	 * JSON key isEdited.
	 */
	public boolean getisCanEdit() {
		return isEdited;
	}

	public void setisCanEdit(boolean isCanEdit) {
		this.isEdited = isCanEdit;
	}

	public String getwishId() {
		return wishId;
	}

	public void setwishId(String value) {
		this.wishId = value;
	}

	public String gettype() {
		return type;
	}

	public void settype(String value) {
		this.type = value;
	}

	public String getmoney() {
		return money;
	}

	public void setmoney(String value) {
		this.money = value;
	}

	public String getname() {
		return name;
	}

	public void setname(String value) {
		this.name = value;
	}

	public String getproperty() {
		return property;
	}

	public void setproperty(String value) {
		this.property = value;
	}

	public String getorientId() {
		return orientId;
	}

	public void setorientId(String value) {
		this.orientId = value;
	}

	public String getprovince() {
		return province;
	}

	public void setprovince(String value) {
		this.province = value;
	}

	public String getcity() {
		return city;
	}

	public void setcity(String value) {
		this.city = value;
	}

	public String getendTimeType() {
		return endTimeType;
	}

	public void setendTimeType(String value) {
		this.endTimeType = value;
	}

	public String getendTimeData() {
		return endTimeData;
	}

	public void setendTimeData(String value) {
		this.endTimeData = value;
	}

	public String getarea() {
		return area;
	}

	public void setarea(String value) {
		this.area = value;
	}

	public String getmessage() {
		return message;
	}

	public void setmessage(String value) {
		this.message = value;
	}

	public String gettotal() {
		return total;
	}

	public void settotal(String value) {
		this.total = value;
	}

	public String getcontacts() {
		return contacts;
	}

	public void setcontacts(String value) {
		this.contacts = value;
	}

	public String getphone() {
		return phone;
	}

	public void setphone(String value) {
		this.phone = value;
	}

	public String getIDNum() {
		return IDNum;
	}

	public void setIDNum(String value) {
		this.IDNum = value;
	}

	public String getreceivablesType() {
		return receivablesType;
	}

	public void setreceivablesType(String value) {
		this.receivablesType = value;
	}

	public String getaccountBank() {
		return accountBank;
	}

	public void setaccountBank(String value) {
		this.accountBank = value;
	}

	public String getaccountName() {
		return accountName;
	}

	public void setaccountName(String value) {
		this.accountName = value;
	}

	public String getcoverIcon() {
		return coverIcon;
	}

	public void setcoverIcon(String value) {
		this.coverIcon = value;
	}

	public String getreceivablesAccount() {
		return receivablesAccount;
	}

	public void setreceivablesAccount(String value) {
		this.receivablesAccount = value;
	}

	public List<Return> getReturnlist() {
		return returns;
	}

	public void setReturnlist(List<Return> value) {
		this.returns = value;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	/**
	 * Unlike Wish.readFrom, no key here overrides another: each JSON key fills the field of the
	 * same name, so the order of the checks does not change the result.
	 */
	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {

		// Any value other than exactly YES, such as yes or NO, turns editing off; a missing or
		// null key keeps the default of true.
		if (!jsonObject.isNull("isEdited")) {
			if (jsonObject.getString("isEdited").equals("YES")) {
				this.isEdited = true;
			} else {
				this.isEdited = false;
			}
		}

		if (!jsonObject.isNull("type"))
			this.type = jsonObject.getString("type");
		if (!jsonObject.isNull("wishId"))
			this.wishId = jsonObject.getString("wishId");
		if (!jsonObject.isNull("money"))
			this.money = jsonObject.getString("money");
		if (!jsonObject.isNull("name"))
			this.name = jsonObject.getString("name");
		if (!jsonObject.isNull("property"))
			this.property = jsonObject.getString("property");
		if (!jsonObject.isNull("orientId"))
			this.orientId = jsonObject.getString("orientId");
		if (!jsonObject.isNull("province"))
			this.province = jsonObject.getString("province");
		if (!jsonObject.isNull("city"))
			this.city = jsonObject.getString("city");
		if (!jsonObject.isNull("area"))
			this.area = jsonObject.getString("area");
		if (!jsonObject.isNull("endTimeType"))
			this.endTimeType = jsonObject.getString("endTimeType");
		if (!jsonObject.isNull("endTimeData"))
			this.endTimeData = jsonObject.getString("endTimeData");
		if (!jsonObject.isNull("message"))
			this.message = jsonObject.getString("message");
		if (!jsonObject.isNull("total"))
			this.total = jsonObject.getString("total");
		if (!jsonObject.isNull("contacts"))
			this.contacts = jsonObject.getString("contacts");
		if (!jsonObject.isNull("phone"))
			this.phone = jsonObject.getString("phone");

		if (!jsonObject.isNull("IDNum"))
			this.IDNum = jsonObject.getString("IDNum");
		if (!jsonObject.isNull("receivablesType"))
			this.receivablesType = jsonObject.getString("receivablesType");
		if (!jsonObject.isNull("receivablesAccount"))
			this.receivablesAccount = jsonObject
					.getString("receivablesAccount");
		if (!jsonObject.isNull("accountBank"))
			this.accountBank = jsonObject.getString("accountBank");
		if (!jsonObject.isNull("accountName"))
			this.accountName = jsonObject.getString("accountName");

		if (!jsonObject.isNull("coverIcon"))
			this.coverIcon = jsonObject.getString("coverIcon");

		// The list comes from the key returns, not repaies as in Wish. A new list replaces any
		// earlier one, and an empty array gives an empty list rather than null.
		if (!jsonObject.isNull("returns")) {
			JSONArray jObjarray = jsonObject.getJSONArray("returns");
			List<Return> returslist = new ArrayList<Return>();
			for (int i = 0; i < jObjarray.length(); i++) {
				// Created inside this instance, so each Return is bound to this WishEditStatus;
				// keys missing from an element leave its fields null.
				Return re = new Return();
				JSONObject oo = jObjarray.getJSONObject(i);

				if (!oo.isNull("id"))
					re.id = oo.getString("id");
				if (!oo.isNull("money"))
					re.money = oo.getString("money");
				if (!oo.isNull("content"))
					re.content = oo.getString("content");
				if (!oo.isNull("quota"))
					re.quota = oo.getString("quota");
				returslist.add(re);
			}
			setReturnlist(returslist);
		}

	}

	/**
	 * Non-static inner class that, unlike Wish.Return, is not Serializable; it holds the four
	 * string fields of one entry in the returns array.
	 */
	public class Return {

		private String id;
		private String money;
		private String content;
		private String quota;

		public String getid() {
			return id;
		}

		public void setid(String value) {
			this.id = value;
		}

		public String getmoney() {
			return money;
		}

		public void setmoney(String value) {
			this.money = value;
		}

		public String getcontent() {
			return content;
		}

		public void setcontent(String value) {
			this.content = value;
		}

		public String getquota() {
			return quota;
		}

		public void setquota(String value) {
			this.quota = value;
		}
	}
}
