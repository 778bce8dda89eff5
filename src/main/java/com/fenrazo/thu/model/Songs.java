/*
 * Plain holder for one published song: twelve fields with getters, setters and a toString. It does
 * no JSON reading or serialization of its own, so whatever builds it must call the setters. Counts
 * such as play_count and sale_count are kept as strings and need parsing before arithmetic.
 */
package com.fenrazo.thu.model;

public class Songs {
    private String id;		//发布id

    private String title;	//主题

    private String original_singer;	//原唱歌手

    private String icon;	//主图标

    /**
     * A separate object; toString prints it through its own toString, without quotes.
     */
    private Owner owner;	//作者信息

    private String play_count;	//播放个数

    /**
     * Holds the play address exactly as given; nothing here checks its form.
     */
    private String src;	//播放地址

    private String comment_count;	//评论个数

    private String artist;	//合作歌手

    private String sale_count;	//销售个数

    private String praise_count;	//赞个数

    /**
     * Stored as a string; the values that mean yes or no are not defined here.
     */
    private String play_reward;	//是否可以打赏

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

    public String getOriginal_singer() {
        return original_singer;
    }

    public void setOriginal_singer(String original_singer) {
        this.original_singer = original_singer;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public String getPlay_count() {
        return play_count;
    }

    public void setPlay_count(String play_count) {
        this.play_count = play_count;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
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

    public String getSale_count() {
        return sale_count;
    }

    public void setSale_count(String sale_count) {
        this.sale_count = sale_count;
    }

    public String getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public String getPlay_reward() {
        return play_reward;
    }

    public void setPlay_reward(String play_reward) {
        this.play_reward = play_reward;
    }

    /**
     * Each string field is wrapped in single quotes, so a null value prints as 'null' and an empty
     * one as ''. owner is printed without quotes and shows null when unset.
     */
    @Override
    public String toString() {
        return "Songs{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", original_singer='" + original_singer + '\'' +
                ", icon='" + icon + '\'' +
                ", owner=" + owner +
                ", play_count='" + play_count + '\'' +
                ", src='" + src + '\'' +
                ", comment_count='" + comment_count + '\'' +
                ", artist='" + artist + '\'' +
                ", sale_count='" + sale_count + '\'' +
                ", praise_count='" + praise_count + '\'' +
                ", play_reward='" + play_reward + '\'' +
                '}';
    }
}
