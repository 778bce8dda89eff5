/*
 * Lists delivery addresses with a tick on the selected row. The selection comes from the server's
 * default flag when addresses are added, or from setSel. Each row also carries the address id
 * under a keyed tag, alongside its ViewHolder tag.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表：收货人、电话、地址、邮编，当前选中的（默认）地址打勾。
 * 每一行用 R.id.tag_first 挂着地址 id。
 */
public class PurseAddressAdapter extends BaseAdapter {

	private Context context;
	private List<Address> addressList = new ArrayList<Address>();
	/** 选中的位置，-1 表示没有 */
	private int sel = -1;

	public PurseAddressAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		addressList.clear();
		// The selection is reset along with the list, because an index into the old list would
		// point at the wrong row.
		sel = -1;
	}

	/**
	 * 追加地址，服务器标为默认（isDefault 为 YES）的地址作为选中项
	 */
	public void addAddressList(List<Address> list) {
		if (list == null) {
			return;
		}
		for (Address address : list) {
			addressList.add(address);
			// If several addresses are marked default, the last one wins. Adding [A, B(default)]
			// to 2 existing entries sets sel to 3.
			if ("YES".equalsIgnoreCase(address.isDefault)) {
				sel = addressList.size() - 1;
			}
		}
	}

	/**
	 * 设置选中的位置
	 */
	public void setSel(int position) {
		// This does not refresh the list, and the position is not range-checked. An out-of-range
		// value simply ticks no row.
		this.sel = position;
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_purse_address, parent, false);
			holder = new ViewHolder();
			holder.tv_address_name = (TextView) convertView
					.findViewById(R.id.tv_address_name);
			holder.tv_address_phone = (TextView) convertView
					.findViewById(R.id.tv_address_phone);
			holder.tv_address_detail = (TextView) convertView
					.findViewById(R.id.tv_address_detail);
			holder.tv_address_postcode = (TextView) convertView
					.findViewById(R.id.tv_address_postcode);
			holder.iv_address_sel = (ImageView) convertView
					.findViewById(R.id.iv_address_sel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Address address = addressList.get(position);
		holder.tv_address_name.setText(nullToEmpty(address.name));
		holder.tv_address_phone.setText(nullToEmpty(address.phone));
		holder.tv_address_detail.setText(nullToEmpty(address.address));
		holder.tv_address_postcode.setText("邮编：" + nullToEmpty(address.postcode));
		// INVISIBLE keeps the tick's space, so the text does not shift between rows.
		holder.iv_address_sel.setVisibility(position == sel ? View.VISIBLE
				: View.INVISIBLE);
		// The keyed tag sits alongside the ViewHolder tag set with setTag(holder), so a click
		// handler can read the address id without disturbing the holder.
		convertView.setTag(R.id.tag_first, address.addressId);
		return convertView;
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	private static class ViewHolder {
		private TextView tv_address_name;
		private TextView tv_address_phone;
		private TextView tv_address_detail;
		private TextView tv_address_postcode;
		private ImageView iv_address_sel;
	}
}
