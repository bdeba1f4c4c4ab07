/*
 * Runs a credit search by title and customerType, and waits until typing pauses before sending a
 * request. Each edit stores the trimmed text in key and reschedules message 4000. MyHandler passes
 * that message to handleMessage, which calls initData. Pull-to-refresh calls initData directly,
 * without the wait. Replies replace the contents of the credit list shown by CreditAdapter.
 * Tapping a row copies sixteen of its fields into member strings, and openActivity passes them as
 * extras to a detail screen chosen by type.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.app.Activity;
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
import com.melvoto.yantai.adapter.CreditAdapter;
import com.melvoto.yantai.bean.CreditBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Credit1Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {
    private ImageView iv_back;
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private TextView tv_centertitle;

    private CreditAdapter adapter;
    /**
     * initData refills this list in place with clear and addAll, so the list object given to
     * CreditAdapter in initListener stays the same one.
     */
    private List<CreditBean.DataBean.ListBean> credit = new ArrayList<>();
    /**
     * Until the user types, every request carries an empty title.
     */
    private String key = "";
    /**
     * onItemClick sets these just before openActivity reads them into the intent. They hold only
     * the most recently tapped row.
     */
    private String name,idCard,address,punish,dishonest,historyName,companyType,legalPerson,
            registeredCapital,establishDate,fromDate,toDate,office,checkDate,status,scope;
    /**
     * Sent as customerType with every query, and also used in onItemClick to pick the detail
     * screen.
     */
    private String type = "company";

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

        // The adapter is created here rather than in initView, so initListener must run before
        // initData touches it.
        adapter = new CreditAdapter(this, credit);
        lv_listview.setAdapter(adapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入停止1秒后再查询
                if (mHandler.hasMessages(4000)){
                    // Dropping the pending message restarts the one-second wait. For example,
                    // typing "a" at 0 s and "ab" at 0.5 s leaves a single message at 1.5 s, which
                    // sends one request for "ab".
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000,1000);
                // key is assigned after the message is queued. This still works because the
                // message runs on the same thread at least 1000 ms later, so it reads the latest
                // text.
                key = et_search.getText().toString().trim();
            }
        });

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh sends the current key at once, without waiting for the delay.
                initData();
            }
        });
    }
    @Override
    public boolean handleMessage(Message msg) {
        // 4000 is the only code this screen posts, and other codes are ignored.
        if (msg.what == 4000) {
            initData();
        }
        // MyHandler does not read this return value.
        return false;
    }

    @Override
    protected void initData() {
        Map<String,String> map = new HashMap<>();
        map.put("title",key);
        map.put("customerType",type);
        OkgoUtils.getInstance().getData("a/seo/creditQuery", map, CreditBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                // The refresh indicator is ended before the count is checked, so it stops even
                // when the reply has no results.
                refreshLayout.refreshComplete();
                CreditBean bean = (CreditBean) result;
                // A zero count hides the whole list. The credit list keeps its previous items
                // until a later non-empty reply replaces them.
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
                // Clearing the text fires afterTextChanged, which sets key to "" and schedules a
                // new search.
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes credit directly, which matches the rows the adapter shows.
        name = credit.get(position).name;
        idCard = credit.get(position).code;
        address = credit.get(position).residence;
        punish = credit.get(position).punish;
        dishonest = credit.get(position).dishonest;
        historyName = credit.get(position).historyName;
        companyType = credit.get(position).type;
        legalPerson = credit.get(position).legalPerson;
        // Appending "" turns the value into a String for the extra. For example, 5000 becomes
        // "5000".
        registeredCapital = credit.get(position).registeredCapital+"";
        establishDate = credit.get(position).establishDate;
        fromDate = credit.get(position).fromDate;
        toDate = credit.get(position).toDate;
        office = credit.get(position).office;
        checkDate = credit.get(position).checkDate;
        status = credit.get(position).status;
        scope = credit.get(position).scope;
        if (type.equals("person")){
            openActivity(PersonActivity.class);
        }else {
            openActivity(Company1Activity.class);
        }
    }

    /**
     * Every value is sent as a String extra, and the detail screen must read it back under the
     * same key names.
     */
    private void openActivity(Class<? extends Activity> tClass) {
        Intent intent = new Intent(this, tClass);
        intent.putExtra("name",name);
        intent.putExtra("idCard",idCard);
        intent.putExtra("address",address);
        intent.putExtra("punish",punish);
        intent.putExtra("dishonest",dishonest);
        intent.putExtra("historyName",historyName);
        intent.putExtra("companyType",companyType);
        intent.putExtra("legalPerson",legalPerson);
        intent.putExtra("registeredCapital",registeredCapital);
        intent.putExtra("establishDate",establishDate);
        intent.putExtra("fromDate",fromDate);
        intent.putExtra("toDate",toDate);
        intent.putExtra("office",office);
        intent.putExtra("checkDate",checkDate);
        intent.putExtra("status",status);
        intent.putExtra("scope",scope);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    //防止handler内存泄漏的代码
    MyHandler mHandler = new MyHandler(this);
    /**
     * Holds the activity only weakly. When the activity has been collected, pending messages are
     * dropped instead of calling into it.
     */
    private static class MyHandler extends Handler {
        WeakReference<Credit1Activity> mActivityReference;
        MyHandler(Credit1Activity activity) {
            mActivityReference= new WeakReference<Credit1Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final Credit1Activity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
