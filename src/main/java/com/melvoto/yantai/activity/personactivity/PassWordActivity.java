/*
 * Lets a signed-in user change their password by checking three password fields locally and then
 * sending the old and new values to the server. Each field is paired with a checkbox, which
 * initData wires up through PasswordUtils to toggle visibility. The title-bar save action runs its
 * checks in a fixed order, so the first failing check shows its toast and stops. On a successful
 * reply the application object is marked and the screen closes with the back animation; otherwise
 * the server's message is shown and the inputs are kept.
 */
package com.melvoto.yantai.activity.personactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.PasswordUtils;

import java.util.HashMap;
import java.util.Map;

public class PassWordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    /**
     * Old, new and confirmation password inputs; save() reads each one trimmed.
     */
    private EditText et_password, et_newpassword, et_entrypassword;
    /**
     * Visibility toggles, matched one-to-one in initData with et_password, et_newpassword and
     * et_entrypassword.
     */
    private CheckBox cb_show, cb_shows,cb_showy;


    @Override
    public void initView() {

        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        et_password = findViewById(R.id.et_password);
        et_newpassword = findViewById(R.id.et_newpassword);
        et_entrypassword = findViewById(R.id.et_entrypassword);
        cb_show = findViewById(R.id.cb_show);
        cb_shows = findViewById(R.id.cb_shows);
        cb_showy = findViewById(R.id.cb_showy);

        tv_centertitle.setText("修改密码");
        tv_right.setText("保存");
        // The old-password cursor stays hidden until the field is tapped, when onClick turns it
        // back on.
        et_password.setCursorVisible(false);

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_password.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * Uses the checkboxes and fields bound in initView, so initView must have run before this.
     */
    @Override
    protected void initData() {
        //是否可以查看密码
        PasswordUtils.getPassword(cb_show, et_password);
        PasswordUtils.getPassword(cb_shows, et_newpassword);
        PasswordUtils.getPassword(cb_showy, et_entrypassword);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // The exit transition is set right after finish() so closing plays the backward
                // animation.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_password:
                et_password.setCursorVisible(true);
                break;
            case R.id.tv_right:
                save();
                break;

        }
    }

    //保存
    private void save() {
        // Values are trimmed before checking, so " 12345 " counts as five characters and fails the
        // six-character minimum.
        String oldPwd = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.show(this, "请输入原始密码!");
            return;
        }
        if (oldPwd.length() < 6) {
            ToastUtils.show(this, "原始密码长度至少是6位!");
            return;
        }

        String newPwd = et_newpassword.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show(this, "请输入新设密码!");
            return;
        }
        if (newPwd.length() < 6) {
            ToastUtils.show(this, "新设密码长度至少是6位!");
            return;
        }

        String confirmPwd = et_entrypassword.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show(this, "请输入确认密码!");
            return;
        }
        // The mismatch check runs before the same-as-old check. For example, old "abc123", new
        // "abc123" and confirm "abc124" reports the mismatch, not the sameness.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.show(this, "新设密码与确认密码不一致!");
            return;
        }
        if (newPwd.equals(oldPwd)) {
            ToastUtils.show(this, "新设密码和原始密码不能相同!");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("oldPassword", oldPwd);
        map.put("newPassword", newPwd);

        // The loading dialog appears just before the request, so the user sees progress while
        // waiting for the reply.
        LoadingUtils.show(this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/user/modifyPwd", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;
                // Only a true status marks the application and closes the screen; on false the
                // user stays on the page with their entries intact.
                if (saveBean.status){
                    //保存密码
                    ((MyApplication)getApplication()).setSaveMark("密码");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else{
                    ToastUtils.show(PassWordActivity.this,saveBean.message);
                }
            }
        });

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_password;
    }
}
