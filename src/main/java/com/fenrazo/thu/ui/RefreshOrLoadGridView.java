/*
 * Adds pull-to-refresh to a GridView. It tracks vertical drags made while the grid shows its first
 * item and runs them through a four-state machine over a separate header view. onScroll keeps the
 * first visible position, and onTouchEvent moves between the states and shifts the header by
 * changing its top padding. A release past the threshold calls the registered OnRefreshListener.
 * The pull handling ignores drags until the caller invokes onRefreshComplete, and getView exposes
 * the header, which this class never adds to a parent itself.
 */
package com.fenrazo.thu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 带刷新功能的GridView
 */
public class RefreshOrLoadGridView extends GridView implements AbsListView.OnScrollListener {
	private final static int RELEASE_TO_REFRESH = 2;
	private final static int PULL_TO_REFRESH = 1;
	private final static int REFRESHING = 3;
	private final static int DONE = 0;
	/**
	 * Drag distance is divided by this before it moves the header, so the finger travels three
	 * pixels for each header pixel.
	 */
	private final static int RATIO = 3;

	private Context context;

	private LayoutInflater mLayoutInflater;

	private int startY;
	private int headerHeight;
	private int headerWidth;
	private int tempY;
	/**
	 * Becomes true once a drag has a start point recorded at the top of the grid; only then can
	 * move events change state.
	 */
	private boolean isRecord;

	private int currentPullState;

	private TextView textGridViewHeader;

	private View gridListHeadView;

	private OnRefreshListener onRefreshListener;

	private int firstItemIndex;

	public RefreshOrLoadGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		this.context = context;
	}

	public RefreshOrLoadGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		this.context = context;
	}

	public RefreshOrLoadGridView(Context context) {
		super(context);
		initView(context);
		this.context = context;
	}

	private void initView(Context context) {
		currentPullState = DONE;
		isRecord = false;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		gridListHeadView = (LinearLayout) mLayoutInflater.inflate(
				R.layout.item_gridview_headview, this, false);
		textGridViewHeader = (TextView) gridListHeadView.findViewById(R.id.textGridViewHeader);
		measureView(gridListHeadView);
		// The measured height plus 5 pixels is used as the threshold, and a top padding of minus
		// that value pushes the header fully out of view while idle.
		headerHeight = gridListHeadView.getMeasuredHeight() + 5;
		headerWidth = gridListHeadView.getMeasuredWidth();

		gridListHeadView.setPadding(0, -1 * headerHeight, 0, 0);
		gridListHeadView.invalidate();

		setOnScrollListener(this);
	}

	@Override
	@SuppressLint({"NewApi", "dNewApi"})
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstItemIndex == 0 && !isRecord) {
				isRecord = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release in PULL_TO_REFRESH collapses the header, and a release in
			// RELEASE_TO_REFRESH enters REFRESHING and fires the listener once. A release while
			// already refreshing only clears isRecord.
			if (currentPullState != REFRESHING) {
				if (currentPullState == PULL_TO_REFRESH) {
					currentPullState = DONE;
					changeHeaderViewByState();
				}
				if (currentPullState == RELEASE_TO_REFRESH) {
					currentPullState = REFRESHING;
					changeHeaderViewByState();
					onRefresh();
				}
			}
			isRecord = false;
			break;
		case MotionEvent.ACTION_MOVE:
			tempY = (int) ev.getY();
			// A drag that began lower down starts counting from the point where the grid reaches
			// its first item.
			if (!isRecord && firstItemIndex == 0) {
				isRecord = true;
				startY = tempY;
			}
			if (currentPullState != REFRESHING && isRecord && currentPullState != REFRESHING) {

				if (currentPullState == RELEASE_TO_REFRESH) {

					setSelection(0);

					// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
					if (((tempY - startY) / RATIO < headerHeight) && (tempY - startY) > 0) {
						currentPullState = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
					// 一下子推到顶了
					else if (tempY - startY <= 0) {
						currentPullState = DONE;
						changeHeaderViewByState();
					}
				}

				// 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
				if (currentPullState == PULL_TO_REFRESH) {
					setSelection(0);

					// 下拉到可以进入RELEASE_TO_REFRESH的状态
					if ((tempY - startY) / RATIO >= headerHeight) {
						currentPullState = RELEASE_TO_REFRESH;
						changeHeaderViewByState();
					}
					// 上推到顶了
					else if (tempY - startY <= 0) {
						currentPullState = DONE;
						changeHeaderViewByState();
					}
				}

				// done状态下
				if (currentPullState == DONE) {
					if (tempY - startY > 0) {
						currentPullState = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
				}

				// 更新headView的size
				if (currentPullState == PULL_TO_REFRESH) {
					gridListHeadView.setPadding(0, -1 * headerHeight + (tempY - startY) / RATIO, 0, 0);

				}

				// 更新headView的paddingTop
				if (currentPullState == RELEASE_TO_REFRESH) {
					gridListHeadView.setPadding(0, (tempY - startY) / RATIO - headerHeight, 0, 0);
				}

			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	// 根据当前的状态来更改headView
	private void changeHeaderViewByState() {
		switch (currentPullState) {
		case PULL_TO_REFRESH:
			textGridViewHeader.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			textGridViewHeader.setText("松开刷新");
			break;
		case DONE:
			gridListHeadView.setPadding(0, -1 * headerHeight, 0, 0);
			break;

		case REFRESHING:
			textGridViewHeader.setText("加载中...");
			break;
		}

	}

	// 计算headView的width及height值
	private void measureView(View child) {
		// Measures the header before any layout so its height is known. A positive layout height
		// is used exactly; otherwise the height is unspecified and the header reports its natural
		// size.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@SuppressLint("SimpleDateFormat")
	public void onRefreshComplete() {
		// This is the only way out of REFRESHING, so call it when the refresh work ends. It writes
		// the current time into the header text, then collapses the header.
		currentPullState = DONE;
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());

		textGridViewHeader.setText("最近更新:" + date);
		changeHeaderViewByState();

	}

	private void onRefresh() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	public void setonRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;

	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount,
			int totalItemCount) {
		this.firstItemIndex = firstVisiableItem;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public View getView() {
		return gridListHeadView;

	}

}
