/*
 * Rebuilds a TextView's current text as a SpannableString that carries spans on delimited
 * segments: links, mention and microblog click spans, or emoticon images. All four methods share
 * the same scan. From `right`, they find the next left delimiter, then the right delimiter after
 * it. They add a span when the segment qualifies and stop by setting `right` to the text length
 * once no delimiter is found. The spans go on a copy, which is then set back with setText. Click
 * spans are IntentSpan objects that hold the context, a Bundle and a type code.
 */
package com.fenrazo.thu.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenrazo.thu.face.PreDefinedFace;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理TextView中内容高亮的类
 */
public class TextHighlight {

	private Context context;
	private final String TAG = "TextHighlight";

	public TextHighlight(Context c) {
		this.context = c;
	}

	public void textHighlightUrl(TextView text, String leftBracket,
			String rightBracket) {
		CharSequence html = text.getText();
		SpannableString span = new SpannableString(html);
		int left = 0;
		int right = 0;
		String value = text.getText().toString();
		// With "[" and "]" on "see [a] and [b", the first pass spans "[a]" over 4–7. The second
		// finds no "]", so it spans "[b" to the end, and the loop exits.
		while (right < value.length()) {
			left = value.indexOf(leftBracket, right);
			if (left != -1) {
				right = value.indexOf(rightBracket, left
						+ leftBracket.length());
				// 判断“]”是否为空
				if (right != -1) {
					right += rightBracket.length();
				} else {
					right = value.length();
				}
				// The link target is the whole segment, delimiters included.
				String targetUrl = value.substring(left, right);
				span.setSpan(new URLSpan(targetUrl), left, right,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			} else {
				right = value.length();
			}
		}
		// The green colour applies to the whole TextView, not only to the linked parts.
		text.setTextColor(Color.GREEN);
		text.setText(span);
	}

	public void textHighlightUserInfo(TextView text, String leftBracket,
			String rightBracket) {
		CharSequence html = text.getText();
		SpannableString span = new SpannableString(html);
		int left = 0;
		int right = 0;
		String value = text.getText().toString();
		while (right < value.length()) {
			left = value.indexOf(leftBracket, right);
			if (left != -1) {
				right = value.indexOf(rightBracket, left
						+ leftBracket.length());
				// 判断右括号是否为空
				if (right != -1) {
					right += rightBracket.length();

					String targetUrl = value.substring(left, right);

					// 正则表达式
					Matcher m = Pattern.compile("@(\\w+)([:]|[\\s]|\\((\\d+)\\))")
							.matcher(targetUrl);
					boolean result = m.find();
					if (result) {
						String user = m.group(0);
						Bundle mBundle = new Bundle();
						String bUser = "";
						// For "@tom(12)" the name is cut before the last "(", giving "tom". For
						// "@tom:" the last character is dropped, also giving "tom".
						if (user.indexOf("(") != -1) {
							bUser = user.substring(1, user.lastIndexOf("("));
						} else {
							bUser = user.substring(1, user.length() - 1);
						}
						mBundle.putString("userName", bUser);
						
						try{
							// 跳转到用户界面
							span.setSpan(new IntentSpan(context, mBundle, IntentSpan.TYPE_USER),
								left, left + user.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}catch(Exception ex){
							Log.v(TAG,ex.toString());
						}
					}

				} else {
					// Unlike the link scan, an unclosed left delimiter here gets no span.
					right = value.length();
				}

			} else {
				right = value.length();
			}
		}
		text.setText(span);
	}

	public void textHighlightMicroBlog(TextView text, String leftQuot,
			String rightQuot) {
		CharSequence html = text.getText();
		SpannableString span = new SpannableString(html);
		int left = 0;
		int right = 0;
		String value = text.getText().toString();
		while (right < value.length()) {
			left = value.indexOf(leftQuot, right);
			if (left != -1) {
				right = value
						.indexOf(rightQuot, left + leftQuot.length());
				// 判断左右书名号是否为空
				if (right != -1) {
					right += rightQuot.length();
					try {
						// One character is stripped from each end, so the stored name is right
						// only for single-character delimiters. For "《abc》" the name is "abc",
						// while the span still covers the delimiters.
						String targetUrl = value.substring(left + 1, right - 1);
						// 跳转到微博界面
						Bundle mBundle = new Bundle();
						mBundle.putString("microblogName", targetUrl);
						span.setSpan(new IntentSpan(context, mBundle, IntentSpan.TYPE_MICROBLOG),
								left, right,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception ex) {

					}
				} else {
					right = value.length();
				}

			} else {
				right = value.length();
			}
		}
		text.setText(span);
	}

	public void textHighlightFace(TextView text, String leftBracket,
			String rightBracket) {
		CharSequence html = text.getText();
		SpannableString span = new SpannableString(html);
		int left = 0;
		int right = 0;
		String value = text.getText().toString();
		while (right < value.length()) {
			left = value.indexOf(leftBracket, right);
			if (left != -1) {
				right = value
						.indexOf(rightBracket, left + leftBracket.length());
				// 判断左右括号是否为空
				if (right != -1) {
					right += rightBracket.length();
					try {
						String targetUrl = value.substring(left, right);
						// Linear search of the table: column 0 is compared with the whole segment,
						// delimiters included, and column 1 is parsed as a drawable resource id.
						// Segments with no match stay as text.
						for (int i = 0; i < PreDefinedFace.preDefinedData.length; i++) {
							String str = PreDefinedFace.preDefinedData[i][0]
									.toString();
							if (str.equals(targetUrl)) {
								int face = Integer
										.parseInt(PreDefinedFace.preDefinedData[i][1]
												.toString());
								Log.v("---------", "--------------" + face);
								Drawable drawable = context.getResources()
										.getDrawable(face);
								// ImageSpan draws the drawable within its bounds, so the bounds
								// are set to the intrinsic size; otherwise the image would have no
								// size.
								drawable.setBounds(0, 0, drawable
										.getIntrinsicWidth(), drawable
										.getIntrinsicHeight());
								ImageSpan imageSpan = new ImageSpan(drawable,
										ImageSpan.ALIGN_BASELINE);
								span.setSpan(imageSpan, left, right,
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								// Stops at the first matching row, so a duplicate token further
								// down is never used.
								break;
							}
						}
					} catch (Exception ex) {

					}
				} else {
					right = value.length();
				}

			} else {
				right = value.length();
			}
		}
		text.setText(span);
	}

	// 定义内容的点击事件
	class IntentSpan extends ClickableSpan implements ParcelableSpan {

		private Context context;

		private Bundle bundle;

		private int type;

		/**
		 * Type codes passed to the constructor, one for user mentions and one for microblog names.
		 */
		public static final int TYPE_USER = 1;

		public static final int TYPE_MICROBLOG = 2;

		public IntentSpan(Context c, Bundle b, int t) {
			context = c;
			bundle = b;
			type = t;
		}

		@Override
		public void onClick(View v) {
			switch (type) {
			default:
				return;
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public int getSpanTypeId() {
			// Always reports the fixed id 100.
			return 100;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

		}

		public int getSpanTypeIdInternal() {
			return getSpanTypeId();
		}

		public void writeToParcelInternal(Parcel dest, int flags) {
			writeToParcel(dest, flags);
		}

	}

}
