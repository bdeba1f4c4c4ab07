/*
 * Edits an existing presale apple price entry and saves it back to the server. initView fills
 * every field from Intent extras. Each selection row fetches a dictionary list from the server and
 * shows it in a popup, and the chosen text is written back into that row's TextView. The texts on
 * screen are the shared state: the popups write them and save() reads and validates them before
 * requestSave posts them. Picking a storage also replaces the id field with that storage's id, and
 * a successful save marks the application and closes the screen.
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

/**
 * Each selection row has a pair of lists, one of beans and one of their display strings; each
 * response clears and refills both together in the same order, so index i of the string list
 * always matches index i of the bean list.
 */
public class EditAdvanceActivity extends BaseActivity implements View.OnClickListener {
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
     * Read from the "userInfoId" extra; it is used both as the query key when fetching the user's
     * storages and as userInfo.id in the save request.
     */
    private String userInfoId;
    /**
     * Starts as the "storageId" extra and is replaced only when a storage is picked in showData;
     * requestSave sends this value, while the storage name on screen is only checked for being
     * non-empty.
     */
    private String id; //仓储id
    /**
     * Of the bean lists, this is the only one read back by popup position; the others only supply
     * their display strings.
     */
    private List<StoragesInfoBean.DataBean>info=new ArrayList<>(); //仓储信息
    private List<String>infoName=new ArrayList<>();

    private List<VarietyBean.DataBean>kinds=new ArrayList<>();
    private List<String>kindName=new ArrayList<>();

    private List<BaggBean.DataBean>bag=new ArrayList<>();
    private List<String>bagName=new ArrayList<>();

    private List<FruitTypeBean.DataBean>saveType=new ArrayList<>(); //存储方式
    private List<String>saveTypeName=new ArrayList<>();

    private List<JobTypeBean.DataBean>jobType=new ArrayList<>();//规格；
    private List<String>jobName=new ArrayList<>();

    /**
     * Read from the "itemId" extra and sent as the "id" field of the save request.
     */
    private String itemId;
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
        rl_storages=(RelativeLayout)findViewById(R.id.rl_storages);
        tv_specs = (TextView) findViewById(R.id.tv_specs);
        rl_specs = (RelativeLayout) findViewById(R.id.rl_specs);
        tv_bagg = (TextView) findViewById(R.id.tv_bagg);
        rl_bagg = (RelativeLayout) findViewById(R.id.rl_bagg);
        tv_storage = (TextView) findViewById(R.id.tv_storage);
        rl_storage = (RelativeLayout) findViewById(R.id.rl_storage);
        et_money = (EditText) findViewById(R.id.et_money);
        et_num=(EditText)findViewById(R.id.et_num);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_content = (EditText) findViewById(R.id.et_content);

