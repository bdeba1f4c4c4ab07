/*
 * Shows one creator's videos in a three-column grid. initView reads the creator id from the
 * launching Intent, and initListener binds an OpusAdapter to the shared opus list. initData then
 * asks the server for that creator's videos and replaces the list contents in place before
 * notifying the adapter. Tapping a cell opens VideoDetailsActivity with the item's id, file URL
 * and title under the same extra keys that activity reads; the back icon closes the screen.
 */
package com.melvoto.yantai.activity.videoactivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.OpusAdapter;
import com.melvoto.yantai.bean.OpusBean;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeopleOpusActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private GridView gv_gridview;
    /**
     * Backing list shared with the adapter. It is changed in place and never reassigned, so the
     * adapter keeps seeing the same instance.
     */
    private List<OpusBean.DataBean.VideoListBean> opus=new ArrayList<>();
    private OpusAdapter adapter;
    private RelativeLayout ll_empty;
    private String id;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView)findViewById(R.id.tv_centertitle);
        gv_gridview = (GridView)findViewById(R.id.gv_gridview);
        ll_empty = (RelativeLayout)findViewById(R.id.ll_empty);

        tv_centertitle.setText("作品");
        gv_gridview.setNumColumns(3);
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        gv_gridview.setOnItemClickListener(this);
        adapter = new OpusAdapter(this, opus);
        gv_gridview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        Map<String, String> parames = new HashMap<>();
        // The creator id from the Intent filters the video list; if the extra was absent,
        // getStringExtra returns null and null is put here.
        parames.put("createBy.id", id);
        OkgosUtils.getInstance().getData( "a/gxtapp/videoUserInfo", parames, OpusBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                OpusBean bean=(OpusBean)o;
                // A null or empty list shows the empty view and leaves opus untouched, so any
                // earlier items stay in the hidden grid.
                if(bean.data.videoList==null||bean.data.videoList.size()==0){
                    gv_gridview.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                }else{
                    gv_gridview.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                    opus.clear();
                    opus.addAll(bean.data.videoList);
                    adapter.notifyDataSetChanged();


                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_expertlist;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so any click here closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes opus directly, which matches the grid because the adapter was built on
        // this same list.
        String itemId=opus.get(position).id;
        String videoPath=opus.get(position).fileUrl;
        String title=opus.get(position).title;

        Intent intent = new Intent(this, VideoDetailsActivity.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
