/*
 * Collects a new user's account, password, phone number, region and roles, checks them, and posts
 * them to f/register/save. The region fields have two sources. One is a single Baidu location fix:
 * its province, city and district text is sent to f/gxtapp/findId to get districtIds. The other is
 * values read back from the "district" SpUtils store in onRestart, such as after DistrictActivity
 * closes. The location client is created in initListener and started in initData, so initListener
 * has to run first. A successful registration clears the "district" store and replaces this screen
 * with LoginActivity.
 */
package com.melvoto.yantai.activity.firstactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.RegexUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.personactivity.AgreeActivity;
import com.melvoto.yantai.activity.personactivity.PolicyActivity;
import com.melvoto.yantai.bean.AddressBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.PasswordUtils;
import com.melvoto.yantai.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private EditText et_account;
    private EditText et_password;
    private EditText et_entrypassword;
    private EditText et_phonenumber;
    private RelativeLayout rl_location;
    private TextView tv_location;
    private CheckBox cb_zzh;
    private CheckBox cb_jjr;
    private CheckBox cb_custom;
    private CheckBox cb_zmd;
    private CheckBox cb_hzs;
    private CheckBox cb_jsnr;
    private CheckBox cb_gk;
    private CheckBox cb_other;
    private CheckBox cb_show;
    private CheckBox cb_shows;

    /**
     * Role codes sent as role.remarks. Each index matches a checkbox tested in save(): 0 cb_zzh, 1
     * cb_jjr, 2 cb_custom, 3 cb_zmd, 4 cb_hzs, 5 cb_jsnr, 6 cb_gk, 7 cb_other. Every code ends in
     * a comma, so appending them builds a comma-separated list with a trailing comma.
     */
    private String[] userTypes={"role.farmer,","role.agent,","role.consumer,","role.fruitshop,",
                                "role.cooperateEnterprise,","role.technology,","role.storage,","role.other,"};
    /**
     * Server ID of the chosen region. It stays empty until a findId lookup succeeds or onRestart
     * reads one back, and save() refuses to submit while it is empty. The five name fields below
     * describe the same selection and are handed to DistrictActivity.
     */
    private String districtIds="";
    private String province="";
    private String city="";
    private String district="";
    private String townName="";
    private String villageName="";
    private CheckBox cb_agree;
    private TextView tv_service;
    private TextView tv_policy;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //取出县的ID和镇的名字保存
        String saveMark = (String) SpUtils.get("district", "saveMark", "");
        if (!TextUtils.isEmpty(saveMark)){
            String dis = (String) SpUtils.get("district", "districtIds", "");
            if (!TextUtils.isEmpty(dis)){
                districtIds=dis;
                String name = (String) SpUtils.get("district", "districtNames", "");
                tv_location.setText(name);
                province=(String) SpUtils.get("district", "provienceName", "");;
                city=(String) SpUtils.get("district", "cityName", "");;
                district=(String) SpUtils.get("district", "countyName", "");;
                townName=(String) SpUtils.get("district", "townName", "");;
                villageName=(String) SpUtils.get("district", "villageName", "");;
            }
        }
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        et_account = findViewById(R.id.et_account);
        et_password = findViewById(R.id.et_password);
        et_entrypassword = findViewById(R.id.et_entrypassword);
        et_phonenumber = findViewById(R.id.et_phonenumber);
        rl_location = findViewById(R.id.rl_location);
        tv_location = findViewById(R.id.tv_location);
        cb_zzh = findViewById(R.id.cb_zzh);
        cb_jjr = findViewById(R.id.cb_jjr);
        cb_zmd = findViewById(R.id.cb_zmd);
        cb_hzs = findViewById(R.id.cb_hzs);
        cb_jsnr = findViewById(R.id.cb_jsnr);
        cb_gk = findViewById(R.id.cb_gk);
        cb_other = findViewById(R.id.cb_other);
        cb_custom = findViewById(R.id.cb_custom);
        cb_show = findViewById(R.id.cb_show);
        cb_shows = findViewById(R.id.cb_shows);
        tv_centertitle.setText("注册");
        tv_right.setText("保存");
        // The account field shows no cursor until it is first tapped; the et_account case in
        // onClick turns it on.
        et_account.setCursorVisible(false);
        //初始化密码是否显示
        PasswordUtils.getPassword(cb_show,et_password);
        PasswordUtils.getPassword(cb_shows,et_entrypassword);
        cb_agree = findViewById(R.id.cb_agree);
        tv_service = findViewById(R.id.tv_service);
        tv_policy = findViewById(R.id.tv_policy);
    }

    @Override
    public void initListener() {
        // The client must exist before initData calls start(). The listener registered here
        // receives the single fix the options request.
        mLocationClient = new LocationClient(this);
        mLocationClient.setLocOption(getDefaultLocationClientOption());
        mLocationClient.registerLocationListener(mListener);
        iv_back.setOnClickListener(this);
        et_account.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        tv_policy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //开启定位
        mLocationClient.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // Back opens GuideRegisterActivity and finishes this screen rather than returning
                // to the previous one; onBackPressed does the same.
                openActivity(GuideRegisterActivity.class);
                break;
            case R.id.et_account:
                et_account.setCursorVisible(true);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_location:
                Intent intent = new Intent(RegisterActivity.this, DistrictActivity.class);
                // Hands over the current selection, whether it came from auto-location or was read
                // back in onRestart. A new choice is picked up again only in onRestart, through
                // the "district" store.
                intent.putExtra("districtIds",districtIds);
                intent.putExtra("province",province);
                intent.putExtra("city",city);
                intent.putExtra("district",district);
                intent.putExtra("townName",townName);
                intent.putExtra("villageName",villageName);
                intent.putExtra("mark","0");//哪个界面过来的
                startActivity(intent);
                overridePendingTransition(R.anim.next_in,R.anim.next_out);
                break;
            case R.id.tv_service:
                Intent intents = new Intent(RegisterActivity.this, AgreeActivity.class);
                startActivity(intents);
                break;
            case R.id.tv_policy:
                Intent intentss = new Intent(RegisterActivity.this, PolicyActivity.class);
                startActivity(intentss);
                break;
        }
    }

    /**
     * Checks run in a fixed order: agreement box, account, password, confirmation, phone, region,
     * roles. The first failure shows a toast and returns before any request is made.
     */
    private void save() {
        String account = et_account.getText().toString().trim();
        //验证服务协议和隐私政策是否勾选
        if (!cb_agree.isChecked()){
            ToastUtils.show(RegisterActivity.this,"请勾选查看并同意《服务协议》或者《隐私政策》!");
            return;
        }
        //验证账号
        if (TextUtils.isEmpty(account)){
            ToastUtils.show(RegisterActivity.this,"请输入用户名!");
            return;
        }
        //验证密码
        String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)){
            ToastUtils.show(RegisterActivity.this,"请输入密码!");
            return;
        }
        // Length and equality are tested after trim(), so surrounding spaces neither count toward
        // the 6-character minimum nor make the two entries differ. For example, " abc12 " trims to
        // 5 characters and is rejected.
        if (password.length()<6){
            ToastUtils.show(RegisterActivity.this,"密码长度至少是6位!");
            return;
        }
        //再次输入密码
        String password2 = et_entrypassword.getText().toString().trim();
        if (TextUtils.isEmpty(password2)){
            ToastUtils.show(RegisterActivity.this,"请输入确认密码!");
            return;
        }
        if (!password.equals(password2)){
            ToastUtils.show(RegisterActivity.this,"密码与确认密码不一致!");
            return;
        }
        //联系方式
        String phonenumber = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phonenumber)){
            ToastUtils.show(RegisterActivity.this,"请输入手机号码!");
            return;
        }
        // The number passes if either RegexUtils check matches; it is rejected only when both
        // fail.
        if (!RegexUtils.MatchPhoneNumber(phonenumber) && !RegexUtils.MatchTel(phonenumber)){
            ToastUtils.show(RegisterActivity.this,"联系电话格式不正确！");
            return;
        }
        //定位地区ID
        if (TextUtils.isEmpty(districtIds)){
            ToastUtils.show(RegisterActivity.this,"请选择所在地区!");
            return;
        }
        //用户类型
        StringBuilder sb = new StringBuilder();
        if (cb_zzh.isChecked()){
            sb.append(userTypes[0]);
        }
        if (cb_jjr.isChecked()){
            sb.append(userTypes[1]);
        }
        if (cb_custom.isChecked()){
            sb.append(userTypes[2]);
        }
        if (cb_zmd.isChecked()){
            sb.append(userTypes[3]);
        }
        if (cb_hzs.isChecked()){
            sb.append(userTypes[4]);
        }
        if (cb_jsnr.isChecked()){
            sb.append(userTypes[5]);
        }
        if (cb_gk.isChecked()){
            sb.append(userTypes[6]);
        }
        if (cb_other.isChecked()){
            sb.append(userTypes[7]);
        }
        String users = sb.toString().trim();
        if (TextUtils.isEmpty(users)){
            ToastUtils.show(RegisterActivity.this,"请选择用户类型!");
            return;
        }
        RequestSave(account,password,phonenumber,districtIds,users);
    }

    /**
     * Sends the account as both loginName and name, the region ID as area.id and the role list as
     * role.remarks. On a true status the "district" store is cleared, so a later registration
     * starts without this selection, and LoginActivity replaces this screen. Otherwise the
     * server's message is shown and the form stays filled.
     */
    private void RequestSave(String account, String password, String phonenumber, String districtId, String users) {
        LoadingUtils.show(this,"数据保存中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("loginName",account);
        params.put("name",account);
        params.put("password",password);
        params.put("mobile",phonenumber);
        params.put("area.id",districtId);
        params.put("role.remarks",users);
        OkgoUtils.getInstance()
                .getData("f/register/save", params, AddressBean.class, new OkGoListener<AddressBean>() {
                    @Override
                    public void onResponse(AddressBean bean) {
                        if (bean.status){
                            SpUtils.clear("district");
                            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                        }else {
                            ToastUtils.show(RegisterActivity.this,bean.message);
                        }
                    }
                });
    }

    private LocationClient mLocationClient;
    private LocationClientOption mOption;

    /**
     * A missing part of the address is concatenated as the text "null", so the contains check
     * treats a fix lacking province, city or district as a failure. For example, a null city
     * yields a string containing "null". The three fields are overwritten before this check in
     * every case. A complete name is shown and then looked up to fill districtIds.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            province= bdLocation.getProvince();
            city= bdLocation.getCity();
            district = bdLocation.getDistrict();
            String s = province+ city+ district;
            if (s.contains("null")){
                tv_location.setText("自动获取位置失败，请手动选择！");
            }else if (!TextUtils.isEmpty(s)){
                tv_location.setText(s);
                requestAddressId(s);
            }
        }
    };

    //这里初始化一次位置服务的相关配置
    public LocationClientOption getDefaultLocationClientOption() {
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，设置定位模式，默认高精度，LocationMode.Hight_Accuracy：高精度；LocationMode. Battery_Saving：低功耗；LocationMode. Device_Sensors：仅使用设备；
            mOption.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02，gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
            mOption.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms，如果设置为0，则代表单次定位，即仅定位一次，默认为0，如果设置非0，需设置1000ms以上才有效
            mOption.setIsNeedAddress(true);//可选，设置是否需要地址信息
            mOption.setOpenGps(false);//可选，设置是否使用gps，默认false，使用gps时，可能会增加电量消耗
            mOption.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
            mOption.setNeedDeviceDirect(false);//可选，设置是否需要设备方向结果
            mOption.setLocationNotify(false);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
            mOption.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认不杀死
            mOption.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation到得周边POI信息
            mOption.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        }
        return mOption;
    }

    //根据地址，查询地址ID
    private void requestAddressId(String s) {
        LoadingUtils.show(this,"位置查询中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // The server reads the concatenated province-city-district text from remarks. On success
        // its message is taken as the region ID. On failure the message replaces the shown
        // location text, and districtIds keeps its previous value, which may still be empty.
        params.put("remarks",s);
        OkgoUtils.getInstance()
                .getData("f/gxtapp/findId", params, AddressBean.class, new OkGoListener<AddressBean>() {
                    @Override
                    public void onResponse(AddressBean bean) {
                        if (bean.status){
                            districtIds=bean.message;
                        }else {
                            tv_location.setText(bean.message);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        openActivity(GuideRegisterActivity.class);
    }

    /**
     * Starts the target with the backward transition and finishes this activity, so it does not
     * stay on the back stack.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this,activity);
        startActivity(intent);
        overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The stored selection is cleared whenever this screen is destroyed, and the location
        // client is stopped if it is still running.
        SpUtils.clear("district");
        mLocationClient.unRegisterLocationListener(mListener);
        if(mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }
}
