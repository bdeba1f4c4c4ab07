/*
 * Shows the "其他采集" menu, whose tiles lead to per-category list screens depending on the role
 * string passed in the "roleNames" extra. For the "龙头企业" role, a chain of requests runs instead.
 * initLead asks whether the user already has a record, and initLeadMessage loads that record into
 * the many String fields and shows a popup of edit options. The first two options first fetch area
 * names through requestLeadBaseMessage or requestLeadCompanyMessage. Every screen is started by
 * openActivity, which copies whatever those network callbacks last stored into intent extras, so
 * values stay null until the callbacks have run.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.blockactivity.BlockListActivity;
import com.melvoto.yantai.activity.farmactivity.FarmListActivity;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.activity.leadactivity.AddLeadBaseActivity;
import com.melvoto.yantai.activity.leadactivity.EditFirmsActivity;
import com.melvoto.yantai.activity.leadactivity.EditLeadBaseActivity;
import com.melvoto.yantai.activity.leadactivity.EditLeadFirmActivity;
import com.melvoto.yantai.activity.leadactivity.EditOtherActivity;
import com.melvoto.yantai.activity.leadactivity.EditSaleActivity;
import com.melvoto.yantai.activity.leadactivity.LeadListActivity;
import com.melvoto.yantai.activity.logisticactivity.LogisticsListActivity;
import com.melvoto.yantai.activity.plantactivity.PlantListActivity;
import com.melvoto.yantai.activity.productactivity.ProductListActivity;
import com.melvoto.yantai.activity.tissuactivity.TissueListActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.LeadBean;
import com.melvoto.yantai.bean.TypeBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.HashMap;
import java.util.Map;

public class OtherActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private LinearLayout ll_plant;
    private LinearLayout ll_farm;
    private LinearLayout ll_lead;
    private LinearLayout ll_product;
    private LinearLayout ll_logistics;
    private LinearLayout ll_culture;
    private LinearLayout ll_sprout;
    private LinearLayout ll_block;
    private TextView tv_centertitle;
    /**
     * Filled once in initData; onClick only checks it for substrings such as "管理员", so it is never
     * re-read while the activity lives.
     */
    private String roleNames;
    private String userId;
    private String itemId;
    private String areaId;
    private String companyAreaId;
    private String companyId;
    /**
     * Shared by the base-info and company-info area lookups: whichever lookup finished last
     * supplies province, city, county, town and village to every later openActivity call.
     */
    private String province1;
    private String village1;
    private String county;
    private String city1;
    private String town1;
    private String name;
    private String sex;
    private String mobile;
    private String address;
    private String idCard;
    private String companyName;
    private String easyName;
    private String companyAddress;
    private String star;
    private String nature;
    private String brand;
    private String staff;
    private String technical;
    private String code;
    private String legalName;
    private String companyMobile;
    private String website;
    private String money;
    private String date;
    private String wechat;
    private String licenseNo;
    private String year;
    private String content;
    private String standardized;
    private String attestationSize;
    private String mainFormat;
    /**
     * Popup labels; onSelected in initLeadMessage compares the chosen value to these exact
     * strings, so renaming one entry means changing its matching branch too.
     */
    private String[] leadType = new String[]{"修改基本信息", "修改企业信息", "龙头企业信息", "销售信息", "企业其他信息"};

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_other;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_plant = (LinearLayout) findViewById(R.id.ll_plant);
        ll_farm = (LinearLayout) findViewById(R.id.ll_farm);
        ll_lead = (LinearLayout) findViewById(R.id.ll_lead);
        ll_product = (LinearLayout) findViewById(R.id.ll_product);
        ll_logistics = (LinearLayout) findViewById(R.id.ll_logistics);
        ll_culture = (LinearLayout) findViewById(R.id.ll_culture);
        ll_sprout = (LinearLayout) findViewById(R.id.ll_sprout);
        ll_block = (LinearLayout) findViewById(R.id.ll_block);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("其他采集");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        ll_plant.setOnClickListener(this);
        ll_farm.setOnClickListener(this);
        ll_lead.setOnClickListener(this);
        ll_product.setOnClickListener(this);
        ll_logistics.setOnClickListener(this);
        ll_culture.setOnClickListener(this);
        ll_sprout.setOnClickListener(this);
        ll_block.setOnClickListener(this);
    }

    /**
     * Null or empty roles make every tile except the block tile do nothing on click, because each
     * role branch starts with TextUtils.isEmpty.
     */
    @Override
    protected void initData() {
        //1.获取角色
        roleNames = getIntent().getStringExtra("roleNames");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The list opens only when roles are non-empty, lack "种植基地" and contain "管理员"; roles
            // containing "种植基地" fall through silently with no toast. Example: "管理员" opens
            // PlantListActivity, "种植基地,管理员" does nothing, "普通" shows the toast. Farm, product,
            // logistics, culture and sprout follow the same pattern with their own names.
            case R.id.ll_plant://种植基地数据
                if (!TextUtils.isEmpty(roleNames) && !roleNames.contains("种植基地")) {
                    if (roleNames.contains("管理员")) {
                        openActivity(PlantListActivity.class);
                    } else {
                        ToastUtils.show(this, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    }
                }
                break;
            case R.id.ll_farm://家庭农场
                if (!TextUtils.isEmpty(roleNames) && !roleNames.contains("家庭农场")) {
                    if (roleNames.contains("管理员")) {
                        openActivity(FarmListActivity.class);
                    } else {
                        ToastUtils.show(this, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    }
                }
                break;
            // "龙头企业" is checked before "管理员", so a user holding both roles gets the edit flow in
            // initLead, not LeadListActivity.
            case R.id.ll_lead://龙头企业
                if (!TextUtils.isEmpty(roleNames)) {
                    if (roleNames.contains("龙头企业")) {
                        initLead();
                    } else if (roleNames.contains("管理员")) {
                        openActivity(LeadListActivity.class);
                    } else {
                        ToastUtils.show(this, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    }
                }
                break;
            case R.id.ll_product://加工企业
                if (!TextUtils.isEmpty(roleNames) && !roleNames.contains("加工企业")) {
                    if (roleNames.contains("管理员")) {
                        openActivity(ProductListActivity.class);
                    } else {
                        ToastUtils.show(this, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    }
                }
                break;
            case R.id.ll_logistics://物流企业
                if (!TextUtils.isEmpty(roleNames) && !roleNames.contains("物流企业")) {
                    if (roleNames.contains("管理员")) {
                        openActivity(LogisticsListActivity.class);
                    } else {
                        ToastUtils.show(this, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    }
                }
                break;
            // The sort value is stored on the application before the role check, so it changes
            // even when nothing opens; this tile and the sprout tile both open TissueListActivity
            // and differ only in that stored value ("tissue" or "sprout").
            case R.id.ll_culture://组培企业
                ((MyApplication)getApplication()).setSort("tissue");
                if (!TextUtils.isEmpty(roleNames) && !roleNames.contains("组培企业")) {
                    if (roleNames.contains("管理员")) {
                        openActivity(TissueListActivity.class);
                    } else {
                        ToastUtils.show(this, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    }
                }
                break;
            case R.id.ll_sprout://种苗企业
                ((MyApplication)getApplication()).setSort("sprout");
                if (!TextUtils.isEmpty(roleNames) && !roleNames.contains("种苗企业")) {
                    if (roleNames.contains("管理员")) {
                        openActivity(TissueListActivity.class);
                    } else {
                        ToastUtils.show(this, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    }
                }
                break;
            // Unlike the other tiles, this one needs only "管理员", and empty or null roles get the
            // no-permission toast instead of silence.
            case R.id.ll_block://区块链监管管理
                if (!TextUtils.isEmpty(roleNames) && roleNames.contains("管理员")) {
                    openActivity(BlockListActivity.class);
                } else {
                    ToastUtils.show(this, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                }
                break;
        }
    }

    /**
     * Sends an empty parameter map; when status is false nothing happens. data.no equal to "false"
     * opens AddLeadBaseActivity with a plain intent (no extras, default transition); any other
     * value goes on to load the existing record.
     */
    private void initLead() {
        Map<String,String> mapState = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo",mapState,TypeBean.class,new OkGoListener(){
            @Override
            public void onResponse(Object o) {
                TypeBean stateBean = (TypeBean) o;
                if(stateBean.status){
                    if(stateBean.data.no.equals("false")){
                        startActivity(new Intent(OtherActivity.this,AddLeadBaseActivity.class));
                    }else {
                        initLeadMessage();
                    }
                }
            }
        });
    }

    /**
     * Shows a loading dialog, then fetches the record list; the popup appears after the response
     * whether or not a record came back.
     */
    private void initLeadMessage() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        OkgoUtils.getInstance().getData("a/leadingCompany/listData", map, LeadBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                LeadBean bean = (LeadBean) o;
                // The server answers the user's own record; the edit screens open with it.
                if (bean.list != null && !bean.list.isEmpty()) {
                    LeadBean.ListBean l = bean.list.get(0);
                    itemId = l.id;
                    userId = l.userInfo.id;
                    areaId = l.userInfo.area.id;
                    name = l.userInfo.name;
                    sex = l.userInfo.sex;
                    idCard = l.userInfo.idCard;
                    address = l.userInfo.address;
                    mobile = l.userInfo.mobile;
                    companyId = l.company.id;
                    companyAreaId = l.company.area.id;
                    companyName = l.company.enterpriseName;
                    easyName = l.company.abbreviation;
                    companyAddress = l.company.address;
                    // Rating and business nature are nested objects that may be absent; the null
                    // checks leave star and nature null instead of reading a label.
                    star = l.company.rating == null ? null : l.company.rating.label;
                    nature = l.company.businessnature == null ? null : l.company.businessnature.label;
                    brand = l.company.brand;
                    staff = l.company.staffNum;
                    technical = l.company.technicalNumber;
                    code = l.company.zipCode;
                    legalName = l.company.legalPerson;
                    companyMobile = l.company.phone;
                    website = l.company.website;
                    money = l.company.registeredCapital;
                    date = l.company.registeredDate;
                    wechat = l.company.wechatNumber;
                    licenseNo = l.company.businessLicenseNo;
                    year = l.company.expiryDate;
                    content = l.company.introduct;
                    standardized = l.standardized;
                    attestationSize = l.attestationSize;
                    mainFormat = l.mainFormat;
                }
                // If the list was empty, no field is written here, so the edit screens receive
                // values from an earlier load or null on the first run.
                PopupUtils.getInstance().getData(OtherActivity.this, "", leadType, new PopItemListener() {
                    @Override
                    public void onSelected(int position, String value) {
                        if (value.equals("修改基本信息")) {
                            requestLeadBaseMessage();
                        } else if (value.equals("修改企业信息")) {
                            requestLeadCompanyMessage();
                        } else if (value.equals("龙头企业信息")) {
                            // The last three options skip the area lookup, so their screens get
                            // whatever area names the most recent lookup left in the fields.
                            openActivity(EditLeadFirmActivity.class);
                        } else if (value.equals("销售信息")) {
                            openActivity(EditSaleActivity.class);
                        } else if (value.equals("企业其他信息")) {
                            openActivity(EditOtherActivity.class);
                        }
                    }
                });
            }
        });
    }

    /**
     * Looks up area names for the user's own areaId. The five fields must be written before
     * openActivity, because it reads them at call time. When status is false, a toast is shown and
     * no screen opens.
     */
    private void requestLeadBaseMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("id", areaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                AreaNameBean bean = (AreaNameBean) o;
                if (bean.status) {
                    province1 = bean.data.province;
                    city1 = bean.data.city;
                    county = bean.data.county;
                    town1 = bean.data.town;
                    village1 = bean.data.village;
                    openActivity(EditLeadBaseActivity.class);
                } else {
                    ToastUtils.show(OtherActivity.this, "暂未查询到地区!");
                }
            }
        });
    }

    /**
     * Same lookup as requestLeadBaseMessage, but keyed by the company's area id and ending in
     * EditFirmsActivity; both write the same five fields.
     */
    private void requestLeadCompanyMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("id", companyAreaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                AreaNameBean bean = (AreaNameBean) o;
                if (bean.status) {
                    province1 = bean.data.province;
                    city1 = bean.data.city;
                    county = bean.data.county;
                    town1 = bean.data.town;
                    village1 = bean.data.village;
                    openActivity(EditFirmsActivity.class);
                } else {
                    ToastUtils.show(OtherActivity.this, "暂未查询到地区!");
                }
            }
        });
    }

    /**
     * Every call puts the full set of extras, even for list screens where, unless the lead flow
     * ran earlier, they are all null. Each start uses the next_in/next_out transition.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(OtherActivity.this, activity);
        intent.putExtra("itemId", itemId);
        intent.putExtra("userId", userId);
        intent.putExtra("companyId", companyId);
        // The user's area id travels under the key "districtIds", not "areaId", so receiving
        // screens must read that key.
        intent.putExtra("districtIds", areaId);
        intent.putExtra("companyAreaId", companyAreaId);
        intent.putExtra("province", province1);
        intent.putExtra("city", city1);
        intent.putExtra("county", county);
        intent.putExtra("town", town1);
        intent.putExtra("village", village1);
        intent.putExtra("name", name);
        intent.putExtra("sex", sex);
        intent.putExtra("idCard", idCard);
        intent.putExtra("address", address);
        intent.putExtra("mobile", mobile);
        intent.putExtra("companyName", companyName);
        intent.putExtra("easyName", easyName);
        intent.putExtra("companyAddress", companyAddress);
        intent.putExtra("star", star);
        intent.putExtra("nature", nature);
        intent.putExtra("brand", brand);
        intent.putExtra("staff", staff);
        intent.putExtra("technical", technical);
        intent.putExtra("code", code);
        intent.putExtra("legalName", legalName);
        intent.putExtra("companyMobile", companyMobile);
        intent.putExtra("website", website);
        intent.putExtra("money", money);
        intent.putExtra("date", date);
        intent.putExtra("wechat", wechat);
        intent.putExtra("licenseNo", licenseNo);
        intent.putExtra("year", year);
        intent.putExtra("content", content);
        intent.putExtra("standardized", standardized);
        intent.putExtra("attestationSize", attestationSize);
        intent.putExtra("mainFormat", mainFormat);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
