/*
 * Edit form for one purchased input item: it collects purchase quantity, unit price, usage count
 * and report year, then saves them to the server. initView reads the ids from the intent and sets
 * the quantity hints from "inputType" and "unit"; initData prefills the fields from intent extras.
 * A text watcher copies the purchase quantity into the read-only usage field and into synum, which
 * save() sends as "remarks". save() checks the inputs and computes amount = price × quantity
 * before requestSave() posts them; on success it sets the application save mark to "成功" and
 * closes.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.IntegerInputUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AddItemFertilActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private EditText et_num;
    private EditText et_price;
    private EditText et_synum;
    private EditText et_number;
    private TextView tv_year;
    private RelativeLayout rl_year;
    private LinearLayout ll_syl;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_num = (EditText) findViewById(R.id.et_num);
        et_price = (EditText) findViewById(R.id.et_price);
        et_synum = (EditText) findViewById(R.id.et_synum);
        et_number = (EditText) findViewById(R.id.et_number);
        tv_year = (TextView) findViewById(R.id.tv_year);
        rl_year = (RelativeLayout) findViewById(R.id.rl_year);
        ll_syl = (LinearLayout) findViewById(R.id.ll_syl);

        // The cursor stays hidden until the quantity field is tapped, which onClick handles.
        et_num.setCursorVisible(false);
        // The usage field cannot be typed into; the text watcher on et_num fills it instead.
        et_synum.setFocusable(false);
        tv_centertitle.setText("投入品信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        // Defaults to the current year; initData replaces it when "year1" is passed in the intent.
        tv_year.setText(DateUtils.getTimes("yyyy"));

        // Quantities are limited to integers, which save() relies on when it calls
        // Integer.parseInt on the purchase quantity.
        IntegerInputUtils.getInteger(et_num);
        IntegerInputUtils.getInteger(et_synum);
        MoneyInputUtils.getMoney(et_price);

        itemId = getIntent().getStringExtra("itemId");
        inputInfoId = getIntent().getStringExtra("inputInfoId");
        userId = getIntent().getStringExtra("userId");
        String unit = getIntent().getStringExtra("unit");
        String inputType = getIntent().getStringExtra("inputType");
        // Unit hints: fertilizer uses bags and pesticide uses bottles. For product_match_type and
        // auxiliary_product the unit extra chooses the hint, and any other unit falls back to 台 or
        // 个. An inputType matching none of the four keeps the layout's own hints.
        if (inputType.equals("fertilizer_type")) {
            et_num.setHint("请输入购买量（袋）");
            et_synum.setHint("请输入使用量（袋）");
        } else if (inputType.equals("pesticide_type")) {
            et_num.setHint("请输入购买量（瓶）");
            et_synum.setHint("请输入使用量（瓶）");
        } else if (inputType.equals("product_match_type")) {
            if (unit.equals("个")) {
                et_num.setHint("请输入购买量（个）");
                et_synum.setHint("请输入使用量（个）");
            } else if (unit.equals("亩")) {
                et_num.setHint("请输入购买量（亩）");
                et_synum.setHint("请输入使用量（亩）");
            } else if (unit.equals("把")) {
                et_num.setHint("请输入购买量（把）");
                et_synum.setHint("请输入使用量（把）");
            } else {
                et_num.setHint("请输入购买量（台）");
                et_synum.setHint("请输入使用量（台）");
            }
        } else if (inputType.equals("auxiliary_product")) {
            if (unit.equals("卷")) {
                et_num.setHint("请输入购买量（卷）");
                et_synum.setHint("请输入使用量（卷）");
            } else if (unit.equals("升")) {
                et_num.setHint("请输入购买量（升）");
                et_synum.setHint("请输入使用量（升）");
            } else {
                et_num.setHint("请输入购买量（个）");
                et_synum.setHint("请输入使用量（个）");
            }
        }
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_num.setOnClickListener(this);
        // Every edit of the purchase quantity overwrites the usage quantity, so the two stay equal
        // unless set apart elsewhere.
        et_num.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                synum = et_num.getText().toString().trim();
                et_synum.setText(synum);
            }
        });
        rl_year.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String quantity = getIntent().getStringExtra("quantity");
        if (quantity != null) {
            // Cuts a trailing decimal part so the integer-only field receives a whole number, e.g.
            // "12.0" becomes "12".
            if (quantity.contains(".0") || quantity.contains(".00")) {
                quantity = quantity.substring(0, quantity.indexOf("."));
            }
        }
        et_num.setText(quantity);
        String price = getIntent().getStringExtra("price");
        et_price.setText(price);
        String usecount = getIntent().getStringExtra("usecount");
        et_number.setText(usecount);
        synum = getIntent().getStringExtra("quantity");
        et_synum.setText(quantity);
        et_synum.setText(quantity);
        String year1 = getIntent().getStringExtra("year1");
        if (!TextUtils.isEmpty(year1)) {
            tv_year.setText(year1);
        }
        // Money from the intent is kept only until save() recomputes it.
        money = getIntent().getStringExtra("money");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_itemfer;
    }

    /**
     * Report-year choices are fixed when the activity is created: the current year Y, then Y-1 and
     * Y-2.
     */
    private String[] year = {DateUtils.getTimes("yyyy"), (Integer.parseInt(DateUtils.getTimes("yyyy")) - 1) + "", (Integer.parseInt(DateUtils.getTimes("yyyy")) - 2) + ""};
    private String synum;
    private String userId;
    private String itemId;
    private String inputInfoId;
    private String money;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_num:
                et_num.setCursorVisible(true);
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_year:
                years();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     * Shows the year choices in a popup and writes the chosen one into tv_year, where save() reads
     * it.
     */
    private void years() {
        PopupUtils.getInstance().getData(this, "上报年份", year, new PopItemListener() {
            @Override
            public void onSelected(int position, String positionName) {
                tv_year.setText(positionName);
            }
        });
    }

    /**
     * Stops with a toast at the first failing check. The usage count and year are sent as they
     * are, without checks.
     */
    private void save() {
        String num = et_num.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.show(this, "购买量不能为空!");
            return;
        }
        String price = et_price.getText().toString().trim();
        if (TextUtils.isEmpty(price)) {
            ToastUtils.show(this, "单价不能为空!");
            return;
        }
        // Rejects only these literal zero spellings of the price; any other text goes on to the
        // BigDecimal calculation.
        if (price.equals("0") || price.equals("0.") || price.equals("0.0") || price.equals("0.00")) {
            ToastUtils.show(this, "单价不符合实际!");
            return;
        }
        String year = tv_year.getText().toString().trim();
        String usecount = et_number.getText().toString().trim();
        // Example: price "3.5" and quantity "4" give 14.0, sent as the string "14.0".
        money = new BigDecimal(price).multiply(BigDecimal.valueOf(Integer.parseInt(num))).doubleValue() + "";
        requestSave(num, price, money, synum, year, usecount);
    }

    private void requestSave(String num, String price, String money, String synum, String year, String usecount) {
        // Keys follow the server's form naming; "id" is the item being edited and "remarks"
        // carries the mirrored usage quantity.
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        map.put("inputInfo.id", inputInfoId);
        map.put("userInfo.id", userId);
        map.put("quantity", num);
        map.put("unitPrice", price);
        map.put("amount", money);
        map.put("remarks", synum);
        map.put("year", year);
        map.put("usecount", usecount);

        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/inputBuy/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;
                if (saveBean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(AddItemFertilActivity.this, saveBean.message);
                }
            }
        });
    }
}
