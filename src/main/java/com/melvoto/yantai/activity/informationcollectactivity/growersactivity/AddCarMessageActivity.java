/*
 * Collects one vehicle record for a user and posts it to the server. initView binds the form and
 * reads the user id from the intent. initListener wires the clicks and a future-date check.
 * initData loads the insurance kinds that the four checkboxes later map onto by position. The
 * pickers for displacement, fuel and colour fetch their lists on each tap and write the chosen
 * value into a text view, while a picked photo comes back through EventBus, is previewed and
 * uploaded, and its server path is kept in carpath. save validates the form, joins the checked
 * insurance kinds with commas and hands every value to requestSave.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.listenner.UpFileListener;
import com.melvoto.baselibrary.utils.DateDialogUtils;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.ipickerlibrary.events.IPickerEvent;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.HeadBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.IPickerUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.UiUtils;
import com.melvoto.yantai.utils.UpFileUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述 添加车辆信息页面
 */


public class AddCarMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private EditText et_name,et_carno,et_carname,et_carmodel,et_companyname,et_money;
    private RelativeLayout rl_year,rl_pfl,rl_rltype,rl_color,rl_claim;
    private TextView tv_centertitle,tv_right,tv_year,tv_pfl,tv_rltype,tv_color,tv_claim,tv_car;
    private CheckBox cb_jqx,cb_dsz,cb_csx,cb_other;
    private ImageView iv_car;
    private String userId;
    /**
     * Filled from the dictionary reply in emissions and reused by every picker tap, so each reply
     * clears both lists before refilling them; jobName holds the display values in the same order
     * as jobType.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Handed to IPickerUtils.getPicker as its selection list; nothing in this class adds to it.
     */
    private ArrayList<String> selectPictures = new ArrayList();
    /**
     * Insurance kinds loaded in initData. server is their values as an array and stays null until
     * a reply with status true arrives, which save checks before it indexes server by checkbox
     * position.
     */
    private List<JobTypeBean.DataBean> serveType = new ArrayList<>();
    private List<String> serveName = new ArrayList<>();
    private String[] server;
    /**
     * Choices offered by claim; the picked text is sent as the flag field.
     */
    private String[] type = {"是","否"};
    /**
     * Set only by the upload callback in carUp, so it stays empty if no photo was picked or the
     * upload has not answered when save runs.
     */
    private String carpath = "";//车辆照片路径

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_name = (EditText) findViewById(R.id.et_name);
        et_carno = (EditText) findViewById(R.id.et_carno);
        et_carname = (EditText) findViewById(R.id.et_carname);
        et_carmodel = (EditText) findViewById(R.id.et_carmodel);
        tv_year = (TextView) findViewById(R.id.tv_year);
        rl_year = (RelativeLayout) findViewById(R.id.rl_year);
        tv_pfl = (TextView) findViewById(R.id.tv_pfl);
        rl_pfl = (RelativeLayout) findViewById(R.id.rl_pfl);
        tv_rltype = (TextView) findViewById(R.id.tv_rltype);
        rl_rltype = (RelativeLayout) findViewById(R.id.rl_rltype);
        tv_color = (TextView) findViewById(R.id.tv_color);
        rl_color = (RelativeLayout) findViewById(R.id.rl_color);
        et_companyname = (EditText) findViewById(R.id.et_companyname);
        et_money = (EditText) findViewById(R.id.et_money);
        cb_jqx = (CheckBox) findViewById(R.id.cb_jqx);
        cb_dsz = (CheckBox) findViewById(R.id.cb_dsz);
        cb_csx = (CheckBox) findViewById(R.id.cb_csx);
        cb_other = (CheckBox) findViewById(R.id.cb_other);
        tv_claim = (TextView) findViewById(R.id.tv_claim);
        rl_claim = (RelativeLayout) findViewById(R.id.rl_claim);
        iv_car = (ImageView) findViewById(R.id.iv_car);
        tv_car = (TextView) findViewById(R.id.tv_car);

