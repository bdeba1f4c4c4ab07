/*
 * A form for reporting the severity of a warning. The title shows the save mark stored in
 * MyApplication. The user picks a planting way and a severity from popup lists and may type
 * remarks. "保存" validates the two picks, then sends them with the user id read in initData to the
 * save endpoint through OkgoUtils. A true status closes the screen; otherwise the server's message
 * is shown and the form stays open.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.HashMap;
import java.util.Map;

public class WarnDetailActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_centertitle, tv_right, tv_title, tv_way, tv_serious;
    private RelativeLayout rl_way, rl_serious;
    private EditText et_content;
    /**
     * These arrays are the only choices the popups offer; save sends the chosen text, not its
     * index.
     */
    private String[] way = new String[]{"乔化", "矮化"};
    private String[] serious = new String[]{"一般", "较重", "严重", "特别严重"};
    /**
     * Read from MyApplication in initData and sent as "userInfo.id" when saving.
     */
    private String userId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_warn;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_way = (TextView) findViewById(R.id.tv_way);
        rl_way = (RelativeLayout) findViewById(R.id.rl_way);
        tv_serious = (TextView) findViewById(R.id.tv_serious);
        rl_serious = (RelativeLayout) findViewById(R.id.rl_serious);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_centertitle.setText("预警详情");
        tv_right.setText("保存");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_way.setOnClickListener(this);
        rl_serious.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String mark = ((MyApplication) getApplication()).getSaveMark();
        tv_title.setText(mark);
        userId = ((MyApplication) getApplication()).getUserInfoId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_way:
                ways();
                break;
            case R.id.rl_serious:
                seriousy();
                break;
        }
    }


    private void seriousy() {
        // The popup has an empty title; picking an entry writes its name into tv_serious, which is
        // what save later checks and sends.
        PopupUtils.getInstance().getData(this, "", serious, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                tv_serious.setText(name);
            }
        });
    }

    private void ways() {
        // Same pattern as seriousy, but for the planting way shown in tv_way.
        PopupUtils.getInstance().getData(this, "", way, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                tv_way.setText(name);
            }
        });
    }

    private void save() {
        // The picks are read back from their TextViews, so a field only passes once a popup
        // selection has filled it; text that is blank after trim counts as empty.
        String way = tv_way.getText().toString().trim();
        if (TextUtils.isEmpty(way)) {
            ToastUtils.show(this, "种植方式不能为空!");
            return;
        }
        String serious = tv_serious.getText().toString().trim();
        if (TextUtils.isEmpty(serious)) {
            ToastUtils.show(this, "病虫害严重程度不能为空!");
            return;
        }

        // Remarks are optional, so an empty string is sent when nothing is typed.
        String remarks = et_content.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("userInfo.id", userId);
        map.put("plantWay.value",way);
        map.put("severity", serious);
        map.put("remarks", remarks);
        // A loading dialog is shown while the request runs.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/saveDipSeverity", map, SaveBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object object) {
                        SaveBean saveBean = (SaveBean) object;
                        // When status is true, the screen closes with the pre_in/pre_out
                        // animation; otherwise the server message is toasted and the user can
                        // correct the form and save again.
                        if(saveBean.status){
                            finish();
                            overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                        }else {
                            ToastUtils.show(WarnDetailActivity.this, saveBean.message);
                        }
                    }
                });
    }
}
