/*
 * Shows one park's details received as Intent extras and lets the user record a 是/否 choice plus a
 * reply, then posts them with status 处理完成. The choice comes from a popup opened by the rl_par row
 * and is written into tv_par, and save() reads the choice back from that TextView. A successful
 * save stores the "成功" mark in MyApplication and closes the screen, which makes ParkActivity
 * reload its list when it restarts.
 */
package com.melvoto.yantai.activity.yantaiactivity;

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

/**
 * 处理详情界面
 */

public class ParkDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    /**
     * Options shown in the choice popup; the chosen text itself is sent as the whether parameter.
     */
    private String[] status = {"是", "否"};

    //获取数据
    private String parkId;//id

    private TextView tv_name;//公园名称
    private TextView tv_type;//公园类型
    private TextView tv_district;//所属区县
    private TextView tv_address;//公园地址
    private TextView tv_area;//公园占地面积
    private TextView tv_contact;//联系人
    private TextView tv_phone;//电话
    private TextView tv_time;//建造时间
    private TextView tv_range;//辐射范围

    /**
     * Empty until an option is picked, and save() refuses to post while it is empty.
     */
    private TextView tv_par;
    private EditText et_suggest;
    /**
     * Tapping this row opens the choice popup.
     */
    private RelativeLayout rl_par;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);

        tv_name = findViewById(R.id.tv_name);
        tv_type = findViewById(R.id.tv_type);
        tv_district = findViewById(R.id.tv_district);
        tv_address = findViewById(R.id.tv_address);
        tv_area = findViewById(R.id.tv_area);
        tv_contact = findViewById(R.id.tv_contact);
        tv_phone = findViewById(R.id.tv_phone);
        tv_time = findViewById(R.id.tv_time);
        tv_range = findViewById(R.id.tv_range);

        tv_par = findViewById(R.id.tv_par);
        rl_par = findViewById(R.id.rl_par);
        et_suggest = findViewById(R.id.et_suggest);

        tv_centertitle.setText("监管");
        tv_right.setText("保存");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_par.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Kept in a field because save() sends it as park.id.
        parkId = getIntent().getStringExtra("parkId");
        String name = getIntent().getStringExtra("name");
        tv_name.setText(name);
        String type = getIntent().getStringExtra("type");
        tv_type.setText(type);
        String remarks = getIntent().getStringExtra("remarks");
        // ParkActivity passes the area's remarks under this key, shown here as the district.
        tv_district.setText(remarks);
        String address = getIntent().getStringExtra("address");
        tv_address.setText(address);
        String acreage = getIntent().getStringExtra("acreage");
        // Arrives already converted to text by ParkActivity.
        tv_area.setText(acreage);
        String contacts = getIntent().getStringExtra("contacts");
        tv_contact.setText(contacts);
        String phone = getIntent().getStringExtra("phone");
        tv_phone.setText(phone);
        String buildDate = getIntent().getStringExtra("buildDate");
        tv_time.setText(buildDate);
        String radiationRange = getIntent().getStringExtra("radiationRange");
        tv_range.setText(radiationRange);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_parkdetail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_par:
                par();
                break;
        }
    }

    private void par() {
        // Opens the popup with an empty title; the selected option's text replaces tv_par's text,
        // so choosing again overwrites the previous choice.
        PopupUtils.getInstance().getData(this, "", status, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                tv_par.setText(name);
            }
        });
    }

    private void save() {
        // The choice is checked before the reply, so with both missing only the choice prompt is
        // shown.
        String whether = tv_par.getText().toString().trim();
        if (TextUtils.isEmpty(whether)) {
            ToastUtils.show(this, "请选择是否示范园!");
            return;
        }
        String suggest = et_suggest.getText().toString().trim();
        if (TextUtils.isEmpty(suggest)) {
            ToastUtils.show(this, "请填写回复处理内容!");
            return;
        }

        // Sends the park id, the chosen 是/否 text, the reply and the new status in one request.
        Map<String, String> map = new HashMap<>();
        map.put("park.id", parkId);
        map.put("whether", whether);
        map.put("replyContent", suggest);
        map.put("status", "处理完成");

        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/problemComplaint/insertParkStatus", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                SaveBean saveBean = (SaveBean) object;
                // On success the save mark is set before finishing so ParkActivity reloads on
                // return; on failure the server's message is shown and the screen stays open with
                // its input.
                if (saveBean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                } else {
                    ToastUtils.show(ParkDetailsActivity.this, saveBean.message);
                }
            }
        });
    }
}
