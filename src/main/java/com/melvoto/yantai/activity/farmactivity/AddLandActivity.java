/*
 * Lets the user enter a new land plot for the farm whose id arrives as the "farmId" intent extra,
 * and posts it to a/farmAcre/save. On start, initData fetches the farm_input_type dictionary and
 * keeps the ids of seven cost and yield entries, matched by their label text. The variety, terrain
 * and planting-way rows each fetch their own list when tapped and show it in a popup, while
 * density uses a fixed table and year uses a date dialog. Tapping the right-hand title text runs
 * save, which validates the form, copies the fourteen amount boxes into fields and hands off to
 * requestSave. requestSave turns each filled amount whose dictionary id is known into a
 * year#id=amount entry and joins them into one comma-separated suggest value; on success it sets
 * the application's save mark and closes the screen.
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
 * Overrides the BaseActivity hooks getLayoutResId, initView, initListener and initData, and acts
 * as the click listener for the back icon, the save text and the five picker rows.
 */
public class AddLandActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private EditText et_name;
    private TextView tv_varity;
    private RelativeLayout rl_varity;
    private EditText et_dkarea;
    private EditText et_ggarea;
    private TextView tv_terrain;
    private RelativeLayout rl_terrain;
    private TextView tv_zzfs;
    private RelativeLayout rl_zzfs;
    private TextView tv_year;
    private RelativeLayout rl_year;
    private TextView tv_density;
    private RelativeLayout rl_density;
    /**
     * Each of the seven groups ccrl, jgnl, cje, cjl, jgl, gj and gn has a title, an actual-year
     * label and box, and an expected-year label and box, all declared in the same pattern.
     */
    private TextView tv_ccrl;
    private TextView tv_ccrltrue;
    private EditText et_ccrltruemoney;
    private TextView tv_ccrlfale;
    private EditText et_ccrlfalemoney;
    private TextView tv_jgnl;
    private TextView tv_jgnltrue;
    private EditText et_jgnltruemoney;
    private TextView tv_jgnlfale;
    private EditText et_jgnlfalemoney;
    private TextView tv_cje;
    private TextView tv_cjetrue;
    private EditText et_cjetruemoney;
    private TextView tv_cjefale;
    private EditText et_cjefalemoney;
    private TextView tv_cjl;
    private TextView tv_cjltrue;
    private EditText et_cjltruemoney;
    private TextView tv_cjlfale;
    private EditText et_cjlfalemoney;
    private TextView tv_jgl;
    private TextView tv_jgltrue;
    private EditText et_jgltruemoney;
    private TextView tv_jglfale;
    private EditText et_jglfalemoney;
    private TextView tv_gj;
    private TextView tv_gjtrue;
    private EditText et_gjtruemoney;
    private TextView tv_gjfale;
    private EditText et_gjfalemoney;
    private TextView tv_gn;
    private TextView tv_gntrue;
    private EditText et_gntruemoney;
    private TextView tv_gnfale;
    private EditText et_gnfalemoney;
    /**
     * Id of the farm the plot belongs to, read from the intent in initView and sent unchanged as
     * familyFarm.id; a missing extra leaves it null in the request map.
     */
    private String farmId;
    /**
     * Year number parsed in initView; yyyy - 1 labels and keys the actual amounts, and yyyy labels
     * and keys the expected ones.
     */
    private int yyyy;
    /**
     * Variety entries from the supplyForm reply and their display values, rebuilt on each variety
     * tap; kindName is what the popup shows.
     */
    private List<KindBean.DataBean.VarietyListBean> kinds = new ArrayList<>();
    private List<String> kindName = new ArrayList<>();
    /**
     * Shared by terrain and zzfs: each reply clears and refills both lists, so they hold whichever
     * dictionary was loaded last.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Full farm_input_type dictionary kept by initData; it is read only to find the seven ids
     * below.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    /**
     * Dictionary ids matched by label text in initData. Each stays null until that reply arrives
     * and matches, and requestSave leaves out both entries of a group whose id is still empty.
     */
    private String ccrlid;
    private String jgnlid;
    private String cjeid;
    private String cjlid;
    private String jglid;
    private String gjid;
    private String gnid;
    /**
     * Popup labels for the density picker; each needs a matching case in density, or choosing it
     * leaves the density text unchanged.
     */
    private String[] type = {"3x3", "3x4", "3x5", "3x6", "4x4", "4x5", "4x6", "4x7", "5x5", "5x6", "8x6", "3.5x3",
            "3.5x4", "3.5x5", "1x1.5", "2x1.5", "4x1.5", "4x2"};
    /**
     * Trimmed texts of the fourteen amount boxes. save fills them just before requestSave reads
     * them, so requestSave must only be reached through save.
     */
    private String ccrltruemoney = "";
    private String ccrlfalemoney = "";
    private String jgnltruemoney = "";
    private String jgnlfalemoney = "";
    private String cjetruemoney = "";
    private String cjefalemoney = "";
    private String cjltruemoney = "";
    private String cjlfalemoney = "";
    private String jgltruemoney = "";
    private String jglfalemoney = "";
    private String gjtruemoney = "";
    private String gjfalemoney = "";
    private String gntruemoney = "";
    private String gnfalemoney = "";
    /**
     * One suggest entry per amount, rebuilt by requestSave on every save; an empty string means
     * the entry is left out of suggest.
     */
    private String ccrltrue = "";
    private String ccrlfale = "";
    private String jgnltrue = "";
    private String jgnlfale = "";
    private String cjetrue = "";
    private String cjefale = "";
    private String cjltrue = "";
    private String cjlfale = "";
    private String jgltrue = "";
    private String jglfale = "";
    private String gjtrue = "";
    private String gjfale = "";
    private String gntrue = "";
    private String gnfale = "";

    /**
     * Layout for this screen; it must contain every view id looked up in initView, or the casts
     * there get null views.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addland;
    }

    /**
     * Binds every view, sets the title and save text, applies the input helper, writes the year
     * labels and reads farmId.
     */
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
        tv_ccrl = (TextView) findViewById(R.id.tv_ccrl);
        tv_ccrltrue = (TextView) findViewById(R.id.tv_ccrltrue);
        et_ccrltruemoney = (EditText) findViewById(R.id.et_ccrltruemoney);
        tv_ccrlfale = (TextView) findViewById(R.id.tv_ccrlfale);
        et_ccrlfalemoney = (EditText) findViewById(R.id.et_ccrlfalemoney);
        tv_jgnl = (TextView) findViewById(R.id.tv_jgnl);
        tv_jgnltrue = (TextView) findViewById(R.id.tv_jgnltrue);
        et_jgnltruemoney = (EditText) findViewById(R.id.et_jgnltruemoney);
        tv_jgnlfale = (TextView) findViewById(R.id.tv_jgnlfale);
        et_jgnlfalemoney = (EditText) findViewById(R.id.et_jgnlfalemoney);
        tv_cje = (TextView) findViewById(R.id.tv_cje);
        tv_cjetrue = (TextView) findViewById(R.id.tv_cjetrue);
        et_cjetruemoney = (EditText) findViewById(R.id.et_cjetruemoney);
        tv_cjefale = (TextView) findViewById(R.id.tv_cjefale);
        et_cjefalemoney = (EditText) findViewById(R.id.et_cjefalemoney);
        tv_cjl = (TextView) findViewById(R.id.tv_cjl);
        tv_cjltrue = (TextView) findViewById(R.id.tv_cjltrue);
        et_cjltruemoney = (EditText) findViewById(R.id.et_cjltruemoney);
        tv_cjlfale = (TextView) findViewById(R.id.tv_cjlfale);
        et_cjlfalemoney = (EditText) findViewById(R.id.et_cjlfalemoney);
        tv_jgl = (TextView) findViewById(R.id.tv_jgl);
        tv_jgltrue = (TextView) findViewById(R.id.tv_jgltrue);
        et_jgltruemoney = (EditText) findViewById(R.id.et_jgltruemoney);
        tv_jglfale = (TextView) findViewById(R.id.tv_jglfale);
        et_jglfalemoney = (EditText) findViewById(R.id.et_jglfalemoney);
        tv_gj = (TextView) findViewById(R.id.tv_gj);
        tv_gjtrue = (TextView) findViewById(R.id.tv_gjtrue);
        et_gjtruemoney = (EditText) findViewById(R.id.et_gjtruemoney);
        tv_gjfale = (TextView) findViewById(R.id.tv_gjfale);
        et_gjfalemoney = (EditText) findViewById(R.id.et_gjfalemoney);
        tv_gn = (TextView) findViewById(R.id.tv_gn);
        tv_gntrue = (TextView) findViewById(R.id.tv_gntrue);
        et_gntruemoney = (EditText) findViewById(R.id.et_gntruemoney);
        tv_gnfale = (TextView) findViewById(R.id.tv_gnfale);
        et_gnfalemoney = (EditText) findViewById(R.id.et_gnfalemoney);

        // The title reads "plot information" and the right-hand text reads "save"; tapping that
        // text is the only way to reach save.
        tv_centertitle.setText("地块信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        //控制输入的钱的数目
        MoneyInputUtils.getMoney(et_dkarea);
        // Both area boxes go through the same MoneyInputUtils helper as all fourteen amount boxes,
        // sixteen calls in all, so areas follow the same input rules as amounts.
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

        // parseInt needs the formatted year to contain only digits; the number is kept so later
        // labels and suggest keys can do year arithmetic.
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        // Actual labels show the previous year and expected labels the year itself, matching the
        // prefixes requestSave writes; with yyyy = Y the pair reads (Y-1)年实际： and Y年预计：.
        tv_ccrltrue.setText((yyyy - 1) + "年实际：");
        tv_ccrlfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_jgnltrue.setText((yyyy - 1) + "年实际：");
        tv_jgnlfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_cjetrue.setText((yyyy - 1) + "年实际：");
        tv_cjefale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_cjltrue.setText((yyyy - 1) + "年实际：");
        tv_cjlfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_jgltrue.setText((yyyy - 1) + "年实际：");
        tv_jglfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_gjtrue.setText((yyyy - 1) + "年实际：");
        tv_gjfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_gntrue.setText((yyyy - 1) + "年实际：");
        tv_gnfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        // Read after the views are bound; nothing here checks it, so the value is sent exactly as
        // passed in.
        farmId = getIntent().getStringExtra("farmId");
    }

    /**
     * Only the back icon, the save text and the five picker rows get click handlers; the amount
     * and area boxes need none, because save reads their text directly.
     */
    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_varity.setOnClickListener(this);
        rl_terrain.setOnClickListener(this);
        rl_zzfs.setOnClickListener(this);
        rl_year.setOnClickListener(this);
        rl_density.setOnClickListener(this);
    }

    /**
     * Fetches the farm_input_type dictionary to resolve the ids used as keys in suggest. A save
     * made before the reply arrives, or after a reply with a false status, sends no cost or yield
     * entries.
     */
    @Override
    protected void initData() {
        LoadingUtils.show(AddLandActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "farm_input_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                JobTypeBean jobTypeBean = (JobTypeBean) object;
                if (jobTypeBean.status) {
                    // item is cleared first so a repeated call does not keep entries from an
                    // earlier reply.
                    item.clear();
                    item.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : item) {
                        // Matching uses the exact label text: six labels use full-width brackets
                        // and the machinery label uses half-width ones. A label that differs by
                        // even one character leaves its id null.
                        if (dataBean.value.equals("总投入成本（元）")) {
                            // This pairs ccrl with total input cost, jgnl with pesticide cost, cje
                            // with fertiliser cost, cjl with machinery input, jgl with auxiliary
                            // production input, gj with labour input and gn with yield in jin.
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
                        } else if (dataBean.value.equals("产量（斤）")) {
                            gnid = dataBean.id;
                        }
                    }
                }
            }
        });

    }

    /**
     * Dispatches by view id. Back and a successful save both close the screen with the
     * pre_in/pre_out transition.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // overridePendingTransition is called right after finish so that this exit uses
                // the given animations instead of the default ones.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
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
                // The dialog is handed tv_year, whose text save later reads as the required
                // planting year.
                DateDialogUtils.getYear(AddLandActivity.this, tv_year);
                break;
            case R.id.rl_density:
                density();
                break;
            case R.id.tv_right:
                // All validation and sending start here; no other path submits the form.
                save();
                break;
        }
    }

    /**
     * 种植密度
     */
    private void density() {
        // Shows the fixed type labels and writes a fixed figure for the chosen one into
        // tv_density, which save sends as density. For example, picking 4x5 stores 33 and picking
        // 1x1.5 stores 445. Unlike the other pickers, it makes no request.
        PopupUtils.getInstance().getData(this, "种植密度", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String str) {
                // The switch is on the label rather than the position, so reordering type keeps
                // the results right as long as each label still has its case.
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
     * 种植方式
     */
    private void zzfs() {
        // Fetches plantway_type on every tap, and the popup opens only after the reply; a reply
        // with a false status opens nothing.
        LoadingUtils.show(AddLandActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "plantway_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                JobTypeBean jobTypeBean = (JobTypeBean) object;
                if (jobTypeBean.status) {
                    // Both lists are cleared before they are refilled, because terrain reuses them
                    // and would otherwise leave its values mixed in.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    // An empty dictionary shows a toast instead of opening an empty popup.
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(AddLandActivity.this, "暂无相关种植方式数据!");
                    } else {
                        // The popup takes an array, so the names are copied out in reply order.
                        showZzfsType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    /**
     * Only the chosen label is kept, in tv_zzfs; save sends that text as plantWay.value, and the
     * dictionary id is not used.
     */
    private void showZzfsType(String[] data) {
        PopupUtils.getInstance().getData(this, "种植方式", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String str) {
                tv_zzfs.setText(str);
            }
        });
    }

    /**
     * 地形
     */
    private void terrain() {
        // Same flow as zzfs but for the acre_Type dictionary, sharing jobType and jobName with it.
        LoadingUtils.show(AddLandActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "acre_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                JobTypeBean jobTypeBean = (JobTypeBean) object;
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(AddLandActivity.this, "暂无相关地形数据!");
                    } else {
                        // Opens the terrain popup only when at least one name came back.
                        showTerrainType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    /**
     * 地形数据展示
     */
    private void showTerrainType(String[] data) {
        // The chosen text goes into tv_terrain and is later sent as topography.value.
        PopupUtils.getInstance().getData(this, "地形", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String str) {
                tv_terrain.setText(str);
            }
        });
    }

    //获取品种信息
    private void kind() {
        // Requests the supply form with type supply and kind 苹果 (apple) and lists the values of
        // its varietyList.
        LoadingUtils.show(AddLandActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "supply");
        map.put("kind", "苹果");
        OkgoUtils.getInstance().getData("a/gxtapp/supplyForm", map, KindBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                KindBean kindBean = (KindBean) object;
                if (kindBean.status) {
                    kindName.clear();
                    kinds.clear();
                    // Entries are copied in reply order, so popup positions follow the server's
                    // order.
                    kinds.addAll(kindBean.data.varietyList);
                    for (KindBean.DataBean.VarietyListBean varietyListBean : kinds) {
                        kindName.add(varietyListBean.value);
                    }
                    if (kindName.size() == 0 || kindName == null) {
                        ToastUtils.show(AddLandActivity.this, "暂无相关品种数据!");
                    } else {
                        // Only non-empty lists reach the popup, and the toast covers the empty
                        // case.
                        showKindData(kindName.toArray(new String[kindName.size()]));
                    }
                }
            }
        });
    }

    //品种管理数据展示
    private void showKindData(String[] data) {
        PopupUtils.getInstance().getData(this, "品种", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String str) {
                // The variety is stored by its display value and sent as variety.value.
                tv_varity.setText(str);
            }
        });
    }

    /**
     * 保存
     */
    private void save() {
        // The checks run in on-screen order and stop at the first failure with a toast, so each
        // tap reports only one problem.
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(AddLandActivity.this, "地块名称不能为空!");
            return;
        }
        String varity = tv_varity.getText().toString().trim();
        if (TextUtils.isEmpty(varity)) {
            ToastUtils.show(AddLandActivity.this, "品种不能为空!");
            return;
        }
        String dkarea = et_dkarea.getText().toString().trim();
        if (TextUtils.isEmpty(dkarea)) {
            ToastUtils.show(AddLandActivity.this, "地块面积不能为空!");
            return;
        }
        String ggarea = et_ggarea.getText().toString().trim();
        if (TextUtils.isEmpty(ggarea)) {
            ToastUtils.show(AddLandActivity.this, "挂果面积不能为空!");
            return;
        }
        String terrain = tv_terrain.getText().toString().trim();
        if (TextUtils.isEmpty(terrain)) {
            ToastUtils.show(AddLandActivity.this, "地形不能为空!");
            return;
        }
        String zzfs = tv_zzfs.getText().toString().trim();
        if (TextUtils.isEmpty(zzfs)) {
            ToastUtils.show(AddLandActivity.this, "种植方式不能为空!");
            return;
        }
        String zznf = tv_year.getText().toString().trim();
        if (TextUtils.isEmpty(zznf)) {
            ToastUtils.show(AddLandActivity.this, "种植年份不能为空!");
            return;
        }
        // Density is read but not required, so an empty string is sent when no density was chosen.
        String zzmd = tv_density.getText().toString().trim();
        // Both areas are already known to be non-empty here. parseDouble compares them
        // numerically, so a fruiting area of 12.5 against a plot area of 10 is rejected, while
        // equal values pass.
        if (!TextUtils.isEmpty(ggarea) && !TextUtils.isEmpty(dkarea)) {
            if (Double.parseDouble(ggarea) > Double.parseDouble(dkarea)) {
                ToastUtils.show(AddLandActivity.this, "挂果面积不能大于地块面积!");
                return;
            }
        }
        // Copies all fourteen boxes into fields because requestSave reads them from there rather
        // than from parameters, so these lines must stay before that call.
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
        // The sum check runs only when the total and all five parts have actual amounts; expected
        // amounts and the gn pair are never compared. For example, 100+200+50+30+20 = 400 is
        // rejected against a total of 350 and passes against a total of 400.
        if (!TextUtils.isEmpty(jgnltruemoney) && !TextUtils.isEmpty(cjetruemoney) && !TextUtils.isEmpty(cjltruemoney) && !TextUtils.isEmpty(jgltruemoney) && !TextUtils.isEmpty(gjtruemoney) && !TextUtils.isEmpty(ccrltruemoney)) {
            if ((Double.parseDouble(jgnltruemoney) + Double.parseDouble(cjetruemoney) + Double.parseDouble(cjltruemoney) + Double.parseDouble(jgltruemoney) + Double.parseDouble(gjtruemoney)) > Double.parseDouble(ccrltruemoney)) {
                ToastUtils.show(AddLandActivity.this, "农药成本+肥料成本+机械及生产配套投入+辅助生产投入+用工投入不能大于总投入成本!");
                return;
            }
        }
        // Only fields that passed the checks above are passed on; the amounts travel through the
        // fields set just before.
        requestSave(name, varity, dkarea, ggarea, terrain, zzfs, zznf, zzmd);

    }

    /**
     * Builds one entry per filled amount that has a known id and posts the whole form. Each entry
     * is the year label, #, the dictionary id, =, the amount and a trailing comma.
     */
    private void requestSave(String name, String varity, String dkarea, String ggarea, String terrain, String zzfs, String zznf, String zzmd) {
        // Either a missing id or an empty amount turns the entry into an empty string, so a partly
        // filled form still saves without that entry.
        if (TextUtils.isEmpty(ccrlid) || TextUtils.isEmpty(ccrltruemoney)) {
            ccrltrue = "";
        } else {
            // With ccrlid "a" and an actual amount of "500", this yields (yyyy-1) followed by
            // 年实际#a=500, with the comma included.
            ccrltrue = (yyyy - 1) + "年实际#" + ccrlid + "=" + ccrltruemoney + ",";
        }
        if (TextUtils.isEmpty(ccrlid) || TextUtils.isEmpty(ccrlfalemoney)) {
            ccrlfale = "";
        } else {
            // Expected entries use yyyy itself, matching the expected labels set in initView.
            ccrlfale = yyyy + "年预计#" + ccrlid + "=" + ccrlfalemoney + ",";
        }
        if (TextUtils.isEmpty(jgnlid) || TextUtils.isEmpty(jgnltruemoney)) {
            jgnltrue = "";
        } else {
            jgnltrue = (yyyy - 1) + "年实际#" + jgnlid + "=" + jgnltruemoney + ",";
        }
        if (TextUtils.isEmpty(jgnlid) || TextUtils.isEmpty(jgnlfalemoney)) {
            jgnlfale = "";
        } else {
            jgnlfale = yyyy + "年预计#" + jgnlid + "=" + jgnlfalemoney + ",";
        }
        if (TextUtils.isEmpty(cjeid) || TextUtils.isEmpty(cjetruemoney)) {
            cjetrue = "";
        } else {
            cjetrue = (yyyy - 1) + "年实际#" + cjeid + "=" + cjetruemoney + ",";
        }
        if (TextUtils.isEmpty(cjeid) || TextUtils.isEmpty(cjefalemoney)) {
            cjefale = "";
        } else {
            cjefale = yyyy + "年预计#" + cjeid + "=" + cjefalemoney + ",";
        }
        if (TextUtils.isEmpty(cjlid) || TextUtils.isEmpty(cjltruemoney)) {
            cjltrue = "";
        } else {
            cjltrue = (yyyy - 1) + "年实际#" + cjlid + "=" + cjltruemoney + ",";
        }
        if (TextUtils.isEmpty(cjlid) || TextUtils.isEmpty(cjlfalemoney)) {
            cjlfale = "";
        } else {
            cjlfale = yyyy + "年预计#" + cjlid + "=" + cjlfalemoney + ",";
        }
        if (TextUtils.isEmpty(jglid) || TextUtils.isEmpty(jgltruemoney)) {
            jgltrue = "";
        } else {
            jgltrue = (yyyy - 1) + "年实际#" + jglid + "=" + jgltruemoney + ",";
        }
        if (TextUtils.isEmpty(jglid) || TextUtils.isEmpty(jglfalemoney)) {
            jglfale = "";
        } else {
            jglfale = yyyy + "年预计#" + jglid + "=" + jglfalemoney + ",";
        }
        if (TextUtils.isEmpty(gjid) || TextUtils.isEmpty(gjtruemoney)) {
            gjtrue = "";
        } else {
            gjtrue = (yyyy - 1) + "年实际#" + gjid + "=" + gjtruemoney + ",";
        }
        if (TextUtils.isEmpty(gjid) || TextUtils.isEmpty(gjfalemoney)) {
            gjfale = "";
        } else {
            gjfale = yyyy + "年预计#" + gjid + "=" + gjfalemoney + ",";
        }
        if (TextUtils.isEmpty(gnid) || TextUtils.isEmpty(gntruemoney)) {
            gntrue = "";
        } else {
            gntrue = (yyyy - 1) + "年实际#" + gnid + "=" + gntruemoney + ",";
        }
        if (TextUtils.isEmpty(gnid) || TextUtils.isEmpty(gnfalemoney)) {
            gnfale = "";
        } else {
            gnfale = yyyy + "年预计#" + gnid + "=" + gnfalemoney + ",";
        }

        // The order is fixed: within each group the actual entry comes before the expected one,
        // and the groups follow ccrl, jgnl, cje, cjl, jgl, gj, gn.
        String suggest = ccrltrue + ccrlfale + jgnltrue + jgnlfale + cjetrue + cjefale + cjltrue + cjlfale + jgltrue + jglfale + gjtrue + gjfale + gntrue + gnfale;
        // Removes only the final comma, so "…#a=500,…#b=80," becomes "…#a=500,…#b=80". A form with
        // no entries sends suggest as an empty string.
        if (!TextUtils.isEmpty(suggest) && suggest.endsWith(",")) {
            suggest = suggest.substring(0, suggest.length() - 1);
        }

        // Picked values are sent by their text under the .value keys, while the farm is sent by
        // its id.
        Map<String, String> map = new HashMap<>();
        map.put("familyFarm.id", farmId);
        map.put("name", name);
        map.put("variety.value", varity);
        map.put("acreArea", dkarea);
        map.put("fruitingArea", ggarea);
        map.put("topography.value", terrain);
        map.put("plantWay.value", zzfs);
        map.put("plantingYear", zznf);
        map.put("density", zzmd);
        map.put("suggest", suggest);
        // The saving indicator is shown just before the request is sent.
        LoadingUtils.show(AddLandActivity.this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/farmAcre/save", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                LoginBean loginBean = (LoginBean) object;
                if (loginBean.status) {
                    ((MyApplication) AddLandActivity.this.getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // On a false status the server's message is shown, and the screen stays open
                    // with the user's input still in place.
                    ToastUtils.show(AddLandActivity.this, loginBean.message);
                }
            }
        });
    }
}
