/*
 * Builds query maps for the studio search and a teacher's works list, then hands each map to
 * HttpUtils.getList, which reads the named JSON array into model objects wrapped in a Result.
 * studioList and list call the same search endpoint. list fixes the studio type to coach, while
 * studioList adds keyword, order, region and page-size filters only when each carries a value.
 * works puts the teacher id into the URL path and sends both paging values unconditionally.
 */
package com.fenrazo.thu.service;

import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.model.TeachWork;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherService
{
	/**
	 * Searches studios; negative city, province or area and a non-positive
	 * pagesize are left out of the query.
	 */
	public static Result<List<Studio>> studioList(int page, int pagesize,
			String category, String keyword, String order, int city,
			int province, int area)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		// category is put even when null or empty, unlike keyword and order, so the map can hold a
		// null value for studioType.
		params.put("studioType", category);
		if (keyword != null && keyword.length() > 0)
			params.put("keyword", keyword);
		if (order != null && order.length() > 0)
			params.put("order", order);
		// Zero counts as a real region code here and is sent; only negatives such as city = -1
		// drop the key.
		if (city >= 0)
			params.put("city", String.valueOf(city));
		if (province >= 0)
			params.put("province", String.valueOf(province));
		if (area >= 0)
			params.put("area", String.valueOf(area));
		// A pagesize of 0 sends no pagesize key at all, the same as any negative value.
		if (pagesize > 0)
			params.put("pagesize", String.valueOf(pagesize));
		return HttpUtils.getList(Studio.class,
				"http://api2.music.example/studio2/search", params, "studios");
	}

	/**
	 * Lists coach studios.
	 */
	public static Result<List<Studio>> list(int page, int pagesize)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("studioType", "coach");
		if (pagesize > 0)
			params.put("pagesize", String.valueOf(pagesize));
		return HttpUtils.getList(Studio.class,
				"http://api2.music.example/studio2/search", params, "studios");
	}

	/**
	 * Lists the works of a teacher.
	 */
	public static Result<List<TeachWork>> works(String teachId, int page,
			int pagesize)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", Integer.toString(page));
		// Unlike list and studioList, pagesize is sent even when it is zero or negative.
		params.put("pagesize", Integer.toString(pagesize));
		return HttpUtils.getList(TeachWork.class, String.format(
				"http://api2.music.example/teacher/%s/works", teachId),
				params, "works");
	}
}
