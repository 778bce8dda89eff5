/*
 * Lists the user's saved addresses and lets a tap make one the selected address. onStart runs
 * LoadDetailsTask to fill the pull-to-refresh list from AccountService. A tap stores the row's
 * address id and position, then AddressSelTask sends the choice and highlights the row. A
 * successful choice sets the static isChange flag, which the title-bar back button reads to make
 * the purse screen held by PurseActivityFactory reload before leaving.
 */
package com.fenrazo.thu.activity.space;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Address;
import com.fenrazo.thu.service.AccountService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.adapter.PurseAddressAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.List;

@SuppressLint("ValidFragment")
public class PurseAddressActivity extends Activity {

    /**
     * Static, so it stays set across instances until the back button consumes it; true means a
     * selection succeeded and the purse screen's data is stale.
     */
    public static boolean isChange = false;
    private int page = 0, pageSize = 20;
    private int currentType, currentPositon;
    private PullToRefreshListView listView;
    private PurseAddressAdapter addressAdapter;
    private Button ibBack;
    private TextView new_text, textActivityTitle;

    /**
     * Written by the item click listener just before AddressSelTask starts; the task reads it on
     * its worker thread.
     */
    private String currentAddressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.StyledIndicators);
        setContentView(R.layout.activity_purse_address);
        listView = findViewById(R.id.lv_listview);
        textActivityTitle = findViewById(R.id.textActivityTitle);
        textActivityTitle.setText("地址列表");
        new_text = findViewById(R.id.textActivityGetPassword);
        new_text.setText("新建");
        new_text.setVisibility(View.VISIBLE);
        ibBack = findViewById(R.id.btnBack);
        viewSetting();
    }

    private void viewSetting() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset after the reload so a later visit without a change does not trigger
                // another initData call.
                if(isChange) {
                    PurseActivityFactory.PurseActivity.initData();
                    isChange = false;
                }
                PurseAddressActivity.this.onBackPressed();
            }
        });

        new_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address editor; the list is refreshed by onStart when this screen
                // becomes visible again.
                Intent intent = new Intent(getApplicationContext(), ShitoAddressActivity.class);
                startActivity(intent);
            }
        });

        addressAdapter = new PurseAddressAdapter(this);
        listView.setAdapter(addressAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the address id from the row view's tag_first tag; the cast assumes a
                // String there.
                currentAddressId = (String) view.getTag(R.id.tag_first);
                currentPositon = position;
                new AddressSelTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running in onStart rather than onCreate reloads the list each time the screen is shown,
        // including after returning from the address editor.
        new LoadDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class LoadDetailsTask extends AsyncTask<Void, Void, Result<List<Address>>> {

        @Override
        protected Result<List<Address>> doInBackground(Void... voids) {
            return AccountService.addressList(LocalUserService.getUid());
        }

        @Override
        protected void onPostExecute(Result<List<Address>> listResult) {
            super.onPostExecute(listResult);
            // Clearing before adding replaces the list instead of appending duplicates on every
            // reload.
            if (listResult.isSuccess()) {
                addressAdapter.clear();
                addressAdapter.addAddressList(listResult.getReturnObj());
                addressAdapter.notifyDataSetChanged();
            } else {
                if (this != null) {
                    Toast.makeText(getApplicationContext(), listResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            // Called on both success and failure so the pull-to-refresh indicator stops either
            // way.
            listView.onRefreshComplete();
        }
    }

    class AddressSelTask extends AsyncTask<Void, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(Void... voids) {
            return AccountService.addressSel(LocalUserService.getUid(), currentAddressId);
        }

        @Override
        protected void onPostExecute(Result<Void> listResult) {
            super.onPostExecute(listResult);
            if (listResult.isSuccess()) {
                Toast.makeText(getApplicationContext(), "地址更改成功", Toast.LENGTH_SHORT).show();
                // The list position is shifted down by one before reaching the adapter, so a tap
                // at position 3 marks adapter index 2 as selected.
                addressAdapter.setSel(currentPositon - 1);
                addressAdapter.notifyDataSetChanged();
                // Marks the purse screen for reload when the user leaves through the back button.
                isChange = true;
            } else {
                if (this != null) {
                    Toast.makeText(getApplicationContext(), listResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
