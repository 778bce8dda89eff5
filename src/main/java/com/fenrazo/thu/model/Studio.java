/*
 * Studio model built from a JSON object. readFrom copies each scalar field whose key is present
 * and not JSON null. It rebuilds each of the five lists (photos, works, comments, tutors,
 * students) from its array. The nested Photo, Works, Comment and Tutor classes have only getters;
 * readFrom writes their private fields directly, which Java allows from the enclosing class.
 * Comment users and students are parsed by User.readFrom. The class and its nested types implement
 * Serializable, and Comment's User does too, so a parsed Studio can go through Java serialization
 * as a whole.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief: <b>工作室model（录音棚、培训机构、声乐导师）</b>
 */
public class Studio implements IJson, Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;			// 名称
	private String icon;			// 图标
	private String intro;			// 简介
	private String address;		// 地址
	private String hours;			// 营业时间
	private String tel;			// 电话
	private String subway;			// 交通信息
	private String service;		// 培训方式
	/**
	 * A boxed Float stays null when the JSON has no star, so callers can tell "no rating" from 0.
	 */
	private Float star;			// 星级
	private String market_price;	// 市场价
	private String fenrazo_price;	// 平台价
	/**
	 * Every list starts empty, so its getter never returns null even if the JSON lacks that array.
	 * The getters return these lists themselves, not copies, so changes a caller makes show up in
	 * this Studio.
	 */
	private List<Photo> photos = new ArrayList<Photo>();		// 照片
	private List<Works> works = new ArrayList<Works>();		// 作品
	private List<Comment> comments = new ArrayList<Comment>();	// 评论
	private List<Tutor> tutor = new ArrayList<Tutor>();		// 导师
	private List<User> student = new ArrayList<User>();		// 学员

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getSubway() {
		return subway;
	}

	public void setSubway(String subway) {
		this.subway = subway;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public Float getStar() {
		return star;
	}

	public void setStar(Float star) {
		this.star = star;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getFenrazo_price() {
		return fenrazo_price;
	}

	public void setFenrazo_price(String fenrazo_price) {
		this.fenrazo_price = fenrazo_price;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public List<Works> getWorks() {
		return works;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public List<Tutor> getTutor() {
		return tutor;
	}

	public List<User> getStudent() {
		return student;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// A scalar is overwritten only when its key exists and is not JSON null. Calling readFrom
		// again with partial JSON therefore keeps earlier values for the keys left out.
		if (!jsonObject.isNull("id")) {
			this.id = jsonObject.getString("id");
		}
		if (!jsonObject.isNull("name")) {
			this.name = jsonObject.getString("name");
		}
		if (!jsonObject.isNull("icon")) {
			this.icon = jsonObject.getString("icon");
		}
		if (!jsonObject.isNull("intro")) {
			this.intro = jsonObject.getString("intro");
		}
		if (!jsonObject.isNull("address")) {
			this.address = jsonObject.getString("address");
		}
		if (!jsonObject.isNull("hours")) {
			this.hours = jsonObject.getString("hours");
		}
		if (!jsonObject.isNull("tel")) {
			this.tel = jsonObject.getString("tel");
		}
		if (!jsonObject.isNull("subway")) {
			this.subway = jsonObject.getString("subway");
		}
		if (!jsonObject.isNull("service")) {
			this.service = jsonObject.getString("service");
		}
		if (!jsonObject.isNull("star")) {
			// getDouble reads the JSON number and narrows it to float, so 4.5 stays 4.5. A value
			// that is not numeric throws JSONException and ends the whole readFrom.
			this.star = (float) jsonObject.getDouble("star");
		}
		if (!jsonObject.isNull("market_price")) {
			this.market_price = jsonObject.getString("market_price");
		}
		if (!jsonObject.isNull("fenrazo_price")) {
			this.fenrazo_price = jsonObject.getString("fenrazo_price");
		}
		if (!jsonObject.isNull("photos")) {
			JSONArray array = jsonObject.getJSONArray("photos");
			// A fresh list replaces the old one, so a second readFrom does not append duplicates.
			// An empty array leaves an empty list.
			photos = new ArrayList<Photo>();
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws JSONException when an element is not an object. That stops
				// readFrom part way, and fields and lists parsed before it stay set.
				JSONObject obj = array.getJSONObject(i);
				Photo photo = new Photo();
				// optString with a null fallback yields null for a missing key instead of
				// throwing, unlike the getString used for the top-level fields.
				photo.photoId = obj.optString("photoId", null);
				photo.pic = obj.optString("pic", null);
				photo.icon = obj.optString("icon", null);
				photos.add(photo);
			}
		}
		if (!jsonObject.isNull("works")) {
			JSONArray array = jsonObject.getJSONArray("works");
			works = new ArrayList<Works>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Works work = new Works();
				work.id = obj.optString("id", null);
				work.title = obj.optString("title", null);
				work.photo = obj.optString("photo", null);
				work.name = obj.optString("name", null);
				work.original = obj.optString("original", null);
				works.add(work);
			}
		}
		if (!jsonObject.isNull("comments")) {
			JSONArray array = jsonObject.getJSONArray("comments");
			comments = new ArrayList<Comment>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Comment comment = new Comment();
				// A comment without a user key keeps user null, so callers must check it before
				// reading the author.
				if (!obj.isNull("user")) {
					User user = new User();
					user.readFrom(obj.getJSONObject("user"));
					comment.user = user;
				}
				// The star is read the same way as the studio's own star and narrowed to float; it
				// stays null when absent.
				if (!obj.isNull("star")) {
					comment.star = (float) obj.getDouble("star");
				}
				comment.content = obj.optString("content", null);
				comment.ctime = obj.optString("ctime", null);
				comments.add(comment);
			}
		}
		if (!jsonObject.isNull("tutor")) {
			JSONArray array = jsonObject.getJSONArray("tutor");
			tutor = new ArrayList<Tutor>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Tutor t = new Tutor();
				t.id = obj.optString("id", null);
				t.photo = obj.optString("photo", null);
				t.nickname = obj.optString("nickname", null);
				t.intro = obj.optString("intro", null);
				tutor.add(t);
			}
		}
		// Each student element is a full user object parsed by User.readFrom, whereas tutors keep
		// only four strings read with optString.
		if (!jsonObject.isNull("student")) {
			JSONArray array = jsonObject.getJSONArray("student");
			student = new ArrayList<User>();
			for (int i = 0; i < array.length(); i++) {
				User user = new User();
				user.readFrom(array.getJSONObject(i));
				student.add(user);
			}
		}
	}

	@Override
	public String toString() {
		// Only a subset of the fields is printed. Icon, intro, hours, tel and the prices are left
		// out.
		return "Studio [id=" + id + ", name=" + name + ", address=" + address
				+ ", star=" + star + ", photos=" + photos + ", works=" + works
				+ ", comments=" + comments + ", tutor=" + tutor
				+ ", student=" + student + "]";
	}

	/**
	 * 工作室照片
	 */
	public static class Photo implements IPhoto, Serializable {
		private static final long serialVersionUID = 1L;
		private String photoId;
		private String pic;		// 原图
		private String icon;	// 缩略图

		@Override
		public String getPhotoId() {
			return photoId;
		}

		@Override
		public String getPic() {
			return pic;
		}

		public String getIcon() {
			return icon;
		}

		@Override
		public String toString() {
			return "Photo [photoId=" + photoId + ", pic=" + pic + ", icon=" + icon + "]";
		}
	}

	/**
	 * 工作室作品（歌曲）
	 */
	public static class Works implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;			// 歌曲id
		private String title;		// 歌名
		private String photo;		// 封面
		private String name;		// 演唱
		private String original;	// 原唱

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getPhoto() {
			return photo;
		}

		public String getName() {
			return name;
		}

		public String getOriginal() {
			return original;
		}

		@Override
		public String toString() {
			// Prints only id, title and name, so photo and original are not shown.
			return "Works [id=" + id + ", title=" + title + ", name=" + name + "]";
		}
	}

	/**
	 * 工作室评论
	 */
	public static class Comment implements Serializable {
		private static final long serialVersionUID = 1L;
		private User user;
		private Float star;
		private String content;
		private String ctime;

		public User getUser() {
			return user;
		}

		public Float getStar() {
			return star;
		}

		public String getContent() {
			return content;
		}

		public String getCtime() {
			return ctime;
		}

		@Override
		public String toString() {
			return "Comment [user=" + user + ", star=" + star + ", content=" + content + "]";
		}
	}

	/**
	 * 培训机构的导师
	 */
	public static class Tutor implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;			// 导师uid
		private String photo;		// 头像
		private String nickname;
		private String intro;

		public String getId() {
			return id;
		}

		public String getPhoto() {
			return photo;
		}

		public String getNickname() {
			return nickname;
		}

		public String getIntro() {
			return intro;
		}

		@Override
		public String toString() {
			return "Tutor [id=" + id + ", nickname=" + nickname + "]";
		}
	}

}
