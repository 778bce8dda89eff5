/*
 * Wraps a scrollable view in a vertical LinearLayout with a header strip above and a footer strip
 * below, both at zero height and hidden until pulled. onInterceptTouchEvent starts a drag once the
 * finger passes the touch slop in an allowed direction and the subclass reports the content at
 * that edge; onTouchEvent then grows the matching strip by half the finger travel. Releasing at or
 * past the 60dp loading height enters the refreshing state and calls the registered listener, and
 * onRefreshComplete collapses both strips. Subclasses supply the view and the two edge checks.
 */
package com.fenrazo.thu.ui.refresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fenrazo.thu.R;

/**
 * 下拉刷新 / 上拉加载的容器：竖直的 LinearLayout，中间是可刷新的控件，上下各有一个加载头。
 * 在顶部下拉（或在底部上拉）超过加载头的高度后松手，即回调监听器；onRefreshComplete() 复位。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Strip height is finger travel divided by this, so a 240px drag gives a 120px strip.
	 */
	private static final float FRICTION = 2.0f;

	/**
	 * Allowed pull directions; BOTH lets either edge start a pull.
	 */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 加载头上可改的文字 */
	public interface ILoadingLayout {
		void setLastUpdatedLabel(CharSequence label);
	}

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * Direction of the current or latest pull: setMode seeds it, checkStartDrag rewrites it, and
	 * startRefresh reads it to pick the strip and the callback.
	 */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	/**
	 * True from a release past the threshold until onRefreshComplete; while set, checkStartDrag
	 * starts no new drag.
	 */
	private boolean mRefreshing;
	private boolean mIsBeingDragged;
	/**
	 * Recomputed by onPull on every move; on release it decides between refreshing and collapsing.
	 */
	private boolean mReleaseToRefresh;
	private boolean mScrollingWhileRefreshingEnabled = true;
	/**
	 * Y of the down event, moved to the point where a drag begins so the strip grows from zero
	 * instead of jumping by the slop.
	 */
	private float mInitialY;
	private int mTouchSlop;
	/**
	 * 60dp in pixels: the release threshold and also the height held while refreshing.
	 */
	private int mLoadingHeight;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/** 创建可刷新的控件；XML 属性（分隔线、列数等）交给它 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** 放置顶部加载头，默认放在可刷新控件的上方 */
	protected void addHeaderLayout(View header) {
		// Index 0 puts the header above the refreshable view; zero height until pulled.
		super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = (int) (60 * getResources().getDisplayMetrics().density);

		// Runs inside the base constructor, before subclass field initializers, so overrides must
		// not rely on subclass instance fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// 外层已持有 XML 中的 id 和可见性
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);
		// 放在 ScrollView 里时，手指在列表上的竖直滑动先交给列表
		mRefreshableView.setNestedScrollingEnabled(true);
		// Zero height with weight 1 lets the view take all space the strips leave; super.addView
		// skips the override below that would redirect children into the view itself.
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		addHeaderLayout(mHeaderLayout);
		// Appended after the view, giving the order header, view, footer.
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);

		// 布局中的 ptrMode 决定可拉的方向，默认只能下拉
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// The attribute value indexes Mode by declaration order (0 DISABLED, 1 PULL_FROM_START, 2
		// PULL_FROM_END, 3 BOTH), defaulting to PULL_FROM_START.
		setMode(Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())]);
		a.recycle();
	}

	/** XML 中写在里面的子控件（如 ScrollView 的内容）加到可刷新控件里 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Children declared in XML go inside a refreshable view that is a non-adapter ViewGroup,
		// such as a ScrollView; otherwise they become siblings in this layout.
		if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * Setting one listener kind clears the other, so startRefresh never has both to call.
	 */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public void setMode(Mode mode) {
		mMode = mode;
		// BOTH starts at the top edge; checkStartDrag replaces it once a pull begins in either
		// direction.
		mCurrentMode = (mode != Mode.BOTH) ? mode : Mode.PULL_FROM_START;
	}

	public Mode getCurrentMode() {
		return mCurrentMode;
	}

	public void setScrollingWhileRefreshingEnabled(boolean enabled) {
		mScrollingWhileRefreshingEnabled = enabled;
	}

	/** 顶部加载头正显示着（下拉中或下拉刷新中） */
	public boolean isHeaderShown() {
		return mHeaderLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Each call returns a new wrapper that forwards the label to both strips.
	 */
	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLayout.setLastUpdatedLabel(label);
				mFooterLayout.setLastUpdatedLabel(label);
			}
		};
	}

	/**
	 * Also called from onTouchEvent when a drag ends short of the threshold; collapsing through
	 * setLoadingHeight resets each label to the pull text.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mReleaseToRefresh = false;
		setLoadingHeight(mHeaderLayout, 0);
		setLoadingHeight(mFooterLayout, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A disabled control never intercepts, so every touch goes to the child.
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// With scrolling during refresh turned off, every move while refreshing is taken from
			// the child, so its content cannot scroll.
			if (mRefreshing && !mScrollingWhileRefreshingEnabled) {
				return true;
			}
			checkStartDrag(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Once a drag starts, returning true takes the rest of the gesture from the child and
		// routes it to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			// Claims the gesture when no child took the down event, so later moves arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moves that reach here without an intercept, for example over empty space, can still
			// start a drag.
			if (!mIsBeingDragged) {
				checkStartDrag(ev.getY());
			}
			if (mIsBeingDragged) {
				onPull(ev.getY() - mInitialY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// A release past the threshold refreshes; a short release collapses unless a
				// refresh is already running, whose strip then stays open.
				if (mReleaseToRefresh) {
					startRefresh();
				} else if (!mRefreshing) {
					onRefreshComplete();
				}
			}
			return true;
		}
		return false;
	}

	private void checkStartDrag(float y) {
		// A running refresh blocks a second pull.
		if (mRefreshing) {
			return;
		}
		float dy = y - mInitialY;
		// Moves within the touch slop are ignored, so taps and small jitters never start a pull.
		if (Math.abs(dy) <= mTouchSlop) {
			return;
		}
		// Downward moves count only at the top edge and upward moves only at the bottom, each only
		// where the mode allows it.
		if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
		} else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
		} else {
			return;
		}
		mIsBeingDragged = true;
		mInitialY = y;
		// 已开始拉，外层（如 ScrollView）不再抢这次滑动
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	private void onPull(float dy) {
		boolean fromStart = mCurrentMode == Mode.PULL_FROM_START;
		// Moving back past the start clamps to 0; a header pull with dy 130 gives round(65.0) =
		// 65, and a footer pull with dy -130 gives the same 65.
		int distance = Math.round(Math.max(0, fromStart ? dy : -dy) / FRICTION);
		LoadingLayout layout = fromStart ? mHeaderLayout : mFooterLayout;
		setLoadingHeight(layout, distance);
		// At density 2.0 mLoadingHeight is 120, so the label switches to the release text after
		// 240px of travel from the drag start.
		mReleaseToRefresh = distance >= mLoadingHeight;
		layout.setState(mReleaseToRefresh ? LoadingLayout.RELEASE : LoadingLayout.PULL);
	}

	private void startRefresh() {
		mRefreshing = true;
		mReleaseToRefresh = false;
		boolean fromStart = mCurrentMode == Mode.PULL_FROM_START;
		LoadingLayout layout = fromStart ? mHeaderLayout : mFooterLayout;
		// While refreshing, the strip is held at exactly the threshold height, however far it was
		// pulled.
		setLoadingHeight(layout, mLoadingHeight);
		layout.setState(LoadingLayout.REFRESHING);
		// OnRefreshListener is tried first; the setters keep at most one of the two non-null.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void setLoadingHeight(LoadingLayout layout, int height) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		lp.height = height;
		layout.setLayoutParams(lp);
		// A height of zero hides the strip and puts its label back to the pull text.
		layout.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		if (height == 0) {
			layout.setState(LoadingLayout.PULL);
		}
	}
}
