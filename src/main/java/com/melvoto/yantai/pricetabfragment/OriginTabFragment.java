/*
 * Origin-price tab showing a WebView chart and a price list for a selectable area, starting from
 * area id 3706. When the view is created, it parses province.json on a worker thread into three
 * parallel lists (provinces, cities per province, areas per city) and publishes them on the main
 * thread. Tapping the location text opens a three-level picker over those lists. The chosen names
 * are joined and sent to findId, and the returned id becomes areaId, which reloads both the chart
 * and the list. areaId is also passed on to OriginActivity.
 */
package com.melvoto.yantai.pricetabfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.melvoto.baselibrary.jsondata.GetJsonDataUtils;
import com.melvoto.baselibrary.jsondata.JsonBean;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.utils.WebUtils;
import com.melvoto.baselibrary.view.MyListView;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.OriginActivity;
import com.melvoto.yantai.adapter.DynamicAdapter;
import com.melvoto.yantai.bean.AddressBean;
import com.melvoto.yantai.bean.DynamicBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Title: OriginTabFragment
 * Description: 产地行情
 */
public class OriginTabFragment extends BaseFragment implements View.OnClickListener{


    private WebView webView;
    private View loading_view;

    private TextView tv_location;
    private TextView tv_date;
    private ImageView iv_landscape;

