/*
 * Screen for entering one grain plot record: its name, variety, area, terrain, planting year, and
 * cost and yield figures. initView binds the views and reads the grower id from the launching
 * intent. initListener wires the clicks and a year watcher, and onClick sends each tap to a picker
 * or to save. Variety and terrain come from server lists fetched on each tap and shown in a popup,
 * and the choice is written back into the matching text view. save checks the required fields and
 * the cost rule, then requestSave posts everything with the kind fixed to 粮食, sets the app-wide
 * save mark on success and closes.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.DateDialogUtils;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.KindBean;
import com.melvoto.yantai.bean.LoginBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFoodActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private EditText et_name;
    private TextView tv_varity;
    private RelativeLayout rl_varity;
    private EditText et_dkarea;
    private TextView tv_terrain;
    private RelativeLayout rl_terrain;
    private TextView tv_year;
    private RelativeLayout rl_year;
    private EditText et_pesticide;
    private EditText et_manure;
    private EditText et_total;
    private EditText et_actual;
    private EditText et_expect;

    /**
     * Grower this plot belongs to, read from the "userId" intent extra in initView and sent as
     * farmerInfo.userInfo.id on save; it stays null if the extra was not passed.
     */
    private String userId;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_varity = (TextView) findViewById(R.id.tv_varity);
        rl_varity = (RelativeLayout) findViewById(R.id.rl_varity);
        et_dkarea = (EditText) findViewById(R.id.et_dkarea);
        tv_terrain = (TextView) findViewById(R.id.tv_terrain);
        rl_terrain = (RelativeLayout) findViewById(R.id.rl_terrain);
        tv_year = (TextView) findViewById(R.id.tv_year);
        rl_year = (RelativeLayout) findViewById(R.id.rl_year);
        et_pesticide = (EditText) findViewById(R.id.et_pesticide);
        et_manure = (EditText) findViewById(R.id.et_manure);
        et_total = (EditText) findViewById(R.id.et_total);
        et_actual = (EditText) findViewById(R.id.et_actual);
        et_expect = (EditText) findViewById(R.id.et_expect);

        // The name field starts with its cursor hidden; onClick shows it once the field is tapped.
        et_name.setCursorVisible(false);
        tv_centertitle.setText("地块信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        // Each numeric field gets the library's money input handling; save later passes the
        // pesticide, manure and total texts to Double.parseDouble.
        MoneyInputUtils.getMoney(et_dkarea);
        MoneyInputUtils.getMoney(et_pesticide);
        MoneyInputUtils.getMoney(et_manure);
        MoneyInputUtils.getMoney(et_total);
        MoneyInputUtils.getMoney(et_actual);
        MoneyInputUtils.getMoney(et_expect);

        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_name.setOnClickListener(this);
        rl_varity.setOnClickListener(this);
        rl_terrain.setOnClickListener(this);
        rl_year.setOnClickListener(this);

        //监听种植年份
        tv_year.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Runs after every change to the year text. A year later than the current one is
                // cleared and a toast is shown; for example, with the current year Y, picking Y+1
                // gives a larger millisecond value and is wiped. Clearing fires this watcher
                // again, and the empty check makes that second pass do nothing.
                if (!TextUtils.isEmpty(tv_year.getText().toString().trim())) {
                    if (DateUtils.getYearMillisecond(tv_year.getText().toString().trim()) > DateUtils.getYearMillisecond(DateUtils.getTimes("yyyy"))) {
                        tv_year.setText("");
                        ToastUtils.show(AddFoodActivity.this, "种植年份不能大于当前年份!");
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addfood;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Each view registered in initListener has one branch here; the back arrow closes with the
        // same slide animation used after a successful save.
        switch (v.getId()) {
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_terrain:
                terrain();
                break;
            case R.id.rl_varity:
                kinds();
                break;
            case R.id.rl_year:
                // The year dialog writes straight into tv_year, so the watcher above checks the
                // picked year.
                DateDialogUtils.getYear(this, tv_year);
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     * 地形
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    /**
     * Display values of the terrain entries in jobType, kept in the same order; both lists are
     * cleared and refilled on every terrain fetch.
     */
    private List<String> jobName = new ArrayList<>();

    /**
     * Fetches the terrain dictionary (type acre_Type) on every tap instead of keeping it. When the
     * status is true, both lists are cleared first so repeated taps don't stack duplicates, and
     * each entry's value becomes a popup item; an empty list gives a toast instead. When the
     * status is false, nothing further happens here.
     */
    private void terrain() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String,String> map = new HashMap<>();
        map.put("type","acre_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType",map,JobTypeBean.class,new OkGoListener(){
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean = (JobTypeBean) response ;
                if(bean.status){
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for(JobTypeBean.DataBean i : jobType){//用一个循环把地形名称装进Name集合
                            jobName.add(i.value);
                    }
                    if (jobName.size() == 0 || jobName == null){
                        ToastUtils.show(AddFoodActivity.this, "暂无相关地形数据!");
                    } else {
                       showTerrainType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    /**
     * Shows the names in a titled popup. Only the chosen value is kept, written into tv_terrain,
     * where save reads it back; the position is not used.
     */
    private void showTerrainType(String [] data) {
        PopupUtils.getInstance().getData(this, "地形", data, new PopItemListener() {
            @Override
            public void onSelected(final int pos, final String value) {
                tv_terrain.setText(value);
            }
        });
    }

    /**
     * 品种
     */
    private List<KindBean.DataBean.VarietyListBean> kinds = new ArrayList<>();
    /**
     * Display values for the variety entries in kinds, kept in step with that list.
     */
    private List<String> kindName = new ArrayList<>();

    /**
     * Same flow as terrain(), but against the supplyForm endpoint with type supply and kind 粮食,
     * reading the entries from data.varietyList.
     */
    private void kinds() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String,String> map = new HashMap<>();
        map.put("type","supply");
        map.put("kind","粮食");
        OkgoUtils.getInstance().getData("a/gxtapp/supplyForm",map,KindBean.class,new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                KindBean bean = (KindBean) response ;
                if(bean.status){
                    kindName.clear();
                    kinds.clear();
                    kinds.addAll(bean.data.varietyList);
                    for(KindBean.DataBean.VarietyListBean i : kinds){//用一个循环把品种名称装进Name集合
                            kindName.add(i.value);
                    }
                    if (kindName.size() == 0 || kindName == null){
                        ToastUtils.show(AddFoodActivity.this, "暂无相关品种数据!");
                    } else {
                        showKindData(kindName.toArray(new String[kindName.size()]));
                    }
                }
            }
        });
    }

    /**
     * Writes the chosen variety into tv_varity; save later sends this text as variety.label.
     */
    private void showKindData(String [] data) {
        PopupUtils.getInstance().getData(this, "品种", data, new PopItemListener() {
            @Override
            public void onSelected(final int pos, final String value) {
                tv_varity.setText(value);
            }
        });
    }


    /**
     * Checks name, variety, plot area and terrain in that order, stopping at the first empty one
     * with its own toast. Year, costs, last yield and forecast are optional and may be sent empty.
     */
    private void save() {
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "地块名称不能为空!");
            return;
        }
        String varity = tv_varity.getText().toString().trim();
        if (TextUtils.isEmpty(varity)) {
            ToastUtils.show(this, "品种不能为空!");
            return;
        }
        String dkarea = et_dkarea.getText().toString().trim();
        if (TextUtils.isEmpty(dkarea)) {
            ToastUtils.show(this, "地块面积不能为空!");
            return;
        }
        String terrain = tv_terrain.getText().toString().trim();
        if (TextUtils.isEmpty(terrain)) {
            ToastUtils.show(this, "地形不能为空!");
            return;
        }
        String year = tv_year.getText().toString().trim();
        String pesticide = et_pesticide.getText().toString().trim();
        String manure = et_manure.getText().toString().trim();
        String total = et_total.getText().toString().trim();
        String actual = et_actual.getText().toString().trim();
        String expect = et_expect.getText().toString().trim();
        // The cost rule applies only when pesticide, manure and total are all filled. For example,
        // pesticide 30 and manure 50 sum to 80: with a total of 70 the save stops, and with a
        // total of 80 it goes on, because only a strictly larger sum is refused.
        if (!TextUtils.isEmpty(pesticide)) {
            if (!TextUtils.isEmpty(manure)) {
                if (!TextUtils.isEmpty(total)) {
                    if (Double.parseDouble(pesticide) + Double.parseDouble(manure) > Double.parseDouble(total)) {
                        ToastUtils.show(this, "农药成本+肥料成本不能大于总投入成本!");
                        return;
                    }
                }
            }
        }
        //保存信息
        requestSave("粮食",name,varity,dkarea,terrain,year,pesticide,manure,total,actual,expect);
    }

    /**
     * Builds the form for a/acreBasicInfo/save. Variety and terrain are sent by their shown
     * labels, not by ids, and fruitingArea, plantWay.value and density are always sent as empty
     * strings.
     */
    private void requestSave(String kind, String name, String variy, String dk, String terrain,
                             String year, String pesticide, String manure,
                             String total, String actual, String expect) {
        Map<String, String> map = new HashMap<>();
        map.put("farmerInfo.userInfo.id", userId);
        map.put("kind.value",kind);
        map.put("name", name);
        map.put("variety.label", variy);
        map.put("acreArea", dk);
        map.put("fruitingArea", "");
        map.put("topography.label", terrain);
        map.put("plantWay.value", "");
        map.put("plantingYear", year);
        map.put("density", "");
        map.put("totalInput", total);
        map.put("pesticideInput", pesticide);
        map.put("fertilizerInput", manure);
        map.put("lastProduction", actual);
        map.put("forecast", expect);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/acreBasicInfo/save", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                LoginBean bean = (LoginBean) response;
                // On success the app-wide save mark is set to 成功 before the screen closes; on
                // failure the server message is shown and the entered data stays on screen.
                if (bean.status) {//返回结果成功
                    //设置全局保存标记
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(AddFoodActivity.this, bean.message);
                }
            }
        });
    }
}
