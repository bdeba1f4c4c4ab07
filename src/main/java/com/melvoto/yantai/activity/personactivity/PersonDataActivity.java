/*
 * Shows and edits the current user's profile. initData fetches the profile, fills the name, phone,
 * sex and address fields, and keeps the record id in a field. save validates the four edited
 * values in order, and RequestSave sends them with that id. Sex is chosen from a two-entry popup
 * rather than typed. A successful save shows a toast and closes the screen; a failed one shows the
 * server message and stays open.
 */
package com.melvoto.yantai.activity.personactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.RegexUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.bean.LoginBean;
import com.melvoto.yantai.bean.UserDataBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.HashMap;
import java.util.Map;

public class PersonDataActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private EditText et_account;
    private EditText et_phonenumber;
    private EditText et_sex;
    private EditText et_address;
    /**
     * Choices offered by the sex popup; the chosen text is copied into et_sex as-is.
     */
    private String[] sex = {"男", "女"};
    /**
     * Record id taken from the profile reply; it is set only when that reply has a true status,
     * and RequestSave sends it as the "id" parameter.
     */
    private String id;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        et_account = findViewById(R.id.et_account);
        et_phonenumber = findViewById(R.id.et_phonenumber);
        et_sex = findViewById(R.id.et_sex);
        et_address = findViewById(R.id.et_address);

        tv_centertitle.setText("个人信息");
        tv_right.setText("保存");
        // The name field hides its cursor until tapped, when onClick shows it again.
        et_account.setCursorVisible(false);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_account.setOnClickListener(this);
        et_sex.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The profile request sends no parameters of its own.
        Map<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/userInfo", map, UserDataBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                UserDataBean userDataBean = (UserDataBean) response;
                // On a false status nothing is filled in and id keeps its previous value.
                if (userDataBean.status) {
                    String name = userDataBean.data.name;
                    et_account.setText(name);
                    String mobile = userDataBean.data.mobile;
                    et_phonenumber.setText(mobile);
                    id = userDataBean.data.id;
                    // This local shadows the sex array field; only the text from the reply goes
                    // into et_sex.
                    String sex = userDataBean.data.sex;
                    et_sex.setText(sex);
                    String address = userDataBean.data.address;
                    et_address.setText(address);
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
            case R.id.et_account:
                et_account.setCursorVisible(true);
                break;
            case R.id.et_sex:
                selectSex();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }


    //选择我的性别
    private void selectSex() {
        // The popup gets the title and the two choices; of the callback's position and text, only
        // the text is used.
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                et_sex.setText(text);
            }
        });
    }

    //保存
    private void save() {
        String name = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "请输入用户名！");
            return;
        }
        String phone = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入手机号！");
            return;
        }
        // A number passes if it matches either the mobile or the landline pattern and is rejected
        // only when both fail, which is why the message says "contact number".
        if (!RegexUtils.MatchPhoneNumber(phone) && !RegexUtils.MatchTel(phone)) {
            ToastUtils.show(this, "联系电话格式不正确！");
            return;
        }
        String sex = et_sex.getText().toString().trim();
        if (TextUtils.isEmpty(sex)) {
            ToastUtils.show(this, "请选择性别！");
            return;
        }
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(this, "请输入地址！");
            return;
        }

        // Reached only after all four fields are non-empty and the phone format is accepted.
        RequestSave(name, phone, sex, address);
    }

    private void RequestSave(String name, String phone, String sex, String address) {
        LoadingUtils.show(this, "数据保存中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // The profile id stored by initData goes out with the edited values so the server can tell
        // which record to update.
        map.put("id", id);
        map.put("name", name);
        map.put("mobile", phone);
        map.put("sex", sex);
        map.put("address", address);

        // The reply is parsed as a LoginBean, and only its status and message are read.
        OkgoUtils.getInstance().getData("a/jicheng/updateUser", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                LoginBean loginBean = (LoginBean) response;
                if (loginBean.status) {
                    ToastUtils.show(PersonDataActivity.this, "保存成功!");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(PersonDataActivity.this, loginBean.message);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_persondata;
    }
}
