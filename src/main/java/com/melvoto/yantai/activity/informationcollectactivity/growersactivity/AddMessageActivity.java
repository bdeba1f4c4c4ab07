/*
 * Information-collection hub that decides which data-entry screens the user may open. initData
 * asks the server for the current user-info id, then, through findFarmerId, for the farmer id
 * linked to it. onRestart repeats this whenever the screen returns to the front, so ids created on
 * the sub-screens take effect. The home-and-land entry needs both ids. It shows a toast when there
 * is no user id, or a dialog leading to the farmer form when there is no farmer id. openActivity
 * passes the user id on to each screen it starts.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 信息采集
 */
public class AddMessageActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_centertitle;
    private ImageView iv_back;
    private ImageView iv_baseandgn;
    private ImageView iv_homeandmassif;
    private String userId;
    private String farmerId;
    private LinearLayout ll_base;

    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/getUserInfoId", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;
                if (saveBean.status) {
                    // The user-info id comes back in the response's message field.
                    userId = saveBean.message;
                    // The farmer lookup is chained here because it needs userId, which exists only
                    // after this response.
                    findFarmerId();
                    if (!TextUtils.isEmpty(userId)) {
                        // The base-information block is hidden once a user id exists.
                        ll_base.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Stores the farmer id from the message field when the lookup succeeds; on failure farmerId
     * keeps its previous value.
     */
    private void findFarmerId() {
        Map<String, String> map = new HashMap<>();
        map.put("userInfoId", userId);
        OkgosUtils.getInstance().getData("a/gxtapp/findFarmerId", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;
                if (saveBean.status) {
                    farmerId = saveBean.message;
                }
            }
        });
    }

    @Override
    public void initView() {
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_baseandgn = (ImageView) findViewById(R.id.iv_baseandgn);
        iv_homeandmassif = (ImageView) findViewById(R.id.iv_homeandmassif);
        ll_base = (LinearLayout) findViewById(R.id.ll_base);

        tv_centertitle.setText("信息采集");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_baseandgn.setOnClickListener(this);
        iv_homeandmassif.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addmessage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.iv_baseandgn:
                openActivity(AddGrowersBaseMessageActivity.class);
                break;
            case R.id.iv_homeandmassif:
                if (TextUtils.isEmpty(userId)) {
                    ToastUtils.show(AddMessageActivity.this, "请先填写基础信息/果农信息!");
                } else {
                    if (TextUtils.isEmpty(farmerId)) {
                        guide();
                    } else {
                        openActivity(HomeAndMassifActivity.class);
                    }
                }
                break;
        }
    }

    private void guide() {
        DialogUtils.getInstance().getMessage(this, "温馨提示", "果农信息尚未填写，请前往完善!", new ClickListener() {
            @Override
            public void onClick() {
                openActivity(AddGrowersMessageActivity.class);
            }
        });
    }

    /**
     * The user id is sent under both "userId" and "message", and userType is always "farmer".
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("userId", userId);
        intent.putExtra("message", userId);
        intent.putExtra("userType", "farmer");
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
