/*
 * Plain data holder for a list of songs. MyMusicEntity wraps the list and extends NewBaseModel,
 * and each MyMusic entry keeps every song attribute as a String with a getter and setter. Both
 * classes override toString so that printing the entity also prints every song's fields, which is
 * handy for logging.
 */
package com.fenrazo.thu.activity.space.model;

import com.fenrazo.thu.model.NewBaseModel;

import java.util.List;

public class MyMusicEntity extends NewBaseModel {
    /**
     * Stays null until setSongs is called. toString prints "songs=null" in that case and otherwise
     * relies on the List's own toString, which calls MyMusic.toString on each element.
     */
    private List<MyMusic> songs;

    public List<MyMusic> getSongs() {
        return songs;
    }

    public void setSongs(List<MyMusic> songs) {
        this.songs = songs;
    }

    @Override
    public String toString() {
        return "MyMusicEntity{" +
                "songs=" + songs +
                '}';
    }

    /**
     * MyMusic is a non-static inner class, so Java needs an enclosing MyMusicEntity instance to
     * create one directly.
     */
    public class MyMusic {
        /**
         * icon:封面图
         * title:歌曲标题
         * comment_count:评论数
         * artist:歌手
         * original_singer:原唱
         */

        private String artist;
        /**
         * Counts such as comment_count, praise_count and sale_count are stored as text, so callers
         * must parse them before doing any arithmetic or numeric comparison.
         */
        private String comment_count;
        private String icon;
        private String id;
        /**
         * The field name iplay_countcon also forms the getter and setter names, so renaming it
         * changes the accessors as well.
         */
        private String iplay_countcon;
        private String original_singer;
        private String praise_count;
        private String sale_count;
        private String src;
        private String title;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public String getArtist() {
            return artist;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public String getOriginal_singer() {
            return original_singer;
        }

        public void setOriginal_singer(String original_singer) {
            this.original_singer = original_singer;
        }

        public String getPraise_count() {
            return praise_count;
        }

        public void setPraise_count(String praise_count) {
            this.praise_count = praise_count;
        }

        public String getSale_count() {
            return sale_count;
        }

        public void setSale_count(String sale_count) {
            this.sale_count = sale_count;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIplay_countcon() {
            return iplay_countcon;
        }

        public void setIplay_countcon(String iplay_countcon) {
            this.iplay_countcon = iplay_countcon;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        @Override
        public String toString() {
            // Each field is wrapped in single quotes, so a null field prints as 'null' and can be
            // told apart from an empty string, which prints as ''.
            return "MyMusic{" +
                    "icon='" + icon + '\'' +
                    ", title='" + title + '\'' +
                    ", comment_count='" + comment_count + '\'' +
                    ", artist='" + artist + '\'' +
                    ", original_singer='" + original_singer + '\'' +
                    ", praise_count='" + praise_count + '\'' +
                    ", sale_count='" + sale_count + '\'' +
                    ", id='" + id + '\'' +
                    ", iplay_countcon='" + iplay_countcon + '\'' +
                    ", src='" + src + '\'' +
                    '}';
        }
    }
}
