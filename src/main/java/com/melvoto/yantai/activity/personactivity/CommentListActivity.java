/*
 * Lists the approved comments of one forum item and lets the user act on any of them. Tapping a
 * row copies that comment's content, photo and video into fields and opens a popup menu: "评论"
 * replies to the comment's author, and "详情" opens the detail screen with those fields. The
 * title-bar button opens the add-comment screen directly, and onRestart reloads the list when the
 * application-wide save mark equals "成功".
 */
package com.melvoto.yantai.activity.personactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.view.MyListView;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.CommentListAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.CommentListBean;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle, tv_right,tv_content;
    /**
     * Menu entries for the row popup; onItemClick matches the chosen name against these exact
     * strings, so renaming one here needs the same change there.
     */
    private String[] type = new String[]{"评论", "详情"};
    private String content, id ,picture,video,createByid;
    private MyListView lv_listview;
    private CommentListAdapter adapter;
    private List<CommentListBean.ListBean> list = new ArrayList<>();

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
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        tv_content = findViewById(R.id.tv_content);
        lv_listview = findViewById(R.id.lv_listview);
        tv_centertitle.setText("评论列表");
        tv_right.setText("评论");
        // The forum id is used for the list request and passed on to every screen opened here; the
        // creator id is forwarded by openActivity.
        id = getIntent().getStringExtra("itemId");
        createByid = getIntent().getStringExtra("createByid");
        String content = getIntent().getStringExtra("content");
        tv_content.setText(content);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        // The adapter shares this list instance, which initData refills in place.
        adapter = new CommentListAdapter(this, list);
        lv_listview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("forum.id", id);
        map.put("status", "审核通过");
        OkgosUtils.getInstance().getData("a/forumRef/listData", map,
                CommentListBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        CommentListBean bean = (CommentListBean) response;
                        list.clear();
                        // Clearing and then adding keeps the adapter's reference valid; an empty
                        // result simply leaves the list empty.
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
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                // This sends the same extras as the detail path, so content, picture and video
                // hold the values of whichever row was tapped last, or null if no row has been
                // tapped yet.
                openActivity(AddComentActivity.class);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The author id is kept in a final local for the popup listener and differs from the
        // createByid field read from the intent; the other three values go into fields so that
        // openActivity can send them.
        final String createByid = list.get(position).createBy.id;
        content = list.get(position).content;
        picture = list.get(position).photo;
        video = list.get(position).vedio;
        PopupUtils.getInstance().getData(this, "", this.type, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // The choice is matched by name rather than by index, so the order of the type
                // array does not matter.
                if (name.equals("评论")) {
                    comment(createByid);
                } else if (name.equals("详情")) {
                    openActivity(ComentDetailActivity.class);
                }
            }
        });
    }

    private void comment(String createByid) {
        // A reply targets the tapped comment's author while still sending the forum id.
        Intent intent = new Intent(this, AddComentActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("createByid", createByid);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    private void openActivity(Class<? extends Activity> a) {
        // Copies the fields set by the last row tap together with the intent's ids, so
        // AddComentActivity and ComentDetailActivity both receive the same keys.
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
        return R.layout.activity_comentlist;
    }
}
