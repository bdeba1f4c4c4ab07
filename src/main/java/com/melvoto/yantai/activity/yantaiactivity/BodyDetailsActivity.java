/*
 * Shows one enterprise's details taken from Intent extras, asks whether it is a demonstration
 * garden through a yes/no popup, and posts that answer together with a reply text. The layout and
 * setup come from the BaseActivity hooks it overrides: getLayoutResId, initView, initListener and
 * initData. par writes the picked answer into tv_par, and save later reads it back from there
 * along with the reply text, sending them with a fixed completed status.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.HashMap;
import java.util.Map;

public class BodyDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private RelativeLayout rl_par;
    private TextView tv_centertitle, tv_right, tv_name, tv_district, tv_address, tv_rate, tv_nature, tv_person, tv_phone, tv_money, tv_number, tv_par;
    private EditText et_suggest;
    /**
     * Set from the infoId extra in initData and sent as companyInfo.id when saving.
     */
    private String infoId;
    /**
     * Choices for the yes/no popup; the chosen string is sent unchanged as whether.
     */
    private String[] status = {"是", "否"};

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        tv_name = findViewById(R.id.tv_name);
        tv_district = findViewById(R.id.tv_district);
        tv_address = findViewById(R.id.tv_address);
        tv_rate = findViewById(R.id.tv_rate);
        tv_nature = findViewById(R.id.tv_nature);
        tv_person = findViewById(R.id.tv_person);
        tv_phone = findViewById(R.id.tv_phone);
        tv_money = findViewById(R.id.tv_money);
        tv_number = findViewById(R.id.tv_number);
        tv_par = findViewById(R.id.tv_par);
        rl_par = findViewById(R.id.rl_par);
        et_suggest = findViewById(R.id.et_suggest);

        tv_centertitle.setText("监管");
        tv_right.setText("保存");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_par.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        infoId = this.getIntent().getStringExtra("infoId");
        String enterpriseName = this.getIntent().getStringExtra("enterpriseName");
        tv_name.setText(enterpriseName);
        String remarks = this.getIntent().getStringExtra("remarks");
       // The district view is filled from the remarks extra, and each view below takes its extra
       // as it comes.
       tv_district.setText(remarks);
        String address = this.getIntent().getStringExtra("address");
        tv_address.setText(address);
        String rate = this.getIntent().getStringExtra("rate");
        tv_rate.setText(rate);
        String nature = this.getIntent().getStringExtra("nature");
        tv_nature.setText(nature);
        String person = this.getIntent().getStringExtra("person");
        tv_person.setText(person);
        String phone = this.getIntent().getStringExtra("phone");
        tv_phone.setText(phone);
        String money = this.getIntent().getStringExtra("money");
        tv_money.setText(money);
        String number = this.getIntent().getStringExtra("number");
        tv_number.setText(number);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_par:
                par();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    //选择
    private void par() {
        // The popup has an empty title, and the chosen string is kept only as the text of tv_par,
        // which save reads back.
        PopupUtils.getInstance().getData(this, "", status, new PopItemListener() {
            @Override
            public void onSelected(int position, String title) {
                tv_par.setText(title);
            }
        });
    }

    //保存
    private void save() {
        // The checks run in order, the answer first and then the reply text, and each failure
        // toasts and returns, so at most one message appears and nothing is sent until both are
        // filled.
        String par = tv_par.getText().toString().trim();
        if (TextUtils.isEmpty(par)) {
            ToastUtils.show(this, "请选择是否示范园!");
            return;
        }
        String content = et_suggest.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "请填写回复处理内容!");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("companyInfo.id", infoId);
        map.put("whether", par);
        map.put("replyContent", content);
        // The status is always 处理完成, whatever answer was chosen.
        map.put("status", "处理完成");
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/problemComplaint/insertCompanyStatus", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                SaveBean bean = (SaveBean) object;
                // On success a 成功 mark is stored on MyApplication and the screen finishes; on
                // failure the server's message is toasted and the entered values stay for a retry.
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                } else {
                    ToastUtils.show(BodyDetailsActivity.this, bean.message);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bodydetail;
    }
}
