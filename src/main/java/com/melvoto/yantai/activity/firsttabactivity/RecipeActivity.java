/*
 * Shows a read-only soil-testing and fertilizer-recipe page for the current user. initView looks
 * up the title, back button and one text view per site attribute, and initListener wires the back
 * button. initData requests the user's record from a/recipe/findDetByArea, and the callback writes
 * labelled values into those views. Only the first record in the reply is shown, and any missing
 * value falls back to the placeholder 暂无 rather than leaving the layout's own text.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.RecipeBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.HashMap;
import java.util.Map;

public class RecipeActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Closes the screen; it is the only view that registers this activity as its click listener.
     */
    private ImageView iv_back;
    private TextView tv_distance;
    private TextView tv_altitude;
    private TextView tv_latitude;
    private TextView tv_longitude;
    private TextView tv_landforms;
    private TextView tv_rainfall;
    private TextView tv_temperature;
    private TextView tv_water;
    private TextView tv_canal;
    private TextView tv_irrigation;
    private TextView tv_yield;
    private TextView tv_season;
    private TextView tv_type;
    private TextView tv_area;
    private TextView tv_method;
    /**
     * Shared header title; it is set once in initView and never changed afterwards.
     */
    private TextView tv_centertitle;
    /**
     * tv_method through tv_method3 hold the four numbered improvement steps; only tv_method gets a
     * placeholder when there is no record.
     */
    private TextView tv_method1;
    private TextView tv_method2;
    private TextView tv_method3;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recipe;
    }

    @Override
    public void initView()
    {
        // Every field is looked up here. initListener and the response callback dereference these
        // fields without null checks, so this must run before either of them.
        iv_back= (ImageView) findViewById(R.id.iv_back);
        tv_distance= (TextView) findViewById(R.id.tv_distance);
        tv_altitude= (TextView) findViewById(R.id.tv_altitude);
        tv_latitude= (TextView) findViewById(R.id.tv_latitude);
        tv_longitude= (TextView) findViewById(R.id.tv_longitude);
        tv_landforms= (TextView) findViewById(R.id.tv_landforms);
        tv_rainfall= (TextView) findViewById(R.id.tv_rainfall);
        tv_temperature= (TextView) findViewById(R.id.tv_temperature);
        tv_water= (TextView) findViewById(R.id.tv_water);
        tv_canal= (TextView) findViewById(R.id.tv_canal);
        tv_irrigation= (TextView) findViewById(R.id.tv_irrigation);
        tv_yield= (TextView) findViewById(R.id.tv_yield);
        tv_season= (TextView) findViewById(R.id.tv_season);
        tv_type= (TextView) findViewById(R.id.tv_type);
        tv_area= (TextView) findViewById(R.id.tv_area);
        tv_method= (TextView) findViewById(R.id.tv_method);
        tv_method1= (TextView) findViewById(R.id.tv_method1);
        tv_method2= (TextView) findViewById(R.id.tv_method2);
        tv_method3= (TextView) findViewById(R.id.tv_method3);
        tv_centertitle= (TextView) findViewById(R.id.tv_centertitle);
        // The title is fixed text and does not depend on the loaded data.
        tv_centertitle.setText("测土配方");
    }

    @Override
    public void initListener()
    {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Shows a loading message before the request starts.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        MyApplication application = (MyApplication) getApplication();
        // The id is read from MyApplication and put into the map as it is. HashMap accepts a null
        // value, so an unset id is still sent without an error here.
        String userInfoId = application.getUserInfoId();
        Map<String, String> params = new HashMap<>();
        params.put("userInfoId", userInfoId);
        OkgoUtils.getInstance().getData("a/recipe/findDetByArea", params, RecipeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                RecipeBean bean = (RecipeBean) response;
                // A null or empty data list gives every attribute view its label followed by 暂无.
                // tv_method1 to tv_method3 are not touched in this branch and keep whatever the
                // layout holds.
                if(bean.data==null||bean.data.size()==0){
                tv_distance.setText("距村距离（米）：暂无");
                tv_altitude.setText("海拔高度（米）：暂无");
                    tv_latitude.setText("纬度（度:分:秒）：暂无");
                    tv_longitude.setText("经度（度:分:秒）：暂无");
                    tv_landforms.setText("地貌类型：暂无");
                    tv_rainfall.setText("常年降雨量（毫米）：暂无");
                    tv_temperature.setText("常年有效积温（℃）：暂无");
                    tv_water.setText("最高地下水位（米）：暂无");
                    tv_canal.setText("输水方式：暂无");
                    tv_irrigation.setText("灌溉方式：暂无");
                    tv_yield.setText("常年产量水平：暂无");
                    tv_season.setText("熟制：暂无");
                    tv_type.setText("土种：暂无");
                    tv_area.setText("川块面积（亩）：暂无");
                    tv_method.setText("暂无");
                }
                else {
                    // Only element 0 is read, and any further records are ignored. Each of the
                    // fourteen attributes follows one pattern: TextUtils.isEmpty treats null and
                    // "" alike and both give the placeholder. Otherwise the value is appended
                    // after the label, so villageRange "350" shows as 距村距离（米）：350.
                    String villageRange = bean.data.get(0).villageRange;
                    if (TextUtils.isEmpty(villageRange)) {
                        tv_distance.setText("距村距离（米）：暂无");
                    } else {
                        tv_distance.setText("距村距离（米）：" + villageRange);
                    }
                    String altitude = bean.data.get(0).altitude;
                    if (TextUtils.isEmpty(altitude)) {
                        tv_altitude.setText("海拔高度（米）：暂无");
                    } else {
                        tv_altitude.setText("海拔高度（米）：" + altitude);
                    }
                    // The latitude view is filled from the bean field named dimension, not from a
                    // field named after latitude.
                    String dimension = bean.data.get(0).dimension;
                    if (TextUtils.isEmpty(dimension)) {
                        tv_latitude.setText("纬度（度:分:秒）：暂无");
                    } else {
                        tv_latitude.setText("纬度（度:分:秒）：" + dimension);
                    }
                    String longitude = bean.data.get(0).longitude;
                    if (TextUtils.isEmpty(longitude)) {
                        tv_longitude.setText("经度（度:分:秒）：暂无");
                    } else {
                        tv_longitude.setText("经度（度:分:秒）：" + longitude);
                    }
                    String landformsType = bean.data.get(0).landformsType;
                    if (TextUtils.isEmpty(landformsType)) {
                        tv_landforms.setText("地貌类型：暂无");
                    } else {
                        tv_landforms.setText("地貌类型：" + landformsType);
                    }
                    String annualRainfall = bean.data.get(0).annualRainfall;
                    if (TextUtils.isEmpty(annualRainfall)) {
                        tv_rainfall.setText("常年降雨量（毫米）：暂无");
                    } else {
                        tv_rainfall.setText("常年降雨量（毫米）：" + annualRainfall);
                    }
                    String annualTemperature = bean.data.get(0).annualTemperature;
                    if (TextUtils.isEmpty(annualTemperature)) {
                        tv_temperature.setText("常年有效积温（℃）：暂无");
                    } else {
                        tv_temperature.setText("常年有效积温（℃）：" + annualTemperature);
                    }
                    String highestWaterLevel = bean.data.get(0).highestWaterLevel;
                    if (TextUtils.isEmpty(highestWaterLevel)) {
                        tv_water.setText("最高地下水位（米）：暂无");
                    } else {
                        tv_water.setText("最高地下水位（米）：" + highestWaterLevel);
                    }
                    String conveyanceWaterMethod = bean.data.get(0).conveyanceWaterMethod;
                    if (TextUtils.isEmpty(conveyanceWaterMethod)) {
                        tv_canal.setText("输水方式：暂无");
                    } else {
                        tv_canal.setText("输水方式：" + conveyanceWaterMethod);
                    }
                    String irrigationMethod = bean.data.get(0).irrigationMethod;
                    if (TextUtils.isEmpty(irrigationMethod)) {
                        tv_irrigation.setText("灌溉方式：暂无");
                    } else {
                        tv_irrigation.setText("灌溉方式：" + irrigationMethod);
                    }
                    String annualYieldLevel = bean.data.get(0).annualYieldLevel;
                    if (TextUtils.isEmpty(annualYieldLevel)) {
                        tv_yield.setText("常年产量水平：暂无");
                    } else {
                        tv_yield.setText("常年产量水平：" + annualYieldLevel);
                    }
                    // Bean fields do not match view names here: cooked fills tv_season and soil
                    // fills tv_type. Check this mapping before renaming either side.
                    String cooked = bean.data.get(0).cooked;
                    if (TextUtils.isEmpty(cooked)) {
                        tv_season.setText("熟制：暂无");
                    } else {
                        tv_season.setText("熟制：" + cooked);
                    }
                    String soil = bean.data.get(0).soil;
                    if (TextUtils.isEmpty(soil)) {
                        tv_type.setText("土种：暂无");
                    } else {
                        tv_type.setText("土种：" + soil);
                    }
                    // blockArea fills tv_area with the area label. A value of "12" shows as
                    // 川块面积（亩）：12.
                    String blockArea = bean.data.get(0).blockArea;
                    if (TextUtils.isEmpty(blockArea)) {
                        tv_area.setText("川块面积（亩）：暂无");
                    } else {
                        tv_area.setText("川块面积（亩）：" + blockArea);
                    }
                    // The four improvement steps are fixed text. They are written whenever a
                    // record exists, whatever that record's values are.
                    tv_method.setText("1，增施土杂肥：每年秋季，高产果园斤果二斤土杂肥耕翻到土壤中，全园改良，打破板结、培肥地力、活化根系、保肥保水。");
                    tv_method1.setText("2，果园生草，种植绿肥：常见的绿肥植物有紫云英、苕子、野豌豆、山毛豆、大豆、油菜、鼠茅草， 特别是豆科和油菜，结痂期，耕翻到土壤中，每年可增加0.1到0.3有机质，一年可以种枝两次。");
                    tv_method2.setText("3，果园覆草：秸秆、麦糠、麦扬、杂草覆盖树盘15~20公分，保湿、调温、保水保肥，增加有机质。");
                    tv_method3.setText("4，枝叶还田：更新观念，枝叶还田，变废为宝，增加有机质。");
                }
            }
        });
    }

    /**
     * Only iv_back uses this listener, so any click finishes the activity without checking the
     * view id.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
