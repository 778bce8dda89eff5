/*
 * Scales draft-pixel values to the current screen and writes them into a view's size, margins,
 * padding or text size. Every conversion goes through scale(), which reads the display metrics
 * from the application instance on each call. Size and margin setters fetch or build LayoutParams,
 * change them and hand them back through setLayoutParams. Padding setters change one or all sides
 * and reread the current values of the sides they keep.
 */
package com.fenrazo.thu.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;

/**
 * 按设计稿尺寸适配屏幕。
 * 设计稿宽 640 像素（640×1136），所有传入的数值都是设计稿上的像素值，
 * 按 屏幕宽 / 640 换算成实际像素。宽和高使用同一比例，正方形、圆形图片不会变形。
 * <p>
 * mode 表示父布局的类型：1 RelativeLayout，2 LinearLayout。
 * 只在控件还没有 LayoutParams 时才用它来创建对应类型的 LayoutParams；
 * 已有 MarginLayoutParams 时直接修改原对象。
 */
public class ViewSetting {

	/** 设计稿宽度（像素） */
	public static final int DESIGN_WIDTH = 640;

	/**
	 * Values for the mode argument. Any other value, including the 0 that the three-argument
	 * setViewSize passes, gives plain MarginLayoutParams.
	 */
	private static final int MODE_RELATIVE = 1;
	private static final int MODE_LINEAR = 2;

	// 屏幕宽与设计稿宽之比（竖屏应用，以屏幕短边为宽）
	private static float getScale() {
		DisplayMetrics dm = FenraZoApp.getInstance().getResources().getDisplayMetrics();
		// The shorter side is used, so a landscape screen still scales by its portrait width; e.g.
		// a 1080×1920 screen gives 1080 / 640 = 1.6875.
		int width = Math.min(dm.widthPixels, dm.heightPixels);
		// If either dimension reads as zero or negative, the raw width is used instead.
		if (width <= 0) {
			width = dm.widthPixels;
		}
		return width / (float) DESIGN_WIDTH;
	}

	// 换算，非 0 的数值至少为 1 像素
	private static int scale(int px) {
		if (px == 0) {
			return 0;
		}
		// Math.round rounds to the nearest pixel; e.g. 10 at scale 1.6875 gives round(16.875) =
		// 17.
		int value = Math.round(px * getScale());
		// A non-zero value that rounds away keeps its sign as one pixel; e.g. at scale 0.375, 1
		// gives round(0.375) = 0 and becomes 1, and -1 becomes -1.
		if (value == 0) {
			value = px > 0 ? 1 : -1;
		}
		return value;
	}

	/**
	 * 设计稿宽度方向的像素换算为屏幕像素
	 */
	public static int getWidth(int width) {
		return scale(width);
	}

	/**
	 * 设计稿高度方向的像素换算为屏幕像素
	 */
	public static int getHeight(int height) {
		return scale(height);
	}

	/**
	 * 设置字号（设计稿像素）
	 */
	public static void setTextSize(TextView view, int size) {
		if (view == null) {
			return;
		}
		// The size is scaled but not rounded. Because it is given in pixels, the system font-scale
		// setting does not enlarge it.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getScale());
	}

	/**
	 * 设置控件高、宽，为 0 的一项保持不变
	 */
	public static void setViewSize(View view, int height, int width) {
		// Mode 0 means a view without LayoutParams gets plain MarginLayoutParams.
		setViewSize(view, height, width, 0);
	}

