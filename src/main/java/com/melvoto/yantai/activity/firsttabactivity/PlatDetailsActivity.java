/*
 * Shows the details of one storage facility whose id arrives in the "platId" intent extra.
 * initView reads the id, and initData sends it as the id parameter to the showStorage endpoint.
 * The response callback then fills each labelled TextView from the nested dto object. The back
 * icon closes the screen with a custom transition.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.bean.PlatDetailBean;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.HashMap;
import java.util.Map;

//平台详情
public class PlatDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_image;
    private TextView tv_centertitle;
    private TextView tv_company;
    private TextView tv_cool;
    private TextView tv_area;
    private TextView tv_volume;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_city;
    private TextView tv_address;
    private TextView tv_introduce;

    /**
     * Set in initView and read in initData, so initView must run first; if the extra is absent,
     * null goes into the request map.
     */
    private String platId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_platdetails;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);

        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_cool = (TextView) findViewById(R.id.tv_cool);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_volume = (TextView) findViewById(R.id.tv_volume);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);

        tv_centertitle.setText("详情");

        platId = getIntent().getStringExtra("platId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", platId);
        OkgosUtils.getInstance().getData("a/gxtapp/showStorage", map, PlatDetailBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                PlatDetailBean detailBean = (PlatDetailBean) t;
                // With status false the callback does nothing, and every label keeps whatever the
                // layout gives it.
                if (detailBean.status) {
                    // Each field below is read through data.dto and shown after its Chinese label.
                    String company = detailBean.data.dto.companyInfo.enterpriseName;
                    tv_company.setText("所属公司：" + company);

                    String cool = detailBean.data.dto.storageType.value;
                    tv_cool.setText("果库类型：" + cool);

                    // Area and capacity are ints, turned into text by concatenation with an empty
                    // string; for example 120 becomes "120" and is shown before its unit.
                    int square = detailBean.data.dto.acreage;
                    String area = square + "";
                    tv_area.setText("果库面积：" + area + "平方米");

                    int volume = detailBean.data.dto.capacity;
                    String volumes = volume + "";
                    tv_volume.setText("果库容量：" + volumes + "吨");

                    String linkPerson = detailBean.data.dto.userInfo.name;
                    tv_name.setText("联系人：" + linkPerson);

                    String phone = detailBean.data.dto.userInfo.mobile;
                    tv_phone.setText("联系电话：" + phone);

                    String city = detailBean.data.dto.area.name;
                    tv_city.setText("所在城市：" + city);

                    String address = detailBean.data.dto.detailAddress;
                    tv_address.setText("详细地址：" + address);

                    String detailIntroduce = detailBean.data.dto.introduction;
                    // A null or empty introduction shows a fixed placeholder instead of an empty
                    // label.
                    if (TextUtils.isEmpty(detailIntroduce)) {
                        tv_introduce.setText("详细介绍：暂无");
                    } else {
                        tv_introduce.setText("详细介绍：" + detailIntroduce);
                    }

                    String image = detailBean.data.dto.photo;
                    // The image is requested only when a photo path exists; otherwise iv_image
                    // keeps what the layout gives it.
                    if (!TextUtils.isEmpty(image)) {
                        GlideUtils.showImage(PlatDetailsActivity.this, image, iv_image);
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
                // Applied right after finish so the closing screen uses the pre_in and pre_out
                // animations instead of the default.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
        }
    }

}
