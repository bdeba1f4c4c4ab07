/*
 * Collects a person's base details: a region chain (province, city, county, town, village) plus
 * name, sex, ID card, address, phone, QQ and WeChat. Each region level is fetched from
 * "f/gxtapp/subTree" using the id of the level above, shown in a popup, and the pick is stored as
 * an id field and as row text. Text watchers blank every level below a changed one, so the stored
 * ids always form one chain. save() checks the form, picks the deepest chosen region id and posts
 * to "a/userInfo/save". On success the returned message becomes id1 and is forwarded with the
 * intent extras to AddCompanyMessageActivity.
 */
package com.melvoto.yantai.activity.storageplatformactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.IdCardInputUtils;
import com.melvoto.baselibrary.utils.IntegerInputUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.RegexUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles every click itself through onClick, which dispatches on the view id.
 */
public class AddBaseMessageActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private TextView tv_centertitle,tv_right;
    private TextView tv_provience,tv_city,tv_county,tv_town,tv_village,tv_sex;
    private RelativeLayout rl_provience,rl_city,rl_county,rl_town,rl_village,rl_sex;
    private EditText et_name,et_idcard,et_address,et_phonenumber,et_qq,et_wechat;
    /**
     * Each bean list is paired with a name list filled in the same loop, so a popup position
     * indexes both the same way.
     */
    private List<ProvinceBean.DataBean>province=new ArrayList<>();
    private List<String>provinceName=new ArrayList<>();
    private List<ProvinceBean.DataBean>city=new ArrayList<>();
    private List<String>cityName=new ArrayList<>();
    private List<ProvinceBean.DataBean>country=new ArrayList<>();
    private List<String>countryName=new ArrayList<>();
    private List<ProvinceBean.DataBean>town=new ArrayList<>();
    private List<String>townName=new ArrayList<>();
    private List<ProvinceBean.DataBean>village=new ArrayList<>();
    private List<String>villageName=new ArrayList<>();
    private String[]sex={"男","女"};
    /**
     * A blank id means that level has not been picked. provinceid and cityid start preset, but
     * picking a province resets cityid through the watcher. districtIds is filled in save() from
     * the deepest non-blank id.
     */
    private String provinceid="37",cityid="3706",countryid="",townid="",villageid="",districtIds="";
    /**
     * id1 is only set from a successful save response. type is sent only for admin accounts, while
     * design and cooperate are only forwarded to the next screen.
     */
    private String id1,design,cooperate,type;


    @Override
    public void initView() {
        iv_back=(ImageView)findViewById(R.id.iv_back);
        tv_centertitle=(TextView)findViewById(R.id.tv_centertitle);
        tv_right=(TextView)findViewById(R.id.tv_right);
        tv_provience=(TextView)findViewById(R.id.tv_provience);
        rl_provience=(RelativeLayout)findViewById(R.id.rl_provience);
        tv_city=(TextView)findViewById(R.id.tv_city);
        rl_city=(RelativeLayout)findViewById(R.id.rl_city);
        tv_county=(TextView)findViewById(R.id.tv_county);
        rl_county=(RelativeLayout)findViewById(R.id.rl_county);
        tv_town=(TextView)findViewById(R.id.tv_town);
        rl_town=(RelativeLayout)findViewById(R.id.rl_town);
        tv_village=(TextView)findViewById(R.id.tv_village);
        rl_village=(RelativeLayout)findViewById(R.id.rl_village);
        et_name=(EditText)findViewById(R.id.et_name);
        tv_sex=(TextView) findViewById(R.id.tv_sex);
        rl_sex=(RelativeLayout) findViewById(R.id.rl_sex);
        et_idcard=(EditText)findViewById(R.id.et_idcard);
        et_address=(EditText)findViewById(R.id.et_address);
        et_phonenumber=(EditText)findViewById(R.id.et_phonenumber);
        et_qq=(EditText)findViewById(R.id.et_qq);
        et_wechat=(EditText)findViewById(R.id.et_wechat);

        // Attaches the base library's input helpers to the ID card field and the QQ field, so they
        // are in place before the user types.
        IdCardInputUtils.getIdCard(this,et_idcard);
        IntegerInputUtils.getInteger(et_qq);
        // The name cursor stays hidden until the field is tapped; the et_name case in onClick
        // turns it back on.
        et_name.setCursorVisible(false);
        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        // These extras are null when the starting intent lacks them; they are passed along as they
        // are, without checks.
        design=getIntent().getStringExtra("design");
        cooperate=getIntent().getStringExtra("cooperate");
        type=getIntent().getStringExtra("type");
    }

    @Override
    public void initListener() {
         iv_back.setOnClickListener(this);
         et_name.setOnClickListener(this);
         tv_right.setOnClickListener(this);
         rl_provience.setOnClickListener(this);
         rl_city.setOnClickListener(this);
         rl_county.setOnClickListener(this);
         rl_town.setOnClickListener(this);
         rl_village.setOnClickListener(this);
         rl_sex.setOnClickListener(this);
        // Each watcher clears only the levels below its own row. Changing the province blanks
        // city, county, town and village together with their ids, so an id picked under an earlier
        // parent can't reach save().
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_city.setText("");
                cityid="";
                tv_county.setText("");
                countryid="";
                tv_town.setText("");
                townid="";
                tv_village.setText("");
                villageid="";
            }
        });
        // Fires when a city is picked, and also when the province watcher blanks the city text.
        tv_city.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_county.setText("");
                countryid="";
                tv_town.setText("");
                townid="";
                tv_village.setText("");
                villageid="";
            }
        });
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid="";
                tv_village.setText("");
                villageid="";
            }
        });
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid="";
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_basemessage;
    }

    /**
     * Nothing is loaded up front; each region list is fetched only when its row is tapped.
     */
    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                // Each lower row needs the row above to show text first. The check reads the text
                // rather than the id, but the two are set together in the popup callbacks.
                if(TextUtils.isEmpty(tv_provience.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择省份!");
                }else {
                    initCity();
                }
                break;
            case R.id.rl_county:
                if(TextUtils.isEmpty(tv_city.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择城市!");
                }else {
                    initCountry();
                }
                break;
            case R.id.rl_town:
                if(TextUtils.isEmpty(tv_county.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择区县!");
                }else {
                    initTown();
                }
                 break;
            case R.id.rl_village:
                if(TextUtils.isEmpty(tv_town.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择乡镇!");
                }else {
                    initVillage();
                }
                break;
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.rl_sex:
                 selectSex();
                break;
            case R.id.tv_right:
                  save();
                break;
        }
    }

    //获取省份数据
    private void initProvince() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String,String> map=new HashMap<>();
        // The top level always uses the fixed parent key "CHINA". Unlike the lower levels, an
        // empty province list is not caught with a toast and goes straight to the popup.
        map.put("pid","CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean=(ProvinceBean)response;
                if(bean.status){
                    // Both lists are cleared before refilling so positions match this response
                    // only, and repeated taps don't append duplicates.
                    provinceName.clear();
                    province.clear();
                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean a:province){
                        provinceName.add(a.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    //显示省级数据
    private void showProvinceData(String[] data){
        PopupUtils.getInstance().getData(this, "省份", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // The id is stored before setText, because setText fires the province watcher,
                // which clears only the deeper ids and leaves provinceid alone.
                provinceid=province.get(position).id;
                tv_provience.setText(text);

            }
        });
    }
    //获取城市级数据
    private void initCity() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String,String> map=new HashMap<>();
        // Uses the id picked for the province, so a city list always belongs to the province
        // currently shown.
        map.put("pid",provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean=(ProvinceBean)response;
                if(bean.status){
                    cityName.clear();
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean a:city){
                        cityName.add(a.name);
                    }
                    // An empty response shows a "no data" toast instead of opening an empty popup.
                    // The city, county, town and village loaders share this pattern.
                    if(cityName.size()==0||cityName==null){
                        ToastUtils.show(AddBaseMessageActivity.this,"暂无相关城市数据!");
                    }else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }

                }
            }
        });
    }

    //显示城市级数据
    private void showCityData(String[] data){
        PopupUtils.getInstance().getData(this, "城市", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // The city watcher then blanks county, town and village, so a new city needs a
                // fresh county pick.
                cityid=city.get(position).id;
                tv_city.setText(text);
            }
        });
    }
    //获取区县级数据
    private void initCountry() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String,String> map=new HashMap<>();
        map.put("pid",cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean=(ProvinceBean)response;
                if(bean.status){
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean a:country){
                        countryName.add(a.name);
                    }
                    if(countryName.size()==0||countryName==null){
                        ToastUtils.show(AddBaseMessageActivity.this,"暂无相关区县数据!");
                    }else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }

                }
            }
        });
    }

    //显示区县级数据
    private void showCountryData(String[] data){
        PopupUtils.getInstance().getData(this, "区县", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // The field is named country, but it holds the county pick that the county row
                // shows.
                countryid=country.get(position).id;
                tv_county.setText(text);
            }
        });
    }
    //获取乡镇级数据
    private void initTown() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String,String> map=new HashMap<>();
        // A county must be shown before this runs, so countryid is normally the id picked in
        // showCountryData.
        map.put("pid",countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean=(ProvinceBean)response;
                if(bean.status){
                    townName.clear();
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean a:town){
                        townName.add(a.name);
                    }
                    if(townName.size()==0||townName==null){
                        ToastUtils.show(AddBaseMessageActivity.this,"暂无相关乡镇数据!");
                    }else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }

                }
            }
        });
    }

    //显示乡镇级数据
    private void showTownData(String[] data){
        PopupUtils.getInstance().getData(this, "乡镇", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // Picking a town clears only the village, through the tv_town watcher.
                townid=town.get(position).id;
                tv_town.setText(text);
            }
        });
    }
    //获取村庄级数据
    private void initVillage() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String,String> map=new HashMap<>();
        // Village data depends only on the chosen town id.
        map.put("pid",townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean=(ProvinceBean)response;
                if(bean.status){
                    villageName.clear();
                    village.clear();
                    village.addAll(bean.data);
                    for (ProvinceBean.DataBean a:village){
                        villageName.add(a.name);
                    }
                    if(villageName.size()==0||villageName==null){
                        ToastUtils.show(AddBaseMessageActivity.this,"暂无相关村庄数据!");
                    }else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }

                }
            }
        });
    }

    //显示村庄级数据
    private void showVillageData(String[] data){
        PopupUtils.getInstance().getData(this, "村庄", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // The village is the deepest level; no watcher is attached to its text.
                villageid=village.get(position).id;
                tv_village.setText(text);
            }
        });
    }


    //选择性别
    private void selectSex(){
        // Sex comes from the fixed two-item array; only the chosen text is kept, and save() sends
        // it as is.
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                tv_sex.setText(text);
            }
        });
    }

    //保存
    private void save() {
        // Checks run in form order, and the first failure shows a toast and returns, so the user
        // sees one message at a time. Town and village are optional; province, city and county are
        // required.
        String province=tv_provience.getText().toString().trim();
        String city=tv_city.getText().toString().trim();
        String county=tv_county.getText().toString().trim();
        if(TextUtils.isEmpty(province)){
            ToastUtils.show(this,"请先选择省份!");
            return;
        }
        if(TextUtils.isEmpty(city)){
            ToastUtils.show(this,"请先选择城市!");
            return;
        }
        if(TextUtils.isEmpty(county)){
            ToastUtils.show(this,"请先选择区县!");
            return;
        }
        String name=et_name.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastUtils.show(this,"请输入个人姓名!");
            return;
        }
        String sex=tv_sex.getText().toString().trim();
        if(TextUtils.isEmpty(sex)){
            ToastUtils.show(this,"请先选择性别!");
            return;
        }
        String id=et_idcard.getText().toString().trim();
        if(TextUtils.isEmpty(id)){
            ToastUtils.show(this,"请输入个人身份证号!");
            return;
        }
         // The ID card must be filled in and must also match the RegexUtils ID card pattern.
         if(!RegexUtils.MatchIdCard(id)){
             ToastUtils.show(this,"身份证号格式不正确！");
             return;
         }
        String address=et_address.getText().toString().trim();
        if(TextUtils.isEmpty(address)){
            ToastUtils.show(this,"请输入个人详细地址!");
            return;
        }
        String phone=et_phonenumber.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            ToastUtils.show(this,"请输入个人联系电话!");
            return;
        }
        // The number is accepted if it matches either the mobile pattern or the landline pattern;
        // it is rejected only when both fail.
        if(!RegexUtils.MatchPhoneNumber(phone)&&!RegexUtils.MatchTel(phone)){
            ToastUtils.show(this,"联系电话格式不正确！");
            return;
        }
        // QQ and WeChat are optional and are sent even when blank.
        String qq=et_qq.getText().toString().trim();
        String wechat=et_wechat.getText().toString().trim();
        // Picks the deepest chosen level. For example, county id "A", town id "B" and a blank
        // village give districtIds = "B". The city and province ids are never used here.
        if(!TextUtils.isEmpty(villageid)){
            districtIds=villageid;
        }else if(!TextUtils.isEmpty(townid)){
            districtIds=townid;
        }else if(!TextUtils.isEmpty(countryid)){
            districtIds=countryid;
        }
        // Guards the case where the county text is shown but no id was stored for any level.
        if(TextUtils.isEmpty(districtIds)){
            ToastUtils.show(this,"所选地区id为空!");
            return;
        }
        // When id1 already holds a value, no second save request is sent and the screen moves
        // straight on with that id.
        if(TextUtils.isEmpty(id1)){
            requestSave(districtIds,name,sex,id,address,phone,qq,wechat);
        }else {
            openActivity(AddCompanyMessageActivity.class);
        }

    }

    private void requestSave(String districtid,String name,String sex,String idcard,String addresss,String phone,String qq,String wechat) {
        Map<String,String> map=new HashMap<>();
        map.put("area.id",districtid);
        // The id is sent blank, and the server's reply message is then used as the new record's
        // id.
        map.put("id","");
        map.put("name",name);
        // The admin string is checked in this order. An account matching the first test sends the
        // type extra from the intent. One containing "合作社" sends "cooperate", and one containing
        // "果库" sends "storage". If none match, no type key is sent at all.
        if(((MyApplication)getApplication()).getAdmin().contains("管理员")){
            map.put("type",type);
        }else if(((MyApplication)getApplication()).getAdmin().contains("合作社")){
            map.put("type","cooperate");
        }else if(((MyApplication)getApplication()).getAdmin().contains("果库")){
            map.put("type","storage");
        }
        map.put("sex",sex);
        map.put("idCard",idcard);
        map.put("address",addresss);
        map.put("mobile",phone);
        map.put("qqNum",qq);
        map.put("weixinNum",wechat);
        LoadingUtils.show(this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean  bean=(SaveBean )response;
                // On success the server's message is taken as the new user id and passed on
                // through openActivity.
                if(bean.status){
                    id1=bean.message;
                   openActivity(AddCompanyMessageActivity.class);
                }else {
                    // A failure with an empty message is shown as the fixed duplicate ID card
                    // toast; otherwise the server's own text is shown.
                    if(TextUtils.isEmpty(bean.message)){
                        ToastUtils.show(AddBaseMessageActivity.this,"身份证号已添加!");
                    }else {
                        ToastUtils.show(AddBaseMessageActivity.this,bean.message);
                    }
                }
            }
        });
    }
    //Activity跳转
    private void openActivity(Class<? extends Activity> target){
        Intent intent=new Intent(this,target);
        // The same id1 value goes out under both "message" and "userId"; it is null when the id1
        // check in save() leads here without a saved id.
        intent.putExtra("message",id1);
        intent.putExtra("userId",id1);
        intent.putExtra("design",design);
        intent.putExtra("cooperate",cooperate);
        startActivity(intent);
        // Finishing removes this form from the back stack, so going back from the next screen does
        // not return here. The forward animation pair differs from the pre_in/pre_out pair used by
        // the back arrow.
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
