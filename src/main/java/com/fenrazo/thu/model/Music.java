/*
 * Holds one song's metadata, media links and local download state, filled mostly by readFrom from
 * a server JSON object and read back through getters. readFrom accepts several key spellings for
 * some fields and applies them in a fixed order, so when two spellings are both present the one
 * applied later wins. A key that is absent or JSON null leaves the field as it was. Nested owner
 * or user objects become a User through that class's own readFrom, and a recorder object becomes a
 * Recorder. Download progress, the list checkbox and the local download fields change only through
 * setters and public fields.
 */
package com.fenrazo.thu.model;

import android.widget.CheckBox;

import com.fenrazo.thu.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief: <b>歌曲model</b>
 */
public class Music implements IJson,Serializable {
    private static final long serialVersionUID = 1L;
    private String lyricist;
    private String releaseDate; // json : releaseDate or releasedate
    private String isOriginate;
    private String composer;
    private String genre;
    private String songURL;     // json : songURL or mp3URL
    private String isReleased;  // json : isReleased or isRelease
    private String icon;
    private String title;
    private String createDate;
    private String artist;
    /**
     * Stays "000" when readFrom finds none of musicId, songid, songId or id, so a song without an
     * id still has a non-null value.
     */
    private String musicId = "000"; // json : musicId, songid, songId or id
    private String original;
    /**
     * The counts below are boxed and stay null when readFrom finds no key for them, so code that
     * unboxes a getter result into an int must check for null first.
     */
    private Integer duration;
    private Integer playNum; // json : playNum or playnum
    private Integer commentNum; //评论数
    private Integer voteNum; // json : voteNum or votenum
    private Integer favoriteNum;
    /**
     * Also boxed: null until a "price" value is read or set.
     */
    private Double  price;
    /**
     * Primitive, so it starts false and only readFrom's isFav key or setFav changes it.
     */
    private boolean isFav;
    private String size;
    private String downLoadTime;
    private Integer saleNum;
    
    /**
     * readFrom never touches max or progress; download code sets them through the setters.
     */
    private int max;  //下载最大值
    
    private int progress; //下载进度
    /**
     * readFrom copies the JSON "id" here as well as into musicId.
     */
    private String workId;
    private String aacURL;
    private String mp3URL;
    private String flacURL;
    private String fileURL;
    /**
     * Neither public field is read or written by readFrom; toString prints loadSongState but not
     * down_uid.
     */
    public int loadSongState; //音频状态
    public String down_uid; //下载该歌曲的用户id（本地下载记录）

    
    /**
     * Set by readFrom from owner or user, and left as it was when neither key is present.
     */
    private User user;//作者
    
    /**
     * CheckBox is an Android view and does not implement Serializable, so this field must be null
     * whenever a Music is serialized.
     */
    private CheckBox checkBox;
    
    
    /**
     * Separate from recorder.title: readFrom fills the Recorder but never this field, which
     * changes only through setRecorderTitle.
     */
    private String recorderTitle;//专辑名
    
    
    
    public String getRecorderTitle() {
		return recorderTitle;
	}

