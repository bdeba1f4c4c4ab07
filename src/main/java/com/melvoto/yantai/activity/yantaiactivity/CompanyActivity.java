/*
 * Shows the details of one enterprise chosen in a credit search list. The enterprise name and
 * credit code arrive as intent extras, and initData sends them as name and code to the
 * enterprise-info endpoint through CreditUtils. The callback writes the reply into the text views
 * that initView looked up. Each field keeps a fixed label and gets either the returned value or a
 * placeholder. The back arrow, wired in initListener, closes the screen.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.bean.EnterpriseBean;
import com.melvoto.yantai.utils.CreditUtils;

import java.util.HashMap;
import java.util.Map;

public class CompanyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    /**
     * The text each view receives is decided by the position of the value in the response row, not
     * by the field name. For example, tv_idCard shows entry 0 of the first redInfo row.
     */
    private TextView tv_name,tv_idCard,tv_address,tv_punish,tv_dishonest,tv_history,
            tv_type,tv_legal,tv_money,tv_build,tv_from,tv_to,tv_office,tv_check,tv_status,tv_range;
    private TextView tv_centertitle;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_company;
    }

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
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("企业信息");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The loading dialog goes up before the request is sent, so it is already showing while
        // the callback is pending.
        LoadingUtils.show(this,"数据加载中，请稍候……");
        // CreditActivity.openActivity puts these extras from the tapped row's name and code. If
        // the screen is started without them, both are null, and HashMap accepts null values.
        String name = getIntent().getStringExtra("name");
        String idCard = getIntent().getStringExtra("idCard");
        Map<String,String> map = new HashMap<>();
        map.put("name",name);
        map.put("code",idCard);
        // The reply is parsed into EnterpriseBean and handed back as an Object, so the callback
        // casts it before reading code, msg and data.
        CreditUtils.getInstance().getData("/EnterpriseInfo/getEnterpriseInfo", map, EnterpriseBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                EnterpriseBean bean = (EnterpriseBean) result;
                // Only code 200 fills the views. Any other code shows the server's msg as a toast
                // and leaves the layout text untouched.
                if (bean.code == 200){
                    // Name and code come from the intent, not from the reply, so they are shown
                    // even when redInfo turns out to be empty.
                    tv_name.setText("企业名称：" + name);
                    tv_history.setText("统一社会信用代码：" + idCard);
                    // An empty redInfo list shows a toast and leaves every other view at its
                    // layout text.
                    if (bean.data.data.redInfo.size() == 0){
                        ToastUtils.show(CompanyActivity.this,"暂无相关信息!");
                    }else {
                        // Only the first row is read, and its entries are taken by fixed position
                        // 0 to 6. The row must therefore hold at least seven entries, or get
                        // throws IndexOutOfBoundsException. TextUtils.isEmpty is true for both
                        // null and "", and either case shows the placeholder.
                        String redInfo = bean.data.data.redInfo.get(0).get(0).value;
                        if (TextUtils.isEmpty(redInfo)) {
                            tv_idCard.setText("管理机构类型代码：暂无");
                        } else {
                            tv_idCard.setText("管理机构类型代码：" + redInfo);
                        }
                        String type = bean.data.data.redInfo.get(0).get(1).value;
                        if (TextUtils.isEmpty(type)) {
                            tv_type.setText("评价等级：暂无");
                        } else {
                            tv_type.setText("评价等级：" + type);
                        }
                        String corporation = bean.data.data.redInfo.get(0).get(2).value;
                        if (TextUtils.isEmpty(corporation)) {
                            tv_legal.setText("管理机构类型：暂无");
                        } else {
                            tv_legal.setText("管理机构类型：" + corporation);
                        }
                        String taxBureauFullName = bean.data.data.redInfo.get(0).get(3).value;
                        if (TextUtils.isEmpty(taxBureauFullName)) {
                            tv_money.setText("税务机关名称：暂无");
                        } else {
                            tv_money.setText("税务机关名称：" + taxBureauFullName);
                        }
                        // For example, if entry 4 has value "", tv_build shows its label followed
                        // by the placeholder. If the value is non-empty, it shows the label
                        // followed by that value.
                        String taxNumber = bean.data.data.redInfo.get(0).get(4).value;
                        if (TextUtils.isEmpty(taxNumber)) {
                            tv_build.setText("纳税人识别号：暂无");
                        } else {
                            tv_build.setText("纳税人识别号：" + taxNumber);
                        }
                        String evaluationYear = bean.data.data.redInfo.get(0).get(5).value;
                        if (TextUtils.isEmpty(evaluationYear)) {
                            tv_from.setText("评价年度：暂无");
                        } else {
                            tv_from.setText("评价年度：" + evaluationYear);
                        }
                        String taxpayerName = bean.data.data.redInfo.get(0).get(6).value;
                        if (TextUtils.isEmpty(taxpayerName)) {
                            tv_to.setText("纳税人名称：暂无");
                        } else {
                            tv_to.setText("纳税人名称：" + taxpayerName);
                        }
                    }
                }else {
                    ToastUtils.show(CompanyActivity.this,bean.msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only iv_back is registered with this listener, so every click here closes the screen.
        finish();
    }
}
