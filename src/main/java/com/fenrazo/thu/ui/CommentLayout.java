/*
 * Builds and fills the row views that show comments: a header with an icon, a count and a
 * clickable text, one body view per comment, a footer text, and a notification card with an image
 * grid and its own header, comment rows and footer. Views are inflated from layouts and sized
 * through ViewSetting. The set* methods then write into whichever views were bound last:
 * getBody_view sets holder, getNotificationBody_view sets notiHolder, and getHeader_view and
 * getFooter_view overwrite the shared header and footer fields. Callers must bind a view and fill
 * it before binding the next one. Header and footer views carry the Integer tag 1, and the body
 * methods use that tag to refuse them as recyclable rows.
 */
package com.fenrazo.thu.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.setting.ReportActivity;
import com.fenrazo.thu.model.NewComment;
import com.fenrazo.thu.model.dto.ReportQuery;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.DateUtils;
import com.fenrazo.thu.utils.TextHighlight;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.ArrayList;
import java.util.List;

public class CommentLayout {

	/**
	 * Used for inflating layouts, loading images, resolving colors and starting the report screen.
	 */
	private Context context;
	/**
	 * Holder of the comment row bound by the latest getBody_view call; every setBody* method
	 * writes to it and does nothing while it is null.
	 */
	private ViewHolder holder;
	/**
	 * Holder of the card bound by the latest getNotificationBody_view call; the setNoti* methods
	 * target it.
	 */
	private NotificationViewHodler notiHolder;

	public CommentLayout(Context context) {
		this.context = context;
	}

	/**
	 * Views from the latest getHeader_view call, shared by all setHeader* methods, so any later
	 * header inflation redirects those setters.
	 */
	private RelativeLayout comment_header_relayout;
	private ImageView comment_header_img;
	private TextView comment_header_count;
	private TextView comment_header_right;

	/**
	 * Points at the footer inflated most recently; null until getFooter_view runs.
	 */
	private TextView comment_foot_text;

	public View getHeader_view(View convertView) {
		// The passed view is never reused: a fresh header is inflated on every call, so the header
		// fields always point at the newest header.
		convertView = LayoutInflater.from(context).inflate(R.layout.comment_header_layout, null);
		comment_header_relayout = (RelativeLayout) convertView.findViewById(R.id.comment_header_relayout);
		comment_header_img = (ImageView) convertView.findViewById(R.id.comment_header_img);
		comment_header_count = (TextView) convertView.findViewById(R.id.comment_header_count);
		comment_header_right = (TextView) convertView.findViewById(R.id.comment_header_right);

		ViewSetting.setViewSize(comment_header_relayout, 70, 0);

		ViewSetting.setViewSize(comment_header_img, 35, 35);
		ViewSetting.setViewLeftMargin(comment_header_img, 20, 1);

		ViewSetting.setTextSize(comment_header_count, 24);
		ViewSetting.setViewLeftMargin(comment_header_count, 20, 1);

		ViewSetting.setTextSize(comment_header_right, 24);
		ViewSetting.setViewRightMargin(comment_header_right, 15, 1);

		// The Integer tag marks this as a header or footer, so the body methods inflate a new row
		// instead of casting it to a holder.
		convertView.setTag(1);
		return convertView;
	}

	/**
	 * Null until getBody_view has run; the setBody* methods check for that.
	 */
	public ViewHolder getViewHolder() {
		return this.holder;
	}

	public NotificationViewHodler getNotificationViewHodler() {
		return this.notiHolder;
	}

	/**
	 * Writes only to the footer inflated last, and does nothing before any footer exists.
	 */
	public void setFooterText(String text) {
		if (comment_foot_text != null) {
			comment_foot_text.setText(text);
		}
	}

