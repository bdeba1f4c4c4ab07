/*
 * Lists every expert in a grid fetched in a single request and opens ExpertDetailActivity for the
 * tapped one. The list expertList is shared with ExpertAdapter. The response callback replaces its
 * contents in place and notifies the adapter, and onItemClick reads the same list by position to
 * build the detail Intent. A warning view is shown only when the roleNames extra contains the
 * administrator role text.
 */
package com.melvoto.yantai.activity.expertlistactivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.ExpertAdapter;
import com.melvoto.yantai.bean.ExpertListBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private GridView gv_gridview;
    private List<ExpertListBean.ListBean> expertList = new ArrayList<>();
    private ExpertAdapter adapter;
    private TextView tv_warn;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        gv_gridview = findViewById(R.id.gv_gridview);
        tv_warn = findViewById(R.id.tv_warn);


        tv_centertitle.setText("专家集");

        String roleNames = getIntent().getStringExtra("roleNames");
        // roleNames must be present in the Intent; a missing extra is null, and calling contains
        // on it would throw.
        if (roleNames.contains("管理员")) {
            tv_warn.setVisibility(View.VISIBLE);
        } else {
            tv_warn.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        gv_gridview.setOnItemClickListener(this);
        adapter = new ExpertAdapter(this, expertList);
        gv_gridview.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", "1");
        // Asking for page 1 with a page size of Integer.MAX_VALUE (2147483647) fetches the whole
        // list in one response, so there is no paging.
        params.put("pageSize", String.valueOf(Integer.MAX_VALUE));
        OkgoUtils.getInstance().getData("a/gxtapp/mavin/mavinListData", params, ExpertListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ExpertListBean result = (ExpertListBean) o;
                // With a count of 0 the grid is hidden, but expertList is left as it was.
                if (result.count == 0) {
                    gv_gridview.setVisibility(View.GONE);
                } else {
                    gv_gridview.setVisibility(View.VISIBLE);
                    // Clearing and refilling the same list object, rather than assigning a new
                    // one, keeps the adapter pointed at the list it was built with.
                    expertList.clear();
                    expertList.addAll(result.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_expertlist;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extra keys here must match the ones ExpertDetailActivity reads.
        Intent intent = new Intent(this, ExpertDetailActivity.class);
        intent.putExtra("id", expertList.get(position).id);
        intent.putExtra("name", expertList.get(position).name);
        intent.putExtra("sex", expertList.get(position).sex);
        intent.putExtra("photo", expertList.get(position).photo);
        intent.putExtra("positionalTitle", expertList.get(position).positionalTitle);
        intent.putExtra("field", expertList.get(position).field);
        // A missing level becomes an empty label, which the detail screen's isEmpty check turns
        // into its placeholder text.
        if (expertList.get(position).mavinLevel==null){
            intent.putExtra("label","");
        }else {
            intent.putExtra("label", expertList.get(position).mavinLevel.label);
        }
        intent.putExtra("position", expertList.get(position).position);
        intent.putExtra("honor", expertList.get(position).honor);
        startActivity(intent);
    }
}
