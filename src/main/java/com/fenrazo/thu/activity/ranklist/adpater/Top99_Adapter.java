/*
 * Backs a ranked list with either songs or albums and fills one shared row layout per position. A
 * caller picks the data and the mode through setSons or setAlbum, and getCount, getItem and
 * getView then read the list that mode selects. getView reuses row views through a ViewHolder kept
 * on each row's tag and copied into the vh field. The row is filled inside a FenraZoApp.resultOk
 * callback, which reads that field.
 */
package com.fenrazo.thu.activity.ranklist.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Top99_Album;
import com.fenrazo.thu.model.Top99_Songs;
import com.fenrazo.thu.utils.NewHttpUtils_2;

import java.util.List;

public class Top99_Adapter extends BaseAdapter {

	/**
	 * Read by every mode except ALBUM, so SALA_SONG rows come from this list too.
	 */
	private List<Top99_Songs> songs;// 歌曲列表
	private List<Top99_Album> albums;// 专辑列表
	private Context context;
	/**
	 * Holder of the row being bound; the resultOk callback in getView reads this field, not a
	 * local.
	 */
	private ViewHolder vh;
	private int type;// 类型:0歌曲，1专辑，2热卖歌曲
	public final int SONGS = 0;
	public final int ALBUM = 1;
	public final int SALA_SONG = 2;

	/**
	 * Replaces the song list, context and mode without refreshing the view; it must run before the
	 * adapter is attached, because getView inflates with context.
	 */
	public void setSons(List<Top99_Songs> p, Context c, int type) {
		songs = p;
		context = c;
		this.type = type;
	}

	/**
	 * Same as setSons but for albums; type should be ALBUM, since any other value makes the
	 * adapter read the song list.
	 */
	public void setAlbum(List<Top99_Album> p, Context c, int type) {
		albums = p;
		context = c;
		this.type = type;
	}

	@Override
	public int getCount() {

		// A null list counts as zero rows, so the adapter can be attached before data arrives.
		return type == ALBUM ? (albums == null ? 0 : albums.size())
				: (songs == null ? 0 : songs.size());

	}

	@Override
	public Object getItem(int position) {
		// No null check: only positions below getCount are valid.
		return type == ALBUM ? albums.get(position) : songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int p, View convert, ViewGroup parent) {

		// A new row gets its holder stored as the tag; a recycled row hands it back, so
		// findViewById runs once per row view.
		if (convert == null) {
			convert = View.inflate(context, R.layout.top99_song_item, null);
			vh = new ViewHolder();
			vh.imageView_photo = (ImageView) convert
					.findViewById(R.id.imageView_photo);
			vh.textView_title = (TextView) convert
					.findViewById(R.id.textView_title);
			vh.textView_user = (TextView) convert
					.findViewById(R.id.textView_user);
			vh.textView_count = (TextView) convert
					.findViewById(R.id.textView_count);
			vh.imageView_type = (ImageView) convert
					.findViewById(R.id.imageView_type);
			convert.setTag(vh);
		} else {
			vh = (ViewHolder) convert.getTag();
		}

		FenraZoApp.resultOk(new FenraZoApp.onOptions() {
			@Override
			public void isok() {
				if (type == SONGS) {
					NewHttpUtils_2.imageThumb(vh.imageView_photo,
							R.drawable.default_music, 100.0F,
							100.0F, songs.get(p).getIcon());
					// Titles are numbered from one, so position 0 shows "1.".
					vh.textView_title.setText((p + 1) + "."
							+ songs.get(p).getTitle());
					vh.textView_user.setText("演唱："
							+ songs.get(p).getArtist() + "    原唱："
							+ songs.get(p).getOriginal_singer());
					vh.textView_count.setText("播放："
							+ songs.get(p).getPlay_count() + "    赞："
							+ songs.get(p).getPraise_count());
				} else if (type == ALBUM) {
					NewHttpUtils_2.imageThumb(vh.imageView_photo,
							R.drawable.default_album, 100.0F,
							100.0F, albums.get(p).getIcon());
					vh.textView_title.setText((p + 1) + "."
							+ albums.get(p).getTitle());
					vh.textView_user.setText(albums.get(p).getArtist());
					// Only album rows set the type icon.
					vh.imageView_type.setImageResource(R.drawable.album_type01);
					vh.textView_count.setText("赞："
							+ albums.get(p).getPraise_count());
				} else if (type == SALA_SONG) {
					NewHttpUtils_2.imageThumb(vh.imageView_photo,
							R.drawable.default_music, 100.0F,
							100.0F, songs.get(p).getIcon());
					vh.textView_title.setText((p + 1) + "."
							+ songs.get(p).getTitle());
					vh.textView_user.setText("演唱："
							+ songs.get(p).getArtist() + "    原唱："
							+ songs.get(p).getOriginal_singer());
					// Hot-selling rows add the sale count in front of the play and like counts
					// shown for plain songs.
					vh.textView_count.setText("销售："
							+ songs.get(p).getSale_count() + "    播放："
							+ songs.get(p).getPlay_count() + "    赞："
							+ songs.get(p).getPraise_count());
				}
			}

			@Override
			public void isNO() {

			}
		});

		return convert;
	}

	class ViewHolder { // 声明控件
		private ImageView imageView_photo;// 封面
		private ImageView imageView_type;// 类型图标
		private TextView textView_title;// 标题
		private TextView textView_user;// 用户
		private TextView textView_count;// 统计数据
	}
}