	public View getBody_view(View convertView) {
		// Cleared first so the holder always belongs to the view being returned, whether it was
		// inflated or recycled.
		holder = null;
		// A null view, or one tagged with the Integer 1 by the header or footer methods, cannot be
		// recycled as a comment row, so a new one is inflated; any other view is expected to carry
		// a ViewHolder tag.
		if (convertView == null || convertView.getTag() instanceof Integer) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_body_layout, null);
			// 初始化 ViewHolder
			initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	public View getFooter_view(View convertView) {
		// Always inflates a new footer and points comment_foot_text at it, so setFooterText then
		// targets this footer.
		convertView = LayoutInflater.from(context).inflate(R.layout.comment_footer_layout, null);
		comment_foot_text = (TextView) convertView.findViewById(R.id.comment_foot_text);

		View comment_foot_line = convertView.findViewById(R.id.comment_foot_line);
		View comment_footer_line = convertView.findViewById(R.id.comment_footer_line);

		ViewSetting.setTextSize(comment_foot_text, 24);
		ViewSetting.setViewSize(comment_foot_text, 80, 0);

		ViewSetting.setViewTopMargin(comment_foot_line, 10, 1);
		ViewSetting.setViewSize(comment_foot_line, 2, 0);

		ViewSetting.setViewSize(comment_footer_line, 2, 0);
		convertView.setTag(1);
		return convertView;
	}

	/**
	 * 初始化 评论的View 的 ViewHolder
	 * 
	 * @param convertView
	 */
	private void initViewHolder(View convertView) {
		// Each child is looked up once here, so a recycled row can be refilled without calling
		// findViewById again.
		holder = new ViewHolder();
		holder.comment_user_icon = (ImageView) convertView.findViewById(R.id.comment_user_icon);
		holder.comment_llayout = (LinearLayout) convertView.findViewById(R.id.comment_llayout);
		holder.comment_user_name = (TextView) convertView.findViewById(R.id.comment_user_name);
		holder.comment_time_img = (ImageView) convertView.findViewById(R.id.comment_time_img);
		holder.comment_time_text = (TextView) convertView.findViewById(R.id.comment_time_text);
		holder.comment_report_img = (ImageView) convertView.findViewById(R.id.comment_report_img);
		holder.comment_content_text = (TextView) convertView.findViewById(R.id.comment_content_text);
		holder.comment_line = convertView.findViewById(R.id.comment_line);

		ViewSetting.setViewSize(holder.comment_user_icon, 60, 60);
		ViewSetting.setViewLeftMargin(holder.comment_user_icon, 20, 1);
		ViewSetting.setViewTopMargin(holder.comment_user_icon, 22, 1);
		ViewSetting.setViewSize(holder.comment_llayout, 30, 0);
		ViewSetting.setViewTopMargin(holder.comment_llayout, 27, 1);
		ViewSetting.setTextSize(holder.comment_user_name, 25);
		ViewSetting.setViewLeftMargin(holder.comment_user_name, 10, 2);
		ViewSetting.setViewSize(holder.comment_time_img, 24, 24);
		ViewSetting.setViewLeftMargin(holder.comment_time_img, 10, 2);
		ViewSetting.setTextSize(holder.comment_time_text, 24);
		ViewSetting.setViewLeftMargin(holder.comment_time_text, 10, 2);
		ViewSetting.setViewSize(holder.comment_report_img, 30, 0);
		ViewSetting.setViewLeftMargin(holder.comment_report_img, 10, 2);
		ViewSetting.setViewRightMargin(holder.comment_report_img, 20, 2);
		ViewSetting.setTextSize(holder.comment_content_text, 24);
		ViewSetting.setViewLeftMargin(holder.comment_content_text, 10, 1);
		ViewSetting.setViewRightMargin(holder.comment_content_text, 20, 1);
		ViewSetting.setViewTopMargin(holder.comment_content_text, 10, 1);
		ViewSetting.setViewSize(holder.comment_line, 2, 0);
		ViewSetting.setViewTopMargin(holder.comment_line, 10, 1);
	}

