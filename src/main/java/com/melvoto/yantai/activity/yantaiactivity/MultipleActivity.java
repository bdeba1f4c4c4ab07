/*
 * Keyword search over "a/seo/search". Text changes are debounced through a Handler message with
 * what 4000 that fires one second after the last edit, and then initData sends the current key as
 * "title" and replaces the list with the results. Pull-to-refresh calls initData directly with the
 * current key. Tapping a row opens NewsDetailsActivity with the row's title, content and img.
 * There is no paging or generation check, so responses are applied in the order they arrive.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.MultipleAdapter;
import com.melvoto.yantai.bean.MultipleBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//综合查询
public class MultipleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;

    private List<MultipleBean.DataBean> multiple = new ArrayList<>();
    private String key = "";
    private MultipleAdapter adapter;

    /**
     * Created with the activity during field initialisation on the main thread, so its messages
     * run on the main thread, the same thread the text watcher runs on.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Static so it holds no implicit reference to the activity; through the WeakReference, a
     * message arriving after the activity has been collected is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<MultipleActivity> mActivityReference;

        MyHandler(MultipleActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MultipleActivity activity = mActivityReference.get();
            if (activity != null) {
                // Forwards to the activity's Handler.Callback method; the handler is not built
                // with that callback, so this forward is the only path into it.
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 4000 is the debounce message id scheduled by the text watcher.
            case 4000:
                initData();
                break;
        }
        // The return value is ignored, because MyHandler calls this method directly.
        return false;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruit;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("综合查询");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter = new MultipleAdapter(this, multiple);
        lv_listview.setAdapter(adapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //输入停止一秒后再搜索，期间的新输入会取消上一次的延时消息
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }

                mHandler.sendEmptyMessageDelayed(4000, 1000);
                // Set after scheduling, but the message runs later on the same thread, so initData
                // always sees the latest trimmed text.
                key = et_search.getText().toString().trim();
            }
        });
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Bypasses the debounce and searches immediately with the current key.
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("title", key);
        OkgoUtils.getInstance().getData("a/seo/search", map, MultipleBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                refreshLayout.refreshComplete();
                MultipleBean multipleBean = (MultipleBean) o;
                // Null or empty data hides the list; multiple keeps its old items in that case.
                if (multipleBean.data != null && multipleBean.data.size() != 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    multiple.clear();
                    multiple.addAll(multipleBean.data);
                    adapter.notifyDataSetChanged();
                } else {
                    refreshLayout.setVisibility(View.GONE);
                }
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
            case R.id.iv_delete:
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes multiple directly; the three values become extras read by
        // NewsDetailsActivity.
        String title = multiple.get(position).title;
        String content = multiple.get(position).content;
        String img = multiple.get(position).img;
        Intent intent = new Intent(this, NewsDetailsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("img", img);
        startActivity(intent);
    }
}
