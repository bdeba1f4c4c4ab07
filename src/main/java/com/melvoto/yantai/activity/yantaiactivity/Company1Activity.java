/*
 * Displays a read-only record of enterprise information passed through Intent extras, writing each
 * value behind a fixed Chinese label, and closes when the back arrow is tapped. The layout and
 * setup come from the BaseActivity hooks it overrides, and the only click it handles simply
 * finishes the screen.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

public class Company1Activity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle,tv_name,tv_idCard,tv_address,tv_punish,tv_dishonest,tv_history,
    tv_type,tv_legal,tv_money,tv_build,tv_from,tv_to,tv_office,tv_check,tv_status,tv_range;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_name = findViewById(R.id.tv_name);
        tv_idCard = findViewById(R.id.tv_idCard);
        tv_address = findViewById(R.id.tv_address);
        tv_punish = findViewById(R.id.tv_punish);
        tv_dishonest = findViewById(R.id.tv_dishonest);
        tv_history = findViewById(R.id.tv_history);
        tv_type = findViewById(R.id.tv_type);
        tv_legal = findViewById(R.id.tv_legal);
        tv_money = findViewById(R.id.tv_money);
        tv_build = findViewById(R.id.tv_build);
        tv_from = findViewById(R.id.tv_from);
        tv_to = findViewById(R.id.tv_to);
        tv_office = findViewById(R.id.tv_office);
        tv_check = findViewById(R.id.tv_check);
        tv_status = findViewById(R.id.tv_status);
        tv_range = findViewById(R.id.tv_range);

        // The title view is looked up here with the others; initListener wires only the back
        // arrow.
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("企业信息");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String name = getIntent().getStringExtra("name");
        // String concatenation turns a missing extra into the text null after its label, for
        // example 企业名称：null.
        tv_name.setText("企业名称："+name);
        String idCard = getIntent().getStringExtra("idCard");
        tv_idCard.setText("统一社会信用代码："+idCard);
        String address = getIntent().getStringExtra("address");
        tv_address.setText("地址："+address);
        String punish = getIntent().getStringExtra("punish");
        tv_punish.setText("是否有行政处罚信息："+punish);
        String dishonest = getIntent().getStringExtra("dishonest");
        tv_dishonest.setText("是否有列入严重违法失信企业名单（黑名单）信息："+dishonest);
        String historyName = getIntent().getStringExtra("historyName");
        tv_history.setText("历史名称："+historyName);
        String companyType = getIntent().getStringExtra("companyType");
        tv_type.setText("类型："+companyType);
        String legalPerson = getIntent().getStringExtra("legalPerson");
        tv_legal.setText("法定代表人："+legalPerson);
        String registeredCapital = getIntent().getStringExtra("registeredCapital");
        tv_money.setText("注册资本："+registeredCapital);
        String establishDate = getIntent().getStringExtra("establishDate");
        // substring(0,10) keeps the date part, e.g. "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd".
        // establishDate and checkDate must be non-null and at least 10 characters long, or this throws;
        // the business term dates are shown as given when missing or shorter.
        tv_build.setText("成立日期："+establishDate.substring(0,10));
        String fromDate = getIntent().getStringExtra("fromDate");
        // A value shorter than 10 characters, such as one in the form yyyy-M-d, is shown whole,
        // while a longer one is cut to its first 10 characters.
        tv_from.setText("营业期限自："+(fromDate != null && fromDate.length() >= 10 ? fromDate.substring(0,10) : fromDate));
        String toDate = getIntent().getStringExtra("toDate");
        tv_to.setText("营业期限至："+(toDate != null && toDate.length() >= 10 ? toDate.substring(0,10) : toDate));
        String office = getIntent().getStringExtra("office");
        tv_office.setText("登记机关："+office);
        String checkDate = getIntent().getStringExtra("checkDate");
        tv_check.setText("核准日期："+checkDate.substring(0,10));
        String status = getIntent().getStringExtra("status");
        tv_status.setText("登记状态："+status);
        String scope = getIntent().getStringExtra("scope");
        tv_range.setText("经营范围："+scope);
    }

    @Override
    public void onClick(View view) {
        // Finishes on any click; iv_back is the only view given this listener.
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_company;
    }
}
