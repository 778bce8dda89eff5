/*
 * Holds seven lists of Top10_Music_item, one per ranking, behind plain getters and setters. Unlike
 * Summary or Top10, it does not implement IJson and has no parsing code of its own. Each setter
 * stores the list it is given as is, so later changes made through that list show up in the
 * getter.
 */
package com.fenrazo.thu.model;

import java.util.List;

public class Top10_Music {

	/**
	 * Every list is null until its setter runs.
	 */
	private List<Top10_Music_item> recommend_songs;
	private List<Top10_Music_item> praise_albums;
	private List<Top10_Music_item> sale_songs;
	private List<Top10_Music_item> h24_songs;
	private List<Top10_Music_item> last_songs;
	private List<Top10_Music_item> praise_songs;
	private List<Top10_Music_item> hot_songs;


	public List<Top10_Music_item> getRecommend_songs() {
		return recommend_songs;
	}

	public void setRecommend_songs(final List<Top10_Music_item> recommend_songs) {
		this.recommend_songs = recommend_songs;
	}

	public List<Top10_Music_item> getPraise_albums() {
		return praise_albums;
	}

	public void setPraise_albums(final List<Top10_Music_item> praise_albums) {
		this.praise_albums = praise_albums;
	}

	public List<Top10_Music_item> getSale_songs() {
		return sale_songs;
	}

	public void setSale_songs(final List<Top10_Music_item> sale_songs) {
		this.sale_songs = sale_songs;
	}

	public List<Top10_Music_item> getH24_songs() {
		return h24_songs;
	}

	public void setH24_songs(final List<Top10_Music_item> h24_songs) {
		this.h24_songs = h24_songs;
	}

	public List<Top10_Music_item> getLast_songs() {
		return last_songs;
	}

	public void setLast_songs(final List<Top10_Music_item> last_songs) {
		this.last_songs = last_songs;
	}

	public List<Top10_Music_item> getPraise_songs() {
		return praise_songs;
	}

	public void setPraise_songs(final List<Top10_Music_item> praise_songs) {
		this.praise_songs = praise_songs;
	}

	public List<Top10_Music_item> getHot_songs() {
		return hot_songs;
	}

	public void setHot_songs(final List<Top10_Music_item> hot_songs) {
		this.hot_songs = hot_songs;
	}
	
	@Override
	public String toString() {
		// Each list prints through List.toString, so an unset list appears as "null" and an empty
		// one as "[]".
		return "Top10_Music [recommend_songs=" + recommend_songs
				+ ", praise_albums=" + praise_albums + ", sale_songs="
				+ sale_songs + ", h24_songs=" + h24_songs + ", last_songs="
				+ last_songs + ", praise_songs=" + praise_songs
				+ ", hot_songs=" + hot_songs + "]";
	}
}
