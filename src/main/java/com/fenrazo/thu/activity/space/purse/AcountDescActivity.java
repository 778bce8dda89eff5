/*
 * Shows the current user's account entries in a list and opens a details screen for the tapped
 * entry. initView inflates the layout and finds the ListView, and loadNetWork requests the entries
 * for LocalUserService.getUid(). On a successful, "ok" response the code replaces the list field
 * and binds a new adapter to it. The click listener reads from that same list field, so a tapped
 * position always matches the row the adapter shows.
 */
package com.fenrazo.thu.activity.space.purse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.purse.adapter.AcountDesc_Adapter;
import com.fenrazo.thu.activity.space.purse.model.AcountDesc;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.OldHttpUtils_2;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcountDescActivity extends BaseActivity {
	
	/**
	 * The field is static, so any code can reach the most recently created instance after initView
	 * runs.
	 */
	public static Context mContext;
	private ListView listv;
	private AcountDesc_Adapter dap; 
	private List<AcountDesc.Data> list;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_acountdesc);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "账户明细", 0);
		mContext = this;
		list = new ArrayList<AcountDesc.Data>();
		listv = (ListView) findViewById(R.id.listv);
	}

	@Override
	protected void loadNetWork() {
		// The response is parsed into AcountDesc, and the user id is inserted into the path with
		// String.format.
		OldHttpUtils_2.SecureObjectRequest(
				AcountDesc.class, 100,
				null,
				String.format("http://api.backend.example/account/%s/summarynew", LocalUserService.getUid()),
				new OldHttpUtils_2.onResult<AcountDesc>() {
					@Override
					public void onSuccess(AcountDesc result) {
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {
							@Override
							public void isok() {
								// The list is only replaced when state equals "ok"; any other
								// state leaves the view as it was. result.getState() must not be
								// null, because equals is called on it.
								if (result.getState().equals("ok")) {
									list = result.getData();
									dap = new AcountDesc_Adapter(list,AcountDescActivity.this);
									listv.setAdapter(dap);
								}
							}
							
							@Override
							public void isNO() {
								
							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
					}
				});
	}

	@Override
	protected void onListener() {
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent(AcountDescActivity.this, AcountDetailsActivity.class);
				AcountDetailsActivity.setType("acount");
				// The list position arg2 indexes the same list the adapter was built from. The
				// AcountDesc.Data entry is cast to Serializable so it can travel in the Intent.
				it.putExtra("acount",(Serializable) list.get(arg2));
				startActivity(it);
			}
		});
	}

	@Override
	protected void close() {
		
	}
}
