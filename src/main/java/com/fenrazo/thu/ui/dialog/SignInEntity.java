/*
 * Holds one sign-in record, an int date plus a ticket count kept as text; getDay and getMonth
 * split the date with DateUtils.getYYMMDD on every call, and compareTo orders records by date.
 */
package com.fenrazo.thu.ui.dialog;

import com.fenrazo.thu.utils.DateUtils;

/**
 * @Description 签到标示信息
 */
public class SignInEntity implements Comparable<SignInEntity> {
	// 签到时间
	private int signin_date;
	// 获取几张票
	private String ticket_num;

	public int getDay() {
		// Element 2 of the split date is read as the day, and getMonth reads element 1.
		int dates[] = DateUtils.getYYMMDD(signin_date);
		return dates[2];
	}

	public int getMonth() {
		int dates[] = DateUtils.getYYMMDD(signin_date);
		return dates[1];
	}

	public int getSignin_date() {
		return signin_date;
	}

	public void setSignin_date(int signin_date) {
		this.signin_date = signin_date;
	}

	public String getTicket_num() {
		return ticket_num;
	}

	public void setTicket_num(String ticket_num) {
		this.ticket_num = ticket_num;
	}

	public SignInEntity(int signin_date, String ticket_num) {
		super();
		this.signin_date = signin_date;
		this.ticket_num = ticket_num;
	}

	@Override
	public int compareTo(SignInEntity another) {
		if (another != null) {
			if (this.signin_date > another.signin_date) {
				return 1;
			} else if (this.signin_date < another.signin_date) {
				return -1;
			} else {
				return 0;
			}
		}
		// A null argument counts as smaller, so any record compares greater than null.
		return 1;
	}
}
