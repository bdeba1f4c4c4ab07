/*
 * Collects a title and free-text content and submits them as a new record to the
 * "a/problemComplaint/save" endpoint, tagged with the "type" string from the launching intent.
 * initView reads that type, initListener wires the back icon and the right-hand "保存" text, and
 * onClick routes a tap on the latter to save. On a successful response the application's save mark
 * is set to "成功" and the screen closes; otherwise the server's message is shown as a toast.
 */
package com.melvoto.yantai.activity.regulatactivity;

import android.text.TextUtils;
import android.view.View;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 信息上报
 */

public class AddRegulateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle,tv_right;
    private EditText et_title,et_content;
    /**
     * Copied from the intent extra in initView and sent unchanged as the "type" parameter; it
     * stays null if the intent had no such extra.
     */
    private String type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addregulate;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {
        iv_back= (ImageView) findViewById(R.id.iv_back);
        tv_centertitle= (TextView) findViewById(R.id.tv_centertitle);
        tv_right= (TextView) findViewById(R.id.tv_right);

        et_title= (EditText) findViewById(R.id.et_title);
        et_content= (EditText) findViewById(R.id.et_content);

        tv_centertitle.setText("信息上报");
        tv_right.setText("保存");

        type=getIntent().getStringExtra("type");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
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
     * Only the trimmed title is required; an empty content string is sent as it is.
     */
    private void save() {
        String title=et_title.getText().toString().trim();
        if(TextUtils.isEmpty(title)){
            ToastUtils.show(this,"请输入标题!");
            return;
        }
        String content=et_content.getText().toString().trim();

        Map<String,String> map=new HashMap<>();
        map.put("title",title);
        map.put("content",content);
        map.put("type",type);

        LoadingUtils.show(this,"数据保存中，请稍候……");

        // The loading indicator is shown before the request; the callback reads the response as a
        // SaveBean and branches on its status flag.
        OkgoUtils.getInstance().getData("a/problemComplaint/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {

                SaveBean sb = (SaveBean) object;
                if (sb.status) {
                    ((MyApplication)getApplication()).setSaveMark("成功");

                    finish();

                } else {
                    ToastUtils.show(AddRegulateActivity.this, sb.message);
                }

            }
        });


    }
}
