/*
 * Lets the user edit one stored land plot and send the edited record back to the server. initView
 * fills the form from Intent extras and sets year labels on each cost row. initData asks the
 * server for the input-type dictionary to learn the id of each cost row, and initMessage loads the
 * plot's stored amounts into the matching fields. Click handlers open pickers for variety,
 * terrain, planting way, year and density, each filling a TextView. save checks the form, then
 * newsubmit packs the amounts with the dictionary ids into one "suggest" string and posts it, so
 * amounts are only sent for rows whose id has already arrived.
 */
package com.melvoto.yantai.activity.farmactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.melvoto.yantai.bean.EditCompanyBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.KindBean;
import com.melvoto.yantai.bean.LoginBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑地块
 */
public class EditLandActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Back button: onClick finishes the activity with a reverse transition.
     */
    private ImageView iv_back;
    //居中的标题
    private TextView tv_centertitle;
    //右侧按钮
    private TextView tv_right;
    //地块名称
    private EditText et_name;
    //品种，
    private TextView tv_varity;
    /**
     * Clickable row that opens the variety picker; the chosen value is shown in tv_varity.
     */
    private RelativeLayout rl_varity;
    //地块面积
    private EditText et_dkarea;
    //挂果面积
    private EditText et_ggarea;
    //地形
    private TextView tv_terrain;
    private RelativeLayout rl_terrain;
    //种植方式
    private TextView tv_zzfs;
    private RelativeLayout rl_zzfs;
    //种植年份
    private TextView tv_year;
    private RelativeLayout rl_year;
    //种植密度
    private TextView tv_density;
    private RelativeLayout rl_density;
    //总投入成本
    private TextView tv_ccrl,tv_ccrltrue,tv_ccrlfale;
    private EditText et_ccrltruemoney,et_ccrlfalemoney;
    //农药成本
    private TextView tv_jgnl,tv_jgnltrue,tv_jgnlfale;
    private EditText et_jgnltruemoney,et_jgnlfalemoney;
    //肥料成本
    private TextView tv_cje,tv_cjetrue,tv_cjefale;
    private EditText et_cjetruemoney,et_cjefalemoney;
    //机械及生产配套投入
    private TextView tv_cjl,tv_cjltrue,tv_cjlfale;
    private EditText et_cjltruemoney,et_cjlfalemoney;
    //辅助生产投入
    private TextView tv_jgl,tv_jgltrue,tv_jglfale;
    private EditText et_jgltruemoney,et_jglfalemoney;
    //用工投入
    private TextView tv_gj,tv_gjtrue,tv_gjfale;
    private EditText et_gjtruemoney,et_gjfalemoney;
    //产量
    private TextView tv_gn,tv_gntrue,tv_gnfale;
    private EditText et_gntruemoney,et_gnfalemoney;
    /**
     * Both come from Intent extras; itemId is sent as "id" both when the stored amounts are loaded
     * and when the plot is saved.
     */
    private String itemId, farmId;
    /**
     * Varieties returned by the supply-form request; kindName holds their display values for the
     * popup.
     */
    private List<KindBean.DataBean.VarietyListBean> kinds = new ArrayList<>();
    private List<String> kindName = new ArrayList<>();
    /**
     * Dictionary entries and display names for terrain or planting way, shared by terrain() and
     * zzfs(); each request clears both lists before refilling them.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Full farm_input_type dictionary, kept so initData can read each entry's id by its label.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    /**
     * Stored amount records for this plot, each with an item label, a period and a value.
     */
    private List<EditCompanyBean.DataBean> company = new ArrayList<>();
    /**
     * Spacing choices listed in the density popup; density() turns each one into a fixed number
     * written to tv_density.
     */
    private String[] type = {"3x3", "3x4", "3x5", "3x6", "4x4", "4x5", "4x6", "4x7", "5x5", "5x6"
            , "8x6", "3.5x3", "3.5x4", "3.5x5", "1x1.5", "2x1.5", "4x1.5", "4x2",};
    /**
     * Trimmed amount texts. save fills them and newsubmit reads them, so they must be set by save
     * before newsubmit runs.
     */
    private String ccrltruemoney="";
    private String ccrlfalemoney="";
    private String jgnltruemoney="";
    private String jgnlfalemoney="";
    private String cjetruemoney="";
    private String cjefalemoney="";
    private String cjltruemoney="";
    private String cjlfalemoney="";
    private String jgltruemoney="";
    private String jglfalemoney="";
    private String gjtruemoney="";
    private String gjfalemoney="";
    private String gntruemoney="";
    private String gnfalemoney="";
    /**
     * Per-row segments of the "suggest" parameter, rebuilt on every newsubmit call; a segment
     * stays "" when its id or amount is missing.
     */
    private String ccrltrue="";
    private String  ccrlfale="";
    private String  jgnltrue="";
    private String  jgnlfale="";
    private String  cjetrue="";
    private String  cjefale="";
    private String  cjltrue="";
    private String  cjlfale="";
    private String  jgltrue="";
    private String  jglfale="";
    private String  gjtrue="";
    private String  gjfale="";
    private String  gntrue="";
    private String  gnfale="";
    /**
     * Current year as an int, used for the year labels and the period prefixes in the suggest
     * segments.
     */
    private int yyyy;
    /**
     * Dictionary ids of the seven cost rows, set only in initData's callback; they stay null until
     * that response arrives with matching labels.
     */
    private String ccrlid,jgnlid,cjeid,cjlid,jglid,gjid,gnid;
    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        et_name = findViewById(R.id.et_name);
        tv_varity = findViewById(R.id.tv_varity);
        rl_varity = findViewById(R.id.rl_varity);
        et_dkarea = findViewById(R.id.et_dkarea);
        et_ggarea = findViewById(R.id.et_ggarea);
        tv_terrain = findViewById(R.id.tv_terrain);
        rl_terrain = findViewById(R.id.rl_terrain);
        tv_zzfs = findViewById(R.id.tv_zzfs);
        rl_zzfs = findViewById(R.id.rl_zzfs);
        tv_year = findViewById(R.id.tv_year);
        rl_year = findViewById(R.id.rl_year);
        tv_density = findViewById(R.id.tv_density);
        rl_density = findViewById(R.id.rl_density);

        tv_ccrl = findViewById(R.id.tv_ccrl);
        tv_ccrltrue = findViewById(R.id.tv_ccrltrue);
        et_ccrltruemoney = findViewById(R.id.et_ccrltruemoney);
        tv_ccrlfale = findViewById(R.id.tv_ccrlfale);
        et_ccrlfalemoney = findViewById(R.id.et_ccrlfalemoney);

        tv_jgnl = findViewById(R.id.tv_jgnl);
        tv_jgnltrue = findViewById(R.id.tv_jgnltrue);
        et_jgnltruemoney = findViewById(R.id.et_jgnltruemoney);
        tv_jgnlfale = findViewById(R.id.tv_jgnlfale);
        et_jgnlfalemoney = findViewById(R.id.et_jgnlfalemoney);

        tv_cje= findViewById(R.id.tv_cje);
        tv_cjetrue = findViewById(R.id.tv_cjetrue);
        et_cjetruemoney = findViewById(R.id.et_cjetruemoney);
        tv_cjefale = findViewById(R.id.tv_cjefale);
        et_cjefalemoney = findViewById(R.id.et_cjefalemoney);

        tv_cjl= findViewById(R.id.tv_cjl);
        tv_cjltrue = findViewById(R.id.tv_cjltrue);
        et_cjltruemoney = findViewById(R.id.et_cjltruemoney);
        tv_cjlfale = findViewById(R.id.tv_cjlfale);
        et_cjlfalemoney = findViewById(R.id.et_cjlfalemoney);

        tv_jgl= findViewById(R.id.tv_jgl);
        tv_jgltrue = findViewById(R.id.tv_jgltrue);
        et_jgltruemoney = findViewById(R.id.et_jgltruemoney);
        tv_jglfale = findViewById(R.id.tv_jglfale);
        et_jglfalemoney = findViewById(R.id.et_jglfalemoney);

        tv_gj= findViewById(R.id.tv_gj);
        tv_gjtrue = findViewById(R.id.tv_gjtrue);
        et_gjtruemoney = findViewById(R.id.et_gjtruemoney);
        tv_gjfale = findViewById(R.id.tv_gjfale);
        et_gjfalemoney = findViewById(R.id.et_gjfalemoney);

        tv_gn= findViewById(R.id.tv_gn);
        tv_gntrue = findViewById(R.id.tv_gntrue);
        et_gntruemoney = findViewById(R.id.et_gntruemoney);
        tv_gnfale = findViewById(R.id.tv_gnfale);
        et_gnfalemoney = findViewById(R.id.et_gnfalemoney);
        tv_centertitle.setText("地块信息");
        tv_right.setText("保存");
        // The "保存" text is set on tv_right, and tv_right is then passed to
        // UiUtils.setInvisibleViews.
        UiUtils.setInvisibleViews(tv_right);
        MoneyInputUtils.getMoney(et_dkarea);
        MoneyInputUtils.getMoney(et_ggarea);

        MoneyInputUtils.getMoney(et_ccrltruemoney);
        MoneyInputUtils.getMoney(et_ccrlfalemoney);

        MoneyInputUtils.getMoney(et_jgnltruemoney);
        MoneyInputUtils.getMoney(et_jgnlfalemoney);

        MoneyInputUtils.getMoney(et_cjetruemoney);
        MoneyInputUtils.getMoney(et_cjefalemoney);

        MoneyInputUtils.getMoney(et_cjltruemoney);
        MoneyInputUtils.getMoney(et_cjlfalemoney);

        MoneyInputUtils.getMoney(et_jgltruemoney);
        MoneyInputUtils.getMoney(et_jglfalemoney);

        MoneyInputUtils.getMoney(et_gjtruemoney);
        MoneyInputUtils.getMoney(et_gjfalemoney);

        MoneyInputUtils.getMoney(et_gntruemoney);
        MoneyInputUtils.getMoney(et_gnfalemoney);
        // If yyyy is N, every tv_Xtrue reads "(N-1)年实际：" and every tv_Xfale reads "N年预计：".
        // initMessage compares these texts, without the colon, to the server's period, so changing
        // the wording breaks how stored amounts are matched.
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_ccrltrue.setText(yyyy-1+"年实际：");
        tv_ccrlfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_jgnltrue.setText(yyyy-1+"年实际：");
        tv_jgnlfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_cjetrue.setText(yyyy-1+"年实际：");
        tv_cjefale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_cjltrue.setText(yyyy-1+"年实际：");
        tv_cjlfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_jgltrue.setText(yyyy-1+"年实际：");
        tv_jglfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_gjtrue.setText(yyyy-1+"年实际：");
        tv_gjfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_gntrue.setText(yyyy-1+"年实际：");
        tv_gnfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        // Text fields start with the values passed in the Intent; a missing extra leaves its field
        // blank.
        itemId = getIntent().getStringExtra("itemId");
        farmId = getIntent().getStringExtra("familyFarmId");
        String itemname = getIntent().getStringExtra("name");
        et_name.setText(itemname);
        String variety = getIntent().getStringExtra("varity");
        tv_varity.setText(variety);
        String dkarea = getIntent().getStringExtra("acreArea");
        et_dkarea.setText(dkarea);
        String ggarea = getIntent().getStringExtra("fruitingArea");
        et_ggarea.setText(ggarea);
        String terrain = getIntent().getStringExtra("topography");
        tv_terrain.setText(terrain);
        String zzfs = getIntent().getStringExtra("plantWay");
        tv_zzfs.setText(zzfs);
        String zznx= getIntent().getStringExtra("year");
        tv_year.setText(zznx);
        String density = getIntent().getStringExtra("density");
        tv_density.setText(density);


    }

    @Override
    public void initListener() {
        // Only the header buttons and the five picker rows get click handling; the amount and area
        // fields are edited in place.
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_varity.setOnClickListener(this);
        rl_terrain.setOnClickListener(this);
        rl_zzfs.setOnClickListener(this);
        rl_year.setOnClickListener(this);
        rl_density.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Dictionary request for the input-type list, used only to map cost-row labels to their
        // ids.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> hashMap1 = new HashMap<>();
        hashMap1.put("type", "farm_input_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", hashMap1, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                JobTypeBean item = (JobTypeBean) object;
                if (item.status) {
                    EditLandActivity.this.item.clear();
                    EditLandActivity.this.item.addAll(item.data);
                    for (JobTypeBean.DataBean dataBean : EditLandActivity.this.item) {
                        // Labels are compared character for character, so full-width and ASCII
                        // brackets must match the server values exactly; an unmatched label leaves
                        // its id null, and that row is then left out of the saved data.
                        if (dataBean.value.equals("总投入成本（元）")) {
                            ccrlid = dataBean.id;
                        } else if (dataBean.value.equals("农药成本（元）")) {
                            jgnlid = dataBean.id;
                        } else if (dataBean.value.equals("肥料成本（元）")) {
                            cjeid = dataBean.id;
                        } else if (dataBean.value.equals("机械及生产配套投入(元)")) {
                            cjlid = dataBean.id;
                        } else if (dataBean.value.equals("辅助生产投入（元）")) {
                            jglid = dataBean.id;
                        } else if (dataBean.value.equals("用工投入（元）")) {
                            gjid = dataBean.id;
                        }else if (dataBean.value.equals("产量（斤）")) {
                            gnid = dataBean.id;
                        }
                    }
                }
            }
        });
        // Started right after the dictionary request and not inside its callback; initMessage
        // matches by label text, not by id, so it does not need the dictionary response.
        initMessage();
    }

    private void initMessage() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("id", itemId);
        // Loads the stored amounts of this plot, keyed by itemId, through OkgosUtils rather than
        // OkgoUtils.
        OkgosUtils.getInstance().getData("a/gxtapp/farmAcreItemData", hashMap, EditCompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                EditCompanyBean item = (EditCompanyBean) object;
                if (item.status) {
                    company.clear();
                    company.addAll(item.data);
                    for (EditCompanyBean.DataBean dataBean : company) {
                        // A record fills a field only when its item label equals the row label and
                        // its period equals the row's year label with the full-width colon
                        // removed, e.g. "(N-1)年实际：" gives "(N-1)年实际". The else-if chain lets each
                        // record fill at most one field, and if two records match the same field,
                        // the later one wins. Records with other periods are ignored.
                        if (tv_ccrl.getText().toString().equals(dataBean.item.label) && tv_ccrltrue.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_ccrltruemoney.setText(dataBean.value);
                        } else if (tv_ccrl.getText().toString().equals(dataBean.item.label) && tv_ccrlfale.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_ccrlfalemoney.setText(dataBean.value);
                        }else
                        if (tv_jgnl.getText().toString().equals(dataBean.item.label) && tv_jgnltrue.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_jgnltruemoney.setText(dataBean.value);
                        } else if (tv_jgnl.getText().toString().equals(dataBean.item.label) && tv_jgnlfale.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_jgnlfalemoney.setText(dataBean.value);
                        }else
                        if (tv_cje.getText().toString().equals(dataBean.item.label) && tv_cjetrue.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_cjetruemoney.setText(dataBean.value);
                        } else if (tv_cje.getText().toString().equals(dataBean.item.label) && tv_cjefale.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_cjefalemoney.setText(dataBean.value);
                        }
                        else
                        if (tv_cjl.getText().toString().equals(dataBean.item.label) && tv_cjltrue.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_cjltruemoney.setText(dataBean.value);
                        } else if (tv_cjl.getText().toString().equals(dataBean.item.label) && tv_cjlfale.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_cjlfalemoney.setText(dataBean.value);
                        }
                        else
                        if (tv_jgl.getText().toString().equals(dataBean.item.label) && tv_jgltrue.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_jgltruemoney.setText(dataBean.value);
                        } else if (tv_jgl.getText().toString().equals(dataBean.item.label) && tv_jglfale.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_jglfalemoney.setText(dataBean.value);
                        }
                        else
                        if (tv_gj.getText().toString().equals(dataBean.item.label) && tv_gjtrue.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_gjtruemoney.setText(dataBean.value);
                        } else if (tv_gj.getText().toString().equals(dataBean.item.label) && tv_gjfale.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_gjfalemoney.setText(dataBean.value);
                        }
                        else
                        if (tv_gn.getText().toString().equals(dataBean.item.label) && tv_gntrue.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_gntruemoney.setText(dataBean.value);
                        } else if (tv_gn.getText().toString().equals(dataBean.item.label) && tv_gnfale.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_gnfalemoney.setText(dataBean.value);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the seven views registered in initListener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Runs right after finish() so the closing animation uses the pre_in/pre_out pair.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_varity:
                kind();
                break;
            case R.id.rl_terrain:
                terrain();
                break;
            case R.id.rl_zzfs:
                zzfs();
                break;
            case R.id.rl_year:
                // Year dialog bound to tv_year; save later reads tv_year as the planting year and
                // requires it to be non-empty.
                DateDialogUtils.getYear(this, tv_year);
                break;
            case R.id.rl_density:
                density();
                break;
        }
    }

    private void density() {
        // Only the computed number is kept, not the chosen spacing. For example, picking "4x5"
        // sets tv_density to "33", and save sends that text as "density". A message not listed in
        // the switch leaves tv_density unchanged.
        PopupUtils.getInstance().getData(this, "种植密度", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String msg) {
                switch (msg) {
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

    private void zzfs() {
        // Fetches the "plantway_type" dictionary and shows its values in a popup; the popup only
        // opens once the response arrives.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> hashMap1 = new HashMap<>();
        hashMap1.put("type", "plantway_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", hashMap1, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                JobTypeBean item = (JobTypeBean) object;
                if (item.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(item.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    // An empty dictionary shows a toast and opens no popup.
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditLandActivity.this, "暂无相关种植方式数据!");
                        return;
                    }
                    // Converts the names to an array because PopupUtils.getData takes a String[],
                    // as in density().
                    showZzfsType(jobName.toArray(new String[jobName.size()]));
                }
            }
        });
    }

    private void showZzfsType(String[] typeName) {
        PopupUtils.getInstance().getData(this, "种植方式", typeName, new PopItemListener() {
            @Override
            public void onSelected(int position, String msg) {
                // Only the display text is kept; the value is later sent as "plantWay.value".
                tv_zzfs.setText(msg);
            }
        });
    }

    /**
     * Same flow as zzfs() but with the "acre_Type" dictionary; both methods refill the shared
     * jobType/jobName lists.
     */
    private void terrain() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> hashMap1 = new HashMap<>();
        hashMap1.put("type", "acre_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", hashMap1, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                JobTypeBean item = (JobTypeBean) object;
                if (item.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(item.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditLandActivity.this, "暂无相关地形数据!");
                        return;
                    }
                    showTerrainType(jobName.toArray(new String[jobName.size()]));
                }
            }
        });
    }

    private void showTerrainType(String[] typeName) {
        PopupUtils.getInstance().getData(this, "地形", typeName, new PopItemListener() {
            @Override
            public void onSelected(int position, String msg) {
                // The chosen text is later sent as "topography.value".
                tv_terrain.setText(msg);
            }
        });
    }

    /**
     * Requests the variety list from the supply form endpoint with a fixed type "supply" and kind
     * "苹果", so the picker only offers varieties returned for that kind.
     */
    private void kind() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map2 = new HashMap<>();
        map2.put("type", "supply");
        map2.put("kind", "苹果");
        OkgoUtils.getInstance().getData("a/gxtapp/supplyForm", map2, KindBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                KindBean item = (KindBean) object;
                if (item.status) {
                    kindName.clear();
                    kinds.clear();
                    // Only data.varietyList is used; each entry's value becomes one popup item.
                    kinds.addAll(item.data.varietyList);
                    for (KindBean.DataBean.VarietyListBean listBean : kinds) {
                        kindName.add(listBean.value);
                    }
                    if (kindName.size() == 0 || kindName == null) {
                        ToastUtils.show(EditLandActivity.this, "暂无相关品种数据!");
                        return;
                    }
                    showKindData(kindName.toArray(new String[kindName.size()]));
                }
            }
        });
    }

    private void showKindData(String[] kindName) {
        PopupUtils.getInstance().getData(this, "品种", kindName, new PopItemListener() {
            @Override
            public void onSelected(int position, String msg) {
                // The chosen text is later sent as "variety.value".
                tv_varity.setText(msg);
            }
        });
    }

    /**
     * Checks the form and stops at the first failed rule with a toast. Name, variety, both areas,
     * terrain, planting way and year must be non-empty; density may be blank.
     */
    private void save() {
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "地块名称不能为空!");
            return;
        }
        String variety = tv_varity.getText().toString().trim();
        if (TextUtils.isEmpty(variety)) {
            ToastUtils.show(this, "品种不能为空!");
            return;
        }
        String acreArea = et_dkarea.getText().toString().trim();
        if (TextUtils.isEmpty(acreArea)) {
            ToastUtils.show(this, "地块面积不能为空!");
            return;
        }
        String fruitingArea = et_ggarea.getText().toString().trim();
        if (TextUtils.isEmpty(fruitingArea)) {
            ToastUtils.show(this, "挂果面积不能为空!");
            return;
        }
        String topography = tv_terrain.getText().toString().trim();
        if (TextUtils.isEmpty(topography)) {
            ToastUtils.show(this, "地形不能为空!");
            return;
        }
        String plantWay = tv_zzfs.getText().toString().trim();
        if (TextUtils.isEmpty(plantWay)) {
            ToastUtils.show(this, "种植方式不能为空!");
            return;
        }
        String plantingYear = tv_year.getText().toString().trim();
        if (TextUtils.isEmpty(plantingYear)) {
            ToastUtils.show(this, "种植年份不能为空!");
            return;
        }
        String density = tv_density.getText().toString().trim();
        // Areas are compared as doubles, e.g. a fruiting area of 12 against a plot area of 10 is
        // rejected; equal values pass.
        if (!TextUtils.isEmpty(fruitingArea) && !TextUtils.isEmpty(acreArea)) {
            if (Double.parseDouble(fruitingArea) > Double.parseDouble(acreArea)) {
                ToastUtils.show(this, "挂果面积不能大于地块面积!");
                return;
            }
        }
         // Amounts are written into fields instead of locals because newsubmit reads them from
         // there.
         ccrltruemoney = et_ccrltruemoney.getText().toString().trim();
         ccrlfalemoney = et_ccrlfalemoney.getText().toString().trim();

         jgnltruemoney = et_jgnltruemoney.getText().toString().trim();
         jgnlfalemoney = et_jgnlfalemoney.getText().toString().trim();

         cjetruemoney = et_cjetruemoney.getText().toString().trim();
         cjefalemoney = et_cjefalemoney.getText().toString().trim();

         cjltruemoney = et_cjltruemoney.getText().toString().trim();
         cjlfalemoney = et_cjlfalemoney.getText().toString().trim();

         jgltruemoney = et_jgltruemoney.getText().toString().trim();
         jglfalemoney = et_jglfalemoney.getText().toString().trim();

         gjtruemoney = et_gjtruemoney.getText().toString().trim();
         gjfalemoney = et_gjfalemoney.getText().toString().trim();

         gntruemoney = et_gntruemoney.getText().toString().trim();
         gnfalemoney = et_gnfalemoney.getText().toString().trim();
        // The check only runs when all six actual-year cost amounts are filled; if any one is
        // blank the sum is not checked, and forecast amounts are never checked. For example,
        // 100+200+50+30+120=500 against a total of 400 is rejected, while a total of 500 passes.
        if (!TextUtils.isEmpty(jgnltruemoney) && !TextUtils.isEmpty(cjetruemoney) && !TextUtils.isEmpty(cjltruemoney) && !TextUtils.isEmpty(jgltruemoney) && !TextUtils.isEmpty(gjtruemoney) && !TextUtils.isEmpty(ccrltruemoney)) {
            if (Double.parseDouble(jgnltruemoney) + Double.parseDouble(cjetruemoney) + Double.parseDouble(cjltruemoney) + Double.parseDouble(jgltruemoney) + Double.parseDouble(gjtruemoney) > Double.parseDouble(ccrltruemoney)) {
                ToastUtils.show(this, "农药成本+肥料成本+机械及生产配套投入+辅助生产投入+用工投入不能大于总投入成本!");
                return;
            }
        }

        // Reached only after every check passed; the cost amounts travel through the fields, not
        // as arguments.
        newsubmit(name, variety, acreArea, fruitingArea, topography, plantWay, plantingYear, density);

    }

    /**
     * Builds the "suggest" string and posts the whole plot. Each row gives up to two segments,
     * "(yyyy-1)年实际#id=amount," and "yyyy年预计#id=amount,", and a segment is written only when both
     * the dictionary id and the amount are present. For example, if the fertilizer id is f and
     * only the forecast 300 is filled, that row adds just "yyyy年预计#f=300,".
     */
    private void newsubmit(String name, String variety, String acreArea, String fruitingArea, String topography, String plantWay, String plantingYear, String density) {
        if (!TextUtils.isEmpty(ccrlid)&&!TextUtils.isEmpty(ccrltruemoney)) {
            ccrltrue=(yyyy-1)+"年实际#"+ccrlid+"="+ccrltruemoney+",";
        }else {
            ccrltrue="";
        }
        if (!TextUtils.isEmpty(ccrlid)&&!TextUtils.isEmpty(ccrlfalemoney)) {
            ccrlfale=yyyy+"年预计#"+ccrlid+"="+ccrlfalemoney+",";
        }else {
            ccrlfale="";
        }
        if (!TextUtils.isEmpty(jgnlid)&&!TextUtils.isEmpty(jgnltruemoney)) {
            jgnltrue=(yyyy-1)+"年实际#"+jgnlid+"="+jgnltruemoney+",";
        }else {
            jgnltrue="";
        }
        if (!TextUtils.isEmpty(jgnlid)&&!TextUtils.isEmpty(jgnlfalemoney)) {
            jgnlfale=yyyy+"年预计#"+jgnlid+"="+jgnlfalemoney+",";
        }else {
            jgnlfale="";
        }
        if (!TextUtils.isEmpty(cjeid)&&!TextUtils.isEmpty(cjetruemoney)) {
            cjetrue=(yyyy-1)+"年实际#"+cjeid+"="+cjetruemoney+",";
        }else {
            cjetrue="";
        }
        if (!TextUtils.isEmpty(cjeid)&&!TextUtils.isEmpty(cjefalemoney)) {
            cjefale=yyyy+"年预计#"+cjeid+"="+cjefalemoney+",";
        }else {
            cjefale="";
        }
        if (!TextUtils.isEmpty(cjlid)&&!TextUtils.isEmpty(cjltruemoney)) {
            cjltrue=(yyyy-1)+"年实际#"+cjlid+"="+cjltruemoney+",";
        }else {
            cjltrue="";
        }
        if (!TextUtils.isEmpty(cjlid)&&!TextUtils.isEmpty(cjlfalemoney)) {
            cjlfale=yyyy+"年预计#"+cjlid+"="+cjlfalemoney+",";
        }else {
            cjlfale="";
        }
        if (!TextUtils.isEmpty(jglid)&&!TextUtils.isEmpty(jgltruemoney)) {
            jgltrue=(yyyy-1)+"年实际#"+jglid+"="+jgltruemoney+",";
        }else {
            jgltrue="";
        }
        if (!TextUtils.isEmpty(jglid)&&!TextUtils.isEmpty(jglfalemoney)) {
            jglfale=yyyy+"年预计#"+jglid+"="+jglfalemoney+",";
        }else {
            jglfale="";
        }
        if (!TextUtils.isEmpty(gjid)&&!TextUtils.isEmpty(gjtruemoney)) {
            gjtrue=(yyyy-1)+"年实际#"+gjid+"="+gjtruemoney+",";
        }else {
            gjtrue="";
        }
        if (!TextUtils.isEmpty(gjid)&&!TextUtils.isEmpty(gjfalemoney)) {
            gjfale=yyyy+"年预计#"+gjid+"="+gjfalemoney+",";
        }else {
            gjfale="";
        }
        if (!TextUtils.isEmpty(gnid)&&!TextUtils.isEmpty(gntruemoney)) {
            gntrue=(yyyy-1)+"年实际#"+gnid+"="+gntruemoney+",";

        }else {
            gntrue="";
        }
        if (!TextUtils.isEmpty(gnid)&&!TextUtils.isEmpty(gnfalemoney)) {
            gnfale=yyyy+"年预计#"+gnid+"="+gnfalemoney+",";

        }else {
            gnfale="";
        }
        // Segments join in a fixed row order: total cost, pesticide, fertilizer, machinery,
        // auxiliary, labor, yield; within each row the actual comes before the forecast.
        String suggest=ccrltrue+ccrlfale+jgnltrue+jgnlfale+cjetrue+cjefale+cjltrue+cjlfale+jgltrue+jglfale+gjtrue+gjfale+gntrue+gnfale;
        // Removes the trailing comma of the last segment, e.g. "A#a=1,B#b=2," becomes
        // "A#a=1,B#b=2". If no segment was built, suggest stays "" and is still sent.
        if (!TextUtils.isEmpty(suggest)) {
            if (suggest.endsWith(",")) {
                suggest = suggest.substring(0, suggest.length() - 1);
            }
        }
        // Nested keys such as "familyFarm.id" and "variety.value" carry related fields; density
        // and suggest may be empty strings.
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        map.put("familyFarm.id", farmId);
        map.put("name", name);
        map.put("variety.value", variety);
        map.put("acreArea", acreArea);
        map.put("fruitingArea", fruitingArea);
        map.put("topography.value", topography);
        map.put("plantWay.value", plantWay);
        map.put("plantingYear", plantingYear);
        map.put("density", density);
        map.put("suggest", suggest);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        // The save response is read as a LoginBean for its status and message fields.
        OkgoUtils.getInstance().getData("a/farmAcre/save", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                LoginBean bean = (LoginBean) object;
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    // On success the activity closes right after the application's save mark is
                    // set to "成功"; on failure the server message is shown and the form stays open
                    // for another try.
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(EditLandActivity.this, bean.message);
                }
            }
        });

    }

    /**
     * The layout is activity_addland, so every view id looked up in initView must exist in that
     * layout.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addland;
    }
}
