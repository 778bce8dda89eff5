/*
 * Turns two fixed constants into epoch milliseconds for the campaign start and end. It also asks a
 * server whether the current moment falls inside its prize window and reports the answer through a
 * one-method callback. The network check is asynchronous and reports only after the app's result
 * check accepts the response.
 */
package com.fenrazo.thu.activity.prize.utils;

import android.annotation.SuppressLint;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.activity.prize.model.PrizeTime;
import com.fenrazo.thu.utils.OldHttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeControll {

	public static final String START_TIME = "2015-06-10 10";
	public static final String END_TIME = "2015-06-17 18";

	@SuppressLint("SimpleDateFormat")
	public static long getStartTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh");
		// Stays 0 when parsing fails, so callers receive the epoch instead of an exception.
		long longDate = 0;
		try {
			Date date = sdf.parse(START_TIME);
			longDate = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return longDate;
	}

	@SuppressLint("SimpleDateFormat")
	public static long getEndTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh");
		long longDate = 0;
		try {
			Date date = sdf.parse(END_TIME);
			longDate = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return longDate;
	}

	

	public interface onPrizeListener {
		public void onEvent(boolean inTime);
	}
	
	public static void getNetPrizeTime(OldHttpUtils http, final onPrizeListener prizeLitener) {
		String url = "http://api2.musicapp.example/prize/getmatchinfo";
		http.Objectrequest(PrizeTime.class, 300, null, url, new OldHttpUtils.onResult<PrizeTime>() {

			@Override
			public void onSuccess(final PrizeTime result) {
				FenraZoApp.resultOk(new FenraZoApp.onOptions() {

					@Override
					public void isok() {
						// Divided to seconds because the server's start and end are compared as
						// seconds. The window is inclusive: with start 100 and end 200, a current
						// value of 200 gives true and 201 gives false.
						long currentTime = System.currentTimeMillis() / 1000;
						// Long.valueOf throws NumberFormatException if the server sends a
						// non-numeric value.
						long startTime = Long.valueOf(result.getBody().getStart());
						long endTime = Long.valueOf(result.getBody().getEnd());
						if (currentTime >= startTime && currentTime <= endTime) {
							prizeLitener.onEvent(true);
						} else {
							prizeLitener.onEvent(false);
						}
					}

					// Neither a rejected response nor a failed request calls the listener.
					@Override
					public void isNO() {
					}
				});
			}
			
			@Override
			public void onFaild(int errCord, String errMsg) {
			}
		});
	}

}
