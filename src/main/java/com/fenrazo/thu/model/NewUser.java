/*
 * Holds a user profile as returned by the server, together with nested Address and Education
 * objects. Many string getters turn a null field or a placeholder text ("null", two quote
 * characters, or "None") into an empty string so callers can show the result directly, while uid,
 * flowers_count, followings_count and paypwd are returned as stored. getAddress and getEducation
 * create an empty inner object on first use, so they never return null. isOk reports whether the
 * base model's state is "OK", and getNoCacheIcon adds a fresh random number to the icon address on
 * each call.
 */
package com.fenrazo.thu.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @brief: <b>新个人资料 model</b>
 */
public class NewUser extends NewBaseModel implements Serializable {
    private static final long serialVersionUID = 6213487734589265762L;
    private String uid;
    private String weibo;
    private String flowers_count;
    private String followings_count;
    private String birthday;
    private String icon;
    private Address address;
    private String intro;
    private String qq;
    private String gender;
    private String space_icon;
    private String fans_count;
    private String weixin;
    private String nickname;
    private Education education;
    private String mobile;
    private String paypwd;
    //判断请求状态
    public boolean isOk(){
    	// Null-safe and case-sensitive: a state of "ok" or null gives false.
    	if (getState()!=null&&getState().equals("OK")) {
			return true;
		}else {
			return false;
		}

    }
    
    /**
     * uid has no placeholder filter and returns null when never set.
     */
    public String getUid() {
        return uid;
    }

    public void setUid( String uid ) {
        this.uid = uid;
    }

    public String getWeibo() {
        // The placeholder test here recurs in the other filtering getters: null, the text "null",
        // a string of two double quotes and "None" all count as empty.
        if (weibo == null || weibo.equals("null") || weibo.equals("\"\"") || weibo.equals("None")) {
            return "";
        }
        return weibo;
    }

    public void setWeibo( String weibo ) {
        this.weibo = weibo;
    }

    /**
     * flowers_count and followings_count skip the placeholder filter and may return null or
     * "None".
     */
    public String getFlowers_count() {
        return flowers_count;
    }

    public void setFlowers_count( String flowers_count ) {
        this.flowers_count = flowers_count;
    }

    public String getFollowings_count() {
        return followings_count;
    }

    public void setFollowings_count( String followings_count ) {
        this.followings_count = followings_count;
    }

    public String getBirthday() {
        // Unlike the other getters, a missing birthday yields the fixed string "-28800" rather
        // than an empty one, so callers parsing it as a number still get a value.
        if (birthday == null || birthday.equals("null") || birthday.equals("\"\"") || birthday.equals("None")) {
            return "-28800"; // 偏移量和时区相关，-28800一般是可以1970、1、1的
        }
        return birthday;
    }

    public void setBirthday( String birthday ) {
        this.birthday = birthday;
    }

    public String getIcon() {
        if (icon == null || icon.equals("null") || icon.equals("\"\"") || icon.equals("None")) {
            return "";
        }
        return icon;
    }
    /**
     * Appends "&sff=" and the number getRandom just chose, so the icon must already carry a query
     * string for the result to stay a valid address; icon "a.png?w=1" with random 4821 gives
     * "a.png?w=1&sff=4821". Placeholder icons give an empty string and draw no number.
     */
    public String getNoCacheIcon() {
        String sss = "";
        if (icon == null || icon.equals("null") || icon.equals("\"\"") || icon.equals("None")) {
            sss = "";
        } else {
            getRandom();
            sss = "&sff=" + random;
            sss = icon + sss;
        }
        return sss;
    }
    //获取随机数的方法
    int random = 0;
    /**
     * Grows by one entry per getNoCacheIcon call with a real icon and is never cleared; it is
     * serialized with the user.
     */
    List<Integer> randoms = new ArrayList<Integer>();
    /**
     * Draws from 0 to 99999998 and, when the number was handed out before on this object, recurses
     * to draw again, so no two numbers from one NewUser repeat. The list check is linear in the
     * numbers already drawn.
     */
    public void getRandom() {
        Random rand = new Random();
        int randomNum = rand.nextInt(99999999);
        if (randoms.contains(randomNum)) {
            getRandom();
        } else {
            randoms.add(randomNum);
            random = randomNum;
        }
    }

    public void setIcon( String icon ) {
        this.icon = icon;
    }

