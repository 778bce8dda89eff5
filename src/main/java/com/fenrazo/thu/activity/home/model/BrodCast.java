/*
 * Holds the scrolling broadcast messages; getMsg creates and keeps an empty list when none is set,
 * so it never returns null.
 */
package com.fenrazo.thu.activity.home.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页滚动广播
 */
public class BrodCast {

	private List<String> msg;

	public List<String> getMsg() {
		if (msg == null) {
			msg = new ArrayList<String>();
		}
		return msg;
	}

	public void setMsg(List<String> msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "BrodCast [msg=" + msg + "]";
	}

}
