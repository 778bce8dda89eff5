/*
 * Lets the user write a comment on a song, or a reply to an existing comment, and post it to the
 * server. The song id and title are read from FenraZoApp's shared store, where need and other
 * callers put them before this screen opens. The comment id comes from an intent extra, with "0"
 * meaning a new top-level comment. Submitting sends the text and current user id, and the isCommit
 * flag blocks a second request until a callback returns. A toggle switches the input area between
 * the soft keyboard and a grid of faces that insert face names at the cursor.
 */
package com.fenrazo.thu.activity.player;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.face.AutoSpanEditText;
import com.fenrazo.thu.face.Face;
import com.fenrazo.thu.face.FaceAdapter;
import com.fenrazo.thu.face.FaceManager;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.StringUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * onListener uses the views bound in initView, so initView must run first or every
 * setOnClickListener call hits a null field.
 */
public class SongCommentsActivity extends BaseActivity {

    private RelativeLayout submitBtn;
    private Button clearBtn;
    private AutoSpanEditText contentText;
    private TextView title;
    private TextView repleText;

    /** 歌曲id key **/
    private static final String SONG_ID = "song_id";

    /**存储歌曲id**/
    private String songid;
    private String titlename;
    /**
     * Either "0" for a comment on the song itself or the id of the comment being replied to; both
     * cases go into the same URL path segment.
     */
    private String commentId;

    //表情图标
    private ImageView ivFace;
    //表情布局
    private RelativeLayout rlFace;
    //表情控件
    private GridView gridView;
    //默认点击的是键盘，为true时点击是表情图标，为false点击的是键盘
    private boolean face = true;
    /**
     * True while no submit request is in flight; it is set back to true in isok, isNO and onFaild.
     */
    private boolean isCommit=true;