	public void setRecorderTitle(String recorderTitle) {
		this.recorderTitle = recorderTitle;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getworkId() {
		return workId;
	}

	public void setworkId(String value) {
		this.workId = value;
	}

	/**
	 * @return the aacURL
	 */
	public String getAacURL() {
		return aacURL;
	}

	/**
	 * @param aacURL the aacURL to set
	 */
	public void setAacURL(String aacURL) {
		this.aacURL = aacURL;
	}

	/**
	 * @return the mp3URL
	 */
	public String getMp3URL() {
		return mp3URL;
	}

	/**
	 * @param mp3url the mp3URL to set
	 */
	public void setMp3URL(String mp3url) {
		this.mp3URL = mp3url;
	}

	/**
	 * @return the flacURL
	 */
	public String getFlacURL() {
		return flacURL;
	}

	/**
	 * @param flacURL the flacURL to set
	 */
	public void setFlacURL(String flacURL) {
		this.flacURL = flacURL;
	}

	/**
	 * @return the fileURL
	 */
	public String getfileURL() {
		return fileURL;
	}

	/**
	 * @param fileURL the fileURL to set
	 */
	public void setfileURL(String fileURL) {
		this.fileURL = fileURL;
	}

	public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getLyricist() {
        return lyricist;
    }

    public void setLyricist(String lyricist) {
        this.lyricist = lyricist;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getIsOriginate() {
        return isOriginate;
    }

    public void setIsOriginate(String isOriginate) {
        this.isOriginate = isOriginate;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getSongURL() {
        return songURL;
    }

    public void setSongURL(String songURL) {
        this.songURL = songURL;
        
    }

    public String getIsReleased() {
        return isReleased;
    }

    public void setIsReleased(String isReleased) {
        this.isReleased = isReleased;
    }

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

    public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	public Integer getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(Integer saleNum) {
        this.saleNum = saleNum;
    }

    public Integer getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(Integer voteNum) {
        this.voteNum = voteNum;
    }

    public Integer getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(Integer favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    @Override
    public JSONObject toJsonObj() {
        return null;
    }

    /**
     * Needs a non-null jsonObject. isNull is true for a missing key as well as for a JSON null, so
     * each block runs only when the server sent a value. getInt and getDouble throw JSONException
     * when a value can't be read as a number, which ends the method with the fields before it
     * already set.
     */
    @Override
    public void readFrom( JSONObject jsonObject ) throws JSONException {
        if ( !jsonObject.isNull( "lyricist" ) ) {
            this.lyricist = jsonObject.getString( "lyricist" );
        }

        // When both spellings are present, releasedate overwrites releaseDate because it is read
        // second.
        if ( !jsonObject.isNull( "releaseDate" ) ) {
            this.releaseDate = jsonObject.getString( "releaseDate" );
        }
        if ( !jsonObject.isNull( "releasedate" ) ) {
            this.releaseDate = jsonObject.getString( "releasedate" );
        }

        if ( !jsonObject.isNull( "isOriginate" ) ) {
            this.isOriginate = jsonObject.getString( "isOriginate" );
        }

        if ( !jsonObject.isNull( "composer" ) ) {
            this.composer = jsonObject.getString( "composer" );
        }

        if ( !jsonObject.isNull( "genre" ) ) {
            this.genre = jsonObject.getString( "genre" );
        }

        // The mp3URL key fills songURL, not the mp3URL field, and is read after songURL, so
        // {"songURL":"a","mp3URL":"b"} leaves songURL as "b"; the mp3URL field is set only through
        // setMp3URL.
        if ( !jsonObject.isNull( "songURL" ) ) {
            this.songURL = jsonObject.getString( "songURL" );
        }
        if ( !jsonObject.isNull( "aacURL" ) ) {
            this.aacURL = jsonObject.getString( "aacURL" );
        }
        if ( !jsonObject.isNull( "mp3URL" ) ) {
           this.songURL = jsonObject.getString( "mp3URL" );
        }
        if ( !jsonObject.isNull( "flacURL" ) ) {
            this.flacURL = jsonObject.getString( "flacURL" );
         }
        if ( !jsonObject.isNull( "fileURL" ) ) {
            this.fileURL = jsonObject.getString( "fileURL" );
         }

        // isRelease is read last and wins when both spellings arrive.
        if ( !jsonObject.isNull( "isReleased" ) ) {
            this.isReleased = jsonObject.getString( "isReleased" );
        }
        if ( !jsonObject.isNull( "isRelease" ) ) {
            this.isReleased = jsonObject.getString( "isRelease" );
        }

        if ( !jsonObject.isNull( "icon" ) ) {
            this.icon = jsonObject.getString( "icon" );
        }

        if ( !jsonObject.isNull( "title" ) ) {
            this.title = jsonObject.getString( "title" );
        }

        if ( !jsonObject.isNull( "createDate" ) ) {
            this.createDate = jsonObject.getString( "createDate" );
        }

        if ( !jsonObject.isNull( "artist" ) ) {
            this.artist = jsonObject.getString( "artist" );
        }

        // The four id keys are read in the order musicId, songid, songId, id, so the last present
        // one wins: {"musicId":"7","id":"9"} gives musicId "9".
        if ( !jsonObject.isNull( "musicId" ) ) {
            this.musicId = jsonObject.getString( "musicId" );
        }
        if ( !jsonObject.isNull( "songid" ) ) {
            this.musicId = jsonObject.getString( "songid" );
        }
        if ( !jsonObject.isNull( "songId" ) ) {
            this.musicId = jsonObject.getString( "songId" );
        }
        if ( !jsonObject.isNull( "id" ) ) {
            this.musicId = jsonObject.getString( "id" );
        }

        if ( !jsonObject.isNull( "original" ) ) {
            this.original = jsonObject.getString( "original" );
        }

        if ( !jsonObject.isNull( "duration" ) ) {
            this.duration = jsonObject.getInt( "duration" );
        }

        // playnum overrides playNum when both are present; voteNum and votenum below follow the
        // same rule.
        if ( !jsonObject.isNull( "playNum" ) ) {
            this.playNum = jsonObject.getInt( "playNum" );
        }
        if ( !jsonObject.isNull( "playnum" ) ) {
            this.playNum = jsonObject.getInt( "playnum" );
        }

        if ( !jsonObject.isNull( "commentNum" ) ) {
            this.commentNum = jsonObject.getInt( "commentNum" );
        }

        if ( !jsonObject.isNull( "voteNum" ) ) {
            this.voteNum = jsonObject.getInt( "voteNum" );
        }
        if ( !jsonObject.isNull( "votenum" ) ) {
            this.voteNum = jsonObject.getInt( "votenum" );
        }

        if ( !jsonObject.isNull( "favoriteNum" ) ) {
            this.favoriteNum = jsonObject.getInt( "favoriteNum" );
        }
        // favoriteNum, saleNum and price each have a single key spelling, unlike the counts above.
        if ( !jsonObject.isNull( "saleNum" ) ) {
            this.saleNum = jsonObject.getInt( "saleNum" );
        }
        
        // The same "id" key already went to musicId above, so when it is present musicId and
        // workId end up equal.
        if ( !jsonObject.isNull( "id" ) ) {
            this.workId = jsonObject.getString( "id" );
        }
        if ( !jsonObject.isNull( "price" ) ) {
            this.price = jsonObject.getDouble( "price" );
        }
        // Only the exact string "YES" sets true; "yes", "1" or any other value sets false, while
        // an absent key keeps the previous value.
        if ( !jsonObject.isNull( "isFav" ) ) {
            if ( "YES".equals( jsonObject.getString( "isFav" ) ) ) {
                this.isFav = true;
            } else {
                this.isFav = false;
            }
        }

        //作者
        if ( !jsonObject.isNull( "owner" ) ) {
            JSONObject jObj = jsonObject.getJSONObject( "owner" );
            User u = new User();
            u.readFrom( jObj );
            this.setUser( u );
        }
        if ( !jsonObject.isNull( "user" ) ) {
            JSONObject jObj = jsonObject.getJSONObject( "user" );
            User u = new User();
            u.readFrom( jObj );
            this.setUser( u );
        }
        // A new Recorder replaces the default one and carries only recorderId and title, either of
        // which stays null when its key is missing.
        if ( !jsonObject.isNull( "recorder" ) ) {
            JSONObject jObj = jsonObject.getJSONObject( "recorder" );
            Recorder rc = new Recorder();
            if ( !jObj.isNull( "recorderId" ) ) {
                rc.setRecorderId(jObj.getString("recorderId"));
            }
            if ( !jObj.isNull( "title" ) ) {
                rc.setTitle(jObj.getString("title"));
            }
            this.setRecorder(rc);
        }
    }

    /**
     * Non-static inner class: each instance keeps a reference to the Music that created it, and
     * Java serialization writes that Music along with it. It does not override toString, so
     * Music.toString shows it in Object's default form.
     */
    public class Recorder implements Serializable {
        String recorderId;
        String title;
        public String getRecorderId() {
            return recorderId;
        }
        public void setRecorderId( String recorderId ) {
            this.recorderId = recorderId;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle( String title ) {
            this.title = title;
        }
    }
   
    /**
     * Starts as an empty Recorder, so getRecorder returns non-null until setRecorder(null) is
     * called.
     */
    public Music.Recorder recorder = new Music.Recorder();
    
    public Music.Recorder getRecorder() {
        return recorder;
    }
    public void setRecorder(Music.Recorder recorder) {
        this.recorder = recorder;
    }

	/**
	 * size and downLoadTime are plain strings set only through setters; readFrom never reads them.
	 */
	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDownLoadTime() {
		return downLoadTime;
	}

	public void setDownLoadTime(String downLoadTime) {
		this.downLoadTime = downLoadTime;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	/**
	 * Prints fields as stored, with null for anything never set; checkBox, max, progress, down_uid
	 * and recorderTitle are left out.
	 */
	@Override
	public String toString() {
		return "Music [lyricist=" + lyricist + ", releaseDate=" + releaseDate
				+ ", isOriginate=" + isOriginate + ", composer=" + composer
				+ ", genre=" + genre + ", songURL=" + songURL + ", isReleased="
				+ isReleased + ", icon=" + icon + ", title=" + title
				+ ", createDate=" + createDate + ", artist=" + artist
				+ ", musicId=" + musicId + ", original=" + original
				+ ", duration=" + duration + ", playNum=" + playNum
				+ ", commentNum=" + commentNum + ", voteNum=" + voteNum
				+ ", favoriteNum=" + favoriteNum + ", price=" + price
				+ ", isFav=" + isFav + ", size=" + size + ", downLoadTime="
				+ downLoadTime + ", saleNum=" + saleNum + ", workId=" + workId
				+ ", aacURL=" + aacURL + ", mp3URL=" + mp3URL + ", flacURL="
				+ flacURL + ", fileURL=" + fileURL + ", loadSongState="
				+ loadSongState + ", user=" + user + ", recorder=" + recorder
				+ "]";
	}


    
   
}
