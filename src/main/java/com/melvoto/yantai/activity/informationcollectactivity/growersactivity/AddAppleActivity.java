/*
 * Collects one apple plot's details for a user and submits them to the server as a new plot
 * record. Variety, terrain and planting method are chosen from popups filled by server dictionary
 * requests, the planting year from a year dialog, and density from a fixed spacing list. The
 * numeric fields are set up through MoneyInputUtils when the screen is built. Tapping the right
 * title text runs save(), which checks the inputs in order and then calls requestSave(). A
 * successful save leaves a mark on the application object before the screen closes.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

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

/**
 * 添加苹果信息
 */

public class AddAppleActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_right, tv_centertitle;
    /**
     * Plot area, fruiting area, pesticide, fertilizer, total input, last year's yield and expected
     * yield go through MoneyInputUtils; the name field is plain text.
     */
    private EditText et_name, et_dkarea, et_ggarea,et_pesticide,et_manure,et_total,et_actual,et_expect;
    private TextView tv_varity, tv_terrain, tv_zzfs, tv_year, tv_density;
    private RelativeLayout rl_varity, rl_terrain, rl_zzfs, rl_year, rl_density;
    /**
     * Read from the launching Intent's "userId" extra in initView and sent as
     * farmerInfo.userInfo.id on save; it stays null if the extra is absent.
     */
    private String userId;
    /**
     * kinds holds the variety beans from the last supplyForm reply, and kindName holds their value
     * strings in the same order, which become the popup items.
     */
    private List<KindBean.DataBean.VarietyListBean> kinds=new ArrayList<>();
    private List<String> kindName=new ArrayList<>();
    /**
     * Terrain and planting method share this pair of lists, and each request clears and refills
     * them. The contents always belong to whichever of the two dictionary replies arrived last.
     */
    private List<JobTypeBean.DataBean> jobType=new ArrayList<>();
    private List<String> jobName=new ArrayList<>();
    /**
     * Spacing labels shown in the density popup. Each label needs a matching case in density(), or
     * choosing it leaves tv_density unchanged.
     */
    private String[] type={"3x3", "3x4", "3x5", "3x6",
            "4x4", "4x5", "4x6", "4x7",
            "5x5", "5x6",
            "8x6",
            "3.5x3", "3.5x4", "3.5x5",
            "1x1.5", "2x1.5",
            "4x1.5", "4x2"
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addapple;
    }

    @Override
    protected void initData() {

    }
    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_varity = (TextView) findViewById(R.id.tv_varity);
        rl_varity = (RelativeLayout) findViewById(R.id.rl_varity);
        et_dkarea = (EditText) findViewById(R.id.et_dkarea);
        et_ggarea = (EditText) findViewById(R.id.et_ggarea);
        tv_terrain = (TextView) findViewById(R.id.tv_terrain);
        rl_terrain = (RelativeLayout) findViewById(R.id.rl_terrain);
        tv_zzfs = (TextView) findViewById(R.id.tv_zzfs);
        rl_zzfs = (RelativeLayout) findViewById(R.id.rl_zzfs);
        tv_year = (TextView) findViewById(R.id.tv_year);
        rl_year = (RelativeLayout) findViewById(R.id.rl_year);
        tv_density = (TextView) findViewById(R.id.tv_density);
        rl_density = (RelativeLayout) findViewById(R.id.rl_density);

        et_pesticide= (EditText) findViewById(R.id.et_pesticide);//农药
        et_manure= (EditText) findViewById(R.id.et_manure);//化肥
        et_total= (EditText) findViewById(R.id.et_total);//总投入
        et_actual= (EditText) findViewById(R.id.et_actual);//去年产量
        et_expect= (EditText) findViewById(R.id.et_expect);//预计产量

        // The name cursor stays hidden until the field is tapped; onClick's et_name case turns it
        // back on.
        et_name.setCursorVisible(false);
        tv_centertitle.setText("地块信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);


        MoneyInputUtils.getMoney(et_dkarea);
        MoneyInputUtils.getMoney(et_ggarea);

        MoneyInputUtils.getMoney(et_pesticide);//农药
        MoneyInputUtils.getMoney(et_manure);//化肥
        MoneyInputUtils.getMoney(et_total);//总投入
        MoneyInputUtils.getMoney(et_actual);//去年产量
        MoneyInputUtils.getMoney(et_expect);//预计产量

        // Called from initView, so userId is fixed once when the views are built and never reread.
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_name.setOnClickListener(this);
        rl_varity.setOnClickListener(this);
        rl_terrain.setOnClickListener(this);
        rl_zzfs.setOnClickListener(this);
        rl_year.setOnClickListener(this);
        rl_density.setOnClickListener(this);

        // Rejects a planting year later than the current year. If the current year is 2020 and
        // 2021 is picked, the text is cleared and a toast is shown. Clearing fires this watcher
        // again, and the empty check stops that second pass from doing anything.
        tv_year.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_year.getText().toString().trim())){
                    // Both sides are year strings converted with the same DateUtils call, so the
                    // comparison is by year. The current year comes from
                    // DateUtils.getTimes("yyyy").
                    if (DateUtils.getYearMillisecond(tv_year.getText().toString().trim())>DateUtils.getYearMillisecond(DateUtils.getTimes("yyyy"))){
                        tv_year.setText("");
                        ToastUtils.show(AddAppleActivity.this,"种植年份不能大于当前年份!");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One dispatcher serves every clickable view registered in initListener. Variety, terrain
        // and planting method first fetch their options from the server, while year and density
        // open their pickers straight away.
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                // The same transition pair is used after a successful save, so leaving by back and
                // leaving by save look alike.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.rl_varity:
                kinds();
                break;
            case R.id.rl_terrain:
                terrain();
                break;
            case R.id.rl_zzfs:
                zzfs();
                break;
            case R.id.rl_year:
                DateDialogUtils.getYear(this, tv_year);
                break;
            case R.id.rl_density://种植密度
                density();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    //获取密度
    private void density(){
        PopupUtils.getInstance().getData(this, "种植密度", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                // Matches on the chosen text, not the position, so reordering the type array does
                // not affect which count is written.
                switch (content){
                    case "3x3"://3x3=74株每亩
                        tv_density.setText("74");
                        break;
                    case "3x4":
                        tv_density.setText("56");
                        break;
                    case "3x5":
                        tv_density.setText("45");
                        break;
                    case "3x6":
                        tv_density.setText("37");
                        break;

                    case "4x4":
                        tv_density.setText("42");
                        break;
                    case "4x5":
                        tv_density.setText("33");
                        break;
                    case "4x6":
                        tv_density.setText("28");
                        break;
                    case "4x7":
                        tv_density.setText("24");
                        break;
                    case "5x5":
                        tv_density.setText("27");
                        break;
                    case "5x6":
                        tv_density.setText("22");
                        break;
                    case "8x6":
                        tv_density.setText("14");
                        break;
                    case "3.5x3":
                        tv_density.setText("63");
                        break;
                    case "3.5x4":
                        tv_density.setText("48");
                        break;
                    case "3.5x5":
                        tv_density.setText("38");
                        break;

                    case "1x1.5":
                        tv_density.setText("445");
                        break;
                    case "2x1.5":
                        tv_density.setText("222");
                        break;
                    case "4x1.5":
                        tv_density.setText("111");
                        break;
                    case "4x2":
                        tv_density.setText("83");
                        break;
                        // A label with no case leaves the previous density text in place.
                        default:
                            break;
                }
            }
        });
    }

    //获取种植方式
    private void zzfs(){
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type","plantway_type");

        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean= (JobTypeBean) response;
                if (bean.status){
                    // Clearing first keeps entries from an earlier terrain or planting method
                    // reply out of this list.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);

                    for (JobTypeBean.DataBean labelBean:jobType) {
                        jobName.add(labelBean.value);
                    }
                    // An empty dictionary gives a "no planting method data" toast instead of an
                    // empty popup.
                    if (jobName.size()!=0&&jobName!=null){
                        showZzfsType(jobName.toArray(new String[jobName.size()]));
                    }else {
                        ToastUtils.show(AddAppleActivity.this,"暂无相关种植方式数据!");
                    }
                }
            }
        });
    }

    /**
     * Shows the given strings under the title 种植方式 and copies the chosen text into tv_zzfs, which
     * save() later reads.
     */
    private void showZzfsType(String[] jobName) {
        PopupUtils.getInstance().getData(this, "种植方式", jobName, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                tv_zzfs.setText(content);
            }
        });
    }

    //获取地形
    private void terrain(){
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type","acre_Type");

        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean= (JobTypeBean) response;
                if (bean.status){
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);

                    for (JobTypeBean.DataBean labelBean:jobType) {
                        jobName.add(labelBean.value);
                    }
                    // An empty terrain dictionary gives a "no terrain data" toast.
                    if (jobName.size()!=0&&jobName!=null){
                        showTerrainType(jobName.toArray(new String[jobName.size()]));
                    }else {
                        ToastUtils.show(AddAppleActivity.this,"暂无相关地形数据!");
                    }
                }
            }
        });
    }

    private void showTerrainType(String[] jobName) {
        PopupUtils.getInstance().getData(this, "地形", jobName, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                tv_terrain.setText(content);
            }
        });
    }

    //获取品种
    private void kinds(){
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type","supply");
        params.put("kind","苹果");

        OkgoUtils.getInstance().getData("a/gxtapp/supplyForm", params, KindBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                KindBean bean= (KindBean) response;
                if (bean.status){
                    kindName.clear();
                    kinds.clear();
                    kinds.addAll(bean.data.varietyList);

                    for (KindBean.DataBean.VarietyListBean labelBean:kinds) {
                        kindName.add(labelBean.value);
                    }
                    // With no varieties returned, a toast is shown and tv_varity keeps its current
                    // text.
                    if (kindName.size()!=0&&kindName!=null){
                        showKindData(kindName.toArray(new String[kindName.size()]));
                    }else {
                        ToastUtils.show(AddAppleActivity.this,"暂无相关品种数据!");
                    }
                }
            }
        });
    }

    /**
     * The popup puts only the displayed text into tv_varity; the bean list in kinds is not used
     * when saving.
     */
    private void showKindData(String[] jobName) {
        PopupUtils.getInstance().getData(this, "品种", jobName, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                tv_varity.setText(content);
            }
        });
    }

    /**
     * Checks the required fields in this order: name, variety, plot area, fruiting area, terrain,
     * planting method, year. It stops at the first empty one with a toast. Density, costs and
     * yields are optional and may be sent as empty strings.
     */
    private void save(){
        String name=et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            ToastUtils.show(this,"地块名称不能为空!");
            return;
        }

        final String variety=tv_varity.getText().toString().trim();
        if (TextUtils.isEmpty(variety)){
            ToastUtils.show(this,"品种不能为空!");
            return;
        }

        final String dkArea=et_dkarea.getText().toString().trim();
        if (TextUtils.isEmpty(dkArea)){
            ToastUtils.show(this,"地块面积不能为空!");
            return;
        }

        final String ggArea=et_ggarea.getText().toString().trim();
        if (TextUtils.isEmpty(ggArea)){
            ToastUtils.show(this,"挂果面积不能为空!");
            return;
        }

        final String terrain=tv_terrain.getText().toString().trim();
        if (TextUtils.isEmpty(terrain)){
            ToastUtils.show(this,"地形不能为空!");
            return;
        }

        final String zzfs=tv_zzfs.getText().toString().trim();
        if (TextUtils.isEmpty(zzfs)){
            ToastUtils.show(this,"种植方式不能为空!");
            return;
        }

        // The year watcher has already cleared any future year, so a value that reaches here is
        // not later than the current year.
        String year=tv_year.getText().toString().trim();
        if (TextUtils.isEmpty(year)){
            ToastUtils.show(this,"种植年份不能为空!");
            return;
        }

        final String density = tv_density.getText().toString().trim();//种植密度
        String pesticide=et_pesticide.getText().toString().trim();//农药
        String manure=et_manure.getText().toString().trim();//化肥

        String total=et_total.getText().toString().trim();//总投入
        String actual=et_actual.getText().toString().trim();//去年产量
        String expect=et_expect.getText().toString().trim();//预计产量

        //判断挂果面积不能大于地块面积
        if (!(TextUtils.isEmpty(ggArea))&&!TextUtils.isEmpty(dkArea)){
            if (Double.parseDouble(ggArea)>Double.parseDouble(dkArea)){
                ToastUtils.show(this,"挂果面积不能大于地块面积!");
                return;
            }
        }

        //判断农药成本+肥料成本不能大于总投入成本
        if (!TextUtils.isEmpty(pesticide)){
            if (!TextUtils.isEmpty(manure)){
                if (!TextUtils.isEmpty(total)){
                    if ((Double.parseDouble(pesticide)+Double.parseDouble(manure))>Double.parseDouble(total)){
                        ToastUtils.show(this,"农药成本+肥料成本不能大于总投入成本!");
                        return;
                    }
                }
            }
        }

        // The crop kind is fixed to "苹果" on this screen rather than taken from any input.
        requestSave("苹果",name,variety,dkArea,ggArea,terrain,zzfs,year,density,pesticide,manure,total,actual,expect);
    }

    /**
     * Builds the form map and posts it to acreBasicInfo/save. Variety and terrain go out under
     * ".label" keys, while kind and planting method use ".value" keys, all holding the displayed
     * text.
     */
    private void requestSave(String kind, String name, String varity, String dkArea, String ggArea,
                             String terrain, String zzfs, String year, String density,
                             String pesticide,String manure, String total, String actual,String expect){
        Map<String, String> params = new HashMap<>();
        params.put("farmerInfo.userInfo.id",userId);

        params.put("kind.value",kind);//作物名称
        params.put("name",name);//地块名称
        params.put("variety.label",varity);//品种
        params.put("acreArea",dkArea);//地块面积
        params.put("fruitingArea",ggArea);//挂果面积

        params.put("topography.label",terrain);//地形
        params.put("plantWay.value",zzfs);//种植方式
        params.put("plantingYear",year);//种植年份
        params.put("density",density);//种植密度

        params.put("totalInput",total);//总投入成本
        params.put("pesticideInput",pesticide);//农药成本
        params.put("fertilizerInput",manure);//肥料成本

        params.put("lastProduction",actual);//去年产量
        params.put("forecast",expect);//预计产量

        // The loading text is shown only after every parameter is in place, right before the
        // request starts.
        LoadingUtils.show(this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/acreBasicInfo/save", params, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                LoginBean bean= (LoginBean) response;
                // On success, the application object's save mark is set to "成功" before finish().
                // On failure, the server's message is shown in a toast and the screen stays open,
                // so the user can correct the input and save again.
                if (bean.status){
                    //保存成功标记
                    MyApplication mApplication= (MyApplication) getApplication();
                    mApplication.setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                }else {
                    ToastUtils.show(AddAppleActivity.this,bean.message);
                }
            }
        });
    }
}
