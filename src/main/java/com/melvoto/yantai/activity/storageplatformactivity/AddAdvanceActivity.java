/*
 * Provides a form for entering an apple presale listing and submitting it to the server. initView
 * binds the views and reads userInfoId from the launching intent, and initListener sends taps to
 * onClick. Each picker row fetches its options from the server, fills a bean list and a matching
 * label list, then shows a popup whose choice writes text into the row's TextView; the storage
 * picker also records the chosen storage id. save checks every field in order and hands the values
 * to requestSave. requestSave posts them and, on success, sets a mark on MyApplication and closes
 * the screen.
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
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.RegexUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.BaggBean;
import com.melvoto.yantai.bean.FruitTypeBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.bean.StoragesInfoBean;
import com.melvoto.yantai.bean.VarietyBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAdvanceActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private TextView tv_storagename;
    private TextView tv_varity;
    private RelativeLayout rl_varity;
    private RelativeLayout rl_storages;
    private TextView tv_specs;
    private RelativeLayout rl_specs;
    private TextView tv_bagg;
    private RelativeLayout rl_bagg;
    private TextView tv_storage;
    private RelativeLayout rl_storage;
    private EditText et_money;
    private EditText et_num;
    private EditText et_name;
    private EditText et_phonenumber;
    private EditText et_content;
    /**
     * Read from the "userInfoId" intent extra in initView. It is null if the extra is absent. It
     * is sent both as the owner filter for the storage list and as userInfo.id on save.
     */
    private String userInfoId;
    /**
     * Holds the storage beans and their display names in the same order, so a popup position can
     * index straight back into info to find the chosen bean.
     */
    private List<StoragesInfoBean.DataBean> info = new ArrayList<>();
    private List<String> infoName = new ArrayList<>();
    /**
     * Storage id taken from info at the selected popup position and sent as storageInfo.id. In the
     * shown code, tv_storagename's text is set only in the same callback that sets this field. It
     * stays null until a storage is picked.
     */
    private String id;
    /**
     * Each bean list below is paired with a name list built from it in the same order. Only the
     * name lists feed the popups; the specs pair is filled from each bean's value rather than its
     * label.
     */
    private List<VarietyBean.DataBean> kinds = new ArrayList<>();
    private List<String> kindName = new ArrayList<>();
    private List<BaggBean.DataBean> bag = new ArrayList<>();
    private List<String> bagName = new ArrayList<>();
    private List<FruitTypeBean.DataBean> saveType = new ArrayList<>();
    private List<String> saveTypeName = new ArrayList<>();
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addadvance;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_storagename = (TextView) findViewById(R.id.tv_storagename);
        tv_varity = (TextView) findViewById(R.id.tv_varity);
        rl_varity = (RelativeLayout) findViewById(R.id.rl_varity);
        rl_storages = (RelativeLayout) findViewById(R.id.rl_storages);
        tv_specs = (TextView) findViewById(R.id.tv_specs);
        rl_specs = (RelativeLayout) findViewById(R.id.rl_specs);
        tv_bagg = (TextView) findViewById(R.id.tv_bagg);
        rl_bagg = (RelativeLayout) findViewById(R.id.rl_bagg);
        tv_storage = (TextView) findViewById(R.id.tv_storage);
        rl_storage = (RelativeLayout) findViewById(R.id.rl_storage);
        et_money = (EditText) findViewById(R.id.et_money);
        et_num = (EditText) findViewById(R.id.et_num);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_centertitle.setText("预售价格");
        tv_right.setText("保存");
        // The price field's cursor starts hidden and is only made visible by the et_money case in
        // onClick.
        et_money.setCursorVisible(false);
        //金额的验证
        MoneyInputUtils.getMoney(et_money);
        // The quantity field goes through the same helper as the price, so both get the same input
        // handling.
        MoneyInputUtils.getMoney(et_num);
        userInfoId = getIntent().getStringExtra("userInfoId");

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        rl_varity.setOnClickListener(this);
        rl_specs.setOnClickListener(this);
        rl_bagg.setOnClickListener(this);
        rl_storage.setOnClickListener(this);
        rl_storages.setOnClickListener(this);
        // This listener exists only so that tapping the price field can reveal its cursor.
        et_money.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Called right after finish so the closing screen uses the pre_in/pre_out
                // animation; the success path in requestSave uses the same pair.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_varity:
                kinds();
                break;
            case R.id.rl_storages:
                storages();
                break;
            case R.id.rl_specs:
                specs();
                break;
            case R.id.rl_bagg:
                bagg();
                break;
            case R.id.rl_storage:
                storage();
                break;
            case R.id.et_money:
                et_money.setCursorVisible(true);
                break;
            case R.id.tv_right:
                save();
                break;

        }
    }

    //仓储
    private void storages() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Asks the server only for storages owned by this user, using userInfoId as the filter
        // value.
        map.put("storageInfo.userInfo.id", userInfoId);
        OkgoUtils.getInstance().getData("a/gxtapp/getStorageByUser", map, StoragesInfoBean.class,  new OkGoListener() {
            @Override
            public void onResponse(Object response) {
        StoragesInfoBean bean = (StoragesInfoBean) response;
        // Only a true status is handled. Any other status leaves the lists and the labels
        // unchanged with no message.
        if (bean.status == true) {
            // Both lists are cleared before refilling. Otherwise a second tap would append
            // duplicates and shift the popup positions away from the beans in info.
            infoName.clear();
            info.clear();
            info.addAll(bean.data);
            for (StoragesInfoBean.DataBean item : info) {
                infoName.add(item.storageInfo.name);
            }
            // If the server returns no storages, a toast is shown instead of an empty popup.
            if (infoName.size() != 0 && infoName != null) {
                showData(infoName.toArray(new String[infoName.size()]));
            } else {
                ToastUtils.show(AddAdvanceActivity.this,"暂无相关仓储数据!");
            }

        }
            }
        });


    }

    private void showData(String[] data) {
        PopupUtils.getInstance().getData(this, "仓储", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                tv_storagename.setText(text);
                // The position is valid for info because infoName was built by walking info in
                // order, one name per bean.
                id = info.get(position).storageInfo.id;
            }
        });
    }

    //品种
    private void kinds() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // The "type" key picks which dictionary the shared dictType endpoint returns. The variety,
        // spec, bag and store pickers differ only in this value and in the bean class they parse
        // into.
        map.put("type", "苹果品种");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, VarietyBean.class,  new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                VarietyBean bean = (VarietyBean)response;
                if (bean.status == true) {
                    kindName.clear();
                    kinds.clear();
                    kinds.addAll(bean.data);
                    for (VarietyBean.DataBean item : kinds) {
                        kindName.add(item.label);
                    }
                    if (kindName.size() != 0 && kindName != null) {
                        // Variety choices are stored only as text in tv_varity, and that text is
                        // what save later sends as variety.value.
                        showKindData(kindName.toArray(new String[kindName.size()]));
                    } else {
                        ToastUtils.show(AddAdvanceActivity.this,"暂无相关品种数据!");
                    }

                }

            }
        });

    }

    private void showKindData(String[] data) {
        PopupUtils.getInstance().getData(this, "品种", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                tv_varity.setText(text);
            }
        });
    }

    //规格
    private void specs() {
        // Unlike the other pickers, no loading dialog is shown before this request.
        Map<String, String> map = new HashMap<>();
        map.put("type", "apple_spec");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class,  new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean = (JobTypeBean) response;
                if (bean.status == true) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean item : jobType) {
                        // Spec entries are listed by their value field, whereas the other
                        // dictionary pickers use label.
                        jobName.add(item.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showJobTypes(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(AddAdvanceActivity.this,"暂无相关类型数据!");
                    }

                }
            }
        });
    }

    private void showJobTypes(String[] data) {
        PopupUtils.getInstance().getData(this, "规格", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // The chosen spec text is what save sends as spec.value.
                tv_specs.setText(text);
            }
        });

    }

    //套袋
    private void bagg() {
        LoadingUtils.show(this, "数据加载中，请稍候……");

        Map<String, String> map = new HashMap<>();
        map.put("type", "apple_sackType");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, BaggBean.class,  new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                BaggBean bean = (BaggBean) response;
                if (bean.status == true) {
                    bagName.clear();
                    bag.clear();
                    bag.addAll(bean.data);
                    for (BaggBean.DataBean item : bag) {
                        bagName.add(item.label);
                    }
                    if (bagName.size() != 0 && bagName != null) {
                        showBagData(bagName.toArray(new String[bagName.size()]));
                    } else {
                        ToastUtils.show(AddAdvanceActivity.this,"暂无相关套袋数据!");
                    }

                }
            }
        });
    }

    private void showBagData(String[] data) {
        PopupUtils.getInstance().getData(this, "套袋方式", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // The bag choice is kept only as text; save sends it as sackType.value.
                tv_bagg.setText(text);

            }
        });

    }

    //储存方式
    private void storage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "storeType");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, FruitTypeBean.class,  new OkGoListener() {
            @Override

            public void onResponse(Object response) {
                FruitTypeBean bean = (FruitTypeBean) response;
                if (bean.status == true) {
                    saveTypeName.clear();
                    saveType.clear();
                    saveType.addAll(bean.data);
                    for (FruitTypeBean.DataBean item : saveType) {
                        saveTypeName.add(item.label);
                    }
                    // There is no empty check here, so an empty result passes an empty array to
                    // the popup instead of showing a toast.
                    showStorage(saveTypeName.toArray(new String[saveTypeName.size()]));
                }
            }
        });

    }

    private void showStorage(String[] data) {
        PopupUtils.getInstance().getData(this, "储存方式", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // The store choice is read back by save from tv_storage and sent as
                // storeType.value.
                tv_storage.setText(text);
            }
        });
    }

    //保存
    private void save() {
        // Fields are checked top to bottom. The first failure shows its toast and returns, so the
        // user sees one message at a time and nothing is sent.
        String storage = tv_storagename.getText().toString().trim();
        if (TextUtils.isEmpty(storage)) {
            ToastUtils.show(this, "仓储名称不能为空!");
            return;
        }

        String varity = tv_varity.getText().toString().trim();
        if (TextUtils.isEmpty(varity)) {
            ToastUtils.show(this, "品种不能为空!");
            return;
        }
        String specs = tv_specs.getText().toString().trim();
        if (TextUtils.isEmpty(specs)) {
            ToastUtils.show(this, "规格不能为空!");
            return;
        }
        String bagg = tv_bagg.getText().toString().trim();
        if (TextUtils.isEmpty(bagg)) {
            ToastUtils.show(this, "套袋方式不能为空!");
            return;
        }
        String storage1 = tv_storage.getText().toString().trim();
        if (TextUtils.isEmpty(storage1)) {
            ToastUtils.show(this, "储存方式不能为空!");
            return;
        }
        String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.show(this, "供应价格不能为空!");
            return;
        }
        // A literal string comparison: "0", "0.", "0.0" and "0.00" are rejected, while something
        // like "0.5" passes because it equals none of them.
        if (money.equals("0") || money.equals("0.") || money.equals("0.0") || money.equals("0.00")) {
            ToastUtils.show(this, "供应价格不符合实际!");
            return;
        }
        String num = et_num.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.show(this, "供应总量不能为空!");
            return;
        }
        // The quantity gets the same literal zero check as the price.
        if (num.equals("0") || num.equals("0.") || num.equals("0.0") || num.equals("0.00")) {
            ToastUtils.show(this, "供应总量不符合实际!");
            return;
        }
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "联系人不能为空!");
            return;
        }
        String phone = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "联系电话不能为空!");
            return;
        }
        // The number is refused only when both RegexUtils checks fail, so passing either one is
        // enough.
        if (!RegexUtils.MatchPhoneNumber(phone) && !RegexUtils.MatchTel(phone)) {
            ToastUtils.show(this, "联系电话格式不正确！");
            return;
        }
        // Remarks are the only optional field and may be sent as an empty string.
        String content = et_content.getText().toString().trim();
        // The storage name is checked but not passed on. The storage is identified on the server
        // side by the id field set when it was picked.
        requestSave( varity, specs, bagg,storage1, money, num, name, phone,content);
    }

    //保存获取后台数据
    private void requestSave( String variety, String spec, String sackType,String storeType, String money, String number,  String linkMan, String linkTel,String remarks) {
        Map<String, String> map = new HashMap<>();
        // The fruit kind and the listing type are fixed for this screen. Only the user-entered
        // values below vary.
        map.put("kind.value", "苹果");
        map.put("type", "sPredict");
        map.put("userInfo.id", userInfoId);
        map.put("storageInfo.id",id);
        map.put("variety.value", variety);
        map.put("spec.value", spec);
        map.put("sackType.value", sackType);
        map.put("storeType.value", storeType);
        // The price entered in the form is sent as minPrice and the quantity as saleQuantity, both
        // as the trimmed strings the user typed.
        map.put("minPrice", money);
        map.put("saleQuantity", number);
        map.put("linkMan", linkMan);
        map.put("linkTel", linkTel);
        map.put("remarks", remarks);
        // The loading dialog is shown only after the map is built, right before the request goes
        // out.
        LoadingUtils.show(this, "数据保存中，请稍候……");

        OkgoUtils.getInstance().getData("a/fruitPriceDetail/save", map, SaveBean.class,  new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean= (SaveBean) response;
                // On success, "成功" is stored on the application object before the activity
                // finishes. Any screen that reads that mark can then tell a save happened.
                if (bean.status == true) {
                    MyApplication application= (MyApplication) getApplication();
                    application.setSaveMark("成功");
                    AddAdvanceActivity.this.finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // On failure the server's message is shown and the form stays open with its
                    // input intact, so the user can retry.
                    ToastUtils.show(AddAdvanceActivity.this, bean.message);
                }


            }
        });
    }
}
