/*
 * Holds a total and a state, both kept as strings, plus three lists of albums, users and songs,
 * each with its own item type, behind plain accessors.
 */
package com.fenrazo.thu.model;

import java.util.List;

public class Top99 {

	/**
	 * A String rather than a number, so any arithmetic on it needs the caller to parse it first.
	 */
	private String total;
	private String state;
	/**
	 * 专辑
	 */
	private List<Top99_Album> albums;
	/**
	 * 用户
	 */
	private List<Top99_Users> users;
	/**
	 * 单曲
	 */
	private List<Top99_Songs> songs;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<Top99_Album> getAlbums() {
		return albums;
	}

	public void setAlbums(List<Top99_Album> albums) {
		this.albums = albums;
	}

	public List<Top99_Users> getUsers() {
		return users;
	}

	public void setUsers(List<Top99_Users> users) {
		this.users = users;
	}

	public List<Top99_Songs> getSongs() {
		return songs;
	}

	public void setSongs(List<Top99_Songs> songs) {
		this.songs = songs;
	}

	@Override
	public String toString() {
		return "Top99 [total=" + total + ", state=" + state + ", albums="
				+ albums + ", users=" + users + ", songs=" + songs + "]";
	}
	
}
