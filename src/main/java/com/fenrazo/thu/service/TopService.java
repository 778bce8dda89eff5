/*
 * Wraps the search service's ranking endpoints. The three top10 methods fetch a single Top10
 * object through HttpUtils.getJsonRetObj, one of them with a singing-type filter. The sc* methods
 * are presets over top99: each fixes the element class, the JSON array to read (albums, users or
 * songs) and the category string, and passes a null type when the ranking takes none. The two
 * top99 overloads build the query map and call the same endpoint, differing only in the sex and
 * region filters and in the key used for the page size.
 */
package com.fenrazo.thu.service;

import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.Top10;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.IJson;
import com.fenrazo.thu.utils.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopService
{
	/**
	 * Sends no query parameters; top10_search calls the same URL with a singType filter.
	 */
	public static Result<Top10> top10()
	{
		return HttpUtils
				.getJsonRetObj(Top10.class, "http://api2.music.example/search/top10");
	}

	public static Result<Top10> user_top10()
	{
		return HttpUtils.getJsonRetObj(Top10.class,
				"http://api2.music.example/search/use_top10");
	}

	public static Result<Top10> top10_search(String singType)
	{
		Map<String, String> params = new HashMap<String, String>();
		// singType is put even when null, so the map may carry a null value for that key.
		params.put("singType", singType);
		return HttpUtils.getJsonRetObj(Top10.class,
				"http://api2.music.example/search/top10", params);
	}

	public static Result<List<Album>> scVoteAlbums(String type, int page,
			int pagesize)
	{
		// The Album class and the field name albums must match, since getList reads that array
		// into objects of that class.
		return top99(Album.class, "albums", "scVoteAlbums", type, page,
				pagesize);
	}

	public static Result<List<User>> scFlowers(String type, int page,
			int pagesize)
	{
		return top99(User.class, "users", "scFlowers", type, page, pagesize);
	}

	public static Result<List<Music>> scHotSongs(String type, int page,
			int pagesize)
	{
		return top99(Music.class, "songs", "scHotSongs", type, page, pagesize);
	}

	public static Result<List<Music>> scPlaySongs(String type, int page,
			int pagesize)
	{
		return top99(Music.class, "songs", "scPlaySongs", type, page, pagesize);
	}

	public static Result<List<Music>> scVoteSongs(String type, int page,
			int pagesize)
	{
		return top99(Music.class, "songs", "scVoteSongs", type, page, pagesize);
	}

	public static Result<List<Music>> scLast(int page, int pagesize)
	{
		// A null type leaves the type key out, so this ranking is chosen by category and paging
		// alone.
		return top99(Music.class, "songs", "scLastSongs", null, page, pagesize);
	}

	public static Result<List<Music>> scRecommend(String type, int page,
			int pagesize)
	{
		return top99(Music.class, "songs", "scRecommendSongs", type, page,
				pagesize);
	}

	public static Result<List<Music>> sc24h(int page, int pagesize)
	{
		return top99(Music.class, "songs", "sc24h", null, page, pagesize);
	}

	/**
	 * Fetches a ranking list; field names the JSON array to read.
	 */
	public static <T extends IJson> Result<List<T>> top99(Class<T> c,
			String field, String category, String type, int page, int pagesize)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", category);
		// Skipping a null type is what lets the no-type presets share this method with the typed
		// ones.
		if (type != null)
			params.put("type", type);
		// page and pagesize go out exactly as given, with no check for zero or negative values.
		params.put("page", Integer.toString(page));
		params.put("pagesize", Integer.toString(pagesize));
		return HttpUtils.getList(c, "http://api2.music.example/search/top99",
				params, field);
	}

	/**
	 * Fetches a ranking list filtered by sex and region.
	 */
	public static <T extends IJson> Result<List<T>> top99(Class<T> c,
			String field, String category, String type, String sex,
			String province, String city, String area, int page, int pagesize)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", category);
		if (type != null)
			params.put("type", type);
		// sex is put unconditionally, even when null, while province, city and area are added only
		// when they are non-null.
		params.put("sex", sex);
		if (province != null)
			params.put("province", province);
		if (city != null)
			params.put("city", city);
		if (area != null)
			params.put("area", area);
		params.put("page", Integer.toString(page));
		// This overload sends the page size under the key pageSize, while the shorter overload
		// uses pagesize.
		params.put("pageSize", Integer.toString(pagesize));
		return HttpUtils.getList(c, "http://api2.music.example/search/top99",
				params, field);
	}

	public static Result<List<User>> scStarts(int page, int pagesize)
	{
		// The user rankings from here down take no type and all read the users array; they differ
		// only in the category string they pass.
		return top99(User.class, "users", "scStars", null, page, pagesize);
	}

	public static Result<List<User>> scRichers(int page, int pagesize)
	{
		return top99(User.class, "users", "scRichers", null, page, pagesize);
	}

	public static Result<List<User>> scCales(int page, int pagesize)
	{
		return top99(User.class, "users", "scSales", null, page, pagesize);
	}

	public static Result<List<User>> scFans(int page, int pagesize)
	{
		return top99(User.class, "users", "scFans", null, page, pagesize);
	}

	public static Result<List<User>> scLastUsers(int page, int pagesize)
	{
		return top99(User.class, "users", "scLastUsers", null, page, pagesize);
	}

	public static Result<List<User>> scCities(String sex,
			String searchTitle_p, String searchTitle_c, String searchTitle_a,
			int page, int pagesize)
	{
		// The three searchTitle values become province, city and area, in that order, and type is
		// left out.
		return top99(User.class, "users", "scCities", null, sex,
				searchTitle_p, searchTitle_c, searchTitle_a, page, pagesize);
	}
}
