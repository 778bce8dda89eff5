/*
 * Holds the list of banner entries and decodes each entry's link into a BannersType.
 * Banners.getBannersType URL-decodes the stored url. When the url carries the "inner_contentType:"
 * marker, it cuts out type, id and title, plus schedule id and activity url if "_schedule:"
 * appears. Otherwise it keeps the text after the last '=' as the BannersType url. getType then
 * maps that result to a code: 0 when a url is set, 1 to 8 for known content types, and 9 for
 * anything else. So getBannersType must run first, and its result is passed to getType.
 */
package com.fenrazo.thu.model;

import com.lidroid.xutils.util.LogUtils;

import java.net.URLDecoder;
import java.util.List;

public class Banner extends NewBaseModel {

	private List<Banners> banners;
	
	public List<Banners> getBanners() {
		return banners;
	}

	public void setBanners(List<Banners> banners) {
		this.banners = banners;
	}

	@Override
	public String toString() {
		return "Banner [banners=" + banners + "]";
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing Banner.
	 */
	public class Banners {
		private static final long serialVersionUID = 1L;
		private String url;
		private String src;
		
		/**
		 * Trace for "inner_contentType:album_id:2008_title:音乐集_schedule:0_url:": type "album", id
		 * "2008", title "音乐集", schedule_id "0", activity_url "" (empty). The url stays null.
		 */
		public BannersType getBannersType(){
			BannersType bannersType = new BannersType();
			
			String type = "inner_contentType:";
			String id = "_id:";
			String title = "_title:";
			String schedule = "_schedule:";
			String url = "_url:";
			
			String URL = getUrl();
			if(URL.contains("inner_contentType:")){
				// ss2 starts at the marker, so text before it is dropped and every later indexOf
				// in ss2 is measured from the marker.
				String ss2 = URL.substring(URL.indexOf(type));
				
				String[] ss3 = new String[10];
				// The markers must appear in the order type, id, title. If "_id:" or "_title:" is
				// missing, indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
				ss3[0] = ss2.substring(ss2.indexOf(type)+type.length(), ss2.indexOf(id));  
				bannersType.setType(ss3[0]);  
				ss3[1] =ss2.substring(ss2.indexOf(id)+id.length(), ss2.indexOf(title));
				bannersType.setId(ss3[1]);
				if(ss2.contains(schedule)){
					LogUtils.e("schedule:"+URL);
					ss3[2] = ss2.substring(ss2.indexOf(title)+title.length(),ss2.indexOf(schedule));
					bannersType.setTitle(ss3[2]);
					// This branch also needs "_url:" after "_schedule:"; activity_url is
					// everything after it and may be empty.
					ss3[3] =ss2.substring(ss2.indexOf(schedule)+schedule.length(), ss2.indexOf(url));
					bannersType.setSchedule_id(ss3[3]);
					ss3[4] = ss2.substring(ss2.indexOf(url)+url.length());
					bannersType.setActivity_url(ss3[4]);
				}else{
					ss3[2] = ss2.substring(ss2.indexOf(title)+title.length());  
					bannersType.setTitle(ss3[2]);
				}
			}else{
				// For "a?b=c=d" the last piece is "d". With no '=' the whole decoded string is
				// kept. Inner banners never reach this line, so their url stays null, which
				// getType reads as inner content.
				String[] ss = URL.split("=");
				bannersType.setUrl(ss[ss.length-1]);
			}
			return bannersType;
		}
		
		public int getType(BannersType bannersType) {
			// 外部链接返回0，内部内容按类型映射
			if(!bannersType.urlIsNull()){
				return 0;
			}
		      // equals is called on the constant, so a null type falls through to 9 instead of
		      // throwing.
		      if("song".equals(bannersType.getType())){
		       return 1;
		      }
		       if("user".equals(bannersType.getType())){
		       return 2;
		      }
		       if("album".equals(bannersType.getType())){
		        return 3;
		      }
		       if("recorder".equals(bannersType.getType())){
		       return 4;
		      }
		       if("school".equals(bannersType.getType())){
		        return 5;
		      }
		       if("coach".equals(bannersType.getType())){
		       return 6;
		      }
		       if("wish".equals(bannersType.getType())){
		           return 7;
		      }
		       if("activity".equals(bannersType.getType())){
		           return 8;
		      }
		       return 9;
		       }
		

		public String getUrl() {
			// Decodes on every read; the field keeps the raw text, and toString prints that raw
			// form.
			return URLDecoder.decode(url);
		}
	

		public void setUrl(String url) {
			  
			this.url = url;
		}

		public String getSrc() {
			return src;
		}

		public void setSrc(String src) {
			this.src = src;
		}

		@Override
		public String toString() {
			return "Banners [url=" + url + ", src=" + src + "]";
		}

	}
	//inner_contentType:album_id:2008_title:音乐集_schedule:0_url:
	public class BannersType{
		private String type;
	       private String id;
	       private String title;
	       private String schedule_id;
	       private String url;
	       private String activity_url;
	       
	       /**
	        * Only null counts as missing; an empty url still makes getType return 0.
	        */
	       public boolean urlIsNull(){
	    	   if(url==null){
	    		   return true;
	    	   }
	    	   return false;
	       }
	       
		public String getActivity_url() {
			return activity_url;
		}
		public void setActivity_url(String activity_url) {
			this.activity_url = activity_url;
		}
		public String getSchedule_id() {
			return schedule_id;
		}
		public void setSchedule_id(String schedule_id) {
			this.schedule_id = schedule_id;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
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
	    
	       
		@Override
		public String toString() {
			return "BannersType [type=" + type + ", id=" + id + ", title="
					+ title + ", schedule_id=" + schedule_id + ", url=" + url
					+ ", activity_url=" + activity_url + "]";
		}
	       
	       
	       
	}

}
