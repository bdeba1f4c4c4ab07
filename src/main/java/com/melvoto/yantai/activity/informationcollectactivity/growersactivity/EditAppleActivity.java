/*
 * Lets a grower edit a stored apple plot record: it loads the record named by the intent's userId
 * and itemId, fills the form, lets the user pick variety, terrain, planting way, year and density
 * from popups, then checks the form and posts the edited values back. initView reads the ids and
 * binds the views, and initData fetches the record into the fields. onClick sends each tapped row
 * to a method that either shows a fixed list or fetches a dictionary list from the server before
 * showing it. save checks the form and hands the values to requestSave, which closes the screen on
 * success. The terrain and planting-way lookups share the jobType and jobName lists, and each
 * response clears them before refilling.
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
import com.melvoto.yantai.bean.LandBean;
import com.melvoto.yantai.bean.LoginBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditAppleActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private TextView tv_right,tv_centertitle;
    /**
     * These text views are filled only by the loaded record or by the popups and dialogs, and save
     * reads their text back as plain strings.
     */
    private TextView tv_density,tv_varity,tv_terrain,tv_zzfs,tv_year;//品种、密度、地形、种植方式、年份
    private RelativeLayout rl_varity,rl_density,rl_terrain,rl_zzfs,rl_year;
    private EditText et_name,et_dkarea,et_ggarea,et_pesticide,et_manure,et_total,et_actual,et_expect;
    /**
     * kinds and kindName are parallel lists filled by kinds(). kindName holds each variety's value
     * in the same order, and only these names go into the popup.
     */
    private List<KindBean.DataBean.VarietyListBean> kinds=new ArrayList<>();
    private List<String> kindName=new ArrayList<>();
    /**
     * Reused by both terrain() and zzfs(), so whichever dictionary response arrived last owns the
     * contents of jobType and jobName.
     */
    private List<JobTypeBean.DataBean> jobType=new ArrayList<>();
    private List<String> jobName=new ArrayList<>();
    /**
     * Spacing labels offered by density(). Each entry has a case there that writes a fixed number
     * into tv_density, so a label added here without a matching case leaves the field unchanged
     * when chosen.
     */
    private String[] type = new String[]{"3x3", "3x4", "3x5", "3x6", "4x4", "4x5", "4x6", "4x7","5x5","5x6","8x6",
            "3.5x3", "3.5x4", "3.5x5", "1x1.5", "2x1.5", "4x1.5","4x2"};
    /**
     * Read from the launching intent in initView and sent with both the load request and the save
     * request. getStringExtra yields null if the extra is absent.
     */
    private String userId,itemId;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addapple;
    }

    @Override
    public void initView() {
        iv_back=findViewById(R.id.iv_back);
        tv_centertitle=findViewById(R.id.tv_centertitle);
        tv_right=findViewById(R.id.tv_right);
        et_name= findViewById(R.id.et_name);
        tv_varity= findViewById(R.id.tv_varity);
        rl_varity=findViewById(R.id.rl_varity);
        et_dkarea= findViewById(R.id.et_dkarea);
        et_ggarea= findViewById(R.id.et_ggarea);
        tv_terrain= findViewById(R.id.tv_terrain);
        rl_terrain= findViewById(R.id.rl_terrain);
        tv_zzfs= findViewById(R.id.tv_zzfs);
        rl_zzfs= findViewById(R.id.rl_zzfs);
        tv_year= findViewById(R.id.tv_year);
        rl_year= findViewById(R.id.rl_year);
        tv_density= findViewById(R.id.tv_density);
        rl_density= findViewById(R.id.rl_density);
        et_pesticide= findViewById(R.id.et_pesticide);
        et_manure= findViewById(R.id.et_manure);
        et_total= findViewById(R.id.et_total);
        et_actual= findViewById(R.id.et_actual);
        et_expect= findViewById(R.id.et_expect);
        // The cursor stays hidden until the name field is tapped; onClick turns it back on.
        et_name.setCursorVisible(false);//隐藏光标
        tv_centertitle.setText("地块信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        // The area, cost and yield fields all go through the same MoneyInputUtils setup, and save
        // later parses the area and cost values with Double.parseDouble.
        MoneyInputUtils.getMoney(et_dkarea);
        MoneyInputUtils.getMoney(et_ggarea);
        MoneyInputUtils.getMoney(et_pesticide);
        MoneyInputUtils.getMoney(et_manure);
        MoneyInputUtils.getMoney(et_total);
        MoneyInputUtils.getMoney(et_actual);
        MoneyInputUtils.getMoney(et_expect);
        userId=getIntent().getStringExtra("userId");
        itemId=getIntent().getStringExtra("itemId");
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
        // Watches the year view itself, so a year set by the year dialog or by the loaded record
        // is checked the same way.
        tv_year.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // The empty check also stops a second pass: clearing the field with setText("")
                // fires this watcher again, and the empty text then skips the comparison.
                if (!TextUtils.isEmpty(tv_year.getText().toString().trim())){
                    // Both years go through DateUtils.getYearMillisecond, with the current year
                    // taken as a "yyyy" string. A year after the current one is cleared with a
                    // toast, and the current year itself passes.
                    if (DateUtils.getYearMillisecond(tv_year.getText().toString().trim())>DateUtils.getYearMillisecond(DateUtils.getTimes("yyyy"))) {
                        tv_year.setText("");
                        ToastUtils.show(EditAppleActivity.this, "种植年份不能大于当前年份!");
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Same two keys that requestSave sends, so the load and the save refer to the same plot
        // for the same farmer.
        Map<String,String> map=new HashMap<>();
        map.put("farmerInfo.userInfo.id",userId);
        map.put("id",itemId);
        OkgosUtils.getInstance().getData("a/gxtapp/acreInfoForm", map,
                LandBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                LandBean bean= (LandBean) response;
                // When status is false nothing is shown and the form stays as initView left it.
                if (bean.status){
                    String name=bean.data.dto.name;
                    et_name.setText(name);
                    // Variety and terrain are shown by label and planting way by value, and
                    // requestSave sends them back under the matching keys variety.label,
                    // topography.label and plantWay.value.
                    String label=bean.data.dto.variety.label;
                    tv_varity.setText(label);
                    String acreArea=bean.data.dto.acreArea;
                    // The optional fields (density, costs, yields) may be missing on the server;
                    // they are set as they come, so a missing one shows as an empty field.
                    et_dkarea.setText(acreArea);
                    String fruitingArea=bean.data.dto.fruitingArea;
                    et_ggarea.setText(fruitingArea);
                    String label1=bean.data.dto.topography.label;
                    tv_terrain.setText(label1);
                    String value=bean.data.dto.plantWay.value;
                    tv_zzfs.setText(value);
                    String plantingYear=bean.data.dto.plantingYear;
                    tv_year.setText(plantingYear);
                    String density=bean.data.dto.density;
                    // An empty or null density shows as empty text rather than being passed to
                    // setText as is.
                    if (TextUtils.isEmpty(density)){
                        tv_density.setText("");
                    }else {
                        tv_density.setText(density);
                    }
                    String pesticideInput=bean.data.dto.pesticideInput;
                    et_pesticide.setText(pesticideInput);
                    String fertilizerInput=bean.data.dto.fertilizerInput;
                    et_manure.setText(fertilizerInput);
                    String totalInput=bean.data.dto.totalInput;
                    et_total.setText(totalInput);
                    String lastProduction=bean.data.dto.lastProduction;
                    et_actual.setText(lastProduction);
                    String forecast=bean.data.dto.forecast;
                    et_expect.setText(forecast);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every clickable view registered in initListener is routed through this switch.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                // The same exit transition is used after a successful save.
                overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                break;
            case R.id.et_name:
                et_name.setCursorVisible(true);//显示光标
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_varity://品种
                kinds();
                break;
            case R.id.rl_terrain://地形
                terrain();
                break;
            case R.id.rl_zzfs://种植方式
                zzfs();
                break;
            case R.id.rl_year:
                // The year picker writes into tv_year, which triggers the year watcher and its
                // range check.
                DateDialogUtils.getYear(EditAppleActivity.this,tv_year);
                break;
            case R.id.rl_density://密度
                density();
                break;
        }
    }

    /**
     * Shows the spacing labels and writes the mapped number, not the label, into tv_density. For
     * example choosing "4x5" writes "33", and that number is what save later sends as density.
     */
    private void density() {
        PopupUtils.getInstance().getData(EditAppleActivity.this, "种植密度", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String str) {
                // Matches on the label string, so a label with no case does nothing.
                switch (str) {
                    case "3x3":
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
                }
            }
        });
    }

    /**
     * Fetches the planting-way dictionary each time the row is tapped, then shows the returned
     * values in a popup.
     */
    private void zzfs() {
        //请求数据
        LoadingUtils.show(EditAppleActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // The type key picks the dictionary; terrain() calls the same endpoint with acre_Type.
        map.put("type", "plantway_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map,
                JobTypeBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        JobTypeBean bean = (JobTypeBean) response;
                        // On a false status no popup or toast is shown.
                        if (bean.status) {
                            jobName.clear();
                            jobType.clear();
                            jobType.addAll(bean.data);
                            for (JobTypeBean.DataBean item : jobType) {
                                jobName.add(item.value);
                            }
                            // An empty dictionary gives a toast instead of an empty popup.
                            if (jobName.size() != 0 && jobName != null) {
                                showZzfsType(jobName.toArray(new String[jobName.size()]));
                            } else {
                                ToastUtils.show(EditAppleActivity.this, "暂无相关种植方式数据!");
                            }
                        }
                    }
                });
    }
    /**
     * The chosen value is written straight into tv_zzfs and later sent as plantWay.value.
     */
    private void showZzfsType(String[] array){
        PopupUtils.getInstance().getData(EditAppleActivity.this, "种植方式",
                array, new PopItemListener() {
                    @Override
                    public void onSelected(int position, String str) {
                        tv_zzfs.setText(str);
                    }
                });
    }

    /**
     * Same flow as zzfs() but for the terrain dictionary, writing into tv_terrain through
     * showTerrainType.
     */
    private void terrain() {
        //请求数据
        LoadingUtils.show(EditAppleActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "acre_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map,
                JobTypeBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        JobTypeBean bean = (JobTypeBean) response;
                        if (bean.status) {
                            jobName.clear();
                            jobType.clear();
                            jobType.addAll(bean.data);
                            for (JobTypeBean.DataBean item : jobType) {
                                jobName.add(item.value);
                            }
                            // An empty dictionary gives a toast instead of an empty popup.
                            if (jobName.size() != 0 && jobName != null) {
                                showTerrainType(jobName.toArray(new String[jobName.size()]));
                            } else {
                                ToastUtils.show(EditAppleActivity.this, "暂无相关地形数据!");
                            }
                        }
                    }
                });
    }
    private void showTerrainType(String[] array){
        PopupUtils.getInstance().getData(EditAppleActivity.this, "地形",
                array, new PopItemListener() {
                    @Override
                    public void onSelected(int position, String str) {
                        tv_terrain.setText(str);
                    }
                });
    }

    /**
     * Fetches the variety list for apples each time the row is tapped. The kind value here matches
     * the one requestSave sends.
     */
    private void kinds() {
        //请求数据
        LoadingUtils.show(EditAppleActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "supply");//标识
        map.put("kind", "苹果");
        OkgoUtils.getInstance().getData("a/gxtapp/supplyForm", map,
                KindBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        KindBean bean = (KindBean) response;
                        if (bean.status) {
                            kindName.clear();
                            kinds.clear();
                            // Varieties come from data.varietyList, and only each item's value is
                            // kept for the popup.
                            kinds.addAll(bean.data.varietyList);
                            for (KindBean.DataBean.VarietyListBean item : kinds) {
                                kindName.add(item.value);
                            }
                            if (kindName.size() != 0 && kindName != null) {
                                showKindData(kindName.toArray(new String[kindName.size()]));
                            } else {
                                ToastUtils.show(EditAppleActivity.this, "暂无相关品种数据!");
                            }
                        }
                    }
                });
    }
    /**
     * The chosen name is written into tv_varity and later sent as variety.label.
     */
    private void showKindData(String[] array) {
        PopupUtils.getInstance().getData(EditAppleActivity.this, "品种",
                array, new PopItemListener() {
                    @Override
                    public void onSelected(int position, String str) {
                        tv_varity.setText(str);
                    }
                });
    }

    /**
     * Checks the form in order and stops at the first failure with a toast. Name, variety, plot
     * area, fruiting area, terrain, planting way and year are required; density and the five cost
     * and yield fields may be empty.
     */
    private void save() {
        String name= et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            ToastUtils.show(EditAppleActivity.this,"地块名称不能为空!");
            return;
        }
        String variety=tv_varity.getText().toString().trim();
        if (TextUtils.isEmpty(variety)){
            ToastUtils.show(EditAppleActivity.this,"品种不能为空!");
            return;
        }
        String acreArea=et_dkarea.getText().toString().trim();
        if (TextUtils.isEmpty(acreArea)){
            ToastUtils.show(EditAppleActivity.this,"地块面积不能为空!");
            return;
        }else {
            // This is a literal string comparison: exactly "0", "0.", "0.0" and "0.00" are
            // rejected as an unrealistic area.
            if (acreArea.equals("0") || acreArea.equals("0.") || acreArea.equals("0.0") || acreArea.equals("0.00")){
                ToastUtils.show(EditAppleActivity.this,"地块面积不符合实际!");
                return;
            }
        }
        String fruitingArea=et_ggarea.getText().toString().trim();
        if (TextUtils.isEmpty(fruitingArea)){
            ToastUtils.show(EditAppleActivity.this,"挂果面积不能为空!");
            return;
        }
        String topography=tv_terrain.getText().toString().trim();
        if (TextUtils.isEmpty(topography)){
            ToastUtils.show(EditAppleActivity.this,"地形不能为空!");
            return;
        }
        String plantWay=tv_zzfs.getText().toString().trim();
        if (TextUtils.isEmpty(plantWay)){
            ToastUtils.show(EditAppleActivity.this,"种植方式不能为空!");
            return;
        }
        String plantingYear=tv_year.getText().toString().trim();
        if (TextUtils.isEmpty(plantingYear)){
            ToastUtils.show(EditAppleActivity.this,"种植年份不能为空!");
            return;
        }
        String density=tv_density.getText().toString().trim();
        String pesticideInput= et_pesticide.getText().toString().trim();
        String fertilizerInput= et_manure.getText().toString().trim();
        String totalInput= et_total.getText().toString().trim();
        String lastProduction= et_actual.getText().toString().trim();
        String forecast= et_expect.getText().toString().trim();
        // Both areas are non-empty by this point, so the numeric comparison always runs. For
        // example fruiting area 5 against plot area 4 is rejected, while 4 against 4 passes.
        if (!TextUtils.isEmpty(fruitingArea) && !TextUtils.isEmpty(acreArea)){
            if (Double.parseDouble(fruitingArea)>Double.parseDouble(acreArea)){
                ToastUtils.show(EditAppleActivity.this,"挂果面积不能大于地块面积!");
                return;
            }
        }
        // Runs only when all three cost fields are filled. For example pesticide 3 plus fertilizer
        // 2 makes 5, which is more than a total of 4 and is rejected; if any of the three is
        // empty, no check is made.
        if (!TextUtils.isEmpty(pesticideInput) && !TextUtils.isEmpty(fertilizerInput) && !TextUtils.isEmpty(totalInput)){
            if (Double.parseDouble(pesticideInput)+Double.parseDouble(fertilizerInput)>Double.parseDouble(totalInput)){
                ToastUtils.show(EditAppleActivity.this,"农药成本+肥料成本不能大于总投入成本!");
                return;
            }
        }
        // The kind is fixed to "苹果", the same value kinds() uses to fetch varieties.
        requestSave("苹果",name,variety,acreArea,fruitingArea,topography,plantWay,plantingYear,density,pesticideInput,fertilizerInput,
                totalInput,lastProduction,forecast);
    }

    private void requestSave(String kind, String name, String variety, String acreArea, String fruitingArea,
                             String topography, String plantWay, String plantingYear,
                             String density, String pesticideInput, String fertilizerInput, String totalInput,
                             String lastProduction, String forecast) {
        // Carries itemId and userId under the same keys as the load request, together with every
        // form value, including empty optional ones.
        Map<String,String> map=new HashMap<>();
        map.put("id",itemId);
        map.put("farmerInfo.userInfo.id",userId);
        map.put("kind.value",kind);
        map.put("name",name);
        map.put("variety.label",variety);
        map.put("acreArea",acreArea);
        map.put("fruitingArea",fruitingArea);
        map.put("topography.label",topography);
        map.put("plantWay.value",plantWay);
        map.put("plantingYear",plantingYear);
        map.put("density",density);
        map.put("totalInput",totalInput);
        map.put("pesticideInput",pesticideInput);
        map.put("fertilizerInput",fertilizerInput);
        map.put("lastProduction",lastProduction);
        map.put("forecast",forecast);
        // The loading message is shown before the request goes out.
        LoadingUtils.show(EditAppleActivity.this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/acreBasicInfo/save", map,
                LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                LoginBean bean= (LoginBean) response;
                // On success the application's save mark is set to "成功" before the screen closes;
                // otherwise the server's message is shown and the form stays open.
                if (bean.status){
                    MyApplication application= (MyApplication) getApplication();
                    application.setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                }else {
                    ToastUtils.show(EditAppleActivity.this,bean.message);
                }
            }
        });
    }
}
