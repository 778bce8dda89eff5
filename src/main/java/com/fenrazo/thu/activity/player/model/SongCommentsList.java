/*
 * Holds one song's comment list: a total count and the comments, each with its author as a nested
 * Commenter. getComments and getCommentator create and keep empty instances when missing, so
 * callers can loop or read the author without null checks.
 */
package com.fenrazo.thu.activity.player.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲评论列表（新接口 /song/{id}/comment/list）
 */
public class SongCommentsList {

	/**
	 * Total is stored separately and is not derived from the size of the comments list; as an int
	 * it is 0 when never set.
	 */
	private int total;
	private List<Comments> comments;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Comments> getComments() {
		if (comments == null) {
			comments = new ArrayList<Comments>();
		}
		return comments;
	}

	public void setComments(List<Comments> comments) {
		this.comments = comments;
	}

	@Override
	public String toString() {
		return "SongCommentsList [total=" + total + ", comments=" + comments + "]";
	}

	/**
	 * 一条评论
	 */
	public static class Comments {
		private String id;				// 评论id
		private String body;			// 评论内容
		/**
		 * Seconds as an int; multiply by 1000L, not 1000, before building a millisecond date, or
		 * the product overflows int.
		 */
		private int comment_date;		// 评论时间（秒）
		private Commenter commentator;	// 评论者

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getBody() {
			return body;
		}

		public void setBody(String body) {
			this.body = body;
		}

		public int getComment_date() {
			return comment_date;
		}

		public void setComment_date(int comment_date) {
			this.comment_date = comment_date;
		}

		/**
		 * The created Commenter is stored, so later calls and setters on it share one object.
		 */
		public Commenter getCommentator() {
			if (commentator == null) {
				commentator = new Commenter();
			}
			return commentator;
		}

		public void setCommentator(Commenter commentator) {
			this.commentator = commentator;
		}

		@Override
		public String toString() {
			return "Comments [id=" + id + ", body=" + body + ", comment_date="
					+ comment_date + ", commentator=" + commentator + "]";
		}

		/**
		 * 评论者
		 */
		public static class Commenter {
			private String id;
			private String icon;
			private String nickname;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getIcon() {
				return icon;
			}

			public void setIcon(String icon) {
				this.icon = icon;
			}

			public String getNickname() {
				return nickname;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			@Override
			public String toString() {
				return "Commenter [id=" + id + ", nickname=" + nickname + "]";
			}
		}
	}

}
