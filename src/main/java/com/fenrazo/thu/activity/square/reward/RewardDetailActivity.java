/*
 * Shows reward income: a QR code header above a list that can be pulled both ways. initView builds
 * the views and takes the QR code from the intent extras, falling back to the values saved under
 * "bound_alipay_account". loadNetWork then loads the first page, and the pull listeners refresh or
 * load further pages. page and dataList are shared between updataLoad and its callback: page moves
 * before each request and steps back when a next-page request fails or returns nothing.
 */
package com.fenrazo.thu.activity.square.reward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.purse.model.RewardDesc;
import com.fenrazo.thu.activity.square.adapter.IncomeAdapter;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.layout.DefaultLayout;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.SharedUtils;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打赏收入明细：上方是自己的收款二维码（extras title、qrcode，没有时取绑定的支付宝账号信息），
 * 下面是被打赏的记录
 */
public class RewardDetailActivity extends BaseActivity {

	private DefaultLayout defaultLayout;
	private PullToRefreshListView listView;
	private IncomeAdapter incomeAdapter;
	private List<RewardDesc.Data> dataList = new ArrayList<RewardDesc.Data>();
	/**
	 * Zero-based page index sent to the server, pointing at the last page that was requested.
	 */
	private int page = 0;

	private View relayoutQrcode;
	private ImageView imageViewQrcode;
	private TextView textViewQrcodeTitle;
	private String title;
	private String qrcode;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reward_detail);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "打赏收入明细", 0);
		relayoutQrcode = findViewById(R.id.relayout_qrcode);
		imageViewQrcode = (ImageView) findViewById(R.id.imageView_qrcode);
		textViewQrcodeTitle = (TextView) findViewById(R.id.textView_qrcode_title);
		defaultLayout = (DefaultLayout) findViewById(R.id.defaultLayout);
		defaultLayout.incomReward();
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH lets a pull-down reload from the start and a pull-up load the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The empty view shows whenever dataList is empty, for example before the first response
		// arrives.
		listView.setEmptyView(defaultLayout);
		incomeAdapter = new IncomeAdapter(this, dataList);
		listView.setAdapter(incomeAdapter);

		title = getIntent().getStringExtra("title");
		qrcode = getIntent().getStringExtra("qrcode");
		// The saved title is used only when the intent also lacks a QR code, and a title from the
		// intent wins when present. For example, an intent with title "A" and no qrcode takes the
		// saved qrcode but keeps "A".
		if (StringUtils.isBlank(qrcode)) {
			SharedUtils sharedUtils = new SharedUtils("bound_alipay_account");
			qrcode = sharedUtils.getString("qrcode", false);
			if (StringUtils.isBlank(title)) {
				title = sharedUtils.getString("title", false);
			}
		}
		// Checked again because the saved value can also be blank, and in that case the header is
		// hidden.
		if (StringUtils.isBlank(qrcode)) {
			relayoutQrcode.setVisibility(View.GONE);
		} else {
			relayoutQrcode.setVisibility(View.VISIBLE);
			// A missing title is shown as an empty label.
			textViewQrcodeTitle.setText(title == null ? "" : title);
			ImageLoader.getInstance().displayImage(qrcode, imageViewQrcode,
					FenraZoApp.getImageOptions(R.drawable.default_image));
		}
	}

	@Override
	protected void loadNetWork() {
		showLoading();
		updataLoad(true);
	}

	@Override
	protected void onListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				updataLoad(true);
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				updataLoad(false);
			}
		});
		// Passes the resolved title and qrcode, including any fallback values, on to
		// ViewQRCodeActivity.
		relayoutQrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RewardDetailActivity.this,
						ViewQRCodeActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("qrcode", qrcode);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void close() {

	}

	/**
	 * 加载被打赏记录，flag 为 true 时从第一页重新加载
	 */
	public void updataLoad(final boolean flag) {
		// Example: after pages 0 and 1 are loaded, a pull-up sets page to 2. If that page comes
		// back empty, the toast shows and page returns to 1, so the next pull-up asks for page 2
		// again.
		if (flag) {
			page = 0;
		} else {
			page++;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "rewardIn");
		params.put("page", Integer.toString(page));
		// The page size is fixed at 20, and the code only checks whether a page is empty, not
		// whether it is full.
		params.put("pageSize", "20");
		oldHttp.SecureObjectRequest(RewardDesc.class, 300, params, String.format(
				"http://api2.service.example/account2/%s/rewardnew",
				LocalUserService.getUid()), new OldHttpUtils.onResult<RewardDesc>() {

			@Override
			public void onSuccess(RewardDesc result) {
				// These run before the null check, so the refresh and loading indicators stop even
				// when the result is null.
				listView.onRefreshComplete();
				closeLoading();
				// A null result leaves both the list and page as they are.
				if (result == null) {
					return;
				}
				if (flag) {
					// A refresh replaces the whole list, and null data leaves it empty so the
					// empty view appears.
					dataList.clear();
					if (result.getData() != null) {
						dataList.addAll(result.getData());
					}
					incomeAdapter.notifyDataSetChanged();
				} else if (result.getData() == null || result.getData().isEmpty()) {
					FenraZoApp.toast("没有更多了！");
					page--;
				} else {
					dataList.addAll(result.getData());
					incomeAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFaild(int errCord, String errMsg) {
				listView.onRefreshComplete();
				closeLoading();
				if (!flag) {
					page--;
				}
			}
		});
	}
}
