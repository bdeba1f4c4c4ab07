/*
 * Shows one complaint record passed as intent extras by ManageActivity, lets the user pick 是/否 and
 * enter a reply, then sends both with status "处理完成" to "a/problemComplaint/insertInputStatus". On
 * a successful response it sets the MyApplication save mark to "成功" and finishes, which makes
 * ManageActivity reload its list in onRestart. On failure it shows the server message and stays
 * open. inputId, read in initData, is the only extra kept for later use, and save depends on it.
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

//监管详情
public class ManageDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_goods;
    private TextView tv_firm;
    private TextView tv_drug;
    private EditText et_suggest;
    private RelativeLayout rl_drug;

    /**
     * Options shown in the popup; the chosen string is written into tv_drug and later sent as
     * "whether".
     */
    private String[] status = new String[]{"是", "否"};
    /**
     * Record id from the list row, sent as "inputInfo.id" so the server knows which record is
     * updated.
     */
    private String inputId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_managedetail;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_goods = (TextView) findViewById(R.id.tv_goods);
        tv_firm = (TextView) findViewById(R.id.tv_firm);
        tv_drug = (TextView) findViewById(R.id.tv_drug);
        et_suggest = (EditText) findViewById(R.id.et_suggest);
        rl_drug = (RelativeLayout) findViewById(R.id.rl_drug);
        tv_centertitle.setText("监管");
        tv_right.setText("保存");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_drug.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        inputId = getIntent().getStringExtra("inputId");
        String productName = getIntent().getStringExtra("productName");
        tv_name.setText(productName);
        String inputType = getIntent().getStringExtra("inputType");
        tv_type.setText(inputType);
        String value = getIntent().getStringExtra("value");
        tv_goods.setText(value);
        String manufacturer = getIntent().getStringExtra("manufacturer");
        tv_firm.setText(manufacturer);
        String whether = getIntent().getStringExtra("whether");
        // Pre-filled from the list row, so if that value is non-empty save passes its first check
        // without the popup being opened.
        tv_drug.setText(whether);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_drug:
                drug();
                break;
        }
    }

    private void drug() {
        // Popup with an empty title over the 是/否 options; onSelected gets the chosen text, which
        // replaces whatever tv_drug showed.
        PopupUtils.getInstance().getData(this, "", status, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_drug.setText(data);
            }
        });
    }

    private void save() {
        // The value is read back from the displayed text, so it is either the pre-filled value or
        // the last popup choice.
        String whether = tv_drug.getText().toString().trim();
        // Checks run in order, first whether and then the reply; the first failing check shows a
        // toast and returns before any request is made.
        if (TextUtils.isEmpty(whether)) {
            ToastUtils.show(this, "请选择是否高毒!");
            return;
        }
        String replyContent = et_suggest.getText().toString().trim();
        if (TextUtils.isEmpty(replyContent)) {
            ToastUtils.show(this, "请填写回复处理内容!");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("inputInfo.id", inputId);
        map.put("whether", whether);
        map.put("replyContent", replyContent);
        map.put("status", "处理完成");
        // The loading dialog appears only after both checks pass.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/problemComplaint/insertInputStatus", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean saveBean = (SaveBean) o;
                // On success the mark is set before finish so it is already there when
                // ManageActivity's onRestart runs.
                if (saveBean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                } else {
                    ToastUtils.show(ManageDetailsActivity.this, saveBean.message);
                }
            }
        });
    }

}
