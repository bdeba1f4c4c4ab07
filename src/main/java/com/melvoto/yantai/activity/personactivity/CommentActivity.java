/*
 * Shows one forum item's title and text with its approved comments, and lets the user post a new
 * comment through an input popup. initView reads the forum id and creator id from the launching
 * intent, initListener binds the adapter to the shared list, and initData fills that list from the
 * server. A successful save sets a mark on the application object and closes the screen, and
 * onRestart reloads the list whenever that mark holds the success value.
 */
package com.melvoto.yantai.activity.personactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.view.MyListView;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.CommentAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.CommentListBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back,iv_pl;
    private TextView tv_centertitle,tv_content;
    private String content, id ,picture,video,createByid;
    private MyListView lv_listview;
    private CommentAdapter adapter;
    private List<CommentListBean.ListBean> list = new ArrayList<>();

    /**
     * Runs when the user comes back to this screen. The mark lives on the application object, so
     * it is shared across activities; when it equals "成功" the comment list is fetched again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        String state = ((MyApplication) getApplication()).getSaveMark();
        if ("成功".equals(state)) {
            initData();
        }
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_pl = findViewById(R.id.iv_pl);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        lv_listview = findViewById(R.id.lv_listview);
        tv_content = findViewById(R.id.tv_content);
        // These extras supply the forum id used by every request here and the id sent as refid
        // when a comment is saved; both stay null if the caller omits them.
        id = getIntent().getStringExtra("itemId");
        createByid = getIntent().getStringExtra("createByid");
        String title = getIntent().getStringExtra("title");
        tv_centertitle.setText(title);
        String content = getIntent().getStringExtra("content");
        tv_content.setText(content);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_pl.setOnClickListener(this);
        // The adapter keeps this same list instance, so initData must change the list in place
        // rather than replace it, and the adapter has to exist before any response arrives.
        adapter = new CommentAdapter(this, list);
        lv_listview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Requests only the comments whose status is "审核通过" for the current forum id, then swaps
        // the results into the list and redraws.
        Map<String, String> map = new HashMap<>();
        map.put("forum.id", id);
        map.put("status", "审核通过");
        OkgosUtils.getInstance().getData("a/forumRef/listData", map,
                CommentListBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        CommentListBean bean = (CommentListBean) response;
                        list.clear();
                        list.addAll(bean.list);
                        adapter.notifyDataSetChanged();
                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Called after finish so the reverse slide animation is used when leaving.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.iv_pl:
                addComment();
                break;
        }
    }

    public void addComment() {
        PopupUtils.getInstance().showInputConfirm(this, new OnInputConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // Only a null result is skipped; an empty string still goes on to saveComment.
                if (text != null) {
                    saveComment(text);
                }
            }
        });
    }
    private void saveComment(String content) {
        Map<String, String> map = new HashMap<>();

        map.put("forum.id", id);
        // refid carries the creator id taken from the intent, not an id from any comment in the
        // list.
        map.put("refid", createByid);
        map.put("content", content);

        OkgoUtils.getInstance().getData("a/gxtapp/forumRef/save", map,
                SaveBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        SaveBean bean = (SaveBean) response;
                        // On success the mark is set before finishing, so the screen underneath
                        // can reload in its onRestart; when status is false nothing is shown and
                        // this screen stays open.
                        if (bean.status) {
                            ((MyApplication) getApplication()).setSaveMark("成功");
                            finish();
                        }
                    }
                });
    }
    private void comment(String createByid) {
        // Opens AddComentActivity for this forum id, replying to the given author id.
        Intent intent = new Intent(this, AddComentActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("createByid", createByid);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    private void openActivity(Class<? extends Activity> a) {
        // Hands the stored content, picture, video, forum id and creator id to the given activity
        // as extras under matching key names.
        Intent intent = new Intent(this, a);
        intent.putExtra("content", content);
        intent.putExtra("picture", picture);
        intent.putExtra("video", video);
        intent.putExtra("id", id);
        intent.putExtra("createByid", createByid);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comment;
    }
}
