/*
 * Collects an account and password from two text fields and, when both are non-empty, logs in over
 * XMPP off the UI thread. The click handler starts LoginXmppTask, whose doInBackground calls
 * XmppService.createConnect and then XmppService.login. Its onPostExecute reports the returned
 * Result as a toast on the UI thread.
 */
package com.fenrazo.thu.activity.contact;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.service.XmppService;
import com.fenrazo.thu.utils.Result;

public class XmppTestActivity extends Activity
{
    private EditText user;
    private EditText pass;
    private Button login;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        user = (EditText) findViewById(R.id.user);
        pass = (EditText) findViewById(R.id.pass);
        login = (Button) findViewById(R.id.btn_login);
        login.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                String account = user.getText().toString();
                String password = pass.getText().toString();
                // Empty input is rejected here so the task always receives two non-empty strings;
                // whitespace-only input still passes this check.
                if (!account.equals("") && !password.equals(""))
                {
                    // THREAD_POOL_EXECUTOR lets the login run alongside other AsyncTasks instead
                    // of queueing on the serial default executor; params[0] is the account and
                    // params[1] the password.
                    new LoginXmppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{account, password});
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "账号或密码不能为空！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    class LoginXmppTask extends AsyncTask<String, Void, Result<Void>>{
        @Override
        protected Result<Void> doInBackground(String... params) {
            String user = params[0];
            String pwd = params[1];
            XmppService.createConnect();
            Result<Void> result = XmppService.login(user, pwd);
            return result;
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            // On failure the toast shows the message carried by the Result.
            if(result.isSuccess()){
                Toast.makeText(getApplicationContext(), "登陆成功！", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