        tv_centertitle.setText("预售价格");
        tv_right.setText("保存");
        // The price cursor stays hidden until the field is tapped; the et_money case in onClick
        // turns it back on.
        et_money.setCursorVisible(false);
        // Price and quantity both go through the same MoneyInputUtils helper, so quantity gets the
        // same input handling as the price.
        MoneyInputUtils.getMoney(et_money);
        MoneyInputUtils.getMoney(et_num);
        // A missing extra yields null, and setText(null) shows an empty field, so save() will then
        // stop on that field's "cannot be empty" check.
        userInfoId = getIntent().getStringExtra("userInfoId");
        id=getIntent().getStringExtra("storageId");
        itemId=getIntent().getStringExtra("itemId");
        String storageName = getIntent().getStringExtra("storageName");//仓储名称
        tv_storagename.setText(storageName);
        String variety = getIntent().getStringExtra("variety");
        tv_varity.setText(variety);
        String spec1 = getIntent().getStringExtra("spec1");
        tv_specs.setText(spec1);
        String sackType = getIntent().getStringExtra("sackType");
        tv_bagg.setText(sackType);
        String storeType = getIntent().getStringExtra("storeType");
        tv_storage.setText(storeType);
        String price = getIntent().getStringExtra("price");
        et_money.setText(price);
        String num = getIntent().getStringExtra("num");
        et_num.setText(num);
        String name = getIntent().getStringExtra("name");
        et_name.setText(name);
        String tel = getIntent().getStringExtra("tel");
        et_phonenumber.setText(tel);
        String remarks = getIntent().getStringExtra("remarks");
        et_content.setText(remarks);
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

    }

    @Override
    public void onClick(View v) {
        // rl_storage opens the storage-method dictionary, while rl_storages opens the user's own
        // storage list; the two are easy to confuse.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Back uses the same exit animation as a successful save.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_varity: //品种
                kinds();
                break;
            case R.id.rl_specs: //规格
                specs();
                break;
            case R.id.rl_bagg: //套袋
                bagg();
                break;
            case R.id.rl_storage: //存储
                storage();
                break;
            case R.id.et_money:
                et_money.setCursorVisible(true);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_storages:
                storages();
                break;
        }
    }

    /*****
     * 存储方式
     */
    private void storage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String>map=new HashMap<>();
        // Queries the dictType endpoint with type=storeType; the bag, spec and variety lookups use
        // the same endpoint with a different type value.
        map.put("type","storeType"); //存储类型
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, FruitTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                FruitTypeBean saveTypeBean= (FruitTypeBean) s;
                // When status is false nothing is shown, not even a toast, so the tap has no
                // visible result.
                if (saveTypeBean.status){
                    saveTypeName.clear();
                    saveType.clear();
                    saveType.addAll(saveTypeBean.data);
                    for (FruitTypeBean.DataBean type:saveType){
                        saveTypeName.add(type.label);
                    }
                    showStorage(saveTypeName.toArray(new String[saveTypeName.size()]));
                }
            }
        });
    }

    private void showStorage(String[] strings) {
        PopupUtils.getInstance().getData(EditAdvanceActivity.this, "储存方式", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String typename) {
                // Only the label text is kept; requestSave later sends this text as
                // storeType.value, not any id from the bean list.
                tv_storage.setText(typename);

            }
        });
    }

    /*****
     * 套袋方式
     */
    private void bagg() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String>map=new HashMap<>();
        // The dictionary type for bagging methods.
        map.put("type","apple_sackType");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, BaggBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                BaggBean baggBean= (BaggBean) s;
                if (baggBean.status){
                    bagName.clear();
                    bag.clear();
                    bag.addAll(baggBean.data);
                    for (BaggBean.DataBean baggs:bag){
                        bagName.add(baggs.label);

                    }
                    // An empty response list shows a toast instead of opening the popup.
                    if (bagName.size() == 0 || bagName == null) {
                        ToastUtils.show(EditAdvanceActivity.this, "暂无相关套袋数据!");
                    } else {
                        showBagData(bagName.toArray(new String[bagName.size()]));
                    }
                }
            }
        });
    }

    private void showBagData(String[] strings) {
        PopupUtils.getInstance().getData(EditAdvanceActivity.this, "套袋方式", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String baggname) {
                // The picked label becomes the text that save() validates and sends as
                // sackType.value.
                tv_bagg.setText(baggname);
            }
        });

    }

    /*****
     * 规格
     */
    private void specs() {
        Map<String,String>map=new HashMap<>();
        // The dictionary type for specs.
        map.put("type","apple_spec");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                JobTypeBean jobTypeBean= (JobTypeBean) s;
                if (jobTypeBean.status){
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean job:jobType){
                        // The spec popup lists each bean's value field, while the other dictionary
                        // popups list the label field.
                        jobName.add(job.value);
                    }
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditAdvanceActivity.this, "暂无相关类型数据!");
                    } else {
                        showJobTypes(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    private void showJobTypes(String[] strings) {
        PopupUtils.getInstance().getData(EditAdvanceActivity.this, "规格", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String typename) {
                // The chosen value text is later sent as spec.value.
                tv_specs.setText(typename);
            }
        });
    }

    /****
     * 品种
     */
    private void kinds() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String>map=new HashMap<>();
        // This lookup passes a Chinese literal as the type, not a code key like the other three
        // dictionary calls.
        map.put("type","苹果品种");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, VarietyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                VarietyBean varietyBean= (VarietyBean) s;
                if (varietyBean.status){
                    kindName.clear();
                    kinds.clear();
                    kinds.addAll(varietyBean.data);
                    for (VarietyBean.DataBean kind:kinds){
                        // Labels are collected in the same order as kinds, so popup positions line
                        // up with the bean list.
                        kindName.add(kind.label);
                    }
                    if (kindName.size()==0||kindName==null){
                        ToastUtils.show(EditAdvanceActivity.this,"暂无相关品种数据!");
                    }else{
                        showKindData(kindName.toArray(new String[kindName.size()]));
                    }
                }
            }
        });
    }

    private void showKindData(String[] strings) {
        PopupUtils.getInstance().getData(EditAdvanceActivity.this, "品种", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String typename) {
                // The chosen text becomes variety.value in the save request.
                tv_varity.setText(typename);
            }
        });
    }
    /*****
     * 用户的仓储
     */
    private void storages() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Fetches storages that belong to the current user, keyed by the nested
        // storageInfo.userInfo.id parameter.
        map.put("storageInfo.userInfo.id", userInfoId);
        OkgoUtils.getInstance().getData("a/gxtapp/getStorageByUser", map, StoragesInfoBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                StoragesInfoBean storageTypesBean = (StoragesInfoBean) s;
                if (storageTypesBean.status) {
                    infoName.clear();
                    info.clear();
                    info.addAll(storageTypesBean.data);
                    for (StoragesInfoBean.DataBean storagetype : info) {
                        // Each entry's display name is read through its nested storageInfo object,
                        // and the entry's id is later read through the same object.
                        String name = storagetype.storageInfo.name;
                        infoName.add(name);
                    }
                    if (infoName.size() == 0 || infoName == null) {
                        ToastUtils.show(EditAdvanceActivity.this, "暂无相关仓储数据!");
                    } else {
                        // The popup receives names in the same order as info, which lets showData
                        // map a position straight back to a bean.
                        showData(infoName.toArray(new String[infoName.size()]));
                    }
                }
            }
        });
    }

    /****
     *
     * 仓储展示
     */
    private void showData(String[] strings) {
        PopupUtils.getInstance().getData(EditAdvanceActivity.this, "仓储", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String typename) {
                tv_storagename.setText(typename);
                // The position indexes info because infoName was built from info in the same
                // order. For example, picking the second name gives position 1, so id becomes
                // info.get(1).storageInfo.id.
                id=info.get(position).storageInfo.id;
            }
        });

    }

    /*****
     * 预售
     */
    private void save() {
        // Checks run from top to bottom and stop at the first failure with a single toast, so the
        // user sees only one missing field at a time.
        String storageName=tv_storagename.getText().toString().trim();
        if (TextUtils.isEmpty(storageName)){
            ToastUtils.show(this,"仓储名称不能为空!");
            return;
        }
        String varietyName=tv_varity.getText().toString().trim();
        if (TextUtils.isEmpty(varietyName)){
            ToastUtils.show(this,"品种不能为空!");
            return;
        }
        String specName=tv_specs.getText().toString().trim();
        if (TextUtils.isEmpty(specName)){
            ToastUtils.show(this,"规格不能为空!");
            return;
        }
        String baggName=tv_bagg.getText().toString().trim();
        if (TextUtils.isEmpty(baggName)){
            ToastUtils.show(this,"套袋方式不能为空!");
            return;
        }
        String storageType=tv_storage.getText().toString().trim(); //储存方式
        if (TextUtils.isEmpty(storageType)){
            ToastUtils.show(this,"储存方式不能为空!");
            return;
        }
        String money=et_money.getText().toString().trim();//预售价格
        if (TextUtils.isEmpty(money)){
            ToastUtils.show(this,"供应价格不能为空!");
            return;
        }
        // Only these four exact spellings of zero are rejected; any other text, such as 0.5,
        // passes to the request unchanged.
        if (money.equals("0")||money.equals("0.")||money.equals("0.0")||money.equals("0.00")){
            ToastUtils.show(this,"供应价格不符合实际!");
            return;
        }
        String num=et_num.getText().toString().trim(); //数量
        if (TextUtils.isEmpty(num)){
            ToastUtils.show(this,"供应总量不能为空!");
            return;
        }
        // Quantity uses the same literal zero checks as the price.
        if (num.equals("0")||num.equals("0.")||num.equals("0.0")||num.equals("0.00")){
            ToastUtils.show(this,"供应总量不符合实际!");
            return;
        }
        String contactName=et_name.getText().toString().trim(); //联系人
        if (TextUtils.isEmpty(contactName)){
            ToastUtils.show(this,"联系人不能为空!");
            return;
        }
        String phoneNumber=et_phonenumber.getText().toString().trim();//联系电话
        if (TextUtils.isEmpty(phoneNumber)){
            ToastUtils.show(this,"联系电话不能为空!");
            return;
        }
        // The number is accepted if either RegexUtils check returns true, so it only has to match
        // one of the two formats.
        boolean b = RegexUtils.MatchPhoneNumber(phoneNumber);
        boolean b1=RegexUtils.MatchTel(phoneNumber);
        if (b == false&&b1==false) {
            ToastUtils.show(this, "联系电话格式不正确！");
            return;
        }
        // Remarks are optional and may be sent as an empty string.
        String content=et_content.getText().toString().trim();
        // The storage name is not passed on; the request identifies the storage by the id field
        // instead.
        requestSave(varietyName,specName,baggName,storageType,money,num,contactName,phoneNumber,content);
    }

    private void requestSave(String varity,String specs,String bagg,String storage,String money,String num,
                             String name,String phonenumber,String content) {
        Map<String,String>map=new HashMap<>();
        // The category and record type are fixed, so this screen always saves an apple presale
        // entry.
        map.put("kind.value","苹果"); //品类
        map.put("type","sPredict");//预售
        // Both the user id and itemId come from the Intent; itemId is sent as id so the server can
        // tell which entry is being saved.
        map.put("userInfo.id",userInfoId);
        map.put("id",itemId);
        map.put("storageInfo.id",id);  //仓储id
        map.put("variety.value",varity); //品种
        map.put("spec.value",specs);  //规格
        map.put("sackType.value",bagg); //套袋
        map.put("storeType.value",storage); //储存方式
        // The single price field is sent as minPrice.
        map.put("minPrice",money);
        map.put("saleQuantity",num); //供应总量
        map.put("linkMan",name); //联系人
        map.put("linkTel",phonenumber); //联系电话
        map.put("remarks",content); //备注
        // The loading dialog is shown only after every check in save() has passed.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/fruitPriceDetail/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                SaveBean saveBean= (SaveBean) s;
                if (saveBean.status){
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else{
                    // On failure the server's message is shown and the screen stays open with all
                    // input intact, so the user can correct it and save again.
                    ToastUtils.show(EditAdvanceActivity.this,saveBean.message);
                }
            }
        });
    }
}
