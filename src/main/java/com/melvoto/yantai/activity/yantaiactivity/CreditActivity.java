/*
 * A credit search screen that sends a query with the trimmed search text as title on each edit,
 * and again on pull-to-refresh. Every request remembers the key it was sent with, and its callback
 * checks that key against the latest one before touching the views. Tapping a row passes its name
 * and code to CompanyActivity, which uses them to fetch enterprise details.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.CreditAdapter;
import com.melvoto.yantai.bean.CreditBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private TextView tv_centertitle;

    private CreditAdapter adapter;
    /**
     * The adapter's backing list is refilled in place by initData, never reassigned.
     */
    private List<CreditBean.DataBean.ListBean> credit = new ArrayList<>();
    private String key = "";
    /**
     * These hold only the most recently tapped row and are set just before openActivity reads
     * them.
     */
    private String name,idCard;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruit;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        et_search = findViewById(R.id.et_search);
        iv_delete = findViewById(R.id.iv_delete);
        lv_listview = findViewById(R.id.lv_listview);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        tv_centertitle.setText("信用查询");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        adapter = new CreditAdapter(this, credit);
        lv_listview.setAdapter(adapter);
        // A request goes out on every edit. Only a response for the current key fills the list.
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // key is updated before initData, so the new request carries the text just typed.
                key = et_search.getText().toString().trim();
                initData();
            }
        });

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        Map<String,String> map = new HashMap<>();
        // A final copy of key is kept for this request, so each callback compares against its own
        // key. For example, typing "a" and then "ab" sends two requests. A reply for "a" that
        // arrives after key is "ab" is discarded.
        final String requestKey = key;
        map.put("title",requestKey);
        OkgoUtils.getInstance().getData("a/seo/creditQuery", map, CreditBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                if (!requestKey.equals(key)) {
                    // A discarded reply also skips refreshComplete. The reply to the newer request
                    // ends the refresh indicator instead.
                    return;
                }
                refreshLayout.refreshComplete();
                CreditBean bean = (CreditBean) result;
                // A zero count hides the list but leaves the earlier items in credit.
                if (bean.data.count == 0){
                    refreshLayout.setVisibility(View.GONE);
                }else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    credit.clear();
                    credit.addAll(bean.data.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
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
        // position indexes credit directly, which matches the rows the adapter shows.
        name = credit.get(position).name;
        idCard = credit.get(position).code;
        openActivity(CompanyActivity.class);
    }

    /**
     * CompanyActivity.initData reads these two extras under the keys "name" and "idCard".
     */
    private void openActivity(Class<? extends Activity> tClass) {
        Intent intent = new Intent(this, tClass);
        intent.putExtra("name",name);
        intent.putExtra("idCard",idCard);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