    /**
     * Must be called before this activity starts, because initView reads the song id back from the
     * store under the same key.
     */
    public static void need(String songsid) {
        FenraZoApp.store(SONG_ID, songsid);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment_song);
        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "添加评论", R.drawable.btn_commit);
        songid = (String) FenraZoApp.withdraw(SONG_ID);
        // String.valueOf turns a missing title into the text "null" rather than throwing.
        titlename=String.valueOf(FenraZoApp.withdraw("title"));
        // Without the extra the screen posts a new comment; with it, for example "57", the request
        // replies to comment 57.
        commentId=getIntent().hasExtra("comment_id")?getIntent().getStringExtra("comment_id"):"0";
        LogUtils.e("歌曲评论界面:songid:"+songid+"titlename:"+titlename+"commentId:"+commentId);

        submitBtn = (RelativeLayout)findViewById(R.id.relayout_right_photo);
        clearBtn = (Button)findViewById(R.id.btn_clear);
        contentText = (AutoSpanEditText) findViewById(R.id.comment_content);
        title = (TextView) findViewById(R.id.title_textView_bottom);
        repleText=(TextView)findViewById(R.id.title_textView_center);
        // Only replies change the header; a new comment keeps the layout's default text.
        if(!commentId.equals("0")){
            repleText.setText("回复评论");
        }
        title.setText(titlename);
        // Must run before the face grid asks FaceManager for its face list.
        FaceManager.init(this);
        ivFace=(ImageView)findViewById(R.id.ivFace);
        rlFace=(RelativeLayout)findViewById(R.id.rlFace);
        gridView=(GridView)findViewById(R.id.agridView);
    }

    /**
     * Nothing is fetched when the screen opens; the submit is the only request.
     */
    @Override
    protected void loadNetWork() {

    }

    @Override
    protected void onListener() {

        /** 提交评论 **/
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentText.getText().toString();
                // Blank input never reaches the server and only shows a prompt.
                if(!StringUtils.isBlank(content)) {
                    showLoading();
                    if(isCommit) {
                        NewHttpUtils httpUtils = new NewHttpUtils();
                        Map<String, String> params = new HashMap<>();
                        params.put("current_uid", LocalUserService.getUid());
                        params.put("body", content);
                        // Cleared before the request starts, so a second tap while waiting shows
                        // the wait toast instead of posting twice.
                        isCommit = false;
                        // For song "12" and commentId "0" the path becomes
                        // /song/12/comment/0/create.
                        httpUtils.getSecurityString(100, params,
                                String.format("http://api3.music-app.example:8080/song/%s/comment/%s/create",songid,commentId),
                                new NewHttpUtils.onReuslt<String>() {
                                    @Override
                                    public void onSuccess(final String result) {
                                        // On the isok branch the screen closes after a success
                                        // toast; on isNO it stays open with the text kept, so the
                                        // user can try again.
                                        FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                                            @Override
                                            public void isok() {
                                                LogUtils.e("result:"+result);
                                                closeLoading();
                                                isCommit=true;
                                                Toast.makeText(getApplicationContext(),getResources().getString(R.string.comment_success),Toast.LENGTH_SHORT).show();
                                                finish();
                                            }

                                            @Override
                                            public void isNO() {
                                            closeLoading();
                                            isCommit=true;
                                            FenraZoApp.toast("提交评论内容出错了!");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFaild(int errCord, String errMsg) {
                                    // Network or server failure also re-enables submitting and
                                    // keeps the typed text.
                                    LogUtils.e("errCord:"+errCord+"errMsg:"+errMsg);
                                    closeLoading();
                                    isCommit=true;
                                    FenraZoApp.toast("提交评论内容出错了!");
                                    }

                                    @Override
                                    public void onLoadCatch(String json) {

                                    }
                                });
                        }else{
                        Toast.makeText(getApplicationContext(),"您已经提交评论，请稍等...",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"请填写评论内容",Toast.LENGTH_SHORT).show();
                }
            }
        });

        /** 设置清除按钮 **/
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentText.setText("");
            }
        });
        /** 点击编辑框按钮让表情关闭 **/
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text box resets the toggle, so the next tap on rlFace opens the face
                // grid again.
                ivFace.setBackgroundResource(R.drawable.btn_insert_face);
                gridView.setVisibility(View.GONE);
                face=true;
            }
        });
        /** 点击输入键盘 **/
        rlFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // face true means the face grid is hidden and this tap should show it.
                if (face) {
                    ivFace.setBackgroundResource(R.drawable.btn_insert_keyboard);
                    InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
                    // The keyboard is hidden first so the grid takes its place on screen.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    gridView.setVisibility(View.VISIBLE);
                    //创建List集合，用于存放数据
                    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("test", "test");
                    list.add(map);//将集合存放到list集合中
                    // A new adapter and item listener are set each time the grid opens.
                    FaceAdapter faceAdapter=new FaceAdapter(SongCommentsActivity.this, FaceManager.getFaceManager().getFaceList());
                    gridView.setAdapter(faceAdapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // This local Face named face hides the boolean field only inside this
                            // listener; the assignments below still set the field.
                            Face face = (Face)adapterView.getItemAtPosition(i);
                            //在当前Edit光标出匹配字符替代
                            int cursor=contentText.getSelectionStart();
                            // The check is on the length before inserting: at 131 characters a
                            // face name is still added, so the text can end up longer than 131,
                            // while at 132 the tap is ignored.
                            if(contentText.getText().toString().length() <= 131){
                                // The name is inserted at the cursor, not appended, so a face can
                                // land in the middle of the text.
                                contentText.getText().insert(cursor,face.getFaceName());
                            }
                        }
                    });
                    face=false ;
                } else {
                    ivFace.setBackgroundResource(R.drawable.btn_insert_face);
                    InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
                    // toggleSoftInput brings the keyboard back, since it was hidden when the grid
                    // opened.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    gridView.setVisibility(View.GONE);
                    face=true ;
                }
            }
        });
    }

    /**
     * Nothing is released on close; a pending submit callback can still run afterward.
     */
    @Override
    protected void close() {

    }

}
