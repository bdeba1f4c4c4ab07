/*
 * Loads one crop plot record for a farmer, lets the user edit it and saves it back to the server.
 * initView reads userId and itemId from the intent, and initData sends both with the form request
 * and copies the returned fields into the views. Tapping the variety or terrain row fetches its
 * option list right then, fills a pair of parallel lists and shows the values in a popup whose
 * choice is written into the matching text view. The year row uses a date dialog. save() validates
 * the form top to bottom and passes the trimmed strings to requestSave, which posts them with the
 * same two ids, marks success on the application object and closes the screen.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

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
import com.melvoto.yantai.bean.LandBean;
import com.melvoto.yantai.bean.LoginBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditFoodActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle, tv_right, tv_varity, tv_terrain, tv_year;
    private EditText et_name, et_dkarea, et_pesticide, et_manure, et_total, et_actual, et_expect;
    private RelativeLayout rl_varity, rl_terrain, rl_year;
    /**
     * kinds holds the variety beans from the latest supply-form response, and kindName holds their
     * value strings in the same order, which become the popup items; both lists are rebuilt on
     * every fetch.
     */
    private List<KindBean.DataBean.VarietyListBean> kinds = new ArrayList<>();
    private List<String> kindName = new ArrayList<>();
    /**
     * Terrain counterpart of kinds/kindName: jobType holds the acre_Type dictionary entries and
     * jobName their values, rebuilt each time the terrain row is tapped.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Both ids come from intent extras: userId names the farmer and itemId the plot record, and
     * both are sent with the load request and again with the save request, so the save targets
     * that same record.
     */
    private String userId;
    private String itemId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addfood;
    }

    /**
     * Binds the views, hides the name field's cursor until it is tapped and reads the two ids;
     * initData relies on them already being set when it builds its query map.
     */
    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        et_name = findViewById(R.id.et_name);
        tv_varity = findViewById(R.id.tv_varity);
        rl_varity = findViewById(R.id.rl_varity);
        et_dkarea = findViewById(R.id.et_dkarea);
        tv_terrain = findViewById(R.id.tv_terrain);
        rl_terrain = findViewById(R.id.rl_terrain);
        tv_year = findViewById(R.id.tv_year);
        rl_year = findViewById(R.id.rl_year);
        et_pesticide = findViewById(R.id.et_pesticide);
        et_manure = findViewById(R.id.et_manure);
        et_total = findViewById(R.id.et_total);
        et_actual = findViewById(R.id.et_actual);
        et_expect = findViewById(R.id.et_expect);
        et_name.setCursorVisible(false);
        tv_centertitle.setText("地块信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        // The six numeric fields get MoneyInputUtils handling; save() later feeds the pesticide,
        // manure and total text to Double.parseDouble, so those fields must hold plain decimal
        // text when all three are filled.
        MoneyInputUtils.getMoney(et_dkarea);
        MoneyInputUtils.getMoney(et_pesticide);
        MoneyInputUtils.getMoney(et_manure);
        MoneyInputUtils.getMoney(et_total);
        MoneyInputUtils.getMoney(et_actual);
        MoneyInputUtils.getMoney(et_expect);
        userId = getIntent().getStringExtra("userId");
        itemId = getIntent().getStringExtra("itemId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_name.setOnClickListener(this);
        rl_varity.setOnClickListener(this);
        rl_terrain.setOnClickListener(this);
        rl_year.setOnClickListener(this);
    }

    /**
     * Requests the plot record and copies each field of bean.data.dto into its view; when status
     * is false nothing is written and the form stays as laid out.
     */
    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("farmerInfo.userInfo.id", userId);
        map.put("id", itemId);
        OkgosUtils.getInstance().getData("a/gxtapp/acreInfoForm", map, LandBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                final LandBean bean = (LandBean) o;
                if (bean.status) {
                    String name = bean.data.dto.name;//地块名称
                    et_name.setText(name);
                    String label = bean.data.dto.variety.label;//品种
                    tv_varity.setText(label);
                    String acreArea = bean.data.dto.acreArea;//地块面积
                    et_dkarea.setText("" + acreArea);
                    String label1 = bean.data.dto.topography.label;//地形
                    tv_terrain.setText(label1);
                    String plantingYear = bean.data.dto.plantingYear;//种植年份
                    // Only the planting year is guarded: an empty value leaves tv_year untouched,
                    // while every other field is set directly even when the server sends it empty.
                    if (!TextUtils.isEmpty(plantingYear)) {
                        tv_year.setText("" + plantingYear);
                    }
                    String pesticideInput = bean.data.dto.pesticideInput;//农药成本
                    et_pesticide.setText(pesticideInput);
                    String fertilizerInput = bean.data.dto.fertilizerInput;//肥料成本
                    et_manure.setText(fertilizerInput);
                    String totalInput = bean.data.dto.totalInput;//总成本
                    et_total.setText(totalInput);
                    String lastProduction = bean.data.dto.lastProduction;//实际产量
                    et_actual.setText(lastProduction);
                    String forecast = bean.data.dto.forecast;//预计产量
                    et_expect.setText(forecast);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            // The cursor hidden in initView is shown once the user taps the name field.
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.rl_varity:
                kinds();
                break;
            case R.id.rl_terrain:
                terrain();
                break;
            case R.id.rl_year:
                // The chosen year is written straight into tv_year; save() later rejects a year
                // later than the current one.
                DateDialogUtils.getYear(this, tv_year);
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     * Shows a loading dialog, asks the dictionary endpoint for type acre_Type, and once the lists
     * are filled either shows a toast for an empty result or opens the terrain popup.
     */
    private void terrain() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "acre_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                final JobTypeBean bean = (JobTypeBean) o;
                if (bean.status) {
                    // Clearing both lists first keeps them aligned index for index and stops a
                    // second tap from appending the same entries again.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditFoodActivity.this, "暂无相关地形数据!");
                    } else {
                        showTerrainType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    /**
     * Only the chosen text is used, and the position is ignored; the value in tv_terrain is later
     * sent as topography.label.
     */
    private void showTerrainType(String[] terrains) {
        PopupUtils.getInstance().getData(this, "地形", terrains, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                tv_terrain.setText(value);
            }
        });
    }

    /**
     * Same flow as terrain(), but it queries the supply form with type supply and the fixed food
     * kind, and reads the options from bean.data.varietyList.
     */
    private void kinds() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "supply");
        map.put("kind", "粮食");
        OkgoUtils.getInstance().getData("a/gxtapp/supplyForm", map, KindBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                final KindBean bean = (KindBean) o;
                if (bean.status) {
                    kindName.clear();
                    kinds.clear();
                    kinds.addAll(bean.data.varietyList);
                    for (KindBean.DataBean.VarietyListBean dataBean : kinds) {
                        kindName.add(dataBean.value);
                    }
                    if (kindName.size() == 0 || kindName == null) {
                        ToastUtils.show(EditFoodActivity.this, "暂无相关品种数据!");
                    } else {
                        showKindData(kindName.toArray(new String[kindName.size()]));
                    }
                }
            }
        });
    }

    /**
     * The chosen variety text goes into tv_varity, and requestSave sends it as variety.label.
     */
    private void showKindData(String[] varieties) {
        PopupUtils.getInstance().getData(this, "品种", varieties, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                tv_varity.setText(value);
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast. Name,
     * variety, area and terrain are required. Year, costs and yields are optional and are sent as
     * empty strings when blank.
     */
    private void save() {
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "地块名称不能为空!");
            return;
        }
        String variety = tv_varity.getText().toString().trim();//品种
        if (TextUtils.isEmpty(variety)) {
            ToastUtils.show(this, "品种不能为空!");
            return;
        }
        String area = et_dkarea.getText().toString().trim();//地块面积
        if (TextUtils.isEmpty(area)) {
            ToastUtils.show(this, "地块面积不能为空!");
            return;
        }
        // Only these four exact spellings count as zero: "0.00" is rejected, while "0.5" or "00"
        // pass this check.
        if (area.equals("0") || area.equals("0.") || area.equals("0.0") || area.equals("0.00")) {
            ToastUtils.show(this, "地块面积不符合实际!");
            return;
        }
        String terrain = tv_terrain.getText().toString().trim();
        if (TextUtils.isEmpty(terrain)) {
            ToastUtils.show(this, "地形不能为空!");
            return;
        }
        String year = tv_year.getText().toString().trim();//种植年份
        if (!TextUtils.isEmpty(year)) {
            // Both the chosen year and the current year are turned into milliseconds and compared.
            // If the chosen year is one past the current one, time1 > time2, so the field is
            // cleared and the save stops. An empty year skips the check.
            long time1 = DateUtils.getYearMillisecond(year);
            long time2 = DateUtils.getYearMillisecond(DateUtils.getTimes("yyyy"));
            if (time1 > time2) {
                tv_year.setText("");
                ToastUtils.show(this, "种植年份不能大于当前年份!");
                return;
            }
        }
        String pesticide = et_pesticide.getText().toString().trim();//农药成本
        String manure = et_manure.getText().toString().trim();//肥料成本
        String total = et_total.getText().toString().trim();//总成本
        String actual = et_actual.getText().toString().trim();//实际产量
        String expect = et_expect.getText().toString().trim();//预计产量
        // The cost rule applies only when all three values are filled. With pesticide 30 and
        // manure 50 the sum is 80: a total of 70 is rejected, but a total of 80 passes, because
        // only a strictly greater sum fails.
        if (!TextUtils.isEmpty(pesticide) && !TextUtils.isEmpty(manure) && !TextUtils.isEmpty(total)) {
            double p = Double.parseDouble(pesticide);
            double m = Double.parseDouble(manure);
            double sum = p + m;
            double t = Double.parseDouble(total);
            if (sum > t) {
                ToastUtils.show(EditFoodActivity.this, "农药成本+肥料成本不能大于总投入成本!");
                return;
            }
        }
        // The kind is always the fixed food value, the same literal that kinds() uses in its
        // query.
        requestSave("粮食", name, variety, area, terrain, year, pesticide, manure, total, actual, expect);
    }

    /**
     * Builds the form map for the save endpoint. Variety and terrain are sent as their display
     * labels under the .label keys, and fruitingArea, plantWay.value and density are always sent
     * as empty strings.
     */
    private void requestSave(String kind, String name, String variety, String acreArea, String topography, String plantingYear,
                             String pesticideInput, String fertilizerInput, String totalInput, String lastProduction, String forecast) {
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        map.put("farmerInfo.userInfo.id", userId);
        map.put("kind.value", kind);
        map.put("name", name);
        map.put("variety.label", variety);
        map.put("acreArea", acreArea);
        map.put("fruitingArea", "");
        map.put("topography.label", topography);
        map.put("plantWay.value", "");
        map.put("plantingYear", plantingYear);
        map.put("density", "");
        map.put("totalInput", totalInput);
        map.put("pesticideInput", pesticideInput);
        map.put("fertilizerInput", fertilizerInput);
        map.put("lastProduction", lastProduction);
        map.put("forecast", forecast);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/acreBasicInfo/save", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                final LoginBean bean = (LoginBean) o;
                // On success it records the save on the shared application object and closes with
                // the same transition as the back button. On failure it shows the server's message
                // and keeps the screen open, so the user can correct the form and retry.
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(EditFoodActivity.this, bean.message);
                }
            }
        });
    }
}
