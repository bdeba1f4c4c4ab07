/*
 * Screen for editing one "other insurance" entry of a grower: a name and an amount. initData fills
 * both fields from the launching intent and keeps the user and item ids. save requires both fields
 * and posts them with those ids to the insurance save endpoint. On success it sets the app-wide
 * save mark and closes; otherwise it shows the server message.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class AddInsureActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private EditText et_name;
    private EditText et_money;

    /**
     * Both are read from intent extras in initData and sent as userid and id; they are not
     * checked, so a missing extra leaves a null value in the request map.
     */
    private String userId;
    private String itemId;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_name = (EditText) findViewById(R.id.et_name);
        et_money = (EditText) findViewById(R.id.et_money);

        MoneyInputUtils.getMoney(et_money);

        tv_centertitle.setText("保险");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_insure;
    }

    /**
     * The ids are read here rather than in initView, and save runs only after a tap, so they are
     * set by then. The name and amount from the intent prefill the fields, so an existing entry
     * can be changed.
     */
    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
        itemId = getIntent().getStringExtra("itemId");
        //获取其他保险名称
        String name = getIntent().getStringExtra("name");
        et_name.setText(name);
        //获取其他保险金额
        String number = getIntent().getStringExtra("number");
        et_money.setText(number);
    }

    @Override
    public void onClick(View v) {
        // Back closes without the slide animation that follows a successful save.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     * Checks the name before the amount; the first empty one gets a toast and stops the save. The
     * amount is sent as the typed text, without parsing.
     */
    private void save() {
        //判断保险不能为空
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            ToastUtils.show(this,"其他保险名称不能为空!");
            return;
        }
        //判断金额不能为空
        String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)){
            ToastUtils.show(this,"其他保险金额不能为空!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("name",name);
        map.put("number",money);
        map.put("userid",userId);
        map.put("id",itemId);
        LoadingUtils.show(this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/insuranceInfo/save",map,SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response ;
                if(bean.status){//返回结果成功
                    //设置全局保存标记
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(AddInsureActivity.this,bean.message);
                }
            }
        });
    }
}
