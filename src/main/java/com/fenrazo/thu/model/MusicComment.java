package com.fenrazo.thu.model;

/**
 * 歌曲评论，字段与专辑评论相同
 */
public class MusicComment extends AlbumComment {
}
