/*
 * Edits one stored product item. initData pre-fills the form from intent extras. The spec and
 * packaging-type pickers use the fixed arrays below. The bagging picker is built from a dictionary
 * that is fetched from the server each time it is opened. On save, five fields are checked in
 * turn, then posted with the item and warehouse IDs to a/itemInfo/save. A successful save marks
 * the application as saved and closes the screen.
 */
package com.melvoto.yantai.activity.storageplatformactivity;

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
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.BaggBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditStoreActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_centertitle;
    private ImageView iv_back;
    private TextView tv_right;
    private EditText et_name;
    private TextView tv_specs;
    private RelativeLayout rl_specs;
    private TextView tv_bagg;
    private RelativeLayout rl_bagg;
    private TextView tv_type;
    private RelativeLayout rl_type;
    private EditText et_specs;
    private String itemId;
    private String id;
    /**
     * bag holds the dictionary entries from the last bagging fetch, and bagName holds their labels
     * in the same order. Both lists are cleared and refilled on every fetch, so entries never pile
     * up across taps.
     */
    private List<BaggBean.DataBean> bag = new ArrayList<>();
    private List<String> bagName = new ArrayList<>();
    /**
     * Fixed choices for the product-spec popup. The chosen string is copied into tv_specs
     * unchanged and later sent as itemSpec.value.
     */
    private String[] spec = {"60#以上", "65#以上", "70#以上", "75#以上", "80#以上", "85#以上"};
    /**
     * Fixed choices for the packaging-type popup. The chosen string is later sent as pack.value.
     */
    private String[] type = {"盒装", "箱装", "散装"};

    @Override
    public void initView() {
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_specs = (TextView) findViewById(R.id.tv_specs);
        rl_specs = (RelativeLayout) findViewById(R.id.rl_specs);
        tv_bagg = (TextView) findViewById(R.id.tv_bagg);
        rl_bagg = (RelativeLayout) findViewById(R.id.rl_bagg);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        et_specs = (EditText) findViewById(R.id.et_specs);
        // The name cursor stays hidden until the field itself is tapped, which the et_name case in
        // onClick handles.
        et_name.setCursorVisible(false);
        // The package-spec field is passed to IntegerInputUtils. Its trimmed text is later sent
        // unchanged as packSpec.
        IntegerInputUtils.getInteger(et_specs);
        tv_centertitle.setText("商品维护");
        tv_right.setText("保存");

        //获取仓库ID
        id = getIntent().getStringExtra("id");
        //获取商品ID
        itemId = getIntent().getStringExtra("itemId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_name.setOnClickListener(this);
        rl_specs.setOnClickListener(this);
        rl_bagg.setOnClickListener(this);
        rl_type.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addstore;
    }

    @Override
    protected void initData() {
        //商品名称
        String name = getIntent().getStringExtra("name");
        // A missing extra gives null, which a TextView shows as empty text. save() would then stop
        // on that field until the user fills it.
        et_name.setText(name);

        //包装规格
        String num = getIntent().getStringExtra("num");
        et_specs.setText(num);
        //商品规格
        String itemspec = getIntent().getStringExtra("spec");
        tv_specs.setText(itemspec);
        //套袋方式
        String bagging = getIntent().getStringExtra("bag");
        tv_bagg.setText(bagging);
        //包装类型
        String pack = getIntent().getStringExtra("pack");
        tv_type.setText(pack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                //保存功能
                save();
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_specs:
                //商品规格
                specs();
                break;
            case R.id.rl_bagg:
                //套袋方式
                bagg();
                break;
            case R.id.rl_type:
                //包装类型
                types();
                break;
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
        }
    }

    private void types() {
        PopupUtils.getInstance().getData(this, "包装类型",
                type,
                new PopItemListener() {
                    @Override
                    public void onSelected(int i, String s) {
                        // Each pick overwrites the previous value. The index argument is not used,
                        // only the label string.
                        tv_type.setText(s);
                    }
                });
    }

    private void specs() {
        PopupUtils.getInstance().getData(this, "商品规格",
                spec,
                new PopItemListener() {
                    @Override
                    public void onSelected(int i, String s) {
                        tv_specs.setText(s);
                    }
                });
    }

    private void bagg() {
        // Nothing is cached, so every tap on the bagging row makes a new request and shows the
        // loading dialog again.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "apple_sackType");
        // The request asks the dictType endpoint for the apple_sackType entries, and the response
        // is parsed as a BaggBean.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, BaggBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                BaggBean bean = (BaggBean) o;
                // When status is false, neither a popup nor a toast appears.
                if (bean.status) {
                    bagName.clear();
                    bag.clear();
                    bag.addAll(bean.data);
                    for (BaggBean.DataBean dataBean : bag) {
                        bagName.add(dataBean.label);
                    }
                    // The labels become the popup items. For example, three entries from the
                    // server give a three-item popup, while zero entries give the toast instead of
                    // an empty popup.
                    if ((bagName.size() != 0 && bagName != null)) {
                        showBagData(bagName.toArray(new String[bagName.size()]));
                    } else {
                        ToastUtils.show(EditStoreActivity.this, "暂无相关套袋数据!");
                    }
                }
            }
        });
    }

    private void showBagData(String[] strings) {
        PopupUtils.getInstance().getData(this, "套袋方式",
                strings,
                new PopItemListener() {
                    @Override
                    public void onSelected(int i, String s) {
                        tv_bagg.setText(s);
                    }
                });
    }

    /**
     * Fields are checked in screen order, and checking stops at the first blank one. If the name
     * is filled but the spec is blank, only the spec toast appears and no request is sent.
     * Trimming makes an all-space value count as blank.
     */
    private void save() {
        //商品名称
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "商品名称不能为空!");
            return;
        }
        //商品规格
        String specs = tv_specs.getText().toString().trim();
        if (TextUtils.isEmpty(specs)) {
            ToastUtils.show(this, "商品规格不能为空!");
            return;
        }
        //套袋方式
        String bagg = tv_bagg.getText().toString().trim();
        if (TextUtils.isEmpty(bagg)) {
            ToastUtils.show(this, "套袋方式不能为空!");
            return;
        }
        //包装类型
        String type = tv_type.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtils.show(this, "包装类型不能为空!");
            return;
        }
        //包装规格
        String typee = et_specs.getText().toString().trim();
        if (TextUtils.isEmpty(typee)) {
            ToastUtils.show(this, "包装规格不能为空!");
            return;
        }

        //保存商品
        requestSave(name, specs, bagg, type, typee);
    }

    /**
     * itemId identifies the item being saved, and id ties it to the warehouse. The item type is
     * always sent as the fixed value 苹果, whatever was shown on screen.
     */
    private void requestSave(String name, String specs, String bagg, String type, String typee) {
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        map.put("storageInfo.id", id);
        map.put("itemType.value", "苹果");
        map.put("name", name);
        map.put("itemSpec.value", specs);
        map.put("bagging.value", bagg);
        map.put("pack.value", type);
        map.put("packSpec", typee);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/itemInfo/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean = (SaveBean) o;
                // On success the application's save mark is set before the screen finishes. On
                // failure the server's message is shown and the form stays open, so the user can
                // try again.
                if (bean.status) {
                    //保存数据成功,设置全局保存标记
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(EditStoreActivity.this, bean.message);
                }
            }
        });
    }
}