    private MyListView lv_listview;
    private List<DynamicBean.DataBean> dynamic =new ArrayList<>();
    private DynamicAdapter adapter;
    private LinearLayout ll_empty;
    /**
     * options2Items.get(p) holds the city names of province p, and options3Items.get(p).get(c)
     * holds the area names of city c; all three stay empty until parsing finishes.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Current area id, read by initData and openActivity and replaced only by reLoad.
     */
    private String areaId="3706";

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_origin);
        webView = (WebView) view.findViewById(R.id.webView);
        loading_view = view.findViewById(R.id.loading_view);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        lv_listview = (MyListView) view.findViewById(R.id.lv_listview);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        iv_landscape = (ImageView) view.findViewById(R.id.iv_landscape);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_date.setText(DateUtils.getTimes("MM-dd"));
        // Parsing starts here, running alongside the rest of the fragment setup.
        JsonData();
        return view;
    }

    /**
     * Runs initJsonData off the main thread; the thread is neither kept nor cancelled.
     */
    private void JsonData() {
        //解析数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                //子线程中解析省市区数据
                initJsonData();
            }
        }).start();
    }

    private void initJsonData() {//解析数据

        // Reads province.json into one string through GetJsonDataUtils.
        String JsonData = new GetJsonDataUtils().getJson(context, "province.json");//读取province.json数据

        final ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        final ArrayList<ArrayList<String>> cityItems = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<String>>> areaItems = new ArrayList<>();

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，添加空字符串，使三级选项长度一致
                if (jsonBean.get(i).getCityList().get(c).getArea() == null||jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // A city with no areas gets a single "" entry, so every city has at least one
                    // third-level item and the index (p, c, 0) stays valid; picking it yields an
                    // empty area name.
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            cityItems.add(CityList);

            /**
             * 添加地区数据
             */
            areaItems.add(Province_AreaList);
        }
        // The fields are swapped on the main thread, where onClick reads them, so the picker never
        // sees half-built lists; all three assignments happen in the same post.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                options2Items = cityItems;
                options3Items = areaItems;
                //添加省份数据
                options1Items = jsonBean;
            }
        });
    }

    @Override
    protected void initListener() {

        iv_landscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(OriginActivity.class);
            }
        });

        lv_listview.setFocusable(false);
        lv_listview.setDividerHeight(0);
        // Taps on the location text go to this fragment's onClick, which opens the picker.
        tv_location.setOnClickListener(this);

        // The initial chart uses area 3706, the default areaId; reLoad later rebuilds this URL
        // with the selected id.
        WebUtils.initWebViewSettings(webView,"http://pricedata.example:10086/yt_apple_bigdata/f/gxtapp/forecast?type=from&area.id=3706",loading_view);
        adapter = new DynamicAdapter(context, dynamic);
        lv_listview.setAdapter(adapter);
    }

    @Override
    public void initData() {

        Map<String,String> data = new HashMap<>();
        data.put("type","from");
        // Uses the current areaId, so after reLoad the list follows the picked area.
        data.put("id",areaId);
        OkgosUtils.getInstance().getData("f/gxtapp/price/getPriceDetailData", data, DynamicBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DynamicBean info = ((DynamicBean) response);
                // Null or empty data shows the placeholder and leaves the earlier entries in the
                // list untouched.
                if (info.data==null||info.data.size()==0){
                    lv_listview.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                }else {
                    lv_listview.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                    // Refilled in place because the adapter holds this same list.
                    dynamic.clear();
                    dynamic.addAll(info.data);
                    adapter.notifyDataSetChanged();
                }


            }
        });
    }



    @Override
    public void onClick(View v) {

            //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String str1;

                    // The size checks keep the lookups from failing while the lists are still
                    // empty.
                    if (options1Items.size()>0){
                        str1 = options1Items.get(options1).getPickerViewText();
                    }else {
                        str1 ="";
                    }

                    String str2;

                    if (options2Items.size()>0&&options2Items.get(
                            options1).size() > 0) {
                        str2 = options2Items.get(options1).get(
                                options2);
                    } else {
                        str2 = "";
                    }
                    String str3;
                    // The third level is checked at all three depths. For a city padded with "",
                    // str3 comes out as "", so tv_location shows blank.
                    if (options3Items.size()>0&&options3Items.get(
                            options1).size() > 0 && options3Items.get(options1).get(options2).size() > 0) {
                        str3 = options3Items.get(options1).get(options2).get(options3);
                    } else {
                        str3 = "";
                    }

                    // Only the area name is displayed, while the lookup below sends the province,
                    // city and area names joined with no separator.
                    tv_location.setText(str3);
                    requestAddressId(str1+str2+str3);
                }
                }).setTitleText("城市选择").setDividerColor(Color.parseColor("#ACACAD"))
                .setTextColorCenter(Color.parseColor("#51bf78")) //设置选中项文字颜色
                .setContentTextSize(18)
                .build();
            pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
            pvOptions.show();

    }

    /**
     * 得到地区id，重新请求
     */
    private void requestAddressId(String name) {
        Map<String,String> data = new HashMap<>();
        // The joined place name is sent as the remarks parameter.
        data.put("remarks",name);
        OkgosUtils.getInstance().getData("f/gxtapp/findId", data, AddressBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AddressBean info = ((AddressBean) response);
                // On success the message field carries the area id; on failure it carries the text
                // shown in the toast.
                if (info.status){
                    reLoad(info.message);
                }else {
                    ToastUtils.show(context,info.message);
                }
            }
        });
    }

    private void reLoad(String id) {
        // areaId is set before initData, which reads it for the list request.
        areaId=id;
        // This URL differs from the initial one only in the area.id value.
        String url = "http://pricedata.example:10086/yt_apple_bigdata/f/gxtapp/forecast?type=from&area.id="+id;
        WebUtils.initWebViewSettings(webView,url,loading_view);
        initData();
    }

    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            // Expects a top-level array; each element is turned back into text and mapped by Gson
            // to a JsonBean.
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            // Any parse error ends the loop; entries read before it are still returned, and input
            // that cannot be read gives an empty list, leaving the picker empty.
            e.printStackTrace();
        }
        return detail;
    }

    @Override
    public void onDestroy() {
        // WebView teardown: detach, free, destroy, then null so the block runs only once.
        if(webView!=null){
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.freeMemory();
            webView.removeAllViews();
            webView.destroy();
            webView=null;
        }
        super.onDestroy();
    }

    private void openActivity(Class<? extends Activity> class1) {
        Intent intent = new Intent(context, class1);
        // Passes the currently selected area id under the key areaId.
        intent.putExtra("areaId",areaId);
        startActivity(intent);
        // Called after startActivity so the next_in and next_out animations apply to this
        // transition; mainActivity comes from BaseFragment.
        mainActivity.overridePendingTransition(R.anim.next_in,R.anim.next_out);
    }
}
