/*
 * Holds a list of address entries, each a nested bean of string fields read and written through
 * plain accessors, with no checks or conversions. The outer getter creates an empty list on first
 * use, so it never returns null and callers can add to the list it returns.
 */
package com.fenrazo.thu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表（新接口）
 */
public class NewAddress {

	/**
	 * Stays null until getAddress or setAddress runs; setAddress(null) puts it back to null, and
	 * the next getAddress call then creates a fresh empty list.
	 */
	private List<Address> address;

	public List<Address> getAddress() {
		if (address == null) {
			// The same list is kept and returned on every call, so entries a caller adds to the
			// returned list become part of this holder.
			address = new ArrayList<Address>();
		}
		return address;
	}

	public void setAddress(List<Address> address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return "NewAddress [address=" + address + "]";
	}

	/**
	 * 收货地址
	 */
	public static class Address {
		private String addressId;	// 地址id
		private String isDefault;	// 是否默认 YES/NO
		private String name;		// 收货人
		private String phone;		// 电话
		private String address;	// 详细地址
		private String postcode;	// 邮编

		public String getAddressId() {
			return addressId;
		}

		public void setAddressId(String addressId) {
			this.addressId = addressId;
		}

		public String getIsDefault() {
			return isDefault;
		}

		public void setIsDefault(String isDefault) {
			this.isDefault = isDefault;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getPostcode() {
			return postcode;
		}

		public void setPostcode(String postcode) {
			this.postcode = postcode;
		}

		@Override
		public String toString() {
			return "Address [addressId=" + addressId + ", isDefault=" + isDefault
					+ ", name=" + name + ", phone=" + phone + ", address=" + address + "]";
		}
	}

}
