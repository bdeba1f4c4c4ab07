/*
 * Shows an editing screen for one apple sale-price record and sends the edited record to the
 * server. initView fills every field from the launching Intent, and the id fields are set from the
 * same Intent. Each selector row fetches its choices from the server when tapped, shows them in a
 * popup, and writes the pick back into its TextView. Picking a province or a storage also updates
 * provinceid or id. The save button checks the fields in a fixed order, then posts them together
 * with userInfoId, itemId, id and provinceid. On success it sets the application's save mark and
 * closes the screen.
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
 * The layout comes from getLayoutResId, and initView and initListener are overridden from
 * BaseActivity. The screen's state is the on-screen texts plus the four id strings below, which
 * together make up the request body.
 */
public class EditSellActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_centertitle;
    private ImageView iv_back;
    private TextView tv_right;
    private RelativeLayout rl_storages;
    private TextView tv_storagename;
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
     * Each data list is paired with a name list built in the same order. A popup position picked
     * from the name list can therefore index straight into the data list.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>();
    private List<String> provinceName = new ArrayList<>();
    /**
     * These two lists are refilled by both target() and specs(). They hold whichever dictionary
     * was fetched last.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    private List<StoragesInfoBean.DataBean> info = new ArrayList<>();
    private List<String> infoName = new ArrayList<>();
    private List<VarietyBean.DataBean> kinds = new ArrayList<>();
    private List<String> kindName = new ArrayList<>();
    private List<BaggBean.DataBean> bag = new ArrayList<>();
    private List<String> bagName = new ArrayList<>();
    private List<FruitTypeBean.DataBean> saveType = new ArrayList<>();
    private List<String> saveTypeName = new ArrayList<>();
    /**
     * Read from the Intent in initView and sent as userInfo.id on save. It also filters the
     * storage list in storages().
     */
    private String userInfoId;
    /**
     * Sent as "id" in the save request, so the server knows which existing record is being edited.
     */
    private String itemId;
    /**
     * Starts as the Intent's "storageId" and is replaced when a storage is picked in showData. It
     * is sent as storageInfo.id.
     */
    private String id;
    /**
     * Stays empty unless districtIds has an accepted length or a province is picked. Whatever it
     * holds at save time is sent as salePlace.id.
     */
    private String provinceid = "";

    @Override
    protected void initData() {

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

        // The title reads "sales price" and the right-hand button reads "save". That button is the
        // only path to save().
        tv_centertitle.setText("销售价格");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        // The price cursor stays hidden until the field is tapped; see the et_money case in
        // onClick.
        et_money.setCursorVisible(false);
        // Quantity goes through the same MoneyInputUtils handling as price, so both fields follow
        // the same input rules.
        MoneyInputUtils.getMoney(et_money);
        MoneyInputUtils.getMoney(et_num);

        // Each of these extras may be null if the caller did not supply it.
        userInfoId = getIntent().getStringExtra("userInfoId");
        itemId = getIntent().getStringExtra("itemId");
        id = getIntent().getStringExtra("storageId");

        // the province id is the first two digits of the district id
        String districtIds = getIntent().getStringExtra("districtIds");
        // Accepted lengths are 6, 4 and 2. For example, "370602" and "3706" both give "37", and
        // "37" is used unchanged. A 5-character id only shows the error toast and leaves
        // provinceid empty. An empty or missing extra skips all of this silently.
        if(!TextUtils.isEmpty(districtIds)){
            if (districtIds.length() == 6) {
                provinceid = districtIds.substring(0, 2);
            } else if (districtIds.length() == 4) {
                provinceid = districtIds.substring(0, 2);
            } else if (districtIds.length() == 2) {
                provinceid = districtIds;
            } else {
                ToastUtils.show(this, "地区id异常!");
            }
        }
        // Every remaining field is prefilled with the stored values. Only the display texts are
        // set here; no dictionary is fetched until a row is tapped.
        String districtName = getIntent().getStringExtra("districtName");
        tv_province.setText(districtName);
        String target = getIntent().getStringExtra("target");
        tv_target.setText(target);
        String storageName = getIntent().getStringExtra("storageName");
        tv_storagename.setText(storageName);
        String variety = getIntent().getStringExtra("variety");
        tv_varity.setText(variety);
        String spec = getIntent().getStringExtra("spec1");
        tv_specs.setText(spec);
        String sackType = getIntent().getStringExtra("sackType");
        tv_bagg.setText(sackType);
        String storeType = getIntent().getStringExtra("storeType");
        tv_storage.setText(storeType);
        // Price and quantity are written into the editable fields, so save() reads them back as
        // the user left them.
        String price = getIntent().getStringExtra("price");
        et_money.setText(price);
        String num = getIntent().getStringExtra("num");
        et_num.setText(num);
    }

    @Override
    public void initListener() {
        // Every tap is routed to onClick below. The storage-name row and the two editable fields
        // have no popups of their own apart from the price cursor toggle.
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
    public void onClick(View v) {
        // Each case maps one row to its fetch-then-popup method. Only iv_back, et_money and
        // tv_right act without a network call.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // The same exit animation is used on a successful save in requestSave.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_storages:
                storages();
                break;
            case R.id.rl_target:
                target();
                break;
            case R.id.rl_varity:
                kinds();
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

    /**
     * Fetches the sale-object dictionary, using each entry's value as the label shown to the user.
     */
    private void target() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "saleObj");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean = (JobTypeBean) response;
                // When status is false nothing is shown. The loading dialog opened above is left
                // to whatever OkgoUtils does with it.
                if (bean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        String labelCName = dataBean.value;
                        jobName.add(labelCName);
                    }

                    // The toast fires only when the dictionary came back empty, and then no popup
                    // opens.
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditSellActivity.this, "暂无相关销售对象数据!");
                        return;
                    }
                    showJobType(jobName.toArray(new String[jobName.size()]));
                }
            }
        });
    }

    /**
     * Picking an entry changes only the displayed text. The value sent on save is that text, not
     * an id.
     */
    private void showJobType(String[] array) {
        PopupUtils.getInstance().getData(this, "销售对象", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_target.setText(data);
            }
        });
    }

    /**
     * Fetches the subtree under "CHINA" and lists the entries by name. Unlike the other selectors,
     * it has no empty-list check.
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : province) {
                        String labelCName = dataBean.name;
                        provinceName.add(labelCName);
                    }

                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    private void showProvinceData(String[] array) {
        PopupUtils.getInstance().getData(this, "省份", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // The position indexes the province list filled in initProvince. The popup's id
                // replaces any prefix taken from districtIds, and the name replaces the displayed
                // district.
                provinceid = province.get(position).id;
                tv_province.setText(data);
            }
        });
    }

    /**
     * Lists only the storages belonging to userInfoId. Each entry's label is its nested
     * storageInfo name.
     */
    private void storages() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("storageInfo.userInfo.id", userInfoId);
        OkgoUtils.getInstance().getData("a/gxtapp/getStorageByUser", map, StoragesInfoBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                StoragesInfoBean bean = (StoragesInfoBean) response;
                if (bean.status) {
                    infoName.clear();
                    info.clear();
                    info.addAll(bean.data);
                    for (StoragesInfoBean.DataBean dataBean : info) {
                        String labelCName = dataBean.storageInfo.name;
                        infoName.add(labelCName);
                    }

                    if (infoName.size() == 0 || infoName == null) {
                        ToastUtils.show(EditSellActivity.this, "暂无相关仓储数据!");
                        return;
                    }
                    showData(infoName.toArray(new String[infoName.size()]));
                }
            }
        });
    }

    /**
     * Both the name and the storage id are updated together, so a later save sends the id of the
     * storage shown.
     */
    private void showData(String[] array) {
        PopupUtils.getInstance().getData(this, "仓储", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_storagename.setText(data);
                // This depends on info still holding the list the popup was built from. It is
                // refilled only by storages().
                id = info.get(position).storageInfo.id;
            }
        });
    }

    /**
     * Variety, sack type and storage type use each entry's label for display. Sale object and spec
     * use value instead.
     */
    private void kinds() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "苹果品种");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, VarietyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                VarietyBean bean = (VarietyBean) response;
                if (bean.status) {
                    kindName.clear();
                    kinds.clear();
                    kinds.addAll(bean.data);
                    for (VarietyBean.DataBean dataBean : kinds) {
                        String labelCName = dataBean.label;
                        kindName.add(labelCName);
                    }

                    if (kindName.size() == 0 || kindName == null) {
                        ToastUtils.show(EditSellActivity.this, "暂无相关品种数据!");
                        return;
                    }

                    showKindData(kindName.toArray(new String[kindName.size()]));
                }
            }
        });
    }

    /**
     * Only the text changes; save() sends it as variety.value.
     */
    private void showKindData(String[] array) {
        PopupUtils.getInstance().getData(this, "品种", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_varity.setText(data);
            }
        });
    }

    /**
     * Spec choices come from the apple_spec dictionary. They are parsed as JobTypeBean and stored
     * in the same lists as the sale-object choices.
     */
    private void specs() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "apple_spec");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean = (JobTypeBean) response;
                if (bean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        String labelCName = dataBean.value;
                        jobName.add(labelCName);
                    }

                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditSellActivity.this, "暂无相关类型数据!");
                        return;
                    }
                    showJobTypes(jobName.toArray(new String[jobName.size()]));
                }
            }
        });
    }

    /**
     * The picked spec text goes to tv_specs and is later sent as spec.value.
     */
    private void showJobTypes(String[] array) {
        PopupUtils.getInstance().getData(this, "规格", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_specs.setText(data);
            }
        });
    }

    /**
     * Lists sack types from the apple_sackType dictionary. An empty result shows a toast instead
     * of a popup.
     */
    private void bagg() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "apple_sackType");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, BaggBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                BaggBean bean = (BaggBean) response;
                if (bean.status) {
                    bagName.clear();
                    bag.clear();
                    bag.addAll(bean.data);
                    for (BaggBean.DataBean dataBean : bag) {
                        String labelCName = dataBean.label;
                        bagName.add(labelCName);
                    }

                    if (bagName.size() == 0 || bagName == null) {
                        ToastUtils.show(EditSellActivity.this, "暂无相关套袋数据!");
                        return;
                    }
                    showBagData(bagName.toArray(new String[bagName.size()]));
                }
            }
        });
    }

    /**
     * Only the display text is updated; it is later sent as sackType.value.
     */
    private void showBagData(String[] array) {
        PopupUtils.getInstance().getData(this, "套袋方式", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_bagg.setText(data);
            }
        });
    }

    /**
     * Lists storage methods from the storeType dictionary into saveType and saveTypeName.
     */
    private void storage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "storeType");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, FruitTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                FruitTypeBean bean = (FruitTypeBean) response;
                if (bean.status) {
                    saveTypeName.clear();
                    saveType.clear();
                    saveType.addAll(bean.data);
                    for (FruitTypeBean.DataBean dataBean : saveType) {
                        String labelCName = dataBean.label;
                        saveTypeName.add(labelCName);
                    }

                    showStorage(saveTypeName.toArray(new String[saveTypeName.size()]));
                }
            }
        });
    }

    /**
     * The chosen storage method text is sent as storeType.value on save.
     */
    private void showStorage(String[] array) {
        PopupUtils.getInstance().getData(this, "储存方式", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_storage.setText(data);
            }
        });
    }

    /**
     * The fields are checked top to bottom, and the first empty one stops with its own toast.
     * Storage name and province are only checked for presence. What is sent for them is the id and
     * provinceid fields, not these texts.
     */
    private void save() {
        String storageName = tv_storagename.getText().toString().trim();
        if (TextUtils.isEmpty(storageName)) {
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

        String storage = tv_storage.getText().toString().trim();
        if (TextUtils.isEmpty(storage)) {
            ToastUtils.show(this, "储存方式不能为空!");
            return;
        }

        String province = tv_province.getText().toString().trim();
        if (TextUtils.isEmpty(province)) {
            ToastUtils.show(this, "销售去向不能为空!");
            return;
        }

        String target = tv_target.getText().toString().trim();
        if (TextUtils.isEmpty(target)) {
            ToastUtils.show(this, "销售对象不能为空!");
            return;
        }

        String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.show(this, "销售价格不能为空!");
            return;
        }

        // Only these four exact strings are treated as zero. Any other text passes on to the
        // request unchanged.
        if (money.equals("0") || money.equals("0.") || money.equals("0.0") || money.equals("0.00")) {
            ToastUtils.show(this, "销售价格不符合实际!");
            return;
        }

        String num = et_num.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.show(this, "销售总量不能为空!");
            return;
        }

        // Quantity uses the same four-string zero test as price.
        if (num.equals("0") || num.equals("0.") || num.equals("0.0") || num.equals("0.00")) {
            ToastUtils.show(this, "销售总量不符合实际!");
            return;
        }

        // Everything passed here is trimmed display text. The ids come from fields already held by
        // the activity.
        requestSave(varity, specs, bagg, storage, target, money, num);
    }

    /**
     * Builds the form and posts it. kind.value and type are fixed to "苹果" and "sActual", so every
     * save from this screen is recorded with that kind and type.
     */
    private void requestSave(String varity, String specs, String bagg, String storage, String target, String money, String num) {
        Map<String, String> map = new HashMap<>();
        map.put("kind.value", "苹果");
        map.put("type", "sActual");
        map.put("userInfo.id", userInfoId);
        // This may still be the Intent's storageId if no storage was picked during this session.
        map.put("storageInfo.id", id);
        map.put("id", itemId);
        map.put("variety.value", varity);
        map.put("spec.value", specs);
        map.put("sackType.value", bagg);
        map.put("storeType.value", storage);
        // This can be an empty string if districtIds was missing or had an unexpected length and
        // no province was picked.
        map.put("salePlace.id", provinceid);
        map.put("saleObj.value", target);
        // The single entered price is sent as minPrice. Quantity is sent as saleQuantity.
        map.put("minPrice", money);
        map.put("saleQuantity", num);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/fruitPriceDetail/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                // On success, the application-wide save mark is set to "成功" before the activity
                // closes. Code elsewhere can read it after this screen finishes.
                if (bean.status) {
                    MyApplication application = (MyApplication) getApplication();
                    application.setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // On failure the screen stays open with the entered values, and the server's
                    // message is shown as a toast.
                    ToastUtils.show(EditSellActivity.this, bean.message);
                }
            }
        });
    }

    /**
     * Supplies the layout that BaseActivity inflates. This must be the layout holding every view
     * id looked up in initView.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sell;
    }
}
