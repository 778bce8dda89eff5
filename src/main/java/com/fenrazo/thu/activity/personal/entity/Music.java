/*
 * Plain data holder for one music item: an id, a title, icon and source strings, a release date
 * kept as a string, five integer counters, an artist and an original singer. Values come in either
 * through the twelve-argument constructor or through the no-argument constructor plus setters, and
 * go out through getters and toString. BookPersonalFragment passes this class as the element type
 * of a list request.
 */
package com.fenrazo.thu.activity.personal.entity;

/**
 * 音乐实体类
 */
public class Music {

    private int id;
    private String title;
    private String icon;
    private String src;
    /**
     * The date is stored and returned exactly as given; the class never parses or checks its
     * format.
     */
    private String released_date;
    /**
     * The five counters are plain ints with no range checks, so any value a caller sets, including
     * a negative one, is kept.
     */
    private int praise_count;
    private int play_count;
    private int sale_count;
    private int comment_count;
    private int favorite_count;
    private String artist;
    private String original_singer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getReleased_date() {
        return released_date;
    }

    public void setReleased_date(String released_date) {
        this.released_date = released_date;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getSale_count() {
        return sale_count;
    }

    public void setSale_count(int sale_count) {
        this.sale_count = sale_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(int favorite_count) {
        this.favorite_count = favorite_count;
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

    @Override
    public String toString() {
        // Lists every field in declaration order, and a null string field prints as the text null.
        return "Music [id=" + id + ", title=" + title + ", icon=" + icon
                + ", src=" + src + ", released_date=" + released_date
                + ", praise_count=" + praise_count + ", play_count="
                + play_count + ", sale_count=" + sale_count
                + ", comment_count=" + comment_count + ", favorite_count="
                + favorite_count + ", artist=" + artist + ", original_singer="
                + original_singer + "]";
    }

    /**
     * Arguments follow field declaration order, and five ints sit next to each other (praise,
     * play, sale, comment, favorite), so swapping two of them still compiles but stores the counts
     * in the wrong fields.
     */
    public Music(int id, String title, String icon, String src,
            String released_date, int praise_count, int play_count,
            int sale_count, int comment_count, int favorite_count,
            String artist, String original_singer) {
        super();
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.src = src;
        this.released_date = released_date;
        this.praise_count = praise_count;
        this.play_count = play_count;
        this.sale_count = sale_count;
        this.comment_count = comment_count;
        this.favorite_count = favorite_count;
        this.artist = artist;
        this.original_singer = original_singer;
    }

    /**
     * Leaves every int at 0 and every String at null until a setter is called.
     */
    public Music() {
        super();
    }

}
