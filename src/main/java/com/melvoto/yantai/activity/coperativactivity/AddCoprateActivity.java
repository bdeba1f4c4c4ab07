/*
 * Edits a cooperative's profile and saves it to the server. The form is first filled from Intent
 * extras. When the app's admin string contains "合作社", a request to a/gxtapp/cooperate/form runs,
 * and its response overwrites those fields when it arrives. Two dictionary requests fill the fruit
 * and serve label arrays; save() later indexes these by position to turn checked boxes into
 * labels. Choice rows open popups or date dialogs that write into TextViews, and the logo goes
 * from the image picker through an EventBus IPickerEvent, then an upload, into the logo field.
 * save() validates the form and requestSave posts it to a/gxtapp/cooperate/save; on success it
 * opens SaleListActivity and finishes.
 */
package com.melvoto.yantai.activity.coperativactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.listenner.UpFileListener;
import com.melvoto.baselibrary.utils.DateDialogUtils;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.IntegerInputUtils;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.ipickerlibrary.events.IPickerEvent;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.CoprateBean;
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
 * One onClick handler serves every clickable view registered in initListener and dispatches on the
 * view id.
 */
public class AddCoprateActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_synum, et_rsnum, et_jdmj, et_zmj, et_brandname, et_ccnl, et_rznum, et_xsl, et_xse,
            et_content;
    private ImageView iv_back, iv_upImage;
    private TextView tv_centertitle, tv_right, tv_rxrq, tv_bqhzs, tv_hf, tv_rate, tv_sb, tv_zcrq, tv_brand, tv_jsy,
            tv_cool, tv_jkrq, tv_dzsw, tv_ptxx, tv_message;
    private RelativeLayout rl_bqhzs, rl_rxrq, rl_fh, rl_rate, rl_sb, rl_zcrq, rl_brand, rl_jsy, rl_cool, rl_jkrq, rl_dzsw,
            rl_ptxx;
    private CheckBox cb_apple, cb_pear, cb_berry, cb_grape, cb_cherry, cb_granada, cb_reddates, cb_peach, cb_apricot, cb_xxfw,
            cb_nzfw, cb_jrfw, cb_jsfw, cb_other;
    private LinearLayout ll_date, ll_sb, ll_logo, ll_storage, ll_message;
    /**
     * Both arrays stay null until their dictionary response arrives. save() tests for null to
     * decide whether it must refetch before it reads labels by index.
     */
    private String[] fruit, serve;
    /**
     * id starts as the "messageId" extra and is replaced by companyInfo.id from the form response
     * when that is present; it is forwarded as companyId. itemId is the record id sent as "id" on
     * save. userId keys both the form and save requests. coprateId holds the save response's
     * message.
     */
    private String id, itemId, userId, coprateId;
    /**
     * These four lists are cleared and refilled by every initFruit/initServe response, so they
     * only ever hold the latest dictionary.
     */
    private List<JobTypeBean.DataBean> varityType = new ArrayList<>();
    private List<String> varityName = new ArrayList<>();
    private List<JobTypeBean.DataBean> serveType = new ArrayList<>();
    private List<String> serveName = new ArrayList<>();
    /**
     * Shared by both type() lookups (trademark_type and self_rating_type); each call clears them,
     * so they hold whichever dictionary was fetched last.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Handed to the picker in onClick; the chosen image actually comes back through onEvent.
     */
    private ArrayList<String> selectPictures = new ArrayList<>();
    /**
     * The popup callbacks compare the selected text against "是" and "有" to toggle sections, so
     * editing these strings also changes that visibility logic.
     */
    private String[] yes = {"是", "否"};
    private String[] have = {"有", "无"};
    private String[] message = {"自建", "第三方"};
    /**
     * Holds the logo path that save sends. It is set from the "logo" extra, from the form
     * response, or from a finished upload, whichever came last.
     */
    private String logo = "";

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_synum = (EditText) findViewById(R.id.et_synum);
        et_rsnum = (EditText) findViewById(R.id.et_rsnum);
        rl_bqhzs = (RelativeLayout) findViewById(R.id.rl_bqhzs);
        tv_bqhzs = (TextView) findViewById(R.id.tv_bqhzs);
        rl_rxrq = (RelativeLayout) findViewById(R.id.rl_rxrq);
        tv_rxrq = (TextView) findViewById(R.id.tv_rxrq);
        rl_fh = (RelativeLayout) findViewById(R.id.rl_fh);
        tv_hf = (TextView) findViewById(R.id.tv_hf);
        et_jdmj = (EditText) findViewById(R.id.et_jdmj);
        et_zmj = (EditText) findViewById(R.id.et_zmj);
        rl_rate = (RelativeLayout) findViewById(R.id.rl_rate);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        rl_sb = (RelativeLayout) findViewById(R.id.rl_sb);
        tv_sb = (TextView) findViewById(R.id.tv_sb);
        et_brandname = (EditText) findViewById(R.id.et_brandname);
        rl_zcrq = (RelativeLayout) findViewById(R.id.rl_zcrq);
        tv_zcrq = (TextView) findViewById(R.id.tv_zcrq);
        rl_brand = (RelativeLayout) findViewById(R.id.rl_brand);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        rl_jsy = (RelativeLayout) findViewById(R.id.rl_jsy);
        tv_jsy = (TextView) findViewById(R.id.tv_jsy);
        rl_cool = (RelativeLayout) findViewById(R.id.rl_cool);
        tv_cool = (TextView) findViewById(R.id.tv_cool);
        et_ccnl = (EditText) findViewById(R.id.et_ccnl);
        et_rznum = (EditText) findViewById(R.id.et_rznum);
        rl_jkrq = (RelativeLayout) findViewById(R.id.rl_jkrq);
        tv_jkrq = (TextView) findViewById(R.id.tv_jkrq);
        rl_dzsw = (RelativeLayout) findViewById(R.id.rl_dzsw);
        tv_dzsw = (TextView) findViewById(R.id.tv_dzsw);
        rl_ptxx = (RelativeLayout) findViewById(R.id.rl_ptxx);
        tv_ptxx = (TextView) findViewById(R.id.tv_ptxx);
        et_xsl = (EditText) findViewById(R.id.et_xsl);
        et_xse = (EditText) findViewById(R.id.et_xse);
        cb_apple = (CheckBox) findViewById(R.id.cb_apple);
        cb_pear = (CheckBox) findViewById(R.id.cb_pear);
        cb_berry = (CheckBox) findViewById(R.id.cb_berry);
        cb_grape = (CheckBox) findViewById(R.id.cb_grape);
        cb_cherry = (CheckBox) findViewById(R.id.cb_cherry);
        cb_granada = (CheckBox) findViewById(R.id.cb_granada);
        cb_reddates = (CheckBox) findViewById(R.id.cb_reddates);
        cb_peach = (CheckBox) findViewById(R.id.cb_peach);
        cb_apricot = (CheckBox) findViewById(R.id.cb_apricot);
        cb_xxfw = (CheckBox) findViewById(R.id.cb_xxfw);
        cb_nzfw = (CheckBox) findViewById(R.id.cb_nzfw);
        cb_jrfw = (CheckBox) findViewById(R.id.cb_jrfw);
        cb_jsfw = (CheckBox) findViewById(R.id.cb_jsfw);
        cb_other = (CheckBox) findViewById(R.id.cb_other);
        iv_upImage = (ImageView) findViewById(R.id.iv_upImage);
        tv_message = (TextView) findViewById(R.id.tv_message);
        et_content = (EditText) findViewById(R.id.et_content);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        ll_sb = (LinearLayout) findViewById(R.id.ll_sb);
        ll_logo = (LinearLayout) findViewById(R.id.ll_logo);
        ll_storage = (LinearLayout) findViewById(R.id.ll_storage);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);

        // The integer helper is attached to the count fields and the money helper to the decimal
        // quantities (areas, storage capacity, sales). Moving a field between helpers changes what
        // input it accepts.
        IntegerInputUtils.getInteger(et_synum);
        IntegerInputUtils.getInteger(et_rsnum);
        IntegerInputUtils.getInteger(et_rznum);
        MoneyInputUtils.getMoney(et_jdmj);
        MoneyInputUtils.getMoney(et_zmj);
        MoneyInputUtils.getMoney(et_ccnl);
        MoneyInputUtils.getMoney(et_xsl);
        MoneyInputUtils.getMoney(et_xse);

        // Company id that openActivity forwards as companyId, unless the form response replaces
        // it.
        id = getIntent().getStringExtra("messageId");

        tv_centertitle.setText("合作社");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        // The member-count field starts without a cursor; the et_synum case in onClick turns the
        // cursor back on when the field is tapped.
        et_synum.setCursorVisible(false);
        userId = getIntent().getStringExtra("userId");
        itemId = getIntent().getStringExtra("id");

        // Each extra maps to exactly one view. A missing extra leaves its view with whatever
        // getStringExtra returns.
        String memberNum = getIntent().getStringExtra("memberNum");
        et_synum.setText(memberNum);

        String memberShip = getIntent().getStringExtra("memberShip");
        et_rsnum.setText(memberShip);

        String isChosen = getIntent().getStringExtra("isChosen");
        tv_bqhzs.setText(isChosen);

        String chosenTime = getIntent().getStringExtra("chosenTime");
        tv_rxrq.setText(chosenTime);

        String isTwoBonus = getIntent().getStringExtra("isTwoBonus");
        tv_hf.setText(isTwoBonus);

        String ownBaseArea = getIntent().getStringExtra("ownBaseArea");
        // A stored area of "0.0" is shown as an empty field rather than as zero. For example,
        // "0.0" gives "" and "12.5" gives "12.5". totalArea, annualSales and annualSalesAmount
        // follow the same rule below.
        if ("0.0".equals(ownBaseArea)) {
            et_jdmj.setText("");
        } else {
            et_jdmj.setText(ownBaseArea);
        }

        String totalArea = getIntent().getStringExtra("totalArea");
        if ("0.0".equals(totalArea)) {
            et_zmj.setText("");
        } else {
            et_zmj.setText(totalArea);
        }

        String rate = getIntent().getStringExtra("rate");
        tv_rate.setText(rate);

        String isRegistered = getIntent().getStringExtra("isRegistered");
        tv_sb.setText(isRegistered);

        String trademarkName = getIntent().getStringExtra("trademarkName");
        et_brandname.setText(trademarkName);

        String registrationTime = getIntent().getStringExtra("registrationTime");
        tv_zcrq.setText(registrationTime);

        logo = getIntent().getStringExtra("logo");
        // A logo hides the tv_message placeholder so the loaded image shows in its place; without
        // a logo the placeholder stays.
        if (!TextUtils.isEmpty(logo)) {
            tv_message.setVisibility(View.INVISIBLE);
            GlideUtils.showImage(this, logo, iv_upImage);
        }

        String brandValue = getIntent().getStringExtra("brandvalue");
        tv_brand.setText(brandValue);

        String fruitValue = getIntent().getStringExtra("fruitvalue");
        // fruitValue is a comma-separated list of labels. For example, "苹果,梨" checks the apple and
        // pear boxes. Unknown labels are skipped, and boxes are only ever set to checked, never
        // cleared.
        if (!TextUtils.isEmpty(fruitValue)) {
            String[] fruits = fruitValue.split(",");
            for (int i = 0; i < fruits.length; i++) {
                if (fruits[i].equals("苹果")) {
                    cb_apple.setChecked(true);
                } else if (fruits[i].equals("梨")) {
                    cb_pear.setChecked(true);
                } else if (fruits[i].equals("猕猴桃")) {
                    cb_berry.setChecked(true);
                } else if (fruits[i].equals("葡萄")) {
                    cb_grape.setChecked(true);
                } else if (fruits[i].equals("樱桃")) {
                    cb_cherry.setChecked(true);
                } else if (fruits[i].equals("桃")) {
                    cb_peach.setChecked(true);
                } else if (fruits[i].equals("杏")) {
                    cb_apricot.setChecked(true);
                } else if (fruits[i].equals("石榴")) {
                    cb_granada.setChecked(true);
                } else if (fruits[i].equals("红枣")) {
                    cb_reddates.setChecked(true);
                }
            }
        }

        // Same comma-separated scheme for the five service boxes.
        String serveValue = getIntent().getStringExtra("servevalue");
        if (!TextUtils.isEmpty(serveValue)) {
            String[] serves = serveValue.split(",");
            for (int i = 0; i < serves.length; i++) {
                if (serves[i].equals("信息服务")) {
                    cb_xxfw.setChecked(true);
                } else if (serves[i].equals("农资服务")) {
                    cb_nzfw.setChecked(true);
                } else if (serves[i].equals("金融服务")) {
                    cb_jrfw.setChecked(true);
                } else if (serves[i].equals("技术服务")) {
                    cb_jsfw.setChecked(true);
                } else if (serves[i].equals("其他服务")) {
                    cb_other.setChecked(true);
                }
            }
        }

        String isEquipment = getIntent().getStringExtra("isEquipment");
        tv_jsy.setText(isEquipment);

        String authenticationNum = getIntent().getStringExtra("authenticationNum");
        et_rznum.setText(authenticationNum);

        String haveStorage = getIntent().getStringExtra("haveStorage");
        tv_cool.setText(haveStorage);

        String storageCapacity = getIntent().getStringExtra("storageCapacity");
        et_ccnl.setText(storageCapacity);

        String buildingTime = getIntent().getStringExtra("buildingTime");
        tv_jkrq.setText(buildingTime);

        String electronicCommerce = getIntent().getStringExtra("commerce");
        tv_dzsw.setText(electronicCommerce);

        String platformInfo = getIntent().getStringExtra("platformInfo");
        tv_ptxx.setText(platformInfo);

        String annualSales = getIntent().getStringExtra("annualSales");
        if ("0.0".equals(annualSales)) {
            et_xsl.setText("");
        } else {
            et_xsl.setText(annualSales);
        }

        String annualSalesAmount = getIntent().getStringExtra("annualSalesAmount");
        if ("0.0".equals(annualSalesAmount)) {
            et_xse.setText("");
        } else {
            et_xse.setText(annualSalesAmount);
        }

        String remarks = getIntent().getStringExtra("remarks");
        et_content.setText(remarks);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_synum.setOnClickListener(this);
        rl_bqhzs.setOnClickListener(this);
        rl_rxrq.setOnClickListener(this);
        rl_fh.setOnClickListener(this);
        rl_rate.setOnClickListener(this);
        rl_sb.setOnClickListener(this);
        rl_zcrq.setOnClickListener(this);
        rl_brand.setOnClickListener(this);
        rl_jsy.setOnClickListener(this);
        rl_cool.setOnClickListener(this);
        rl_jkrq.setOnClickListener(this);
        rl_dzsw.setOnClickListener(this);
        rl_ptxx.setOnClickListener(this);
        iv_upImage.setOnClickListener(this);
        // Runs after every text change, including programmatic prefills. A non-empty date is
        // converted to milliseconds and compared with today's "yyyy-MM-dd" date converted the same
        // way. A later date is cleared and a toast shown. The setText("") re-enters this watcher,
        // but the emptiness check stops it there, so there is no loop.
        tv_rxrq.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_rxrq.getText().toString().trim())) {
                    long selectTime = DateUtils.getMillisecond(tv_rxrq.getText().toString().trim());
                    long nowTime = DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"));
                    if (selectTime > nowTime) {
                        tv_rxrq.setText("");
                        ToastUtils.show(AddCoprateActivity.this, "入选日期不能大于当前日期!");
                    }
                }
            }
        });
        // Same future-date rule applied to the registration date.
        tv_zcrq.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_zcrq.getText().toString().trim())) {
                    long selectTime = DateUtils.getMillisecond(tv_zcrq.getText().toString().trim());
                    long nowTime = DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"));
                    if (selectTime > nowTime) {
                        tv_zcrq.setText("");
                        ToastUtils.show(AddCoprateActivity.this, "注册日期不能大于当前日期!");
                    }
                }
            }
        });
        // Same future-date rule applied to the storage-building date.
        tv_jkrq.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_jkrq.getText().toString().trim())) {
                    long selectTime = DateUtils.getMillisecond(tv_jkrq.getText().toString().trim());
                    long nowTime = DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"));
                    if (selectTime > nowTime) {
                        tv_jkrq.setText("");
                        ToastUtils.show(AddCoprateActivity.this, "建库日期不能大于当前日期!");
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coprate;
    }

    @Override
    protected void initData() {
        initMessage();
        initFruit();
        initServe();
    }

    private void initMessage() {
        // Only accounts whose admin string contains "合作社" load the stored record; everyone else
        // keeps just the Intent extras.
        if (((MyApplication) getApplication()).getAdmin().contains("合作社")) {
            Map<String, String> cooperateparams = new HashMap<>();
            cooperateparams.put("userInfo.id", userId);
            OkgosUtils.getInstance().getData("a/gxtapp/cooperate/form", cooperateparams, CoprateBean.class, new OkGoListener() {
                @Override
                public void onResponse(Object bean1) {
                    CoprateBean bean = (CoprateBean) bean1;
                    if (bean.status) {
                        if (bean.data.companyInfo != null) {
                            // The company id is replaced only when companyInfo is present, while
                            // itemId is always taken from the response. A later save therefore
                            // targets the record just loaded.
                            id = bean.data.companyInfo.id;
                        }
                        itemId = bean.data.id;

                        // Appending "" turns the numeric fields into text for the EditTexts.
                        // Unlike the extras path, no "0.0" blanking is applied here.
                        String num = bean.data.memberNum + "";
                        et_synum.setText(num);

                        String ship = bean.data.memberShip + "";
                        et_rsnum.setText(ship);

                        String chosen = bean.data.isChosen;
                        tv_bqhzs.setText(chosen);

                        String chosanTime = bean.data.chosenTime;
                        tv_rxrq.setText(chosanTime);

                        String twoBonus = bean.data.isTwoBonus;
                        tv_hf.setText(twoBonus);

                        String baseArea = bean.data.ownBaseArea + "";
                        et_jdmj.setText(baseArea);

                        String totalArea = bean.data.totalArea + "";
                        et_zmj.setText(totalArea);

                        // The rating and trademark type arrive as nested objects whose value is
                        // shown. requestSave sends them back under the matching dotted keys.
                        if (bean.data.selfRatingGrade != null) {
                            String rate = bean.data.selfRatingGrade.value;
                            tv_rate.setText(rate);
                        }

                        String registered = bean.data.isRegistered;
                        tv_sb.setText(registered);

                        String name = bean.data.trademarkName;
                        et_brandname.setText(name);

                        String regisTime = bean.data.registrationTime;
                        tv_zcrq.setText(regisTime);

                        // The response's logo replaces any logo from the extras, even when it is
                        // empty; the image and placeholder are only touched when it is non-empty.
                        logo = bean.data.logo;
                        if (!TextUtils.isEmpty(logo)) {
                            tv_message.setVisibility(View.INVISIBLE);
                            GlideUtils.showImage(AddCoprateActivity.this, logo, iv_upImage);
                        }

                        if (bean.data.trademarkType != null) {
                            String type = bean.data.trademarkType.value;
                            tv_brand.setText(type);
                        }

                        // Parsed exactly as the fruitvalue extra. Boxes checked from the extras
                        // stay checked, so the result is the union of both sources.
                        if (bean.data.varietyClassify != null) {
                            String fruits = bean.data.varietyClassify.value;
                            if (!TextUtils.isEmpty(fruits)) {
                                String[] fruit = fruits.split(",");
                                for (int i = 0; i < fruit.length; i++) {
                                    if (fruit[i].equals("苹果")) {
                                        cb_apple.setChecked(true);
                                    } else if (fruit[i].equals("梨")) {
                                        cb_pear.setChecked(true);
                                    } else if (fruit[i].equals("猕猴桃")) {
                                        cb_berry.setChecked(true);
                                    } else if (fruit[i].equals("葡萄")) {
                                        cb_grape.setChecked(true);
                                    } else if (fruit[i].equals("樱桃")) {
                                        cb_cherry.setChecked(true);
                                    } else if (fruit[i].equals("桃")) {
                                        cb_peach.setChecked(true);
                                    } else if (fruit[i].equals("杏")) {
                                        cb_apricot.setChecked(true);
                                    } else if (fruit[i].equals("石榴")) {
                                        cb_granada.setChecked(true);
                                    } else if (fruit[i].equals("红枣")) {
                                        cb_reddates.setChecked(true);
                                    }
                                }
                            }
                        }

                        if (bean.data.serviceClassify != null) {
                            String serve = bean.data.serviceClassify.value;
                            if (!TextUtils.isEmpty(serve)) {
                                String[] serves = serve.split(",");
                                for (int i = 0; i < serves.length; i++) {
                                    if (serves[i].equals("信息服务")) {
                                        cb_xxfw.setChecked(true);
                                    } else if (serves[i].equals("农资服务")) {
                                        cb_nzfw.setChecked(true);
                                    } else if (serves[i].equals("金融服务")) {
                                        cb_jrfw.setChecked(true);
                                    } else if (serves[i].equals("技术服务")) {
                                        cb_jsfw.setChecked(true);
                                    } else if (serves[i].equals("其他服务")) {
                                        cb_other.setChecked(true);
                                    }
                                }
                            }
                        }

                        String device = bean.data.isEquipment;
                        tv_jsy.setText(device);

                        String number = bean.data.authenticationNum + "";
                        et_rznum.setText(number);

                        String variety = bean.data.haveStorage;
                        tv_cool.setText(variety);

                        String storageCapacity = bean.data.storageCapacity;
                        et_ccnl.setText(storageCapacity);

                        String time = bean.data.buildingTime;
                        tv_jkrq.setText(time);

                        String commer = bean.data.electronicCommerce;
                        tv_dzsw.setText(commer);

                        String info = bean.data.platformInfo;
                        tv_ptxx.setText(info);

                        String sale = bean.data.annualSales + "";
                        et_xsl.setText(sale);

                        String amouont = bean.data.annualSalesAmount + "";
                        et_xse.setText(amouont);

                        String remark = bean.data.remarks;
                        et_content.setText(remark);

                    }
                }
            });
        }
    }

    private void initServe() {
        // Loads the serviceClassify dictionary into serve in response order. save() reads serve[0]
        // to serve[4] by position for the five service boxes. For example, if the response values
        // are A,B,C,D,E, cb_jrfw contributes C.
        Map<String, String> params = new HashMap<>();
        params.put("type", "serviceClassify");
        OkgosUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean1) {
                JobTypeBean bean = (JobTypeBean) bean1;
                if (bean.status) {
                    serveName.clear();
                    serveType.clear();
                    serveType.addAll(bean.data);
                    for (JobTypeBean.DataBean type : serveType) {
                        serveName.add(type.value);
                    }
                    serve = serveName.toArray(new String[serveName.size()]);
                }
            }
        });
    }

    /**
     * Loads main_fruit_type into fruit in response order. save() reads positions 0 to 9 from it,
     * so the response must keep that order and length.
     */
    private void initFruit() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "main_fruit_type");
        OkgosUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean1) {
                JobTypeBean bean = (JobTypeBean) bean1;
                if (bean.status) {
                    varityName.clear();
                    varityType.clear();
                    varityType.addAll(bean.data);
                    for (JobTypeBean.DataBean type : varityType) {
                        varityName.add(type.value);
                    }
                    fruit = varityName.toArray(new String[varityName.size()]);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_synum:
                et_synum.setCursorVisible(true);
                break;
            case R.id.iv_back:
                finish();
                // Uses the "back" transition pair; openActivity uses the "next" pair for forward
                // navigation.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.iv_upImage:
                ((MyApplication) getApplication()).setFrontAndverso("logo");
                IPickerUtils.getPicker(this, 1, false, selectPictures);
                break;
            case R.id.rl_bqhzs:
                bqhzs();
                break;
            case R.id.rl_brand:
                // The second argument is both the popup title and the key showEmissions uses to
                // choose which TextView receives the selection.
                type("trademark_type", "商标类型");
                break;
            case R.id.rl_cool:
                cool();
                break;
            case R.id.rl_dzsw:
                dzsw();
                break;
            case R.id.rl_fh:
                fh();
                break;
            case R.id.rl_jkrq:
                // The date dialog writes straight into tv_jkrq, so the watcher from initListener
                // validates the chosen date.
                DateDialogUtils.getDateDialog(this, tv_jkrq);
                break;
            case R.id.rl_jsy:
                jsy();
                break;
            case R.id.rl_ptxx:
                ptxx();
                break;
            case R.id.rl_rate:
                type("self_rating_type", "自评等级");
                break;
            case R.id.rl_rxrq:
                DateDialogUtils.getDateDialog(this, tv_rxrq);
                break;
            case R.id.rl_sb:
                sb();
                break;
            case R.id.rl_zcrq:
                DateDialogUtils.getDateDialog(this, tv_zcrq);
                break;
            case R.id.tv_right:
                // All validation and request building starts from the tv_right tap.
                save();
                break;
        }
    }

    @Subscribe
    public void onEvent(IPickerEvent event) {
        if ("logo".equals(((MyApplication) getApplication()).getFrontAndverso()) && !TextUtils.isEmpty(event.selected.get(0).replace("file:", ""))) {
            String imgPath = event.selected.get(0).replace("file:", "");
            tv_message.setVisibility(View.INVISIBLE);
            UpImage(imgPath);
        }

    }

    private void UpImage(String imgPath) {
        // Uploads the image as the "photoes" part. On Success the returned JSON's path becomes
        // logo and is displayed. Until then logo keeps its previous value, so saving during an
        // upload sends the old logo.
        UpFileUtils.getInstance().getMessage(AddCoprateActivity.this, "a/uploadImg/upload", imgPath, "photoes", new UpFileListener() {
            @Override
            public void Success(String bean) {
                HeadBean head = JsonUtils.GsonToBean(bean, HeadBean.class);
                logo = head.path;
                GlideUtils.showImage(AddCoprateActivity.this, logo, iv_upImage);
            }
        });
    }

    private void type(String type, String flag) {
        // Shows a loading message, fetches the named dictionary and rebuilds jobName from it, then
        // opens a popup titled with flag.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean1) {
                JobTypeBean bean = (JobTypeBean) bean1;
                if (bean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean job : jobType) {
                        jobName.add(job.value);
                    }
                    // An empty dictionary produces a toast instead of an empty popup.
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(AddCoprateActivity.this, "暂无相关数据!");
                    } else {
                        showEmissions(flag, jobName.toArray(new String[jobName.size()]));
                    }

                }
            }
        });
    }

    /**
     * s is matched against the two titles used in onClick. A popup with any other title would
     * discard the selection.
     */
    private void showEmissions(final String s, String[] emission) {
        PopupUtils.getInstance().getData(this, s, emission, new PopItemListener() {
            @Override
            public void onSelected(int index, String selectedText) {
                if (s.equals("自评等级")) {
                    tv_rate.setText(selectedText);
                } else if (s.equals("商标类型")) {
                    tv_brand.setText(selectedText);
                }
            }
        });
    }

    /**
     * "有" reveals the ll_message section; any other choice hides it.
     */
    private void dzsw() {
        PopupUtils.getInstance().getData(this, "", have, new PopItemListener() {
            @Override
            public void onSelected(int index, String selectedText) {
                tv_dzsw.setText(selectedText);
                if (selectedText.equals("有")) {
                    ll_message.setVisibility(View.VISIBLE);
                } else {
                    ll_message.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only records the chosen option text; no section depends on it.
     */
    private void ptxx() {
        PopupUtils.getInstance().getData(this, "", message, new PopItemListener() {
            @Override
            public void onSelected(int index, String selectedText) {
                tv_ptxx.setText(selectedText);
            }
        });
    }

    /**
     * "有" reveals the ll_storage section; any other choice hides it.
     */
    private void cool() {
        PopupUtils.getInstance().getData(this, "", have, new PopItemListener() {
            @Override
            public void onSelected(int index, String selectedText) {
                tv_cool.setText(selectedText);
                if (selectedText.equals("有")) {
                    ll_storage.setVisibility(View.VISIBLE);
                } else {
                    ll_storage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only records the chosen option text; no section depends on it.
     */
    private void jsy() {
        PopupUtils.getInstance().getData(this, "", have, new PopItemListener() {
            @Override
            public void onSelected(int index, String selectedText) {
                tv_jsy.setText(selectedText);
            }
        });
    }

    /**
     * "是" reveals both ll_sb and ll_logo together; any other choice hides both.
     */
    private void sb() {
        PopupUtils.getInstance().getData(this, "", yes, new PopItemListener() {
            @Override
            public void onSelected(int index, String selectedText) {
                tv_sb.setText(selectedText);
                if (selectedText.equals("是")) {
                    ll_sb.setVisibility(View.VISIBLE);
                    ll_logo.setVisibility(View.VISIBLE);
                } else {
                    ll_sb.setVisibility(View.GONE);
                    ll_logo.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The rl_fh row writes into tv_hf.
     */
    private void fh() {
        PopupUtils.getInstance().getData(this, "", yes, new PopItemListener() {
            @Override
            public void onSelected(int index, String selectedText) {
                tv_hf.setText(selectedText);
            }
        });
    }

    /**
     * "是" reveals ll_date; any other choice hides it.
     */
    private void bqhzs() {
        PopupUtils.getInstance().getData(this, "", yes, new PopItemListener() {
            @Override
            public void onSelected(int index, String selectedText) {
                tv_bqhzs.setText(selectedText);
                if (selectedText.equals("是")) {
                    ll_date.setVisibility(View.VISIBLE);
                } else {
                    ll_date.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Checks required fields in a fixed order and stops at the first empty one with its own toast.
     * The required fields are member households, member count, the tv_bqhzs choice, the tv_hf
     * choice, both areas and the rating. Every other field is sent even when empty.
     */
    private void save() {

        String syNum = et_synum.getText().toString().trim();
        if (TextUtils.isEmpty(syNum)) {
            ToastUtils.show(this, "社员户数不能为空!");
            return;
        }

        String rsNum = et_rsnum.getText().toString().trim();
        if (TextUtils.isEmpty(rsNum)) {
            ToastUtils.show(this, "社员人数不能为空!");
            return;
        }

        String selected = tv_bqhzs.getText().toString().trim();
        if (TextUtils.isEmpty(selected)) {
            ToastUtils.show(this, "百强合作社不能为空!");
            return;
        }

        String rxTime = tv_rxrq.getText().toString().trim();

        String bonus = tv_hf.getText().toString().trim();
        if (TextUtils.isEmpty(bonus)) {
            ToastUtils.show(this, "是否进行二次分红不能为空!");
            return;
        }

        String jdArea = et_jdmj.getText().toString().trim();
        if (TextUtils.isEmpty(jdArea)) {
            ToastUtils.show(this, "基地面积不能为空!");
            return;
        }

        String mjArea = et_zmj.getText().toString().trim();
        if (TextUtils.isEmpty(mjArea)) {
            ToastUtils.show(this, "总面积不能为空!");
            return;
        }

        String rate = tv_rate.getText().toString().trim();
        if (TextUtils.isEmpty(rate)) {
            ToastUtils.show(this, "自评等级不能为空!");
            return;
        }

        String rzs = tv_sb.getText().toString().trim();

        String name = et_brandname.getText().toString().trim();

        String zcTime = tv_zcrq.getText().toString().trim();

        String zsType = tv_brand.getText().toString().trim();

        String sb = tv_jsy.getText().toString().trim();

        String coo = tv_cool.getText().toString().trim();

        String coos = et_ccnl.getText().toString().trim();

        String drive = tv_jkrq.getText().toString().trim();

        String number = et_rznum.getText().toString().trim();

        String dz = tv_dzsw.getText().toString().trim();

        String info = tv_ptxx.getText().toString().trim();

        String sale = et_xsl.getText().toString().trim();

        String amount = et_xse.getText().toString().trim();

        String remark = et_content.getText().toString().trim();

        // Fruit labels are needed only when a fruit box is checked. If they have not loaded yet,
        // they are requested again and the save stops, so the user must tap save once more. With
        // no boxes checked, the save continues even while fruit is null.
        if (fruit == null && (cb_apple.isChecked() || cb_pear.isChecked() || cb_berry.isChecked()
                || cb_grape.isChecked() || cb_cherry.isChecked() || cb_granada.isChecked()
                || cb_reddates.isChecked() || cb_peach.isChecked() || cb_apricot.isChecked())) {
            initFruit();
            ToastUtils.show(this, "数据加载中，请稍候……");
            return;
        }

        // The same reload-and-stop rule applies to service labels.
        if (serve == null && (cb_xxfw.isChecked() || cb_nzfw.isChecked() || cb_jrfw.isChecked()
                || cb_jsfw.isChecked() || cb_other.isChecked())) {
            initServe();
            ToastUtils.show(this, "数据加载中，请稍候……");
            return;
        }

        // Builds the fruit list from the checked boxes. Each box reads its own fruit's position in
        // main_fruit_type: pear fruit[3], kiwi fruit[1], grape fruit[4], cherry fruit[5], peach
        // fruit[6], apricot fruit[7], granada fruit[8] and red dates fruit[9]. This requires at
        // least ten labels from initFruit.
        StringBuilder builder = new StringBuilder();
        if (cb_apple.isChecked()) {
            builder.append(fruit[0] + ",");
        }

        if (cb_pear.isChecked()) {
            builder.append(fruit[3] + ",");
        }

        if (cb_berry.isChecked()) {
            builder.append(fruit[1] + ",");
        }

        if (cb_grape.isChecked()) {
            builder.append(fruit[4] + ",");
        }

        if (cb_cherry.isChecked()) {
            builder.append(fruit[5] + ",");
        }

        if (cb_granada.isChecked()) {
            builder.append(fruit[8] + ",");
        }

        if (cb_reddates.isChecked()) {
            builder.append(fruit[9] + ",");
        }
        if (cb_peach.isChecked()) {
            builder.append(fruit[6] + ",");
        }
        if (cb_apricot.isChecked()) {
            builder.append(fruit[7] + ",");
        }

        // Labels are appended in box order, not index order, each followed by a comma, and the
        // last comma is cut. For example, checking granada then peach with fruit[8]="X" and
        // fruit[6]="Y" gives "X,Y," and then "X,Y". No checked box gives "".
        String fruita = builder.toString().trim();
        if (!TextUtils.isEmpty(fruita)) {
            fruita = fruita.substring(0, fruita.length() - 1);
        }

        // Services are appended in index order 0 to 4, and the trailing comma is stripped in the
        // same way.
        StringBuilder builder1 = new StringBuilder();
        if (cb_xxfw.isChecked()) {
            builder1.append(serve[0] + ",");
        }

        if (cb_nzfw.isChecked()) {
            builder1.append(serve[1] + ",");
        }

        if (cb_jrfw.isChecked()) {
            builder1.append(serve[2] + ",");
        }

        if (cb_jsfw.isChecked()) {
            builder1.append(serve[3] + ",");
        }

        if (cb_other.isChecked()) {
            builder1.append(serve[4] + ",");
        }

        String servicea = builder1.toString().trim();
        if (!TextUtils.isEmpty(servicea)) {
            servicea = servicea.substring(0, servicea.length() - 1);
        }

        requestSave(syNum, rsNum, selected, rxTime, bonus, jdArea, mjArea, rate, rzs, name,
                zcTime, zsType, sb, coo, coos, drive, number, dz, info, sale, amount, remark, fruita, servicea);

    }

    private void requestSave(String syNum, String rsNum, String selected,
                             String rxTime, String bonus, String jdArea,
                             String mjArea,
                             String rate, String rzs, String name,
                             String zcTime, String zsType, String sb,
                             String coo, String coos, String drive,
                             String number, String dz,
                             String info, String sale, String amount,
                             String remark, String fruita, String servicea) {
        // The dotted keys mirror the nested objects that initMessage reads back, such as
        // userInfo.id and selfRatingGrade.value.
        Map<String, String> saveparams = new HashMap<>();
        // itemId comes from the "id" extra or the form response. The server uses it to tell which
        // cooperative record the values belong to.
        saveparams.put("id", itemId);
        saveparams.put("userInfo.id", userId);
        saveparams.put("memberNum", syNum);
        saveparams.put("memberShip", rsNum);
        saveparams.put("isChosen", selected);
        saveparams.put("chosenTime", rxTime);

        saveparams.put("isTwoBonus", bonus);
        saveparams.put("ownBaseArea", jdArea);
        saveparams.put("totalArea", mjArea);

        saveparams.put("selfRatingGrade.value", rate);
        saveparams.put("isRegistered", rzs);
        saveparams.put("trademarkName", name);
        saveparams.put("registrationTime", zcTime);

        // Sent from the field rather than from a parameter, so it carries whatever the extras, the
        // form or the last finished upload left there.
        saveparams.put("logo", logo);
        saveparams.put("trademarkType.value", zsType);
        saveparams.put("varietyClassify.value", fruita);
        saveparams.put("serviceClassify.value", servicea);
        saveparams.put("isEquipment", sb);
        saveparams.put("authenticationNum", number);

        saveparams.put("haveStorage", coo);
        saveparams.put("storageCapacity", coos);
        saveparams.put("buildingTime", drive);

        saveparams.put("electronicCommerce", dz);
        saveparams.put("platformInfo", info);
        saveparams.put("annualSales", sale);
        saveparams.put("annualSalesAmount", amount);
        saveparams.put("remarks", remark);
        // The loading message is shown before the request.
        LoadingUtils.show(AddCoprateActivity.this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/cooperate/save", saveparams, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean1) {
                SaveBean bean = (SaveBean) bean1;
                // On success the response message is kept as coprateId, the application save mark
                // is set to "成功", and the next screen opens. On failure the server's message is
                // shown as a toast and the user stays on this form.
                if (bean.status) {
                    coprateId = bean.message;
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    openActivity(SaleListActivity.class);
                } else {
                    ToastUtils.show(AddCoprateActivity.this, bean.message);
                }
            }
        });
    }

    private void openActivity(Class<? extends Activity> c) {
        // Passes the saved record id and the company id on, then finishes this screen so Back does
        // not return to the form.
        Intent intent = new Intent(this, c);
        intent.putExtra("coprateId", coprateId);
        intent.putExtra("companyId", id);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, mirroring the guarded registration in onResume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
