/*
 * Acts as the grower hub of information collection: on start and on every restart it fetches the
 * user info id, then in parallel looks up the farmer id and the user's profile, and the profile's
 * area id is turned into province-to-village names. The four entry icons open their screens only
 * once both ids are known. Users without a user id go to basic-info entry or get a toast, and
 * users without a farmer id get a dialog leading to grower-info entry. Every screen opened gets
 * the whole cached profile as intent extras, so it sees whatever responses had arrived by the time
 * of the tap.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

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
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.EditAgentMessageBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.HashMap;
import java.util.Map;

public class GrowersActivity extends BaseActivity implements View.OnClickListener {
    private ImageView   iv_back, iv_base, iv_sale, iv_tr, iv_car;
    private TextView    tv_centertitle;
    /**
     * Profile fields are copied from the userInfoForm response and stay null until that response
     * succeeds; openActivity forwards them unchanged, and farmerId is set separately by
     * findFarmerId.
     */
    private String sex, name, idCard, address, mobile, weixinNum, qqNum,farmerId;
    /**
     * Set only by a successful getUserInfoId response; onClick treats null or empty as no basic
     * information entered yet.
     */
    private String          userId;
    /**
     * Area id taken from the profile, used both for the area-name lookup and as an intent extra.
     */
    private String          districtIds;
    /**
     * Area names are filled by queryDistrict and keep their previous values when that lookup
     * fails.
     */
    private String          province, city, county, town, village;

    @Override
    protected void onRestart() {
        // Re-running the lookup chain when coming back from a child screen lets data entered
        // there, such as a newly created farmer id, decide the next tap.
        super.onRestart();
        initData();
    }

    public void initView() {
        tv_centertitle = findViewById(R.id.tv_centertitle);
        iv_back = findViewById(R.id.iv_back);
        iv_base = findViewById(R.id.iv_base);
        iv_sale = findViewById(R.id.iv_sale);
        iv_tr = findViewById(R.id.iv_tr);
        iv_car = findViewById(R.id.iv_car);
        tv_centertitle.setText("信息采集");
    }

    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_base.setOnClickListener(this);
        iv_sale.setOnClickListener(this);
        iv_tr.setOnClickListener(this);
        iv_car.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        // The response message carries the user info id; a failed status clears nothing, so ids
        // from an earlier load survive a refresh.
        OkgosUtils.getInstance().getData("a/gxtapp/getUserInfoId",map,SaveBean.class,
                new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                SaveBean data = (SaveBean) obj;
                if (data.status) {
                    userId = data.message;
                    // Both follow-up requests depend only on userId and run concurrently, so their
                    // completion order is not fixed.
                    initBaseMessage();
                    findFarmerId();
                }
            }
        });
    }

    private void findFarmerId(){
        Map<String, String> map = new HashMap<>();
        map.put("userInfoId",userId);
        OkgosUtils.getInstance().getData("a/gxtapp/findFarmerId",map,
                SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                SaveBean data = (SaveBean) obj;
                // A false status leaves farmerId as it was; while it is still empty, taps keep
                // going to the guide dialog.
                if (data.status) {
                    farmerId = data.message;
                }
            }
        });
    }

    private void initBaseMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("id", userId);
        map.put("type", "farmer");
        // The result is applied only when status is true and data is present, so a failed request
        // keeps the earlier profile values.
        OkgosUtils.getInstance().getData("a/gxtapp/userInfoForm",map,
                EditAgentMessageBean.class,new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                EditAgentMessageBean data = (EditAgentMessageBean) obj;
                if (data.status && data.data != null) {
                    districtIds = data.data.area.id;
                    name = data.data.name;
                    sex = data.data.sex;
                    idCard = data.data.idCard;
                    address = data.data.address;
                    mobile = data.data.mobile;
                    qqNum = data.data.qqNum;
                    weixinNum = data.data.weixinNum;
                    // The area lookup is chained here because it needs the area id from this
                    // response.
                    queryDistrict(districtIds);
                }
            }
        });
    }

    private void queryDistrict(String districtIds) {
        Map<String, String> map = new HashMap<>();
        map.put("id", districtIds);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName",map,
                AreaNameBean.class,new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                AreaNameBean data = (AreaNameBean) obj;
                // On failure the names are not cleared; only a toast reports that no area was
                // found.
                if (data.status) {
                    province = data.data.province;
                    city = data.data.city;
                    county = data.data.county;
                    town = data.data.town;
                    village = data.data.village;
                } else {
                    ToastUtils.show(GrowersActivity.this, "暂未查询到地区!");
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                break;
            case R.id.iv_base:
                // The base-info icon differs from the others: with no user id it opens basic-info
                // entry instead of showing a toast.
                if(TextUtils.isEmpty(userId)){
                    openActivity(AddMessageActivity.class);
                }else{
                    if(TextUtils.isEmpty(farmerId)){
                        guide();
                    }else{
                        openActivity(EditInformateActivity.class);
                    }

                }
                break;
            case R.id.iv_sale:
                // The sale, investment and vehicle icons share the same two-step gate: a toast
                // without a user id, the guide dialog without a farmer id, otherwise the target
                // screen.
                if(TextUtils.isEmpty(userId)){
                    ToastUtils.show(GrowersActivity.this, "请先填写基本信息!");
                }else{
                    if(TextUtils.isEmpty(farmerId)){
                        guide();
                    }else{
                        openActivity(SaleMessageActivity.class);
                    }
                }
                break;
            case R.id.iv_tr:
                if(TextUtils.isEmpty(userId)){
                    ToastUtils.show(GrowersActivity.this, "请先填写基本信息!");
                }else{
                    if(TextUtils.isEmpty(farmerId)){
                        guide();
                    }else{
                        openActivity(InvestmentActivity.class);
                    }
                }
                break;
            case R.id.iv_car:
                if(TextUtils.isEmpty(userId)){
                    ToastUtils.show(GrowersActivity.this, "请先填写基本信息!");
                }else{
                    if(TextUtils.isEmpty(farmerId)){
                        guide();
                    }else{
                        openActivity(CarMessageActivity.class);
                    }
                }
                break;
        }
    }

    private void guide(){
        // Navigation happens only in the dialog's confirm callback, and the grower-entry screen
        // still receives the cached profile extras.
        DialogUtils.getInstance().getMessage(this, "温馨提示", "果农信息尚未填写，请前往完善!", new ClickListener() {
            @Override
            public void onClick() {
                openActivity(AddGrowersMessageActivity.class);
            }
        });
    }

    private void openActivity(Class<? extends Activity> classa) {
        Intent intent = new Intent(this, classa);
        // The same userId goes out under both the userId and message keys, and any field not yet
        // loaded is passed as a null extra.
        intent.putExtra("userType", "farmer");
        intent.putExtra("sign", "sign");
        intent.putExtra("userId", userId);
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
        startActivity(intent);
        overridePendingTransition(R.anim.next_in,R.anim.next_out);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_growers;
    }
}
