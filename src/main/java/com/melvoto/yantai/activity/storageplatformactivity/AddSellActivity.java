/*
 * Collects one apple sale-price entry and posts it to the server: the storage, variety, spec,
 * bagging, storage method, destination province, sale target, minimum price and quantity. Tapping
 * a pick-list row fetches that row's options from the server. The reply is copied into a bean list
 * plus a parallel list of display strings, shown in a popup, and the chosen item fills the
 * matching text view. The storage and province popups also record an id read from the bean list at
 * the chosen position. Saving checks every field in turn, stops at the first problem with a toast,
 * then sends the values and closes the screen on success.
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
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.BaggBean;
import com.melvoto.yantai.bean.FruitTypeBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.bean.StoragesInfoBean;
import com.melvoto.yantai.bean.VarietyBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, so every tappable row and button is routed through the single
 * switch in onClick.
 */
public class AddSellActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_centertitle;
    private ImageView iv_back;
    private TextView tv_right;
    private TextView tv_storagename;
    private RelativeLayout rl_storages;
    private TextView tv_varity;
    private RelativeLayout rl_varity;
    private TextView tv_specs;
    private RelativeLayout rl_specs;
    private TextView tv_bagg;
    private RelativeLayout rl_bagg;
    private TextView tv_storage;
    private RelativeLayout rl_storage;
    private TextView tv_province;
    private RelativeLayout rl_provience;
    private TextView tv_target;
    private RelativeLayout rl_target;
    private EditText et_money;
    private EditText et_num;

    /**
     * Bean list and display-name list are filled together in the same order, so a popup position
     * indexes both.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>();
    private List<String> provinceName = new ArrayList<>();

    /**
     * Shared by the sale-target and spec lookups; whichever request answers last overwrites the
     * contents.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Comes from the launching intent and is sent both to the storage lookup and with the saved
     * record.
     */
    private String userInfoId;
    /**
     * Storages returned for this user; the selected entry's storageInfo.id is copied into the id
     * field.
     */
    private List<StoragesInfoBean.DataBean> info = new ArrayList<>();
    private List<String> infoName = new ArrayList<>();
    private List<VarietyBean.DataBean> kinds = new ArrayList<>();
    private List<String> kindName = new ArrayList<>();
    private List<BaggBean.DataBean> bag = new ArrayList<>();
    private List<String> bagName = new ArrayList<>();
    private List<FruitTypeBean.DataBean> saveType = new ArrayList<>();
    private List<String> saveTypeName = new ArrayList<>();
    /**
     * Storage id of the last storage picked, or null until one is picked; save() only proceeds
     * once the storage name view is filled, and that view is only filled in the same handler that
     * sets this.
     */
    private String id;
    /**
     * Starts empty and is replaced by the chosen province's id; it is sent as salePlace.id.
     */
    private String provinceid = "";
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sell;
    }

    @Override
    public void initView() {
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_storagename = (TextView) findViewById(R.id.tv_storagename);
        rl_storages = (RelativeLayout) findViewById(R.id.rl_storages);
        tv_varity = (TextView) findViewById(R.id.tv_varity);
        rl_varity = (RelativeLayout) findViewById(R.id.rl_varity);
        tv_specs = (TextView) findViewById(R.id.tv_specs);
        rl_specs = (RelativeLayout) findViewById(R.id.rl_specs);
        tv_bagg = (TextView) findViewById(R.id.tv_bagg);
        rl_bagg = (RelativeLayout) findViewById(R.id.rl_bagg);
        tv_storage = (TextView) findViewById(R.id.tv_storage);
        rl_storage = (RelativeLayout) findViewById(R.id.rl_storage);
        tv_province = (TextView) findViewById(R.id.tv_province);
        rl_provience = (RelativeLayout) findViewById(R.id.rl_provience);
        tv_target = (TextView) findViewById(R.id.tv_target);
        rl_target = (RelativeLayout) findViewById(R.id.rl_target);
        et_money = (EditText) findViewById(R.id.et_money);
        et_num = (EditText) findViewById(R.id.et_num);

        tv_centertitle.setText("销售价格");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        // Hides the price cursor until the field is tapped, at which point onClick turns it back
        // on.
        et_money.setCursorVisible(false);
        // Price and quantity both go through the same input helper, and both get the same zero
        // check in save().
        MoneyInputUtils.getMoney(et_money);
        MoneyInputUtils.getMoney(et_num);
        // Read once here; every later request reuses this value.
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
        et_money.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_provience.setOnClickListener(this);
        rl_target.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // First tap on the price field only makes the cursor visible again.
            case R.id.et_money:
                et_money.setCursorVisible(true);
                break;
            case R.id.tv_right://保存
                save();
                break;
            case R.id.rl_storages://仓储名称
                storages();
                break;
            case R.id.rl_varity://苹果品种
                kinds();
                break;
            case R.id.rl_specs://苹果规格
                specs();
                break;
            case R.id.rl_bagg://苹果套袋
                bagg();
                break;
            case R.id.rl_storage://苹果存储
                storage();
                break;
            case R.id.iv_back://返回
                finish();
                // Uses the same exit animation that requestSave uses after a successful save.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);

                break;
            case R.id.rl_provience://销售去向
                initProvince();
                break;
            case R.id.rl_target://销售对象
                target();
                break;
        }
    }

    /**
     * Loads the sale-target options from the dictType endpoint with type saleObj and lists each
     * item's value field.
     */
    private void target() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "saleObj");
        String url = "a/gxtapp/dictType";
        // The listener receives the parsed object, so it is cast back to the class passed in;
        // nothing happens when status is false.
        OkgoUtils.getInstance().getData(url, map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                JobTypeBean dcies = (JobTypeBean) json;
                if (dcies.status) {
                    // Both lists are cleared before refilling, so repeated taps do not pile up
                    // duplicate entries.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(dcies.data);
                    for (JobTypeBean.DataBean dca : jobType) {
                        jobName.add(dca.value);
                    }
                    // An empty data list shows a toast instead of an empty popup.
                    if (jobName.size() != 0 && jobName != null) {
                        showJobType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(AddSellActivity.this, "暂无相关销售对象数据!");
                    }
                }
            }
        });
    }

    /**
     * Only the chosen text is kept; the position is ignored because nothing but the label is sent
     * on save.
     */
    private void showJobType(String[] data) {
        PopupUtils.getInstance().getData(AddSellActivity.this, "销售对象", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_target.setText(data);
            }
        });
    }

    /**
     * Fetches the child nodes of CHINA from subTree, which act as the province list; unlike the
     * other lookups, it shows the popup even when the list is empty.
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        String url = "f/gxtapp/subTree";
        OkgoUtils.getInstance().getData(url, map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                ProvinceBean dcies = (ProvinceBean) json;
                if (dcies.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(dcies.data);
                    for (ProvinceBean.DataBean dca : province) {
                        provinceName.add(dca.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * The popup array was built from province in the same order, so position picks the matching
     * bean and its id.
     */
    private void showProvinceData(String[] data) {
        PopupUtils.getInstance().getData(AddSellActivity.this, "省份", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {

                provinceid = province.get(position).id;
                tv_province.setText(data);
            }
        });
    }

    /**
     * Asks for the storages owned by userInfoId and lists each storageInfo.name.
     */
    private void storages() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("storageInfo.userInfo.id", userInfoId);
        String url = "a/gxtapp/getStorageByUser";
        OkgoUtils.getInstance().getData(url, map, StoragesInfoBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                StoragesInfoBean dcies = (StoragesInfoBean) json;
                if (dcies.status) {
                    infoName.clear();
                    info.clear();
                    info.addAll(dcies.data);
                    for (StoragesInfoBean.DataBean dca : info) {
                        infoName.add(dca.storageInfo.name);
                    }
                    if (infoName.size() != 0 && infoName != null) {
                        showData(infoName.toArray(new String[infoName.size()]));
                    } else {
                        ToastUtils.show(AddSellActivity.this, "暂无相关仓储数据!");
                    }
                }
            }
        });
    }


    /**
     * Sets the visible name and the id together; save() checks the name, and requestSave sends the
     * id.
     */
    private void showData(String[] data) {
        PopupUtils.getInstance().getData(AddSellActivity.this, "仓储", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_storagename.setText(data);
                // Position comes from an array built from info in the same order, e.g. choosing
                // the second name reads info.get(1).storageInfo.id.
                id = info.get(position).storageInfo.id;
            }
        });
    }

    /**
     * Loads apple varieties from dictType with a Chinese type key and lists each item's label
     * rather than its value.
     */
    private void kinds() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "苹果品种");
        String url = "a/gxtapp/dictType";
        OkgoUtils.getInstance().getData(url, map, VarietyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                VarietyBean dcies = (VarietyBean) json;
                if (dcies.status) {
                    kindName.clear();
                    kinds.clear();
                    kinds.addAll(dcies.data);
                    for (VarietyBean.DataBean dca : kinds) {
                        kindName.add(dca.label);
                    }
                    if (kindName.size() != 0 && kindName != null) {
                        showKindData(kindName.toArray(new String[kindName.size()]));
                    } else {
                        ToastUtils.show(AddSellActivity.this, "暂无相关品种数据!");
                    }
                }
            }
        });
    }

    /**
     * The variety label itself is what requestSave later sends as variety.value.
     */
    private void showKindData(String[] data) {
        PopupUtils.getInstance().getData(AddSellActivity.this, "品种", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {

                tv_varity.setText(data);
            }
        });
    }

    /**
     * Loads apple specs (type apple_spec) into the same jobType and jobName lists used by
     * target(); unlike the other lookups, it opens no loading dialog.
     */
    private void specs() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "apple_spec");
        String url = "a/gxtapp/dictType";
        OkgoUtils.getInstance().getData(url, map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                JobTypeBean dcies = (JobTypeBean) json;
                if (dcies.status) {
                    // Clearing here discards any sale-target options loaded earlier; only the
                    // chosen text survives in tv_target.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(dcies.data);
                    for (JobTypeBean.DataBean dca : jobType) {
                        jobName.add(dca.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showJobTypes(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(AddSellActivity.this, "暂无相关类型数据!");
                    }
                }
            }
        });
    }

    /**
     * Fills only the spec view; the shared lists are not read back after the selection.
     */
    private void showJobTypes(String[] data) {
        PopupUtils.getInstance().getData(AddSellActivity.this, "规格", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_specs.setText(data);
            }
        });
    }

    /**
     * Loads bagging types (type apple_sackType) and lists each label.
     */
    private void bagg() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "apple_sackType");
        String url = "a/gxtapp/dictType";
        OkgoUtils.getInstance().getData(url, map, BaggBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                BaggBean dcies = (BaggBean) json;
                if (dcies.status) {
                    bagName.clear();
                    bag.clear();
                    bag.addAll(dcies.data);
                    for (BaggBean.DataBean dca : bag) {
                        bagName.add(dca.label);
                    }
                    if (bagName.size() != 0 && bagName != null) {
                        showBagData(bagName.toArray(new String[bagName.size()]));
                    } else {
                        ToastUtils.show(AddSellActivity.this, "暂无相关套袋数据!");
                    }
                }
            }
        });
    }

    /**
     * The selected label is sent as sackType.value on save.
     */
    private void showBagData(String[] data) {
        PopupUtils.getInstance().getData(AddSellActivity.this, "套袋方式", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {

                tv_bagg.setText(data);
            }
        });
    }

    /**
     * Loads storage methods (type storeType) and lists each label.
     */
    private void storage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "storeType");
        String url = "a/gxtapp/dictType";
        OkgoUtils.getInstance().getData(url, map, FruitTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                FruitTypeBean dcies = (FruitTypeBean) json;
                if (dcies.status) {
                    saveTypeName.clear();
                    saveType.clear();
                    saveType.addAll(dcies.data);
                    for (FruitTypeBean.DataBean dca : saveType) {
                        saveTypeName.add(dca.label);
                    }
                    // No emptiness check here, so an empty reply opens a popup with nothing to
                    // pick.
                    showStorage(saveTypeName.toArray(new String[saveTypeName.size()]));
                }
            }
        });
    }

    /**
     * The selected label is sent as storeType.value on save.
     */
    private void showStorage(String[] data) {
        PopupUtils.getInstance().getData(AddSellActivity.this, "储存方式", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {

                tv_storage.setText(data);
            }
        });
    }


    /**
     * Runs the checks in the order the fields appear and returns after the first failure, so only
     * one toast shows at a time.
     */
    private void save() {
        // Values are trimmed before checking, so a view holding only spaces counts as empty.
        String storagename = tv_storagename.getText().toString().trim();
        if (TextUtils.isEmpty(storagename)) {
            ToastUtils.show(AddSellActivity.this, "仓储名称不能为空!");
            return;
        }
        String varity = tv_varity.getText().toString().trim();
        if (TextUtils.isEmpty(varity)) {
            ToastUtils.show(AddSellActivity.this, "品种不能为空!");
            return;
        }
        String specs = tv_specs.getText().toString().trim();
        if (TextUtils.isEmpty(specs)) {
            ToastUtils.show(AddSellActivity.this, "规格不能为空!");
            return;
        }
        String bagg = tv_bagg.getText().toString().trim();
        if (TextUtils.isEmpty(bagg)) {
            ToastUtils.show(AddSellActivity.this, "套袋方式不能为空!");
            return;
        }
        String storage = tv_storage.getText().toString().trim();
        if (TextUtils.isEmpty(storage)) {
            ToastUtils.show(AddSellActivity.this, "储存方式不能为空!");
            return;
        }
        String back = tv_province.getText().toString().trim();
        if (TextUtils.isEmpty(back)) {
            ToastUtils.show(AddSellActivity.this, "销售去向不能为空!");
            return;
        }
        String target = tv_target.getText().toString().trim();
        if (TextUtils.isEmpty(target)) {
            ToastUtils.show(AddSellActivity.this, "销售对象不能为空!");
            return;
        }
        // Price must be non-empty and must not be one of four exact zero spellings.
        String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.show(AddSellActivity.this, "销售价格不能为空!");
            return;
        } else {
            // Only these literal strings are rejected: 0, 0., 0.0 and 0.00 fail, while 0.50 passes
            // because it matches none of them.
            if (money.equals("0") || money.equals("0.") || money.equals("0.0") || money.equals("0.00")) {
                ToastUtils.show(AddSellActivity.this, "销售价格不符合实际!");
                return;
            }
        }
        // Quantity goes through the same empty and zero-spelling checks as price.
        String num = et_num.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.show(AddSellActivity.this, "销售总量不能为空!");
            return;
        } else {
            if (num.equals("0") || num.equals("0.") || num.equals("0.0") || num.equals("0.00")) {
                ToastUtils.show(AddSellActivity.this, "销售总量不符合实际!");
                return;
            }
        }
        // The province text and storage name are checked above but not passed on; their ids travel
        // through the provinceid and id fields instead.
        requestSave(varity,specs,bagg,storage,target,money,num);


    }

    /**
     * The min parameter carries the entered price and is sent as minPrice.
     */
    private void requestSave(String varity, String specs, String bagg, String storage, String target, String min, String num) {
        Map<String, String> map = new HashMap<>();
        // Kind and record type are fixed for every entry saved from this screen.
        map.put("kind.value", "苹果");
        map.put("type", "sActual");
        map.put("userInfo.id", userInfoId);
        // Carries the id recorded when a storage was picked in showData.
        map.put("storageInfo.id", id);
        map.put("variety.value", varity);
        map.put("spec.value", specs);
        map.put("sackType.value", bagg);
        map.put("storeType.value", storage);
        // Carries the id set in showProvinceData; the value is still empty if no province was ever
        // chosen, but save() blocks that case.
        map.put("salePlace.id", provinceid);
        map.put("saleObj.value", target);
        // Price and quantity are sent as the trimmed strings the user typed, with no numeric
        // conversion.
        map.put("minPrice", min);
        map.put("saleQuantity", num);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        String url = "a/fruitPriceDetail/save";
        // The save goes through the same getData helper as the lookups, with a save-progress
        // message shown first.
        OkgoUtils.getInstance().getData(url, map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                SaveBean dcies = (SaveBean) json;
                // On success, a mark is stored on the application object before the screen closes;
                // the screen is left open on failure.
                if (dcies.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    // Finishes with the same animation as the back button.
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // Shows the server's message so the user can correct the entry and save again.
                    ToastUtils.show(AddSellActivity.this, dcies.message);

                }
            }
        });
    }


}
