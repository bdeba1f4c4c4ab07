/*
 * Gates entry to login behind agreeing to terms: the agree button starts disabled and the checkbox
 * enables or disables it. The policy and agreement links open pages on top of this screen without
 * finishing it. Agreeing opens LoginActivity and finishes this screen, then initialises speech
 * recognition and requests the read/write and location permissions. Cancel simply finishes.
 */
package com.melvoto.yantai.activity.firstactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.iflytek.cloud.SpeechUtility;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.personactivity.AgreeActivity;
import com.melvoto.yantai.activity.personactivity.PolicyActivity;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;
import com.melvoto.yantai.view.LoginButton;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox cb_agree;
    private LoginButton bt_agree;
    private TextView tv_policy, tv_service, tv_cancel;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_agreement;
    }

    @Override
    public void initView() {
        cb_agree = findViewById(R.id.cb_agree);
        tv_policy = findViewById(R.id.tv_policy);
        tv_service = findViewById(R.id.tv_service);
        tv_cancel = findViewById(R.id.tv_cancel);
        bt_agree = findViewById(R.id.bt_agree);

    }

    @Override
    public void initListener() {
        tv_policy.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        bt_agree.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        bt_agree.setEnabled(false);//同意默认为不可被点击
        // Configures the custom LoginButton with the same text before and after and a length value
        // of 10000L.
        bt_agree.setTextAfter("同意").setTextBefore("同意").setLenght(10000L);
        //默认为false,所有按钮不可接收点击等事件,checked为true,按钮可以接收；
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button's enabled state follows the checkbox both ways, so unchecking
                // disables it again.
                if (isChecked) {
                    bt_agree.setEnabled(true);
                } else {
                    bt_agree.setEnabled(false);
                }
            }
        });
    }

    /**
     * Finishes after starting the target, so pressing back on the next screen does not return
     * here.
     */
    private void openActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_policy:
                // Opened without finishing, so returning from the page keeps the checkbox state.
                startActivity(new Intent(this, PolicyActivity.class));
                break;
            case R.id.tv_service:
                startActivity(new Intent(this, AgreeActivity.class));
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.bt_agree:
                agreeAndContinue();//同意并继续
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bt_agree.onDestroy();
    }


    /*
     * 同意并继续
     */
    private void agreeAndContinue() {
        // finish() only schedules teardown, so this activity can still serve as the context for
        // the speech and permission calls below.
        openActivity(LoginActivity.class);

        //初始化语音识别
        SpeechUtility.createUtility(AgreementActivity.this, "appid=YOUR_APP_ID");

        /*
         * 同意后调用的权限分配
         */
        PermissionUtils.getInstance().getPermissions(AgreementActivity.this, PermissionList.getRWAndLocation(), new PermissionListener() {
            // The success callback is empty, so nothing else happens after the permissions are
            // granted.
            @Override
            public void onSucess() {
            }
        });

    }
}
