/*
 * Shows one expert's profile. The header fields arrive as Intent extras from the list screen and
 * are shown at once, while the contact details (email, phone, QQ, WeChat) come from a later
 * request keyed by the id extra. The phone number from that response is kept in mobile, and this
 * is the only state the click path reads, so the phone row becomes clickable only after a
 * non-empty number arrives. Tapping it goes through a confirm dialog and then a call-permission
 * request, and the call starts only after permission is granted.
 */
package com.melvoto.yantai.activity.expertlistactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.CallPhoneUtils;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.bean.ExpertDetailBean;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;
import com.melvoto.yantai.utils.HideNumberUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.HashMap;
import java.util.Map;

public class ExpertDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_head;
    private TextView tv_centertitle;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_zhicheng;
    private TextView tv_zhiwu;
    private TextView tv_email;
    private TextView tv_phone;
    private TextView tv_QQ;
    private TextView tv_wechat;
    private TextView tv_zjjb;
    private TextView tv_scly;
    private TextView tv_honor;
    /**
     * Set only by the detail response and read when the phone row is tapped, which is possible
     * only once it is non-empty.
     */
    private String mobile;
    private String id;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_head = findViewById(R.id.iv_head);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_name = findViewById(R.id.tv_name);
        tv_sex = findViewById(R.id.tv_sex);
        tv_zhicheng = findViewById(R.id.tv_zhicheng);
        tv_zhiwu = findViewById(R.id.tv_zhiwu);
        tv_email = findViewById(R.id.tv_email);
        tv_phone = findViewById(R.id.tv_phone);
        tv_QQ = findViewById(R.id.tv_QQ);
        tv_wechat = findViewById(R.id.tv_wechat);
        tv_zjjb = findViewById(R.id.tv_zjjb);
        tv_scly = findViewById(R.id.tv_scly);
        tv_honor = findViewById(R.id.tv_honor);

        tv_centertitle.setText("专家简介");

        // Key sent with the detail request built in initData.
        id = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        tv_name.setText(name);
        String sex = getIntent().getStringExtra("sex");
        tv_sex.setText(sex);
        GlideUtils.showCircleCornerImage(this, getIntent().getStringExtra("photo"), iv_head);
        String positionalTitle = getIntent().getStringExtra("positionalTitle");
        // A missing or empty extra shows the placeholder text instead of a blank row; label,
        // position and honor below follow the same rule.
        if (TextUtils.isEmpty(positionalTitle)) {
            tv_zhicheng.setText("暂无");
        } else {
            tv_zhicheng.setText(positionalTitle);
        }
        String field = getIntent().getStringExtra("field");
        tv_scly.setText("擅长领域：" + field);
        String label = getIntent().getStringExtra("label");
        if (TextUtils.isEmpty(label)) {
            tv_zjjb.setText("暂无");
        } else {
            tv_zjjb.setText(label);
        }
        String position = getIntent().getStringExtra("position");
        if (TextUtils.isEmpty(position)) {
            tv_zhiwu.setText("暂无");
        } else {
            // Values longer than 20 characters get a leading line break, so the long text starts
            // on a new line of the TextView.
            if (position.length() > 20) {
                tv_zhiwu.setText("\r\n" + position);
            } else {
                tv_zhiwu.setText(position);
            }
        }

        String honor = getIntent().getStringExtra("honor");
        if (TextUtils.isEmpty(honor)) {
            tv_honor.setText("个人荣誉：暂无");
        } else {
            tv_honor.setText("个人荣誉：" + honor);
        }
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkgoUtils.getInstance().getData("a/gxtapp/getMavinDetail", params, ExpertDetailBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ExpertDetailBean result = (ExpertDetailBean) o;
                // When status is false nothing is written, so the contact rows keep whatever the
                // layout already shows.
                if (result.status) {
                    String email = result.data.email;
                    if (TextUtils.isEmpty(email)){
                        tv_email.setText("暂无");
                    }else {
                        // Same rule as position but with a 40-character threshold: a 41-character
                        // address is shown after a line break, and a 40-character one is not.
                        if (email.length()>40){
                            tv_email.setText("\r\n"+email);
                        }else {
                            tv_email.setText(email);
                        }
                    }
                  mobile = result.data.mobile;
                    if (TextUtils.isEmpty(mobile)){
                        // The row is made clickable only when a number exists; in the placeholder
                        // case any listener is explicitly dropped.
                        tv_phone.setOnClickListener(null);
                        tv_phone.setText("暂无");
                    }else {
                        tv_phone.setOnClickListener(ExpertDetailActivity.this);
                        // The row shows a masked form of the number, while mobile keeps the full
                        // value used for dialing.
                        tv_phone.setText(HideNumberUtils.getStarMobile(mobile));
                    }
                    String qqNum = result.data.qqNum;
                    if (TextUtils.isEmpty(qqNum)){
                        tv_QQ.setText("暂无");
                    }else {
                        tv_QQ.setText(qqNum);
                    }
                    String weixinNum = result.data.weixinNum;
                    if (TextUtils.isEmpty(weixinNum)){
                        tv_wechat.setText("暂无");
                    }else {
                        tv_wechat.setText(weixinNum);
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_phone:
                // Uses the full unmasked number stored by the response callback.
                showAlert(mobile);
                break;
        }
    }

    /**
     * First step of the call path: the dialog's confirm callback passes the number on to
     * requestCall.
     */
    private void showAlert(final String number) {
        DialogUtils.getInstance().getMessage(this, "联系方式", "确定要拨打此联系方式吗？", new ClickListener() {
            @Override
            public void onClick() {
                requestCall(number);
            }
        });
    }

    /**
     * Dials only from the success callback, so no call starts unless the call permission is
     * granted.
     */
    private void requestCall(final String number) {
        PermissionUtils.getInstance().getPermission(this, PermissionList.getCall(), new PermissionListener() {
            @Override
            public void onSucess() {
                CallPhoneUtils.getCall(ExpertDetailActivity.this, number);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_expertdetail;
    }
}
