/*
 * Shows one wish's detail screen and its comments. onCreateView reads the "wish" extra from the
 * host intent, binds the views and starts GetWishDetailInfoTask. When that task succeeds, it
 * replaces the fragment's wish, copies the returns and user onto DonateDetailActivity.wish, and
 * fills the header through setUI. Each onResume separately starts CommentTask to load comments
 * into the list, and nothing orders the two tasks. The bottom-bar clicks send users with no local
 * uid to LoginActivity and otherwise act on the current wish.
 */
package com.fenrazo.thu.activity.donate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareInstance;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.model.WishComment;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.DonateDetailCommentAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 打赏详情 页面
 */
public class DonateDetailFragment extends Fragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Request code passed with startActivityForResult when DonateCommentActivity is opened from
	 * the contact button.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private ImageView imgItemWishListPhoto;
	private TextView textItemWishListOwner;
	private TextView textItemWishSurplusDay;
	private TextView textItemWishStyle;
	/**
	 * Starts as the intent's Wish and is replaced by the server copy on a successful detail load;
	 * setUI, the click handlers and CommentTask all read whichever object is current.
	 */
	private Wish wish;
	private TextView textItemWishListPer;
	private TextView textItemWishGiftNum;
	private TextView textItemWishPersion;
	private TextView mywishtitle;
	private String wishId;
	private LoadingDailog mLoadingDailog, mLoadingDailog1,
			mLoadingDailog2;
	private ImageView imgItemUserListSex;
	private ListView listDonateComment;
	private DonateDetailCommentAdapter mDonateDetailCommentAdapter;
	private User to;
	/**
	 * Kept across onCreateView calls so the layout is inflated once per fragment instance.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == view) {
			view = inflater.inflate(R.layout.fragment_donate_detail, container,
					false);
		}
		// A reused view can still be attached to the previous container, and Android throws if a
		// view that already has a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// The host intent must carry a Wish under "wish"; without it this cast-and-call throws a
		// NullPointerException. wishId feeds both the detail request and the comment request.
		wishId = ((Wish) getActivity().getIntent().getSerializableExtra("wish"))
				.getWishid();
		wish=(Wish) getActivity().getIntent().getSerializableExtra("wish");
		initView();

		// THREAD_POOL_EXECUTOR lets this request run alongside CommentTask rather than queueing
		// behind it on the serial default executor.
		new GetWishDetailInfoTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;
	}

	private void initView() {
		imgItemWishListPhoto = (ImageView) view
				.findViewById(R.id.imgItemWishListPhoto);
		// This field shows the remaining days, but it is bound to the textItemWishListName id.
		textItemWishSurplusDay = (TextView) view
				.findViewById(R.id.textItemWishListName);
		textItemWishStyle = (TextView) view.findViewById(R.id.tv_style);
		textItemWishListOwner = (TextView) view
				.findViewById(R.id.textItemWishListOwner);
		textItemWishListPer = (TextView) view
				.findViewById(R.id.textItemWishListPer);
		textItemWishGiftNum = (TextView) view.findViewById(R.id.tvgiftnum);
		textItemWishPersion = (TextView) view.findViewById(R.id.tvpersiontnum);
		imgItemUserListSex = (ImageView) view
				.findViewById(R.id.imgItemUserListSex);
		mywishtitle = (TextView) view.findViewById(R.id.mywishtitle);
		listDonateComment = (ListView) view.findViewById(R.id.listDonateDetail);
		View.OnKeyListener ok = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					return true;
				} else {
					return false;
				}

			}
		};

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Builds an abbreviated date-and-time label from the current clock for the pull-to-refresh
		// header.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 更新标签
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnBack:
			getActivity().finish();
			break;
		case R.id.bottom_index:
			FenraZoApp.clearToIndexPage(getActivity());
			break;
		case R.id.bottom_nearby:
			// A null local uid means no one is logged in, so the user is sent to log in instead of
			// performing the action.
			if (LocalUserService.getUid() == null) {
				Intent intent0 = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent0);
			} else {
				Intent intent1 = new Intent(getActivity(),
						NewMySpaceActivity.class);

				// 許願人的uid
				intent1.putExtra("uid", wish.getUser().getUid());
				startActivity(intent1);
			}

			break;
		// For a logged-in user the ranking button does nothing here.
		case R.id.bottom_ranking:
			if (LocalUserService.getUid() == null) {
				Intent intent2 = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.bottom_contact:
			if (LocalUserService.getUid() == null) {
				Intent intent3 = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent3);
			} else {
				Intent intent = new Intent(getActivity(),
						DonateCommentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("wishId", wish.getWishid());
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
			break;
		case R.id.bottom_plant:
			if (LocalUserService.getUid() == null) {
				Intent intent1 = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent1);
			} else {
				// Shares the wish title and intro under the "wish" type, with the remaining two
				// arguments null.
				ShareInstance
						.getInstance()
						.build(getActivity(), "wish", wish.getTitle(), wish.getIntro(), null,
								null);
			}
			break;
		default:
			break;
		}
	}

	class GetWishDetailInfoTask extends
			AsyncTask<String, Void, com.fenrazo.thu.utils.Result<Wish>> {

		@Override
		protected com.fenrazo.thu.utils.Result<Wish> doInBackground(
				String... params) {
			return WishService.getWishDetailInfo(wishId);
		}

		@Override
		protected void onPostExecute(com.fenrazo.thu.utils.Result<Wish> result) {
			super.onPostExecute(result);
			// Only on success are the returns and user copied onto the static
			// DonateDetailActivity.wish, so that object keeps the intent's values if loading
			// fails.
			if (result.isSuccess()) {
				wish = result.getReturnObj();
				DonateDetailActivity.wish.setReturns(wish.getReturns());
				DonateDetailActivity.wish.setUser(wish.getUser());
				setUI();
			} else if (getActivity() != null) {
				Toast toast = Toast.makeText(getActivity(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		}
	}

	public void setUI() {
		// A null user skips the nickname and photo but still lets the remaining fields be filled.
		User user = wish.getUser();
		if (user != null) {
			String pic = wish.geticon();
			textItemWishListOwner.setText(wish.getUser().getNickName());
			ImageLoader.getInstance().displayImage(pic,
					imgItemWishListPhoto,
					FenraZoApp.getImageOptions(R.drawable.default_user)); // 设置默认图片
		}

		// A surplus day count of 3, for example, renders as "剩3天".
		textItemWishSurplusDay.setText("剩" + wish.getsurplusDay() + "天");

		// Only category ids "6" and "8" show a coloured style label; any other id, or a null id,
		// hides it.
		if (wish.getCategoryId() != null) {
			if (wish.getCategoryId().equals("6")) {
				textItemWishStyle.setVisibility(View.VISIBLE);
				textItemWishStyle.setText("录制单曲");
				textItemWishStyle.setTextColor(0xff00aa00);
			} else if (wish.getCategoryId().equals("8")) {
				textItemWishStyle.setVisibility(View.VISIBLE);
				textItemWishStyle.setText("录制专辑");
				textItemWishStyle.setTextColor(0xff0000aa);
			} else {
				textItemWishStyle.setVisibility(View.GONE);
			}
		} else {
			textItemWishStyle.setVisibility(View.GONE);
		}
		double e = wish.getExpectMoney();
		double c = wish.getCurrentMoney();
		// Progress is current divided by expected money. For example, 50 of 200 gives "25.0%" in
		// green, while a ratio of 1 or more turns red. An expected value of 0 gives Infinity or
		// NaN, and both fail the < 1 test, so the text shows red.
		textItemWishListPer.setText(String.format("%.1f%%", (c / e) * 100));
		if (c / e < 1) {
			textItemWishListPer.setTextColor(0xff077f00);
		} else {
			textItemWishListPer.setTextColor(0xfffe0007);
		}
		textItemWishGiftNum.setText(wish.getCurrentMoney() + "元");
		textItemWishPersion.setText("/ " + wish.getExpectMoney() + "元");

		// Any sex other than "male", or a missing user, shows the female icon.
		if (user != null && "male".equals(user.getSex())) {
			imgItemUserListSex.setImageResource(R.drawable.male);
		} else {
			imgItemUserListSex.setImageResource(R.drawable.female);
		}
		mywishtitle.setText(wish.getTitle());

	}

	@Override
	public void onResume() {
		super.onResume();
		// Comments are reloaded on every resume, so returning from DonateCommentActivity picks up
		// new comments.
		new CommentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	class CommentTask extends
			AsyncTask<String, Void, com.fenrazo.thu.utils.Result<List<WishComment>>> {

		@Override
		protected com.fenrazo.thu.utils.Result<List<WishComment>> doInBackground(
				String... params) {
			String uid = LocalUserService.getUid();
			// Requests comments for wishId with the fixed arguments 0 and 10, so a single bounded
			// page is fetched.
			return WishService.commentList(wishId,
					0, 10);
		}

		@Override
		protected void onPostExecute(
				com.fenrazo.thu.utils.Result<List<WishComment>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				// A new adapter is built on each load from the whole Result, replacing any earlier
				// list contents.
				mDonateDetailCommentAdapter = new DonateDetailCommentAdapter(
						getActivity(), result, wish.getWishid());
				mDonateDetailCommentAdapter
						.setOnAvartarClickListener(new DonateDetailCommentAdapter.OnAvartarClickListener() {

							@Override
							public void OnAvartarClick(View v) {
								// Each avatar view's tag holds the commenter's uid, which is then
								// passed to NewMySpaceActivity.
								String uid = (String) v.getTag();
								if (LocalUserService
										.getUid() == null) {
									Intent intent = new Intent(
											getActivity(),
											LoginActivity.class);
									startActivity(intent);
								} else {
									Intent intent1 = new Intent(
											getActivity(),
											NewMySpaceActivity.class);

									intent1.putExtra("uid", uid);
									startActivity(intent1);
								}
							}
						});
				listDonateComment.setAdapter(mDonateDetailCommentAdapter);
				Scroview_listv_util
						.setListViewHeightBasedOnChildren(listDonateComment);
			} else {
				Toast toast = Toast.makeText(getActivity(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		}

	}
}