	/**
	 * 设置控件高、宽，为 0 的一项保持不变；mode 为父布局类型
	 */
	public static void setViewSize(View view, int height, int width, int mode) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// New params start as WRAP_CONTENT, so a dimension passed as 0 stays wrap_content.
			params = createParams(mode);
		}
		if (height != 0) {
			// Negative values such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) pass through
			// unscaled; only positive draft pixels are converted.
			params.height = height > 0 ? getHeight(height) : height;
		}
		if (width != 0) {
			params.width = width > 0 ? getWidth(width) : width;
		}
		// Reassigning is needed even when the existing object was changed in place, because
		// setLayoutParams is what requests a new layout.
		view.setLayoutParams(params);
	}

	/**
	 * 设置四边外边距
	 */
	public static void setViewMargin(View view, int left, int top, int right, int buttom, int mode) {
		// A null result, from a null view or params that cannot hold margins, leaves the view
		// unchanged. The same holds in each single-side margin setter below.
		ViewGroup.MarginLayoutParams params = getMarginParams(view, mode);
		if (params == null) {
			return;
		}
		params.setMargins(getWidth(left), getHeight(top), getWidth(right), getHeight(buttom));
		view.setLayoutParams(params);
	}

	public static void setViewLeftMargin(View view, int left, int mode) {
		ViewGroup.MarginLayoutParams params = getMarginParams(view, mode);
		if (params == null) {
			return;
		}
		params.leftMargin = getWidth(left);
		view.setLayoutParams(params);
	}

	public static void setViewRightMargin(View view, int right, int mode) {
		ViewGroup.MarginLayoutParams params = getMarginParams(view, mode);
		if (params == null) {
			return;
		}
		params.rightMargin = getWidth(right);
		view.setLayoutParams(params);
	}

	public static void setViewTopMargin(View view, int top, int mode) {
		ViewGroup.MarginLayoutParams params = getMarginParams(view, mode);
		if (params == null) {
			return;
		}
		params.topMargin = getHeight(top);
		view.setLayoutParams(params);
	}

	public static void setViewButtomMargin(View view, int buttom, int mode) {
		ViewGroup.MarginLayoutParams params = getMarginParams(view, mode);
		if (params == null) {
			return;
		}
		params.bottomMargin = getHeight(buttom);
		view.setLayoutParams(params);
	}

	/**
	 * 设置四边内边距
	 */
	public static void setViewPadding(View view, int padding) {
		if (view == null) {
			return;
		}
		// The one value is used on all four sides, scaled through getWidth for left and right and
		// through getHeight for top and bottom.
		view.setPadding(getWidth(padding), getHeight(padding), getWidth(padding), getHeight(padding));
	}

	public static void setViewLeftPadding(View view, int left) {
		if (view == null) {
			return;
		}
		// Only the left side is converted; the other sides are read back in screen pixels, so they
		// are not scaled a second time.
		view.setPadding(getWidth(left), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
	}

	public static void setViewRightPadding(View view, int right) {
		if (view == null) {
			return;
		}
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), getWidth(right), view.getPaddingBottom());
	}

	public static void setViewTopPadding(View view, int top) {
		if (view == null) {
			return;
		}
		view.setPadding(view.getPaddingLeft(), getHeight(top), view.getPaddingRight(), view.getPaddingBottom());
	}

	public static void setViewButtomPadding(View view, int buttom) {
		if (view == null) {
			return;
		}
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), getHeight(buttom));
	}

	/**
	 * 取得可设置外边距的 LayoutParams：
	 * 已有 MarginLayoutParams 时直接使用；没有时按 mode 新建；
	 * 只是普通 ViewGroup.LayoutParams 时换成带外边距的副本；
	 * 其他不支持外边距的类型（如列表项、ViewPager 页面）返回 null，不做修改。
	 */
	private static ViewGroup.MarginLayoutParams getMarginParams(View view, int mode) {
		if (view == null) {
			return null;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// Params built here only take effect through the caller's setLayoutParams, which every
			// margin setter calls.
			return createParams(mode);
		}
		if (params instanceof ViewGroup.MarginLayoutParams) {
			return (ViewGroup.MarginLayoutParams) params;
		}
		// An exact class check: a subclass of plain LayoutParams without margins falls through to
		// null instead of being replaced.
		if (params.getClass() == ViewGroup.LayoutParams.class) {
			// The copy keeps the width and height. Being a new object, it reaches the view only
			// through the caller's setLayoutParams.
			return new ViewGroup.MarginLayoutParams(params);
		}
		return null;
	}

	// 按父布局类型新建 LayoutParams，宽高为 WRAP_CONTENT
	private static ViewGroup.MarginLayoutParams createParams(int mode) {
		int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (mode == MODE_RELATIVE) {
			return new RelativeLayout.LayoutParams(wrap, wrap);
		}
		if (mode == MODE_LINEAR) {
			return new LinearLayout.LayoutParams(wrap, wrap);
		}
		// Used for mode 0 and any other unknown mode.
		return new ViewGroup.MarginLayoutParams(wrap, wrap);
	}
}
