/*
 * Shows a form for adding or editing one seedling record and sends it to the server on save.
 * initView binds the views, sets input filters and reads the itemId and userId extras, and
 * initData then fills the form from the other extras that SaplListActivity.openActivity passes.
 * The grade and spec fields are picked from fixed local arrays. The variety choices are fetched
 * from the server each time the row is tapped. save checks the required fields in order and posts
 * them. On success it sets the application's save mark, which SaplListActivity.onRestart reads to
 * reload its list.
 */
package com.melvoto.yantai.activity.tissuactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.IntegerInputUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.KindBean;
import com.melvoto.yantai.bean.LoginBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddSpalActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_centertitle, tv_right, tv_varity, tv_grade, tv_specs;
    private RelativeLayout rl_varity, rl_grade, rl_specs;
    /**
     * Fixed grade choices for grade(). The chosen text, not its index, is shown in tv_grade and
     * later sent as "cultureLevel".
     */
    private String[] level = {"一级", "二级", "三级"};
    /**
     * Fixed spec choices for specs(). As with level, the chosen text itself is what save sends as
     * "spec".
     */
    private String[] norms = {"0.6cm以下", "0.6cm-0.8cm", "0.8cm以上"};
    /**
     * kinds and kindName are cleared and refilled together on each successful variety fetch, so
     * tapping the variety row again does not add duplicate entries.
     */
    private List<KindBean.DataBean.VarietyListBean> kinds = new ArrayList<>(); //品种数据
    private List<String> kindName = new ArrayList<>(); //品种名字
    /**
     * When the screen is opened from the list's add button, only userId is passed, so itemId stays
     * null and save puts a null "id" into the request map.
     */
    private String itemId;
    private String userId;
    private EditText et_num, et_price, et_area, et_amount, et_content;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_varity = (TextView) findViewById(R.id.tv_varity);

        rl_varity = (RelativeLayout) findViewById(R.id.rl_varity);

        et_num = (EditText) findViewById(R.id.et_num);
        et_price = (EditText) findViewById(R.id.et_price);
        et_area = (EditText) findViewById(R.id.et_area);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
        tv_specs = (TextView) findViewById(R.id.tv_specs);
        rl_specs = (RelativeLayout) findViewById(R.id.rl_specs);
        et_amount = (EditText) findViewById(R.id.et_amount);
        et_content = (EditText) findViewById(R.id.et_content);

        // The count fields are limited to integers and the price and area fields to money-style
        // input, using the base library's input helpers.
        IntegerInputUtils.getInteger(et_num);
        IntegerInputUtils.getInteger(et_amount);
        MoneyInputUtils.getMoney(et_price);
        MoneyInputUtils.getMoney(et_area);

        tv_centertitle.setText("种苗信息");
        tv_right.setText("保存");

        UiUtils.setInvisibleViews(tv_right);

        // Only the two ids are read here. The displayed field values are read from the intent in
        // initData.
        itemId = getIntent().getStringExtra("itemId");
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_varity.setOnClickListener(this);
        rl_grade.setOnClickListener(this);
        rl_specs.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Each key matches one that SaplListActivity.openActivity writes. In the add flow none are
        // present, so getStringExtra returns null and TextView.setText(null) leaves the field
        // empty.
        String varity = getIntent().getStringExtra("variety");
        tv_varity.setText(varity);
        String num = getIntent().getStringExtra("number");
        et_num.setText(num);
        String price = getIntent().getStringExtra("price");
        et_price.setText(price);
        String area = getIntent().getStringExtra("acreage");
        et_area.setText(area);
        String grade = getIntent().getStringExtra("level");
        tv_grade.setText(grade);
        String spec = getIntent().getStringExtra("spec");
        tv_specs.setText(spec);
        String amount = getIntent().getStringExtra("count");
        et_amount.setText(amount);
        String context = getIntent().getStringExtra("remarks");
        et_content.setText(context);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // The pre_in/pre_out transition is set right after finish so closing this screen
                // animates the opposite way to the next_in/next_out transition used to open it.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_varity:
                kind();
                break;
            case R.id.rl_grade:
                grade();
                break;
            case R.id.rl_specs:
                specs();
                break;
        }
    }

    //选择规格
    private void specs() {
        PopupUtils.getInstance().getData(AddSpalActivity.this, "", norms, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                tv_specs.setText(text);
            }
        });
    }

    //选择等级
    private void grade() {
        PopupUtils.getInstance().getData(AddSpalActivity.this, "", level, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                tv_grade.setText(text);
            }
        });
    }


    //品种选择
    private void kind() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // The query parameters are fixed, so every tap requests the same variety list.
        map.put("type", "supply");
        map.put("kind", "苹果");
        OkgoUtils.getInstance().getData("a/gxtapp/supplyForm", map, KindBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object mBean) {
                KindBean bean = (KindBean) mBean;
                // If status is false, nothing is shown and no picker opens.
                if (bean.status) {
                    kindName.clear();
                    kinds.clear();
                    kinds.addAll(bean.data.varietyList);
                    for (KindBean.DataBean.VarietyListBean kind : kinds)
                        kindName.add(kind.value);
                    // An empty varietyList gives a toast instead of an empty picker.
                    if (kindName.size() == 0 || kindName == null) {
                        ToastUtils.show(AddSpalActivity.this, "暂无相关品种数据!");
                        return;
                    }
                    // The names are copied into an array sized to the list because the picker
                    // takes a String[].
                    showKindData(kindName.toArray(new String[kindName.size()]));
                }
            }
        });
    }

    //显示品种数据
    private void showKindData(String[] strings) {
        PopupUtils.getInstance().getData(this, "品种", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                tv_varity.setText(text);
            }
        });
    }

    //保存
    private void save() {
        // Each required field is checked in form order. The first empty one shows its own toast
        // and stops the save, so only one message appears per tap.
        String variety = tv_varity.getText().toString().trim();
        if (TextUtils.isEmpty(variety)) {
            ToastUtils.show(this, "请选择品种!");
            return;
        }
        String number = et_num.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            ToastUtils.show(this, "请输入苗木数量（株）!");
            return;
        }

        String price = et_price.getText().toString().trim();
        if (TextUtils.isEmpty(price)) {
            ToastUtils.show(this, "请输入苗木售价（元/株）!");
            return;
        }

        String acreage = et_area.getText().toString().trim();
        if (TextUtils.isEmpty(acreage)) {
            ToastUtils.show(this, "请输入面积（亩）!");
            return;
        }

        String level = tv_grade.getText().toString().trim();
        if (TextUtils.isEmpty(level)) {
            ToastUtils.show(this, "请选择苗木等级!");
            return;
        }

        String spec = tv_specs.getText().toString().trim();
        if (TextUtils.isEmpty(spec)) {
            ToastUtils.show(this, "请选择规格!");
            return;
        }

        // Count and remark are optional. If left blank, they are sent as empty strings.
        String count = et_amount.getText().toString().trim();

        String remark = et_content.getText().toString().trim();


        Map<String, String> map = new HashMap<>();

        map.put("id", itemId);
        map.put("userInfo.id", userId);
        map.put("variety", variety); //品种
        map.put("varietyNumber", number);//数量
        map.put("price", price); //售价
        map.put("acreage", acreage); //面积
        map.put("cultureLevel", level);//等级
        map.put("spec", spec);//规格
        map.put("nurseryCount", count);//苗圃数量
        map.put("remarks", remark);//备注
        // The record type comes from the application object's getSort, not from anything on this
        // form.
        map.put("type", ((MyApplication) getApplication()).getSort());

        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/company/culture/save", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object mBean) {
                LoginBean bean = (LoginBean) mBean;
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // On failure the form stays open with its input intact and shows the server's
                    // message.
                    ToastUtils.show(AddSpalActivity.this, bean.message);
                }
            }
        });

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addspal;
    }


}
