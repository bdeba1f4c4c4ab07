/*
 * Shows the user's own videos in a three-column grid, with an empty view when there are none.
 * initData fetches the list without parameters and switches between the grid and the empty layout
 * depending on whether the list is null or empty. Otherwise it replaces the shared opus list.
 * Tapping a cell opens MyVideoActivity with that video's file URL and title.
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

public class MyOpusActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private GridView gv_gridview;
    private OpusAdapter adapter;
    private RelativeLayout ll_empty;

    /**
     * The adapter holds this same list, so it is refreshed in place.
     */
    private List<OpusBean.DataBean.VideoListBean> opus = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_expertlist;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        gv_gridview = (GridView) findViewById(R.id.gv_gridview);
        ll_empty = (RelativeLayout) findViewById(R.id.ll_empty);
        tv_centertitle.setText("我的作品");
        gv_gridview.setNumColumns(3);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        gv_gridview.setOnItemClickListener(this);
        //设置适配器
        adapter = new OpusAdapter(this, opus);
        gv_gridview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        HashMap<String, String> parms = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/videoUserInfo", parms, OpusBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                OpusBean bean = (OpusBean) response;
                // Unlike GardenActivity, no status field is checked here; a null or empty list
                // switches to the empty layout.
                if (bean.data.videoList == null || bean.data.videoList.size() == 0) {
                    gv_gridview.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    // Both visibilities are set every time, so a later non-empty result undoes an
                    // earlier empty one.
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
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // "videoPath" and "title" are the extra keys that MyVideoActivity reads.
        String videoPath = opus.get(position).fileUrl;
        String title = opus.get(position).title;
        Intent intent = new Intent(this, MyVideoActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
