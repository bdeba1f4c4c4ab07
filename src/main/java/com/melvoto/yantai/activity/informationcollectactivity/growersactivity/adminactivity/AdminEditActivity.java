/*
 * Shows a farmer's information-collection hub screen with four image tiles and loads the farmer's
 * stored record so it can be handed to the editing screens. Loading chains three server requests:
 * one resolves the farmer id, one fetches the profile fields, and that one triggers a third that
 * turns the area id into place names. Each callback writes its results into fields of the
 * activity, and openActivity copies those fields into the Intent for the next screen. Three of the
 * four tiles are blocked until the farmer id has arrived. Returning to the screen repeats the
 * whole load.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity.adminactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddGrowersMessageActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.CarMessageActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.EditInformateActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.InvestmentActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.SaleMessageActivity;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.EditAgentMessageBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.HashMap;
import java.util.Map;

public class AdminEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only by a successful findFarmerId response; while it is null or empty, the sale,
     * investment and car tiles show the guide dialog instead of opening.
     */
    private String farmerId;
    /**
     * Read from the launching Intent in initView; it is the key for both the farmer-id and the
     * profile requests.
     */
    private String userId;


    private ImageView iv_back;


    private TextView tv_centertitle;

    private ImageView iv_base;
    private ImageView iv_sale;
    private ImageView iv_tr;
    private ImageView iv_car;
    /**
     * province through village are filled only by queryDistrict, and only when the profile has an
     * area.
     */
    private String province;
    private String city;
    private String county;
    private String town;
    private String village;
    /**
     * Holds the degree's label text rather than the degree object, and is left unchanged when the
     * profile has no degree.
     */
    private String degrees;
    private String districtIds;
    private String name;
    private String sex;
    private String idCard;
    private String address;
    private String mobile;
    private String qqNum;
    private String weixinNum;
    private String zipCode;
    private String email;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_growers;
    }

    /**
     * Reloading here picks up anything the child screens saved, so the tiles and forwarded extras
     * match the server after the user comes back.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    @Override
    public void initView() {


        tv_centertitle = findViewById(R.id.tv_centertitle);
        iv_back = findViewById(R.id.iv_back);

        iv_base = findViewById(R.id.iv_base);
        iv_sale = findViewById(R.id.iv_sale);
        iv_tr = findViewById(R.id.iv_tr);
        iv_car = findViewById(R.id.iv_car);


        tv_centertitle.setText("信息采集");

        // If the launcher sent no "userId" extra, this is null, and null is then sent as the
        // request parameter and forwarded to child screens.
        userId = getIntent().getStringExtra("userId");

    }

    @Override
    public void initListener() {

        iv_back.setOnClickListener(this);
        iv_base.setOnClickListener(this);
        iv_sale.setOnClickListener(this);
        iv_tr.setOnClickListener(this);
        iv_car.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The two requests are started one after the other, but nothing ties the order of their
        // callbacks; each fills its own fields independently.
        findFarmerId();
        initBaseMessage();
    }

    private void findFarmerId() {
        Map<String, String> map = new HashMap<>();
        // The same user id goes out under the key "userInfoId" here, but under "id" in the profile
        // request.
        map.put("userInfoId", userId);
        OkgosUtils.getInstance().getData("a/gxtapp/findFarmerId", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                SaveBean response = (SaveBean) data;
                // On a failed status the previous farmerId is kept, so after a reload a stale id
                // can still let the gated tiles open.
                if (response.status) {
                    farmerId = response.message;
                }
            }
        });
    }

    private void initBaseMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("id", userId);
        map.put("type", "farmer");
        OkgosUtils.getInstance().getData("a/gxtapp/userInfoForm", map, EditAgentMessageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                EditAgentMessageBean response = (EditAgentMessageBean) data;
                if (response.status) {
                    // With a false status or a null data object, every profile field keeps its
                    // value from the last successful load.
                    if (response.data != null) {
                        // The area id is kept both for forwarding and as the input to the
                        // follow-up place-name lookup below.
                        districtIds = response.data.area != null ? response.data.area.id : null;
                        name = response.data.name;
                        sex = response.data.sex;
                        idCard = response.data.idCard;
                        address = response.data.address;
                        mobile = response.data.mobile;
                        qqNum = response.data.qqNum;
                        weixinNum = response.data.weixinNum;
                        zipCode = response.data.zipCode;
                        email = response.data.email;
                        if (response.data.degree != null) {
                            degrees = response.data.degree.label;
                        }
                        // Skipping the lookup when there is no area leaves province through
                        // village as they were, which may be null or from an earlier load.
                        if (response.data.area != null) {
                            queryDistrict(districtIds);
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询地区名称
     */
    private void queryDistrict(String districtIds) {
        Map<String, String> map = new HashMap<>();
        map.put("id", districtIds);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                AreaNameBean response = (AreaNameBean) data;
                // Only a successful reply overwrites the five place names, each copied directly
                // from the response's data object; a failure keeps the old names and shows a
                // toast.
                if (response.status) {
                    province = response.data.province;
                    city = response.data.city;
                    county = response.data.county;
                    town = response.data.town;
                    village = response.data.village;
                } else {
                    ToastUtils.show(AdminEditActivity.this, "暂未查询到地区!");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.iv_base:
                openActivity(EditInformateActivity.class);
                break;
            case R.id.iv_sale:
                // For example, a tap before the findFarmerId reply arrives finds farmerId still
                // null and shows the guide dialog even if the farmer already exists.
                if (TextUtils.isEmpty(farmerId)) {
                    guide();
                } else {
                    openActivity(SaleMessageActivity.class);
                }
                break;
            case R.id.iv_tr:
                if (TextUtils.isEmpty(farmerId)) {
                    guide();
                } else {
                    openActivity(InvestmentActivity.class);
                }
                break;
            case R.id.iv_car:
                if (TextUtils.isEmpty(farmerId)) {
                    guide();
                } else {
                    openActivity(CarMessageActivity.class);
                }
                break;
        }
    }

    /**
     * Confirming the dialog opens the add-farmer screen with the same extras as the tiles, so it
     * also receives whatever profile data has loaded.
     */
    private void guide() {
        DialogUtils.getInstance().getMessage(AdminEditActivity.this, "温馨提示", "果农信息尚未填写，请前往完善!", new ClickListener() {
            @Override
            public void onClick() {
                openActivity(AddGrowersMessageActivity.class);
            }
        });
    }

    /**
     * Every destination gets the same full set of extras, so a child screen reads only the keys it
     * needs. Any field whose request has not answered yet is sent as null.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("userType", "farmer");
        intent.putExtra("sign", "sign");
        intent.putExtra("userId", userId);
        // "message" carries the user id a second time under another key.
        intent.putExtra("message", userId);

        intent.putExtra("districtIds", districtIds);
        intent.putExtra("name", name);
        intent.putExtra("sex", sex);
        intent.putExtra("idCard", idCard);
        intent.putExtra("address", address);
        intent.putExtra("mobile", mobile);
        intent.putExtra("qqNum", qqNum);
        intent.putExtra("weixinNum", weixinNum);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("county", county);
        intent.putExtra("town", town);
        intent.putExtra("village", village);
        intent.putExtra("degree", degrees);
        intent.putExtra("zipCode", zipCode);
        intent.putExtra("email", email);
        startActivity(intent);
        // Paired with the back button's transition, this plays the forward animation set when
        // leaving this screen.
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
