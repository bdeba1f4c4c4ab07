/*
 * Collects one product's details for a storage record and saves them to the server. Name and pack
 * spec are typed, spec and pack type are picked from fixed arrays in popups, and bagging is picked
 * from a list the server sends on each tap. The record id comes from the launching intent. save()
 * checks every field and passes them to requestSave(), which posts them and, on success, sets a
 * mark on the application object before closing the screen.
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
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddStoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent extra "id" in initView() and sent as storageInfo.id. getStringExtra
     * returns null when the extra is absent.
     */
    private String id;
    private ImageView iv_back;
    private TextView tv_centertitle, tv_right, tv_specs,tv_bagg,tv_type;
    private RelativeLayout rl_specs,rl_bagg,rl_type;
    private EditText et_name,et_specs;
    /**
     * Filled together by bagg() in the same order, so position i in bagName is the label of
     * bag.get(i).
     */
    private List<BaggBean.DataBean> bag = new ArrayList<>();
    private List<String> bagName = new ArrayList<>();
    /**
     * The chosen string itself, not its index, is what requestSave() sends as itemSpec.value.
     */
    private String[] spec = {"60#以上", "65#以上", "70#以上", "75#以上", "80#以上", "85#以上"};
    private String[] type = {"盒装", "箱装", "散装"};

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {
        tv_centertitle = findViewById(R.id.tv_centertitle);
        iv_back = findViewById(R.id.iv_back);
        tv_right = findViewById(R.id.tv_right);
        et_name=findViewById(R.id.et_name);
        tv_specs=findViewById(R.id.tv_specs);
        rl_specs=findViewById(R.id.rl_specs);
        tv_bagg=findViewById(R.id.tv_bagg);
        rl_bagg=findViewById(R.id.rl_bagg);
        tv_type=findViewById(R.id.tv_type);
        rl_type=findViewById(R.id.rl_type);
        et_specs=findViewById(R.id.et_specs);
        // The name field starts with no visible cursor. The et_name case in onClick() turns the
        // cursor on at the first tap.
        et_name.setCursorVisible(false);
        IntegerInputUtils.getInteger(et_specs);
        tv_centertitle.setText("商品维护");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        // Read after the views are bound. It stays unchanged for the life of the screen.
        id=getIntent().getStringExtra("id");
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
    public void onClick(View v) {
        // et_specs has no click handler here, so only the three rows, back, save and the name
        // field react.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_specs:
                specs();
                break;
            case R.id.rl_bagg:
                bagg();
                break;
            case R.id.rl_type:
                types();
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
        }
    }

    private void types() {
        // Whatever the user picks replaces the text of tv_type, which save() later reads back as
        // the pack type.
        PopupUtils.getInstance().getData(AddStoreActivity.this, "包装类型", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_type.setText(data);
            }
        });
    }

    private void specs() {
        PopupUtils.getInstance().getData(AddStoreActivity.this, "商品规格", spec, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_specs.setText(data);
            }
        });
    }

    /**
     * Fetches the sackType dictionary again on every tap rather than caching it. When status is
     * false, no popup or toast is shown.
     */
    private void bagg() {
        //获取集合数据
        LoadingUtils.show(AddStoreActivity.this, "数据加载中，请稍候……");
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("type", "apple_sackType");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", reqMap, BaggBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                BaggBean baggBean = (BaggBean) o;
                if (baggBean.status) {
                    // Both lists are cleared before refilling, so repeated taps don't append
                    // duplicates. For example, two taps that each return three entries leave three
                    // labels, not six.
                    bagName.clear();
                    bag.clear();
                    bag.addAll(baggBean.data);
                    for (BaggBean.DataBean dataBean : bag) {
                        bagName.add(dataBean.label);
                    }
                    // The popup only opens when at least one label came back. An empty data list
                    // shows the "no bagging data" toast instead.
                    if (bagName.size() != 0 && bagName != null) {
                        showBagData(bagName.toArray(new String[bagName.size()]));
                    }else {
                        ToastUtils.show(AddStoreActivity.this,"暂无相关套袋数据!");
                    }
                }
            }
        });
    }

    /**
     * date holds the dictionary labels collected in bagg(). The picked label, not its dictionary
     * entry, becomes the bagging value.
     */
    private void showBagData(String[] date) {
        PopupUtils.getInstance().getData(AddStoreActivity.this, "套袋方式", date, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_bagg.setText(data);
            }
        });
    }

    /**
     * Fields are checked in screen order: name, spec, bagging, pack type, pack spec. The first
     * empty one shows its toast and stops. Values are trimmed first, so text of only spaces counts
     * as empty.
     */
    private void save() {
        String name = et_name.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastUtils.show(AddStoreActivity.this,"商品名称不能为空!");
            return;
        }
        String specs = tv_specs.getText().toString().trim();
        if(TextUtils.isEmpty(specs)){
            ToastUtils.show(AddStoreActivity.this,"商品规格不能为空!");
            return;
        }
        String bagg = tv_bagg.getText().toString().trim();
        if(TextUtils.isEmpty(bagg)){
            ToastUtils.show(AddStoreActivity.this,"套袋方式不能为空!");
            return;
        }
        String type = tv_type.getText().toString().trim();
        if(TextUtils.isEmpty(type)){
            ToastUtils.show(AddStoreActivity.this,"包装类型不能为空!");
            return;
        }
        String specsy = et_specs.getText().toString().trim();
        if(TextUtils.isEmpty(specsy)){
            ToastUtils.show(AddStoreActivity.this,"包装规格不能为空!");
            return;
        }
        requestSave(name,specs,bagg,type,specsy);
    }

    /**
     * Sends the displayed strings as the .value of each dictionary-backed field. packSpec goes as
     * typed, and storageInfo.id links the item to the record passed in.
     */
    private void requestSave(String name, String specs, String bagg, String type, String specsy) {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("storageInfo.id",id);
        // Item type is always sent as the same fixed value. This screen offers no choice for it.
        reqMap.put("itemType.value","苹果");
        reqMap.put("name",name);
        reqMap.put("itemSpec.value",specs);
        reqMap.put("bagging.value",bagg);
        reqMap.put("pack.value",type);
        reqMap.put("packSpec",specsy);
        LoadingUtils.show(AddStoreActivity.this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/itemInfo/save", reqMap, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean saveBean = (SaveBean) o;
                // On success the application-wide save mark is set before finish(), so the mark is
                // in place once this screen closes. On failure the server message is shown and the
                // entered data stays for another try.
                if(saveBean.status){
                    MyApplication myApplication= (MyApplication) getApplication();
                    myApplication.setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else {
                    ToastUtils.show(AddStoreActivity.this,saveBean.message);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // Layout inflated for this screen. Every id looked up in initView() must exist in it.
        return R.layout.activity_addstore;
    }

}
