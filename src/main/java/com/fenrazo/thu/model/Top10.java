/*
 * Collects ranked lists of songs, albums and users and fills them from one JSON object in
 * readFrom. Each list key is read the same way: when the key is present and not JSON null, every
 * element of its array becomes a new Music, Album or User parsed by that type's own readFrom, and
 * the finished list replaces the field through its setter. Two keys differ from their fields:
 * "24h" fills days and "hotSongs" fills hotsongs. Lists whose keys are absent keep their earlier
 * value, which is null on a fresh object.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Top10 implements IJson{

	/**
	 * Filled from the JSON key "24h", not from a key named days.
	 */
	private List<Music> days;
	private List<Music> recommendsongs;
	private List<Music> votesongs;
	private List<Music> playsongs;
	private List<Music> lastsongs;
	/**
	 * Filled from the key "hotSongs" and exposed as getHotSongs and setHotSongs, whose capital S
	 * differs from the field name.
	 */
	private List<Music> hotsongs;
	/**
	 * The only list of Album; the seven lists below hold User objects and the six above hold
	 * Music.
	 */
	private List<Album> votealbums;
	private List<User> flowers;
	private List<User> stars;
	private List<User> lastUsers;
	private List<User> richers;
	private List<User> cities;
	private List<User> sales;
	private List<User> fans;
	
	public List<Music> getHotSongs() {
		return hotsongs;
	}
	public void setHotSongs(List<Music> hotsongs) {
		this.hotsongs = hotsongs;
	}
	public List<Music> getDays() {
		return days;
	}
	public void setDays(List<Music> days) {
		this.days = days;
	}
	public List<Music> getRecommendsongs() {
		return recommendsongs;
	}
	public void setRecommendsongs(List<Music> recommendsongs) {
		this.recommendsongs = recommendsongs;
	}
	public List<Music> getVotesongs() {
		return votesongs;
	}
	public void setVotesongs(List<Music> votesongs) {
		this.votesongs = votesongs;
	}
	public List<Music> getPlaysongs() {
		return playsongs;
	}
	public void setPlaysongs(List<Music> playsongs) {
		this.playsongs = playsongs;
	}
	public List<Music> getLastsongs() {
		return lastsongs;
	}
	public void setLastsongs(List<Music> lastsongs) {
		this.lastsongs = lastsongs;
	}
	public List<Album> getVotealbums() {
		return votealbums;
	}
	public void setVotealbums(List<Album> votealbums) {
		this.votealbums = votealbums;
	}
	public List<User> getFlowers() {
		return flowers;
	}
	public void setFlowers(List<User> flowers) {
		this.flowers = flowers;
	}
	public List<User> getStars() {
		return stars;
	}
	public void setStars(List<User> stars) {
		this.stars = stars;
	}
	public List<User> getLastUsers() {
		return lastUsers;
	}
	public void setLastUsers(List<User> lastUsers) {
		this.lastUsers = lastUsers;
	}
	public List<User> getRichers() {
		return richers;
	}
	public void setRichers(List<User> richers) {
		this.richers = richers;
	}
	public List<User> getCities() {
		return cities;
	}
	public void setCities(List<User> cities) {
		this.cities = cities;
	}
	public List<User> getSales() {
		return sales;
	}
	public void setSales(List<User> sales) {
		this.sales = sales;
	}
	public List<User> getFans() {
		return fans;
	}
	public void setFans(List<User> fans) {
		this.fans = fans;
	}
	@Override
	public JSONObject toJsonObj() {
		return null;
	}
	/**
	 * Reads the fourteen keys in a fixed order; a JSONException from any of them stops the method,
	 * so lists read before it are already replaced and the rest keep their old values.
	 */
	@Override
	public void readFrom(final JSONObject jsonObject) throws JSONException {
		// isNull covers both a missing key and an explicit null, and in both cases days is left as
		// it was, not set to an empty list.
		if(!jsonObject.isNull("24h"))
		{
			// getJSONArray throws if the value is present but not an array, and getJSONObject(i)
			// throws if any element is not an object.
			JSONArray array = jsonObject.getJSONArray("24h");
			// A fresh list per call keeps the array order: for a "24h" array of three objects,
			// indexes 0, 1 and 2 become list entries 0, 1 and 2, while an empty array gives an
			// empty list rather than null.
			List<Music> list = new ArrayList<Music>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject musicObj = array.getJSONObject(i);
				Music music = new Music();
				music.readFrom(musicObj);
				list.add(music);
			}
			// The list is stored only after all elements parse, so a failure inside the loop
			// leaves days unchanged.
			setDays(list);
		}
		if(!jsonObject.isNull("recommendsongs"))
		{
			JSONArray array = jsonObject.getJSONArray("recommendsongs");
			List<Music> list = new ArrayList<Music>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject musicObj = array.getJSONObject(i);
				Music music = new Music();
				music.readFrom(musicObj);
				list.add(music);
			}
			setRecommendsongs(list);
		}
		if(!jsonObject.isNull("votesongs"))
		{
			JSONArray array = jsonObject.getJSONArray("votesongs");
			List<Music> list = new ArrayList<Music>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject musicObj = array.getJSONObject(i);
				Music music = new Music();
				music.readFrom(musicObj);
				list.add(music);
			}
			setVotesongs(list);
		}
		if(!jsonObject.isNull("playsongs"))
		{
			JSONArray array = jsonObject.getJSONArray("playsongs");
			List<Music> list = new ArrayList<Music>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject musicObj = array.getJSONObject(i);
				Music music = new Music();
				music.readFrom(musicObj);
				list.add(music);
			}
			setPlaysongs(list);
		}
		if(!jsonObject.isNull("lastsongs"))
		{
			JSONArray array = jsonObject.getJSONArray("lastsongs");
			List<Music> list = new ArrayList<Music>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject musicObj = array.getJSONObject(i);
				Music music = new Music();
				music.readFrom(musicObj);
				list.add(music);
			}
			setLastsongs(list);
		}
		// The key is camel-cased here, unlike the other song keys.
		if(!jsonObject.isNull("hotSongs"))
		{
			JSONArray array = jsonObject.getJSONArray("hotSongs");
			List<Music> list = new ArrayList<Music>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject musicObj = array.getJSONObject(i);
				Music music = new Music();
				music.readFrom(musicObj);
				list.add(music);
			}
			setHotSongs(list);
		}
		// Same pattern as the song lists, but each element is parsed by Album.readFrom.
		if (!jsonObject.isNull("votealbums")) {
			JSONArray array = jsonObject.getJSONArray("votealbums");
			List<Album> list = new ArrayList<Album>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject albumObj = array.getJSONObject(i);
				Album album = new Album();
				album.readFrom(albumObj);
				list.add(album);
			}
			setVotealbums(list);
		}  
		// From here to the end every block builds a list of User, each element parsed by
		// User.readFrom.
		if (!jsonObject.isNull("flowers")) {
			JSONArray array = jsonObject.getJSONArray("flowers");
			List<User> list = new ArrayList<User>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject userObj = array.getJSONObject(i);
				User user = new User();
				user.readFrom(userObj);
				list.add(user); 
			}
			setFlowers(list);
		}
		if (!jsonObject.isNull("stars")) {
			JSONArray array = jsonObject.getJSONArray("stars");
			List<User> list = new ArrayList<User>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject userObj = array.getJSONObject(i);
				User user = new User();
				user.readFrom(userObj);
				list.add(user);
			}
			setStars(list);
		}
		if (!jsonObject.isNull("lastUsers")) {
			JSONArray array = jsonObject.getJSONArray("lastUsers");
			List<User> list = new ArrayList<User>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject userObj = array.getJSONObject(i);
				User user = new User();
				user.readFrom(userObj);
				list.add(user);
			}
			setLastUsers(list);
		}
		if (!jsonObject.isNull("richers")) {
			JSONArray array = jsonObject.getJSONArray("richers");
			List<User> list = new ArrayList<User>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject userObj = array.getJSONObject(i);
				User user = new User();
				user.readFrom(userObj);
				list.add(user);
			}
			setRichers(list);
			
		}
		if (!jsonObject.isNull("cities")) {
			JSONArray array = jsonObject.getJSONArray("cities");
			List<User> list = new ArrayList<User>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject userObj = array.getJSONObject(i);
				User user = new User();
				user.readFrom(userObj);
				list.add(user);
			}
			setCities(list);
		}
		if (!jsonObject.isNull("sales")) {
			JSONArray array = jsonObject.getJSONArray("sales");
			List<User> list = new ArrayList<User>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject userObj = array.getJSONObject(i);
				User user = new User();
				user.readFrom(userObj);
				list.add(user);
			}
			setSales(list);
		}
		// fans is read last, so it is only set when every earlier present key parsed without an
		// exception.
		if (!jsonObject.isNull("fans")) {
			JSONArray array = jsonObject.getJSONArray("fans");
			List<User> list = new ArrayList<User>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject userObj = array.getJSONObject(i);
				User user = new User();
				user.readFrom(userObj);
				list.add(user);
			}
			setFans(list);
		} 
	}
	
	
}
