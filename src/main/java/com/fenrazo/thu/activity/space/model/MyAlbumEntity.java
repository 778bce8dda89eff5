/*
 * Model for a user's album-list response, extending NewBaseModel, with one nested MyAlbum per
 * album carrying id, title and cover icon.
 */
package com.fenrazo.thu.activity.space.model;

import com.fenrazo.thu.model.NewBaseModel;

import java.util.List;

/**
 * 用户的专辑列表（/user/{uid}/album/list）
 */
public class MyAlbumEntity extends NewBaseModel {

	private List<MyAlbum> albums;

	/**
	 * Unlike the fan and follow models, this returns null when the list was never set, so callers
	 * must check.
	 */
	public List<MyAlbum> getAlbums() {
		return albums;
	}

	public void setAlbums(List<MyAlbum> albums) {
		this.albums = albums;
	}

	@Override
	public String toString() {
		return "MyAlbumEntity{" +
				"albums=" + albums +
				'}';
	}

	public static class MyAlbum {
		private String id;
		private String title;
		private String icon;	// 封面

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		@Override
		public String toString() {
			// The cover icon is left out of the string.
			return "MyAlbum{" +
					"id='" + id + '\'' +
					", title='" + title + '\'' +
					'}';
		}
	}

}