	/**
	 * Same recycle rule as getBody_view: a null view or one with an Integer tag gets a new card,
	 * and any other view must carry a NotificationViewHodler tag.
	 */
	public View getNotificationBody_view(View convertView) {
		notiHolder = null;
		if (convertView == null || convertView.getTag() instanceof Integer) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_notification_body_layout, null);
			initNotificationViewHolder(convertView);
			convertView.setTag(notiHolder);
		} else {
			notiHolder = (NotificationViewHodler) convertView.getTag();
		}
		return convertView;
	}

	/**
	 * Besides caching the card's views, replaces the header and footer found in the layout with
	 * freshly inflated ones, which setCommentList later adds to the comment list.
	 */
	private void initNotificationViewHolder(View convertView) {
		notiHolder = new NotificationViewHodler();
		notiHolder.noti_relayout = (RelativeLayout) convertView.findViewById(R.id.noti_relayout);
		notiHolder.noti_user_icon = (ImageView) convertView.findViewById(R.id.noti_user_icon);
		notiHolder.noti_user_name = (TextView) convertView.findViewById(R.id.noti_user_name);
		notiHolder.noti_time_img = (ImageView) convertView.findViewById(R.id.noti_time_img);
		notiHolder.noti_time_text = (TextView) convertView.findViewById(R.id.noti_time_text);
		notiHolder.noti_content_text = (TextView) convertView.findViewById(R.id.noti_content_text);
		notiHolder.noti_content_img_layout = (LinearLayout) convertView.findViewById(R.id.noti_content_img_layout);
		notiHolder.noti_comment_list_view_header = convertView.findViewById(R.id.noti_comment_list_view_header);
		notiHolder.noti_comment_list_view = (LinearLayout) convertView.findViewById(R.id.noti_comment_list_view);
		notiHolder.noti_comment_list_view_footer = convertView.findViewById(R.id.noti_comment_list_view_footer);

		ViewSetting.setViewSize(notiHolder.noti_user_icon, 100, 100);
		ViewSetting.setViewLeftMargin(notiHolder.noti_user_icon, 20, 1);
		ViewSetting.setViewTopMargin(notiHolder.noti_user_icon, 23, 1);
		ViewSetting.setTextSize(notiHolder.noti_user_name, 30);
		ViewSetting.setViewLeftMargin(notiHolder.noti_user_name, 18, 1);
		ViewSetting.setViewTopMargin(notiHolder.noti_user_name, 35, 1);
		ViewSetting.setViewSize(notiHolder.noti_time_img, 25, 25);
		ViewSetting.setViewLeftMargin(notiHolder.noti_time_img, 18, 1);
		ViewSetting.setViewTopMargin(notiHolder.noti_time_img, 10, 1);
		ViewSetting.setTextSize(notiHolder.noti_time_text, 24);
		ViewSetting.setViewLeftMargin(notiHolder.noti_time_text, 10, 1);
		ViewSetting.setViewTopMargin(notiHolder.noti_time_text, 10, 1);
		ViewSetting.setTextSize(notiHolder.noti_content_text, 28);
		ViewSetting.setViewTopMargin(notiHolder.noti_content_text, 20, 1);
		ViewSetting.setViewLeftMargin(notiHolder.noti_content_text, 20, 1);
		ViewSetting.setViewRightMargin(notiHolder.noti_content_text, 20, 1);
		ViewSetting.setViewTopMargin(notiHolder.noti_content_img_layout, 20, 1);
		ViewSetting.setViewLeftMargin(notiHolder.noti_content_img_layout, 20, 1);
		ViewSetting.setViewRightMargin(notiHolder.noti_content_img_layout, 20, 1);

		ViewSetting.setViewButtomPadding(notiHolder.noti_relayout, 20);

		// getHeader_view points the shared header fields at a new header, so the four setters
		// below configure this card's header; color 0 selects the default red.
		notiHolder.noti_comment_list_view_header = getHeader_view(convertView);
		setHeaderImage(R.drawable.new_plant_comment);
		// The count and the text are fixed values here, not derived from the card's comments.
		setHeaderCommentCount(225);
		setHeaderCommentText("我来说两句");
		setHeaderCommentTextColor(0);

		// This also redirects comment_foot_text, so setFooterText now targets this card's footer.
		notiHolder.noti_comment_list_view_footer = getFooter_view(convertView);
	}

	public void setNotiUserIcon(String url) {
		if (getNotificationViewHodler() != null) {
			FenraZoApp.loadPhoto(context, getNotificationViewHodler().noti_user_icon, url, 100, 100, R.drawable.default_user);
		}
	}

	public void setNotiUserIconClickListener(OnClickListener listener) {
		if (getNotificationViewHodler() != null) {
			getNotificationViewHodler().noti_user_icon.setOnClickListener(listener);
		}
	}

	public void setNotiUserName(String username) {
		if (getNotificationViewHodler() != null) {
			getNotificationViewHodler().noti_user_name.setText(username);
		}
	}

	/**
	 * DateUtils.getYYMMDD returns an array read here as month, day, hour and minute at indices 1
	 * to 4. Only the minute is zero-padded, so month 11, day 12, hour 9 and minute 5 become "11-12
	 * 9:05".
	 */
	public void setNotiTime(int time) {
		if (getNotificationViewHodler() != null) {
			int t[] = DateUtils.getYYMMDD(time);
			int MM = t[1];
			int dd = t[2];
			int hh = t[3];
			String mm = t[4] + "";
			if (Integer.parseInt(mm) < 10) {
				mm = "0" + mm;
			}
			getNotificationViewHodler().noti_time_text.setText(MM + "-" + dd + " " + hh + ":" + mm);
		}
	}

	public void setNotiContent(String content) {
		if (getNotificationViewHodler() != null) {
			getNotificationViewHodler().noti_content_text.setText(content);
		}
	}

	/**
	 * Four images are laid out two per row as a 2 by 2 grid, and any other count uses three per
	 * row; urls must not be null.
	 */
	public void setNotiImages(List<String> urls, int position) {
		if (getNotificationViewHodler() != null) {
			if (urls.size() == 4) {
				initImagesLayout(urls, 2, position);
			} else {
				initImagesLayout(urls, 3, position);
			}
		}
	}

	/**
	 * Rebuilds the image grid: it shows at most nine images, starts a new horizontal row each time
	 * the index is a multiple of flag, and makes every image 180 by 180.
	 */
	void initImagesLayout(List<String> urls, int flag, final int position) {
		if (getNotificationViewHodler().noti_content_img_layout != null) {
			// Clears the images left from an earlier binding of a recycled card.
			getNotificationViewHodler().noti_content_img_layout.removeAllViews();
		}
		int ii = urls.size();
		if (ii > 9)
			ii = 9;
		// count holds the next index that gets side margins; it starts at 1 and steps by flag,
		// which marks the second column, for example indices 1, 4 and 7 for flag 3 and indices 1
		// and 3 for flag 2.
		int count = 1;
		LinearLayout layout = null;
		for (int i = 0; i < ii; i++) {
			// Index 0 always opens a row, so layout is non-null before the addView at the end of
			// the loop.
			if (i % flag == 0) {
				layout = new LinearLayout(context);
				layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ViewSetting.setViewTopMargin(layout, 20, 2);
				getNotificationViewHodler().noti_content_img_layout.addView(layout);
			}
			final ImageView image = new ImageView(context);
			// The plain tag holds the list position and the keyed tag R.id.tag_first holds the
			// image index, so a click handler can tell which card and which picture was tapped.
			image.setTag(position);
			image.setTag(R.id.tag_first, i);
			image.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			FenraZoApp.loadPhoto(context, image, urls.get(i), 180, 180, R.drawable.default_image);

			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is read when the click happens, from the card bound last, so it
					// may be set after the images are built.
					if (getImagesItemClickLisener() != null) {
						getImagesItemClickLisener().onClick(image);
					}

				}
			});

			if (i == count) {
				count += flag;
				ViewSetting.setViewLeftMargin(image, 30, 2);
				ViewSetting.setViewRightMargin(image, 30, 2);
			}
			ViewSetting.setViewSize(image, 180, 180);
			layout.addView(image);
		}
	}
	
	/**
	 * Requires getNotificationBody_view to have run, because notiHolder is dereferenced directly
	 * here and in the setter below.
	 */
	public OnImagesItemClickLisener getImagesItemClickLisener() {
		return getNotificationViewHodler().imagesItemClickLisener;
	}

	public void setImagesItemClickLisener(OnImagesItemClickLisener imagesItemClickLisener) {
		getNotificationViewHodler().imagesItemClickLisener = imagesItemClickLisener;
	}

	/**
	 * Receives the tapped ImageView, whose two tags give the list position and the image index.
	 */
	public interface OnImagesItemClickLisener {
		void onClick(View view);
	}

	/**
	 * Fills the card's comment list with size placeholder comments from getList, framed by the
	 * card's header and footer; with size 0 only the header and footer are added.
	 */
	public void setCommentList(int size) {
		if (getNotificationViewHodler().noti_comment_list_view != null) {
			// removeAllViews also detaches the header and footer added by an earlier call, and
			// Android requires that before a view can be added to a parent again.
			getNotificationViewHodler().noti_comment_list_view.removeAllViews();
		}
		List<NewComment> list = getList(size);
		// Attached through the shared header fields, so it reaches this card's header only if no
		// other header was inflated since the card was bound.
		setHeaderCommentTextClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FenraZoApp.toast("点击了我来说两句");
			}
		});
		getNotificationViewHodler().noti_comment_list_view.addView(getNotificationViewHodler().noti_comment_list_view_header);
		for (int i = 0; i < list.size(); i++) {
			// Passing null always inflates a new row and points holder at it, so the setBody*
			// calls that follow fill exactly this row.
			View view = getBody_view(null);
			setBodyUserIcon(list.get(i).getUser_icon());
			setBodyUserName(list.get(i).getUser_name());
			setBodyCommentTime(list.get(i).getTime());
			setBodyCommentContent(list.get(i).getContent());
			final int index = i;
			setBodyUserClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FenraZoApp.toast("点击了评论用户头像:" + index);
				}
			});
			// Only the last row drops its separator line, so the footer follows it directly.
			if (i == list.size() - 1) {
				setCommentLineShow(false);
			} else {
				setCommentLineShow(true);
			}
			getNotificationViewHodler().noti_comment_list_view.addView(view);
		}
		getNotificationViewHodler().noti_comment_list_view.addView(getNotificationViewHodler().noti_comment_list_view_footer);
		// Requests a redraw after the children change.
		getNotificationViewHodler().noti_comment_list_view.invalidate();
	}

	/**
	 * The footer comes from the card's holder, so the listener stays with this card even after
	 * other footers are inflated.
	 */
	public void setNotiViewFooterClickListener(OnClickListener listener) {
		if (getNotificationViewHodler() != null) {
			getNotificationViewHodler().noti_comment_list_view_footer.setOnClickListener(listener);
		}
	}

	/**
	 * Builds size dummy comments with an empty icon URL, numbered names and contents, and one
	 * fixed timestamp; size 0 or a negative size gives an empty list.
	 */
	private List<NewComment> getList(int size) {
		List<NewComment> list = new ArrayList<NewComment>();
		for (int i = 0; i < size; i++) {
			list.add(new NewComment("", "张三" + i, 1447300700, "呵呵:" + i));
		}
		return list;
	}

	public void setHeaderImage(int rid) {
		if (comment_header_img != null) {
			comment_header_img.setImageResource(rid);
		}
	}

	public void setHeaderImageSize(int width, int height) {
		if (comment_header_img != null) {
			ViewSetting.setViewSize(comment_header_img, height, width);
		}
	}

	/**
	 * Shows the decimal form of count, for example 225 shows "225".
	 */
	public void setHeaderCommentCount(int count) {
		if (comment_header_count != null) {
			comment_header_count.setText(count + "");
		}
	}

	public void setHeaderCommentCount(String count) {
		if (comment_header_count != null) {
			comment_header_count.setText(count);
		}
	}

	public void setHeaderCommentText(String text) {
		if (comment_header_right != null) {
			comment_header_right.setText(text);
		}
	}

	/**
	 * 0 selects R.color.red; any other value must be a color resource id, not a color value.
	 */
	public void setHeaderCommentTextColor(int rid) {
		if (comment_header_right != null) {
			if (rid == 0) {
				comment_header_right.setTextColor((context.getResources().getColor(R.color.red)));
			} else {
				comment_header_right.setTextColor(context.getResources().getColor(rid));
			}
		}
	}

	public void setHeaderCommentTextClickListener(OnClickListener listener) {
		if (comment_header_right != null) {
			comment_header_right.setOnClickListener(listener);
		}
	}

	/**
	 * Loads the author's image at 80 by 80, falling back to default_user; does nothing before a
	 * row is bound.
	 */
	public void setBodyUserIcon(String url) {
		if (getViewHolder() != null) {
			FenraZoApp.loadPhoto(context, getViewHolder().comment_user_icon, url, 80, 80, R.drawable.default_user);
		}
	}

	public void setBodyUserClickListener(OnClickListener listener) {
		if (getViewHolder() != null) {
			getViewHolder().comment_user_icon.setOnClickListener(listener);
		}
	}

	public void setBodyUserName(String name) {
		if (getViewHolder() != null) {
			getViewHolder().comment_user_name.setText(name);
		}
	}

	/**
	 * Same color rule as setHeaderCommentTextColor: 0 means red, otherwise a color resource id.
	 */
	public void setBodyUserNameColor(int rid) {
		if (getViewHolder() != null) {
			if (rid == 0) {
				getViewHolder().comment_user_name.setTextColor((context.getResources().getColor(R.color.red)));

			} else {
				getViewHolder().comment_user_name.setTextColor(context.getResources().getColor(rid));
			}
		}
	}

	/**
	 * Same formatting as setNotiTime: indices 1 to 4 are month, day, hour and minute, and only the
	 * minute is padded, for example "3-7 14:08".
	 */
	public void setBodyCommentTime(int time) {
		if (getViewHolder() != null) {
			int t[] = DateUtils.getYYMMDD(time);
			int MM = t[1];
			int dd = t[2];
			int hh = t[3];
			String mm = t[4] + "";
			if (Integer.parseInt(mm) < 10) {
				mm = "0" + mm;
			}
			getViewHolder().comment_time_text.setText(MM + "-" + dd + " " + hh + ":" + mm);
		}
	}

	public void setBodyCommentTime(String time) {
		if (getViewHolder() != null) {
			getViewHolder().comment_time_text.setText(time);
		}
	}

	/**
	 * The text is set as spannable, and the view is then passed to TextHighlight.textHighlightFace
	 * with "[" and "]" as delimiters. LinkMovementMethod is set last so clickable spans in the
	 * text respond to taps.
	 */
	public void setBodyCommentContent(Spanned content) {
		if (getViewHolder() != null) {
			getViewHolder().comment_content_text.setText(content, BufferType.SPANNABLE);
			TextHighlight th = new TextHighlight(context);
			th.textHighlightFace(getViewHolder().comment_content_text, "[", "]");
			getViewHolder().comment_content_text.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Same three steps as the Spanned overload, for a plain string.
	 */
	public void setBodyCommentContent(String content) {
		if (getViewHolder() != null) {
			getViewHolder().comment_content_text.setText(content, BufferType.SPANNABLE);
			TextHighlight th = new TextHighlight(context);
			th.textHighlightFace(getViewHolder().comment_content_text, "[", "]");
			getViewHolder().comment_content_text.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * The ReportQuery is captured now, but the login check runs at tap time. With a user id, the
	 * query is stored under ReportActivity's simple class name and the report screen is started;
	 * otherwise a toast asks the user to log in.
	 */
	public void setBodyCommentReportClickLisener(final ReportQuery reportQuery) {
		if (getViewHolder() != null) {
			getViewHolder().comment_report_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (LocalUserService.getUid() != null) {
						// Stored before startActivity so the value is in place when the report
						// screen opens.
						FenraZoApp.store(ReportActivity.class.getSimpleName(), reportQuery);
						context.startActivity(new Intent(context, ReportActivity.class));

					} else {
						FenraZoApp.toast("为了我们核实信息,请您先登录后再来举报,谢谢!");
					}
				}
			});
		}
	}

	/**
	 * GONE rather than INVISIBLE, so the icon also gives up its space in the row.
	 */
	public void setBodyCommentReportGone() {
		if (getViewHolder() != null) {
			getViewHolder().comment_report_img.setVisibility(View.GONE);
		}
	}

	/**
	 * A view keeps only one click listener, so this replaces any listener set by the ReportQuery
	 * overload, and the reverse also holds.
	 */
	public void setBodyCommentReportClickLisener(OnClickListener listener) {
		if (getViewHolder() != null) {
			getViewHolder().comment_report_img.setOnClickListener(listener);
		}
	}

	/**
	 * true shows the separator under the row and false removes it along with its space.
	 */
	public void setCommentLineShow(boolean flag) {
		if (getViewHolder() != null) {
			if (flag) {
				getViewHolder().comment_line.setVisibility(View.VISIBLE);
			} else {
				getViewHolder().comment_line.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Caches one comment row's children and is stored as that row's tag for recycling.
	 */
	class ViewHolder {
		private ImageView comment_user_icon;
		private LinearLayout comment_llayout;
		private TextView comment_user_name;
		private ImageView comment_time_img;
		private TextView comment_time_text;
		private ImageView comment_report_img;
		private TextView comment_content_text;
		private View comment_line;
	}

	/**
	 * Caches one notification card's children, plus the header, footer and image click listener
	 * that belong to it.
	 */
	class NotificationViewHodler {

		private RelativeLayout noti_relayout;
		private ImageView noti_user_icon;
		private TextView noti_user_name;
		private ImageView noti_time_img;
		private TextView noti_time_text;
		private TextView noti_content_text;
		private LinearLayout noti_content_img_layout;
		/**
		 * Replaced at bind time by the header from getHeader_view, not the one found in the
		 * layout.
		 */
		private View noti_comment_list_view_header;
		private LinearLayout noti_comment_list_view;
		private View noti_comment_list_view_footer;
		private OnImagesItemClickLisener imagesItemClickLisener;

	}
}
