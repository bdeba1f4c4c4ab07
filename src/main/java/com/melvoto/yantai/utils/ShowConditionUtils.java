/*
 * Runs a modal filter dialog where the user picks a price band from a grid and a province, city
 * and county from three chained spinners filled from the bundled province.json asset. Picking a
 * province refills the city spinner, and picking a city refills the county spinner; each level's
 * list starts with the "请选择" placeholder. On confirm, the three names are joined and sent to the
 * findId endpoint, and only a successful response passes the price key, price label, returned id
 * and county name to the ConditionListener and closes the dialog. Instance fields carry the
 * selections between these callbacks.
 */
package com.melvoto.yantai.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvoto.baselibrary.adapter.MyGridViewAdapter;
import com.melvoto.baselibrary.bean.CountryBean;
import com.melvoto.baselibrary.jsondata.GetJsonDataUtils;
import com.melvoto.baselibrary.jsondata.JsonBean;
import com.melvoto.baselibrary.listenner.ConditionListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.MyGridView;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.AddressBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ShowConditionUtils {

    /**
     * Area records and their names from the arealist response, kept in the same order so a grid
     * position in showCountryData maps straight back to the record whose id it stores.
     */
    private List<CountryBean.DataBean.AreaListBean> country = new ArrayList<>();
    private List<String> countryName = new ArrayList<>();
    /**
     * Default to the first band, so confirming without touching the price grid still reports
     * "price1" with its label; initPrice always updates the key and the label together.
     */
    private String prices = "price1";
    private String pricesName = "1元以下";
    /**
     * districtName is overwritten by both the county spinner and the area responses, and whichever
     * wrote last is the name onSure receives.
     */
    private String districtid = "";
    private String districtName = "";
    private Spinner tv_provience, tv_city, tv_county;
    /**
     * Texts of the current spinner selections, set only by the selection listeners; the confirm
     * button checks each one against the placeholder.
     */
    private String provience;
    private String city;
    private String county;

    /**
     * Backing lists for the three spinners, changed in place and wrapped in a fresh adapter after
     * each change; initProvinceData seeds each with one placeholder.
     */
    private List<String> bprovinceNames = new ArrayList<>();
    private List<String> bcityNames = new ArrayList<>();
    private List<String> bcountyNames = new ArrayList<>();
    /**
     * Id returned by the findId request; it is set just before onSure and passed to it.
     */
    private String districtIds = "";

    /**
     * Returns a new instance on every call, so placeholder lists and selections from an earlier
     * dialog never carry over; initProvinceData appends to the lists without clearing them.
     */
    public static ShowConditionUtils getInstance() {
        return new ShowConditionUtils();
    }

    public void getMessage(final Context context, String message, final ConditionListener onclickListener) {
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        // The dialog is shown before setContentView so the inflated layout replaces the alert's
        // default content, which is installed when the dialog is first created.
        dialog.show();
        View view = InflatUtils.inflate(R.layout.alert_condition);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // 设置透明背景
        window.setBackgroundDrawable(new ColorDrawable(0));
        tv_provience = (Spinner) view.findViewById(R.id.tv_provience);
        tv_city = (Spinner) view.findViewById(R.id.tv_city);
        tv_county = (Spinner) view.findViewById(R.id.tv_county);
        MyGridView countryGrid = (MyGridView) view.findViewById(R.id.price_gridview);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        // The spinner fields must be assigned above before these calls, and initProvinceData must
        // run first because it seeds the city and county lists with the placeholder that the next
        // two adapters display.
        initProvinceData(context);
        initCityData(context, bcityNames);
        initCountyData(context, bcountyNames);
        initPrice(context, countryGrid);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The levels are checked from top to bottom, so the toast names the first level
                // still left on the placeholder and no request is sent.
                if (provience.equals("请选择")){
                    ToastUtils.show("请选择省份");
                    return;
                }
                if (city.equals("请选择")){
                    ToastUtils.show("请选择城市");
                    return;
                }
                if (county.equals("请选择")){
                    ToastUtils.show("请选择区县");
                    return;
                }
                // The names are joined with no separator, e.g. province "P", city "C" and county
                // "X" give the remarks value "PCX".
                final String district = provience + city + county;
                Map<String, String> map = new HashMap<>();
                map.put("remarks", district);
                OkgosUtils.getInstance().getData("f/gxtapp/findId", map, AddressBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        AddressBean bean = (AddressBean) response;
                        // When status is false the dialog stays open and the listener is not
                        // called.
                        if (bean.status) {
                            districtIds = bean.message;
                            onclickListener.onSure(prices, pricesName, districtIds,districtName);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds the placeholder to all three lists, then every province name from the asset after the
     * province placeholder, and binds them to the province spinner through the shared "content"
     * map key.
     */
    private void initProvinceData(final Context context) {
        bprovinceNames.add("请选择");
        bcityNames.add("请选择");
        bcountyNames.add("请选择");
        // Builds a city adapter holding only the placeholder; getMessage builds another right
        // after this returns.
        initCityData(context, bcityNames);
        String proviceData = new GetJsonDataUtils().getJson(context, "province.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = parseData(proviceData);
        for (int i = 0; i < jsonBean.size(); i++) {
            bprovinceNames.add(jsonBean.get(i).getName());
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, getListMapData(bprovinceNames),
                R.layout.activity_province_item, new String[]{"content"},
                new int[]{R.id.tv_type_content});
        simpleAdapter.setDropDownViewResource(R.layout.activity_province_item);
        tv_provience.setAdapter(simpleAdapter);
        tv_provience.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //获取点击的省份
                provience = ((Map<String, String>) tv_provience.getItemAtPosition(position)).get("content").toString();
                // The whole asset is re-read and re-parsed on every province selection.
                String cityData = new GetJsonDataUtils().getJson(tv_provience.getContext(), "province.json");//获取assets目录下的json文件数据
                ArrayList<JsonBean> jsonBean = parseData(cityData);
                for (int p = 0; p < jsonBean.size(); p++) {
                    // The city list is rebuilt only when a province name matches, so picking the
                    // placeholder matches nothing and leaves the previous city list in place.
                    if (provience.equals(jsonBean.get(p).getName())) {
                        bcityNames.clear();
                        bcityNames.add("请选择");
                        for (int c = 0; c < jsonBean.get(p).getCityList().size(); c++) {
                            String cityName = jsonBean.get(p).getCityList().get(c).getName();
                            bcityNames.add(cityName);
                        }
                    }
                }
                // A new adapter resets the city spinner, and its selection listener then refills
                // the county list.
                initCityData(context, bcityNames);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Binds the given names to the city spinner; a city selection looks the name up in every
     * province's city list to rebuild the county names.
     */
    private void initCityData(final Context context, List<String> bcityName) {
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, getListMapData(bcityName),
                R.layout.activity_city_item, new String[]{"content"},
                new int[]{R.id.tv_type_content});
        simpleAdapter.setDropDownViewResource(R.layout.activity_city_item);
        tv_city.setAdapter(simpleAdapter);
        tv_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //获取点击的城市
                city = ((Map<String, String>) tv_city.getItemAtPosition(position)).get("content").toString();
                String districtData = new GetJsonDataUtils().getJson(tv_provience.getContext(), "province.json");//获取assets目录下的json文件数据
                ArrayList<JsonBean> jsonBean = parseData(districtData);
                for (int i = 0; i < jsonBean.size(); i++) {
                    for (int j = 0; j < jsonBean.get(i).getCityList().size(); j++) {
                        // A matching city with a null or empty area list gets a single empty entry
                        // after the placeholder, and that empty county passes the confirm check.
                        if (jsonBean.get(i).getCityList().get(j).getName().equals(city)) {
                            bcountyNames.clear();
                            bcountyNames.add("请选择");
                            if (jsonBean.get(i).getCityList().get(j).getArea() == null
                                    || jsonBean.get(i).getCityList().get(j).getArea().size() == 0) {
                                bcountyNames.add("");
                            } else {
                                bcountyNames.addAll(jsonBean.get(i).getCityList().get(j).getArea());
                            }
                        }
                        // Picking the city placeholder resets the county list to the placeholder
                        // alone; this runs inside the inner loop, so the result is the same on
                        // every pass.
                        if (city.equals("请选择")) {
                            bcountyNames.clear();
                            bcountyNames.add("请选择");
                        }
                    }
                }
                // Rebinding the county spinner resets its selection to the first entry.
                initCountyData(context, bcountyNames);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Binds the given names to the county spinner; a selection sets both county and districtName,
     * so the county name is what onSure later receives.
     */
    private void initCountyData(final Context context, List<String> bcityName) {
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, getListMapData(bcityName),
                R.layout.activity_county_item, new String[]{"content"},
                new int[]{R.id.tv_type_content});
        simpleAdapter.setDropDownViewResource(R.layout.activity_county_item);
        tv_county.setAdapter(simpleAdapter);
        tv_county.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //获取点击的区县
                county = ((Map<String, String>) tv_county.getItemAtPosition(position)).get("content").toString();
                districtName = county;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Converts each element of a JSON array to a JsonBean with Gson. Any exception, such as
     * malformed text or a non-object element (optJSONObject then returns null), is printed, and
     * the entries parsed up to that point are returned, so bad input gives a partial or empty list
     * instead of an error.
     */
    public ArrayList<JsonBean> parseData(String result) {
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return detail;
    }

    /**
     * Wraps each string in its own map under the key "content", the key the adapters bind to
     * tv_type_content; an empty list gives an empty result.
     */
    public List<Map<String, String>> getListMapData(List<String> listTs) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < listTs.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("content", listTs.get(i));
            list.add(map);
        }
        return list;
    }

    /**
     * Requests the area list for type. On success it stores the parent area's id and name as the
     * current choice, replaces country and countryName in matching order, and fills the grid. With
     * no areas it shows a toast and leaves the grid unchanged.
     */
    private void initDistrict(Context context, String type, MyGridView areaGrid) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("relate", "list");
        OkgosUtils.getInstance().getData("a/gxtapp/supplt/arealist", map, CountryBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                CountryBean bean = (CountryBean) response;
                if (bean.status) {
                    districtid = bean.data.area.id;
                    districtName = bean.data.area.name;
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data.areaList);
                    for (CountryBean.DataBean.AreaListBean countryBean : country) {
                        countryName.add(countryBean.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(context, "暂无相关区县数据!");
                        return;
                    }
                    showCountryData(context, countryName.toArray(new String[countryName.size()]), areaGrid);
                }
            }
        });
    }

    /**
     * The parameter districtName hides the field of the same name, so the click handler writes the
     * field through ShowConditionUtils.this.
     */
    private void showCountryData(Context context, String[] districtName, MyGridView areaGrid) {
        MyGridViewAdapter mAdapter = new MyGridViewAdapter(context);
        mAdapter.setData(districtName, 0);
        areaGrid.setAdapter(mAdapter);
        areaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                districtid = country.get(position).id;
                ShowConditionUtils.this.districtName = country.get(position).name;
                // The new selection is stored in the adapter, and a redraw is requested so the
                // highlight moves.
                mAdapter.setSeclection(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Maps a grid position to the key "price" plus position plus one; tapping "2~3元" at position 2
     * sets pricesName to "2~3元" and prices to "price3". The local array hides the field, which is
     * why the key is written through ShowConditionUtils.this.
     */
    private void initPrice(Context context, MyGridView priceGrid) {
        final String[] prices = {"1元以下", "1~2元", "2~3元", "3~5元", "5元以上"};
        final MyGridViewAdapter mAdapter = new MyGridViewAdapter(context);
        mAdapter.setData(prices, 0);
        priceGrid.setAdapter(mAdapter);
        priceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pricesName = prices[position];
                if (position == 0) {
                    ShowConditionUtils.this.prices = "price1";
                } else if (position == 1) {
                    ShowConditionUtils.this.prices = "price2";
                } else if (position == 2) {
                    ShowConditionUtils.this.prices = "price3";
                } else if (position == 3) {
                    ShowConditionUtils.this.prices = "price4";
                } else if (position == 4) {
                    ShowConditionUtils.this.prices = "price5";
                }
                mAdapter.setSeclection(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
