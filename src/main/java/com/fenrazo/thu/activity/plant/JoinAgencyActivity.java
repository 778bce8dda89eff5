/*
 * Collects an agency name and a phone number and submits them as a training-type join application
 * with category "school" through StudioService on a background task. On success it leaves the
 * screen and shows a confirmation toast; on failure it shows the server's message and stays.
 */
package com.fenrazo.thu.activity.plant;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.dto.StudioApplyJoin;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.utils.Result;

public class JoinAgencyActivity extends Activity {

    private ImageButton backBtn;
    private ImageButton submitBtn;
    private EditText agencyName;
    private EditText telphoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_agency);
        findResources();
        setEvents();
    }

    private void findResources(){
        backBtn = (ImageButton) findViewById(R.id.ibBack);
        submitBtn = (ImageButton) findViewById(R.id.submit);
        agencyName = (EditText) findViewById(R.id.agency_name);
        telphoneText = (EditText) findViewById(R.id.agency_tel);
    }

    private void setEvents(){

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = agencyName.getText().toString();
                String telphone = telphoneText.getText().toString();


                // The application is built from the training factory, with the two typed fields
                // and a fixed category.
                StudioApplyJoin info = StudioApplyJoin.buildTraining();
                info.setTitle(name);
                info.setPhone(telphone);
                info.setCategory("school");

                // Each tap starts a separate task on the shared thread pool.
                new CommitCommentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR ,info);

            }
        });
    }

    /**
     * Sends the application off the main thread and reports the Result back on it.
     */
    class CommitCommentTask extends AsyncTask<StudioApplyJoin, Void ,Result<Void>>{

        @Override
        protected Result<Void> doInBackground(StudioApplyJoin... info) {
            return  StudioService.apply(info[0]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            // The toast uses the application context, so it still appears after onBackPressed
            // closes this screen.
            if(result.isSuccess()){
                onBackPressed();
                Toast.makeText(getApplicationContext(), "我们尽快会与您联系", Toast.LENGTH_SHORT).show();
            }else{
                // The screen stays open on failure so the user can edit and resubmit.
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
