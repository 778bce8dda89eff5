package com.fenrazo.thu.comm;

import android.os.Environment;

/**
 * 地址常量
 */
public class HttpUrl {

	/** 下载歌曲的本地保存目录 */
	public static final String SAVE_SDKURL = Environment.getExternalStorageDirectory() + "/fenrazo/music/";

	/** 专辑点赞 PUT，参数 uid */
	public static final String ALBUM_VOTE = "http://api.service.example/album/%s/vote";

}
