/*
 * Shows the current temperature, air quality and a forecast list for a district. initView reads
 * "City" and "district" from the intent and starts a worker thread that parses province.json into
 * three picker levels, which are handed back on the main thread. initData turns the place into a
 * cityName and asks getWeatherNetData for a cityCode; if one comes back, queryWeather fetches the
 * weather and fills the header, list and icon. Tapping the location opens a three-level picker
 * whose choice replaces city and district and runs initData again. initListener must create the
 * adapter before any weather response arrives, because the callback notifies it.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.melvoto.baselibrary.jsondata.GetJsonDataUtils;
import com.melvoto.baselibrary.jsondata.JsonBean;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.MyListView;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.WeatherAdapter;
import com.melvoto.yantai.bean.CityBean;
import com.melvoto.yantai.bean.CurrentWeatherBean;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 天气预报
 */

public class WeatherForecastActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_location;
    private TextView tv_temperature;
    private TextView tv_weathertype;
    private ImageView iv_weather;
    private TextView tv_quality;
    private MyListView lv_listview;
    private WeatherAdapter adapter;
    /**
     * This list is shared with WeatherAdapter and refilled in place, so the adapter keeps seeing
     * the same instance.
     */
    private List<CurrentWeatherBean.DataBean.ForecastBean> weather = new ArrayList<>();
    private String district;//区
    private String city;
    /**
     * The three levels are index-aligned: options2Items.get(i) holds province i's cities, and
     * options3Items.get(i).get(c) holds city c's areas. All three stay empty until parsing
     * finishes.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forecast;
    }

    @Override
    public void initView() {
        iv_weather = (ImageView) findViewById(R.id.iv_weather);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_weathertype = (TextView) findViewById(R.id.tv_weathertype);
        tv_quality = (TextView) findViewById(R.id.tv_quality);
        lv_listview = (MyListView) findViewById(R.id.lv_listview);
        city = getIntent().getStringExtra("City");
        district = getIntent().getStringExtra("district");
        tv_location.setText(district);
        // Parsing starts here, so the picker has data only once the worker thread's result has
        // been posted back.
        JsonData();
    }

    private void JsonData() {
        //在子线程中解析省市区数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                initJsonData();
            }
        }).start();
    }

    private void initJsonData() {
        GetJsonDataUtils util = new GetJsonDataUtils();
        // Reads the text of province.json through GetJsonDataUtils; this runs on the worker
        // thread.
        String json = util.getJson(this, "province.json");//获取json文件数据

        final ArrayList<JsonBean> jsonBean = parseData(json);//用Gson 转成实体
        final ArrayList<ArrayList<String>> cityItems = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<String>>> areaItems = new ArrayList<>();
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> provinceAreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(CityName);//添加城市
                ArrayList<String> cityAreaList = new ArrayList<>();//该城市的所有地区列表
                //无地区数据时添加空字符串，保持三级选项长度一致
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // A city without areas gets [""], so its third-level list has size 1 and
                    // picking it sets district to "".
                    cityAreaList.add("");
                } else {

                    cityAreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                provinceAreaList.add(cityAreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            cityItems.add(cityList);

            /**
             * 添加地区数据
             */
            areaItems.add(provinceAreaList);
        }
        /**
         * 添加省份数据
         */
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                options1Items = jsonBean;
                options2Items = cityItems;
                options3Items = areaItems;
            }
        });
    }

    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            // An exception from bad or missing JSON ends the loop and is only printed, so the
            // method returns whatever entries were parsed before it, possibly none.
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    @Override
    public void initListener() {
        tv_location.setOnClickListener(this);
        lv_listview.setFocusable(false);
        // queryWeather's callback calls adapter.notifyDataSetChanged, so the adapter is created
        // here, before initData starts any request.
        adapter = new WeatherAdapter(this, weather);
        lv_listview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        // For a district containing "区", the city is sent without "市", and the stripped value is
        // kept in the field. For example, district "芝罘区" with city "烟台市" sends "烟台". A district
        // without "区", such as "龙口市", is sent as-is.
        if (district.contains("区")) {
            if (city.contains("市")) {
               city= city.replace("市", "");
                map.put("cityName", city);
            } else {
                map.put("cityName", city);
            }
        } else {
            map.put("cityName", district);
        }

        OkgosUtils.getInstance().getData("a/gxtapp/getWeatherNetData", map, CityBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object object) {
                        CityBean bean = (CityBean) object;
                        // A missing data object and an empty cityCode produce the same toast; the
                        // weather query runs only with a non-empty code.
                        if (bean.data == null) {
                            ToastUtils.show(WeatherForecastActivity.this,
                                    "暂未开通当前城市的天气查询功能！");
                        } else {
                            if (TextUtils.isEmpty(bean.data.cityCode)) {
                                ToastUtils.show(WeatherForecastActivity.this,
                                        "暂未开通当前城市的天气查询功能！");
                            } else {
                                queryWeather(bean.data.cityCode);
                            }
                        }
                    }
                });
    }

    /**
     * 查询天气
     */
    private void queryWeather(String cityId) {
        WeatherUtils.getInstance().getData(cityId, CurrentWeatherBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                CurrentWeatherBean bean = (CurrentWeatherBean) object;
                // The header is filled from data.wendu with "℃" appended and from data.quality
                // with a "空气：" prefix.
                tv_temperature.setText(bean.data.wendu + "℃");
                tv_quality.setText("空气：" + bean.data.quality);
                // The list is cleared and refilled rather than replaced, because the adapter holds
                // this instance.
                weather.clear();
                weather.addAll(bean.data.forecast);
                adapter.notifyDataSetChanged();
                // Only the first forecast entry sets the type text and the icon; an empty forecast
                // leaves both unchanged and shows a toast.
                if(weather.size()==0){
                    ToastUtils.show(WeatherForecastActivity.this,"暂无天气预报信息!");
                }else {
                    tv_weathertype.setText(weather.get(0).type);
                    weathertype(weather.get(0).type);
                }

            }
        });
    }


    /**
     * The checks run in order and the first match wins. For example, "多云转晴" contains "晴" and so
     * shows the sun icon, while "小雨转阴" reaches "雨" first and shows rain. Unmatched types fall back
     * to the overcast icon.
     */
    private void weathertype(String type) {
        if (type.contains("晴")) {
            iv_weather.setImageResource(R.mipmap.weather_sun);
        } else if (type.contains("多云")) {
            iv_weather.setImageResource(R.mipmap.weather_cloud);
        } else if (type.contains("雨")) {
            iv_weather.setImageResource(R.mipmap.weather_rain);
        } else if (type.contains("阴")) {
            iv_weather.setImageResource(R.mipmap.weather_overcast);
        } else if (type.contains("风")) {
            iv_weather.setImageResource(R.mipmap.weather_wind);
        } else {
            iv_weather.setImageResource(R.mipmap.weather_overcast);
        }
    }
    @Override
    public void onClick(View v) {
        // Only tv_location is registered with this listener, so any click opens the city picker.
        showPickerView();
    }

    private void showPickerView() {// 弹出选择器
        // A new picker is built on every click, so it always receives the current option lists.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String province = "";
                // These size checks cover a picker opened before parsing finished, when all three
                // levels are still empty.
                if (options1Items.size() > 0) {
                    province = options1Items.get(options1).getPickerViewText();
                }


                if (options2Items.size() > 0
                         && options2Items.get(options1).size() > 0) {
                    city = options2Items.get(options1).get(options2);
                } else {
                    city = "";
                }
                //如果选项三的数据不存在，就返回‘’
                if (options3Items.size() > 0
                         && options3Items.get(options1).size() > 0
                         && options3Items.get(options1).get(options2).size() > 0) {
                    // A city padded with [""] yields an empty district; tv_location then goes
                    // blank, and initData sends "" as cityName because "" contains no "区".
                    district = options3Items.get(options1).get(options2).get(options3);
                } else {
                    district = "";
                }

                tv_location.setText(district);
                // Re-runs the whole lookup (cityCode, then weather) for the new selection.
                initData();
            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.parseColor("#ACACAD"))
                .setTextColorCenter(Color.parseColor("#51bf78"))
                .setContentTextSize(18)
                .build();
        // If the option lists have not been posted yet, the picker shows empty columns.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }


}