//        设置金额输入框
        MoneyInputUtils.getMoney(et_money);
        // The cursor stays hidden until the plate field is tapped; see the et_carno case in
        // onClick.
        et_carno.setCursorVisible(false);

        tv_centertitle.setText("车辆信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        // Sent as userInfo.id in requestSave; getStringExtra gives null if the caller did not put
        // this extra.
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_carno.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_year.setOnClickListener(this);
        rl_pfl.setOnClickListener(this);
        rl_rltype.setOnClickListener(this);
        rl_color.setOnClickListener(this);
        rl_claim.setOnClickListener(this);
        iv_car.setOnClickListener(this);

        // Runs on every change of tv_year, including text set by the date dialog. Clearing a
        // future date changes the text again, and that second call stops at the empty check below.
        tv_year.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
//                只能输入当前日期以前的
                if (!TextUtils.isEmpty(tv_year.getText().toString().trim())) {
                    Long time = DateUtils.getMillisecond(tv_year.getText().toString().trim());
                    // A date equal to today passes, because only a strictly greater value (time >
                    // time2) is rejected.
                    Long time2 = DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"));//当前时间
                    if (time > time2) {
                        tv_year.setText("");
                        ToastUtils.show(AddCarMessageActivity.this, "购买日期不能大于当前日期!");
                    }
                }

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addcar;
    }

    @Override
    protected void initData() {
//        默认保险种类
        Map<String, String> map = new HashMap<>();
        map.put("type","insurance_type");
        // Uses OkgosUtils, while the picker and save requests use OkgoUtils. A reply with status
        // true replaces serveName and rebuilds server; a false status leaves server as it was.
        OkgosUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                JobTypeBean jobTypeBean = (JobTypeBean) obj;
                if(jobTypeBean.status){
                    serveName.clear();
                    serveType.clear();
                    serveType.addAll(jobTypeBean.data);
                    for(JobTypeBean.DataBean bean : serveType){
                        serveName.add(bean.value);
                    }
                    server = serveName.toArray(new String[serveName.size()]);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, so the isRegistered check keeps the
        // activity from being registered twice; onDestroy undoes the registration.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back://返回
                finish();
                overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                break;
            case R.id.tv_right://保存
                save();
                break;
            case R.id.rl_year://购买日期
                // tv_year is handed to the dialog, and any text it gets is checked by the watcher
                // set in initListener.
                DateDialogUtils.getDateDialog(this,tv_year);
                break;
            case R.id.rl_pfl://排放量
                // All three fields share emissions; the second argument is both the pop title and
                // the key showEmissions uses to choose the target text view.
                emissions("displacement_type","排放量");
                break;
            case R.id.rl_rltype://燃料类型
                emissions("fuel_type","燃料类型");
                break;
            case R.id.rl_color://车辆颜色
                emissions("carColor_type","车辆颜色");
                break;
            case R.id.rl_claim://是否理赔过
                claim();
                break;
            case R.id.et_carno://车牌号码
                et_carno.setCursorVisible(true);
                break;
            case R.id.iv_car://车辆照片
                ((MyApplication)getApplication()).setFrontAndverso("车辆照片");
                IPickerUtils.getPicker(this, 1, false, selectPictures);
                break;
        }
    }

    /**
     * 获取接收数据EventBus回传数据的方法
     * @param event
     */
    @Subscribe
    public void onEvent(IPickerEvent event) {
        // The picker result arrives through EventBus, so the marker set in onClick decides whether
        // this screen handles it. Only the first selected entry is used, with any file: prefix
        // removed before it is decoded and uploaded.
        if("车辆照片".equals(((MyApplication)getApplication()).getFrontAndverso())){
            if(!TextUtils.isEmpty(event.selected.get(0).replace("file:",""))){
                String path = event.selected.get(0).replace("file:","");
                iv_car.setImageBitmap(BitmapFactory.decodeFile(path));
                tv_car.setVisibility(View.INVISIBLE);

                // The preview shows at once, but carpath changes only when the upload reports
                // success.
                carUp(path);//车辆照片
            }
        }
    }

    /**
     * 车辆排放量等字典数据
     */
    private void emissions(final String dictType, final String title) {
        // A fresh request is sent on every tap, so the pop always reflects the current dictionary
        // for dictType.
        LoadingUtils.show(this,"数据加载中，请稍候……");
        final Map<String, String> map = new HashMap<>();
        map.put("type",dictType);
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                JobTypeBean jobTypeBean = (JobTypeBean) obj;
                if(jobTypeBean.status){
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for(JobTypeBean.DataBean bean : jobType){
                        jobName.add(bean.value);
                    }
                    if(jobName.size() != 0
                            && jobName != null){
//                        创建选择pop
                        final String[] job = jobName.toArray(new String[jobName.size()]);
                        // title is passed through so the selection lands in the matching field.
                        showEmissions(title,job);
                    }else{
                        ToastUtils.show(AddCarMessageActivity.this,"暂无相关排放量数据!");
                    }
                }
            }
        });
    }

    /**
     * 车辆排放量等数据显示
     */
    private void showEmissions(final String title, final String[] job) {
        PopupUtils.getInstance().getData(this, title, job, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                // Matched against the literal titles passed from onClick; a title not listed here
                // would still show the pop but store nothing.
                if(title.equals("排放量")){
                    tv_pfl.setText(value);
                }else if(title.equals("燃料类型")){
                    tv_rltype.setText(value);
                }else if(title.equals("车辆颜色")){
                    tv_color.setText(value);
                }
            }
        });
    }

    /**
     * 车辆照片上传
     * @param path
     */
    private void carUp(String path) {
        // Sends the file under the form name photoes; on success the JSON reply is parsed into
        // HeadBean and its path becomes the photo value that save sends.
        UpFileUtils.getInstance().getMessage(this, "a/uploadImgFDFS/upload", path, "photoes", new UpFileListener() {
            @Override
            public void Success(String message) {
                HeadBean headBean = JsonUtils.GsonToBean(message, HeadBean.class);
                carpath = headBean.path;
            }
        });
    }

    /**
     * 是否理赔过
     */
    private void claim() {
        PopupUtils.getInstance().getData(this, "理赔", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                tv_claim.setText(value);
            }
        });
    }

    /**
     * 保存车辆信息
     */
    private void save() {
        // Checks run in order: plate number, brand, purchase date. The first empty one shows its
        // toast and stops the save. Model, owner name, the picker fields, company and amount may
        // be empty.
        String name = et_carno.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastUtils.show(this,"车牌号不能为空!");
            return;
        }
        String brand = et_carname.getText().toString().trim();
        if(TextUtils.isEmpty(brand)){
            ToastUtils.show(this,"车辆品牌不能为空!");
            return;
        }
        String modelNum = et_carmodel.getText().toString().trim();
        String nameman = et_name.getText().toString().trim();
        String year = tv_year.getText().toString().trim();
        if(TextUtils.isEmpty(year)){
            ToastUtils.show(this,"购买日期不能为空!");
            return;
        }
        String pfl = tv_pfl.getText().toString().trim();
        String rltype = tv_rltype.getText().toString().trim();
        String color = tv_color.getText().toString().trim();
        String company = et_companyname.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        StringBuilder stringBuilder = new StringBuilder();
        // need is one more than the highest server index the checked boxes will read: other reads
        // 3, csx 2, dsz 1, jqx 0. With jqx and csx checked, need is 3, so server must hold at
        // least three values. With no box checked, need is 0 and server is not required.
        int need = cb_other.isChecked() ? 4 : cb_csx.isChecked() ? 3 : cb_dsz.isChecked() ? 2 : cb_jqx.isChecked() ? 1 : 0;
        if(need > 0 && (server == null || server.length < need)){
            ToastUtils.show(this,"保险种类数据未加载完成，请稍后再试!");
            return;
        }
        // Each checked box appends its value plus a comma in fixed order. With jqx and csx checked
        // this builds server[0],server[2], before the trailing comma is cut.
        if(cb_jqx.isChecked()){
            stringBuilder.append(server[0] + ",");
        }
        if(cb_dsz.isChecked()){
            stringBuilder.append(server[1] + ",");
        }
        if(cb_csx.isChecked()){
            stringBuilder.append(server[2] + ",");
        }
        if(cb_other.isChecked()){
            stringBuilder.append(server[3] + ",");
        }
        String insuranceType = stringBuilder.toString().trim();
        if(!TextUtils.isEmpty(insuranceType)){
            // trim leaves the comma in place, so the last character here is always the trailing
            // comma; an empty string skips the cut.
            insuranceType = insuranceType.substring(0,insuranceType.length()-1);//去掉最后的逗号
        }
        // Empty if no claim choice was made.
        String flag = tv_claim.getText().toString().trim();
        requestSave(name,brand,modelNum,nameman,year,pfl,rltype,color,company,money,insuranceType,flag);
    }

    /**
     * Every field is sent as a string, with empty strings for fields left blank; photo is whatever
     * carpath holds at this moment.
     */
    private void requestSave(String name, String brand, String modelNum, String nameman, String year, String pfl, String rltype, String color, String company, String money, String insuranceType, String flag) {
        Map<String, String> map = new HashMap<>();
        map.put("userInfo.id",userId);//用户id
        map.put("plateNum",name);//车辆车牌号
        map.put("brand",brand);//品牌
        map.put("modelNum",modelNum);//型号
        map.put("name",nameman);//车主姓名
        map.put("photo",carpath);//照片
        map.put("purchaseDate",year);//购买日期
        map.put("displacement",pfl);//排放量
        map.put("fuelType",rltype);//燃料类型
        map.put("carColor",color);//车辆颜色
        map.put("secureCompany",company);//投保总公司
        map.put("charge",money);//金额
        map.put("insuranceType",insuranceType);//保险
        map.put("flag",flag);//是否理赔过
        LoadingUtils.show(this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/carInfo/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                SaveBean saveBean = (SaveBean) obj;
                if(saveBean.status){
                    ((MyApplication)getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                }else{
                    // On a false status the form stays open with its input, and the server's
                    // message is shown.
                    ToastUtils.show(AddCarMessageActivity.this,saveBean.message);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration done in onResume.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