    /**
     * Creates and keeps an empty Address when none is set, including after setAddress(null), so
     * callers can chain getAddress().getCity() without a null check.
     */
    public Address getAddress() {
        if (address == null) {
            address = new Address();
        }
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getIntro() {
        if (intro == null || intro.equals("null") || intro.equals("\"\"") || intro.equals("None")) {
            return "";
        }
        return intro;
    }

    public void setIntro( String intro ) {
        this.intro = intro;
    }

    public String getQq() {
        if (qq == null || qq.equals("null") || qq.equals("\"\"") || qq.equals("None")) {
            return "";
        }
        return qq;
    }

    public void setQq( String qq ) {
        this.qq = qq;
    }

    //sex
    public String getSex() {
        if (gender == null || gender.equals("null") || gender.equals("\"\"") || gender.equals("None")) {
            return "";
        }
        return gender;
    }

    public void setSex( String sex ) {
        this.gender = sex;
    }

    public String getGender() {
        if (gender == null || gender.equals("null") || gender.equals("\"\"") || gender.equals("None")) {
            return "";
        } else {
            return gender;
        }
    }
    public void setGender( String gender ) {
        this.gender = gender;
    }

    public String getSpace_icon() {
        if (space_icon == null || space_icon.equals("null") || space_icon.equals("\"\"") || space_icon.equals("None")) {
            return "";
        }
        return space_icon;
    }

    public void setSpace_icon( String space_icon ) {
        this.space_icon = space_icon;
    }

    public String getFans_count() {
        if (fans_count == null || fans_count.equals("null") || fans_count.equals("\"\"") || fans_count.equals("None")) {
            return "";
        }
        return fans_count;
    }

    public void setFans_count( String fans_count ) {
        this.fans_count = fans_count;
    }

    public String getWeixin() {
        if (weixin == null || weixin.equals("null") || weixin.equals("\"\"") || weixin.equals("None")) {
            return "";
        }
        return weixin;
    }

    public void setWeixin( String weixin ) {
        this.weixin = weixin;
    }

    public String getNickname() {
        if (nickname == null || nickname.equals("null") || nickname.equals("\"\"") || nickname.equals("None")) {
            return "";
        }
        return nickname;
    }

    public void setNickname( String nickname ) {
        this.nickname = nickname;
    }
    
    //mobile
    public String getMobile() {
        if (mobile == null || mobile.equals("null") || mobile.equals("\"\"") || mobile.equals("None")) {
            return "";
        }
        return mobile;
    }

    public void setMobile( String mobile ) {
        this.mobile = mobile;
    }

    
    //paypwd
    public String getPaypwd() {
        return paypwd;
    }

    public void setPaypwd( String paypwd ) {
        this.paypwd = paypwd;
    }


    /**
     * Same lazy creation as getAddress.
     */
    public Education getEducation() {
        if (education == null) {
            education = new Education();
        }
        return education;
    }

    public void setEducation(Education education) {
        this.education = education;
    }
    
    
  //学历
    public class Education implements Serializable {
        private String college;
        private String department;

        public String getCollege() {
            if (college == null || college.equals("null") || college.equals("\"\"") || college.equals("None")) {
                return "";
            }
            return college;
        }

        public void setCollege( String college ) {
            this.college = college;
        }

        public String getDepartment() {
            if (department == null || department.equals("null") || department.equals("\"\"") || department.equals("None")) {
                return "";
            }
            return department;
        }

        public void setDepartment( String department ) {
            this.department = department;
        }

        @Override
        public String toString() {
            return "Education{" +
                    "college='" + college + '\'' +
                    ", department='" + department + '\'' +
                    '}';
        }
    }
    
    //省市区
    public class Address implements Serializable {
        /**
         * Like Education, Address is a non-static inner class tied to the NewUser that created it.
         */
        private String province;
        private String city;
        private String area;

        public String getProvince() {
            if (province == null || province.equals("null") || province.equals("\"\"") || province.equals("None")) {
                return "";
            }
            return province;
        }
        public void setProvince( String province ) {
            this.province = province;
        }
        public String getCity() {
            if (city == null || city.equals("null") || city.equals("\"\"") || city.equals("None")) {
                return "";
            }
            return city;
        }
        public void setCity( String city ) {
            this.city = city;
        }
        public String getArea() {
            if (area == null || area.equals("null") || area.equals("\"\"") || area.equals("None")) {
                return "";
            }
            return area;
        }
        public void setArea( String area ) {
            this.area = area;
        }

        @Override
        public String toString() {
            return "Address [province=" + province + ", city=" + city
                    + ", area=" + area + "]";
        }

        /**
         * Joins the filtered parts with single spaces and returns empty only when all three are
         * empty; province "A" with no city or area gives "A" followed by two spaces.
         */
        public String getAddress(){
            if(getProvince().equals("")&&getCity().equals("")&&getArea().equals("")){
                return "";
            } else {
                return ((getProvince())+" "+(getCity())+" "+(getArea()));
            }
        }
    }


    /**
     * Prints raw fields, so placeholders such as "None" show as stored; address and education
     * print as null while unset.
     */
    @Override
    public String toString() {
        return  "NewUser{" +
                "uid='" + uid + '\'' +
                ", weibo='" + weibo + '\'' +
                ", flowers_count='" + flowers_count + '\'' +
                ", followings_count='" + followings_count + '\'' +
                ", birthday='" + birthday + '\'' +
                ", icon='" + icon + '\'' +
                ", address=" + address + // address
                ", intro='" + intro + '\'' +
                ", qq='" + qq + '\'' +
                ", gender='" + gender + '\'' +
                ", space_icon='" + space_icon + '\'' +
                ", fans_count='" + fans_count + '\'' +
                ", weixin='" + weixin + '\'' +
                ", nickname='" + nickname + '\'' +
                ", education=" + education + // education
                ", mobile='" + mobile + '\'' +
                ", paypwd='" + paypwd + '\'' +
                '}';
    }
    
    

}
