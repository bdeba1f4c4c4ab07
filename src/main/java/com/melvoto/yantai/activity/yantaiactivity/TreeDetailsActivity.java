/*
 * Shows one complaint record passed in through intent extras and lets the user answer it: pick 是
 * or 否 from a popup, enter a reply, and save. save() checks both inputs, then sends them with the
 * record's acreBasicInfo id and status 处理完成 to a/problemComplaint/insertAcreStatus. On success it
 * sets the application save marker to 成功 and finishes, which makes TreeActivity reload its list on
 * restart. On failure the server message is shown and the screen stays open.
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
 * 监管
 * */

public class TreeDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private TextView tv_name;
    private TextView tv_district;
    private TextView tv_varity;
    private TextView tv_design;
    private TextView tv_kind;
    private TextView tv_terrain;
    private TextView tv_way;
    private TextView tv_density;
    private TextView tv_year;
    private TextView tv_par;
    private RelativeLayout rl_par;
    /**
     * Popup choices; the chosen text is what save() sends as whether.
     */
    private String[] status = {"是", "否"};
    /**
     * Read from the extras in initData() and sent as acreBasicInfo.id; it is null when the tapped
     * row had no acreBasicInfo.
     */
    private String infoId;
    private EditText et_suggest;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_treedetail;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_district = (TextView) findViewById(R.id.tv_district);
        tv_varity = (TextView) findViewById(R.id.tv_varity);
        tv_design = (TextView) findViewById(R.id.tv_design);
        tv_kind = (TextView) findViewById(R.id.tv_kind);
        tv_terrain = (TextView) findViewById(R.id.tv_terrain);
        tv_way = (TextView) findViewById(R.id.tv_way);
        tv_density = (TextView) findViewById(R.id.tv_density);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_par = (TextView) findViewById(R.id.tv_par);
        rl_par = (RelativeLayout) findViewById(R.id.rl_par);
        et_suggest = (EditText) findViewById(R.id.et_suggest);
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
        // Each extra is read by the key TreeActivity used; getStringExtra gives null for any key
        // that is absent.
        infoId = getIntent().getStringExtra("infoId");
        String name = getIntent().getStringExtra("name");
        tv_name.setText(name);
        String district = getIntent().getStringExtra("remarks");
        tv_district.setText(district);
        String varity = getIntent().getStringExtra("kind");
        tv_varity.setText(varity);
        String design = getIntent().getStringExtra("design");
        tv_design.setText(design);
        String kind = getIntent().getStringExtra("variety");
        tv_kind.setText(kind);
        String terrain = getIntent().getStringExtra("topography");
        tv_terrain.setText(terrain);
        String way = getIntent().getStringExtra("plantWay");
        tv_way.setText(way);
        String density = getIntent().getStringExtra("density");
        tv_density.setText(density);
        String year = getIntent().getStringExtra("plantingYear");
        tv_year.setText(year);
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
            case R.id.rl_par:
                par();
                break;
            default:
                break;
        }
    }

    private void par() {
        PopupUtils.getInstance().getData(TreeDetailsActivity.this, "",
                status, new PopItemListener() {
                    @Override
                    public void onSelected(int position, String name) {
                        // Only the label is kept; save() later reads the tv_par text, checks it
                        // and sends it.
                        tv_par.setText(name);
                    }
                });
    }

    private void save() {
        // Because the choice is read back from tv_par, an empty label is the case where nothing
        // was picked.
        String par = tv_par.getText().toString().trim();
        if (TextUtils.isEmpty(par)) {
            ToastUtils.show(this, "请选择是否!");
            return;
        }
        String content = et_suggest.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "请填写回复处理内容!");
            return;
        }
        final Map<String, String> map = new HashMap<>();
        map.put("acreBasicInfo.id",infoId);
        map.put("whether", par);
        map.put("replyContent", content);
        // Fixed value: the complaint is marked 处理完成 whether 是 or 否 was picked.
        map.put("status", "处理完成");
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/problemComplaint/insertAcreStatus", map, SaveBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object o) {
                        SaveBean fruitopruning = (SaveBean) o;
                        // The marker is set before finish() so that TreeActivity.onRestart() sees
                        // 成功 and reloads.
                        if (fruitopruning.status) {
                            ((MyApplication) getApplication()).setSaveMark("成功");
                            finish();
                        } else {
                            ToastUtils.show(TreeDetailsActivity.this, fruitopruning.message);
                        }
                    }
                });
    }
}
