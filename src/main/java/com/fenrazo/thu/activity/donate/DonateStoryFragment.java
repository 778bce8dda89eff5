/*
 * Shows a wish's story as HTML in a WebView inside the hosting activity. On view creation it
 * reuses the cached layout and takes only the id from the Wish passed in the activity intent. It
 * then starts GetWishDetailInfoTask to fetch the full wish from WishService. On success the
 * fetched wish is stored and setUI renders its intro; on failure a centered toast shows the
 * service message.
 */
package com.fenrazo.thu.activity.donate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.utils.Result;

public class DonateStoryFragment extends Fragment {
    private WebView tvstory;
    private String wishId;
    private View view;
    private Wish wish;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once per fragment instance, and later calls return the same View.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_donate_story, container, false);
        }
        // 缓存的view需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // The intent must carry a Wish under "wish", or the next line fails; only its id is used,
        // because the details come from the server.
        Wish wish1 = (Wish) getActivity().getIntent().getSerializableExtra("wish");
        wishId = wish1.getWishid();
        initView();
        // The thread-pool executor lets this fetch run alongside other AsyncTasks instead of
        // queueing on the serial default executor.
        new GetWishDetailInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    private void initView() {
        tvstory = (WebView) view.findViewById(R.id.story);
    }

    public void setUI() {
        tvstory.loadDataWithBaseURL("", wish.getIntro(), "text/html", "UTF-8", "");
        // Colour 0 is fully transparent, so the layout background shows behind the HTML.
        tvstory.setBackgroundColor(0);
    }

    class GetWishDetailInfoTask extends AsyncTask<String, Void, Result<Wish>> {

        @Override
        protected Result<Wish> doInBackground(String... params) {
            return WishService.getWishDetailInfo(wishId);
        }

        @Override
        protected void onPostExecute(Result<Wish> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                wish = result.getReturnObj();
                setUI();
            } else if (getActivity() != null) {
                Toast toast = Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

}
