/*
 * Shows the complaint results list: initData requests a/problemComplaint/listData with no
 * parameters, replaces the adapter's backing list with the reply and notifies the adapter.
 * Pull-to-refresh reruns initData, and so does a restart after the application's save mark has
 * been set to "成功". Tapping a row stores that row's title and reply content in fields.
 * openActivity forwards those fields as extras, so the add button also passes whatever the last
 * tapped row left there.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.ResultAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.ResultBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private ImageView iv_back;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private Button btn_add;
    private RefreshLayout refreshLayout;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private List<ResultBean.ListBean> result = new ArrayList<>();
    private ResultAdapter adapter;

    //项目点击
    private String title;
    private String content;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storelist;
    }
    /**
     * When the user comes back from another screen, this reloads only if the application's save
     * mark equals "成功". initData resets the mark to null after a non-empty load, so later returns
     * skip the request.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        //判断是否有页面更新
        if ("成功".equals(((MyApplication) getApplication()).getSaveMark())) {
            initData();
        }
    }
    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        btn_add = (Button) findViewById(R.id.btn_add);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("投诉结果");
        btn_add.setText("添加");
    }
    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        // The adapter is created here and initData's callback notifies it, so responses rely on
        // initListener having run first.
        adapter = new ResultAdapter(this, result);
        lv_listview.setAdapter(adapter);
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

    }
    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        HashMap<String, String> map = new HashMap<>();
        //获取联网数据
        OkgoUtils.getInstance().getData("a/problemComplaint/listData", map, ResultBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                // Stops the pull-to-refresh header on every response, whether or not rows came
                // back.
                refreshLayout.refreshComplete();
                ResultBean resultBean = (ResultBean) obj;
                // A count of zero hides the whole refresh layout and leaves both the list and the
                // save mark as they were.
                if (resultBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    result.clear();
                    result.addAll(resultBean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_add:
                openActivity(AddComplainActivity.class);
                break;
            default:
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only these two row values are kept; openActivity reads them from the fields rather than
        // from the row.
        title = result.get(position).title;
        content = result.get(position).replyContent;
        openActivity(DealDetailActivity.class);
    }
    /**
     * 携带数据打开Activity
     *
     * @param cls
     */
    private void openActivity(Class<? extends Activity> cls) {
        // Adds "title" and "content" extras from the fields. Before any row is tapped both fields
        // are still null, so a screen opened from the add button then receives null extras.
        Intent intent = new Intent(this, cls);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        startActivity(intent);
        // Applies the next_in/next_out animations to this transition; it is called right after
        // startActivity so it applies to that launch.
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

}
