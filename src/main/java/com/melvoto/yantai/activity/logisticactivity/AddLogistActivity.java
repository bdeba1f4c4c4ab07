/*
 * An Android screen for entering or editing one logistics company record. initView binds the views
 * and reads userId and itemId from the launching Intent, and initData fills every field from
 * further Intent extras. Each picker row opens a PopupUtils list whose chosen item is written into
 * the matching TextView. save() checks the five picked values, posts every field to
 * "a/company/logistics/save" through OkgoUtils, and either records success on the application and
 * closes, or toasts the server's message.
 */
package com.melvoto.yantai.activity.logisticactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The layout comes from getLayoutResId, and the class handles all of its own clicks through
 * onClick, registered in initListener.
 */
public class AddLogistActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private TextView tv_type;
    private RelativeLayout rl_type;
    private TextView tv_companytype;
    private RelativeLayout rl_companytype;
    private TextView tv_level;
    private RelativeLayout rl_level;
    private TextView tv_way;
    private RelativeLayout rl_way;
    private TextView tv_serve;
    private RelativeLayout rl_serve;
    private EditText et_num;
    private EditText et_price;
    private EditText et_value;
    private EditText et_traffic;
    private EditText et_content;
    /**
     * Fixed option lists shown by the pickers. company feeds types() and so tv_type, while firm
     * feeds companytype() and so tv_companytype.
     */
    private String[] company = {"物流企业", "快递公司"};
    private String[] firm = {"运输型", "仓储型", "综合服务型"};
    private String[] levels = {"1A", "2A", "3A", "4A", "5A"};
    private String[] ways = {"公路运输", "管道运输", "水路运输", "铁路运输", "航空运输"};
    private String[] serves = {"提送货服务", "到货短信服务", "包装服务", "代收货款服务", "保价服务"};
    /**
     * Both are read once from the Intent and sent unchanged in save() as "userInfo.id" and "id".
     * If an extra is absent, the value is null and goes into the request map as null.
     */
    private String userId;
    private String itemId;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_companytype = (TextView) findViewById(R.id.tv_companytype);
        rl_companytype = (RelativeLayout) findViewById(R.id.rl_companytype);
        tv_level = (TextView) findViewById(R.id.tv_level);
        rl_level = (RelativeLayout) findViewById(R.id.rl_level);
        tv_way = (TextView) findViewById(R.id.tv_way);
        rl_way = (RelativeLayout) findViewById(R.id.rl_way);
        tv_serve = (TextView) findViewById(R.id.tv_serve);
        rl_serve = (RelativeLayout) findViewById(R.id.rl_serve);
        et_num = (EditText) findViewById(R.id.et_num);
        et_price = (EditText) findViewById(R.id.et_price);
        et_value = (EditText) findViewById(R.id.et_value);
        et_traffic = (EditText) findViewById(R.id.et_traffic);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_centertitle.setText("物流企业信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        // The price field is the only EditText handed to MoneyInputUtils. The other inputs accept
        // whatever the layout allows.
        MoneyInputUtils.getMoney(et_price);
        userId = getIntent().getStringExtra("userId");
        itemId = getIntent().getStringExtra("itemId");

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        rl_companytype.setOnClickListener(this);
        rl_level.setOnClickListener(this);
        rl_way.setOnClickListener(this);
        rl_serve.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Each Intent extra fills exactly one field. A missing extra gives null, which
        // TextView.setText shows as empty. For example, launching without "level" leaves tv_level
        // blank, so save() stops at the grade check until a level is picked.
        String parentType=getIntent().getStringExtra("parentType");
        tv_type.setText(parentType);
        String companyType=getIntent().getStringExtra("companyType");
        tv_companytype.setText(companyType);
        String level=getIntent().getStringExtra("level");
        tv_level.setText(level);
        String way=getIntent().getStringExtra("way");
        tv_way.setText(way);
        String serve=getIntent().getStringExtra("serve");
        tv_serve.setText(serve);
        String volume=getIntent().getStringExtra("volume");
        et_num.setText(volume);
        String price=getIntent().getStringExtra("price");
        et_price.setText(price);
        String output=getIntent().getStringExtra("output");
        et_value.setText(output);
        String power=getIntent().getStringExtra("power");
        et_traffic.setText(power);
        String remarks=getIntent().getStringExtra("remarks");
        et_content.setText(remarks);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addlogist;
    }

    @Override
    public void onClick(View v) {
        // Only the seven registered ids are matched. Any other view id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Called right after finish() so the closing uses the pre_in/pre_out animation.
                // The successful save path uses the same pair.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_companytype://公司分类
                companytype();
                break;
            case R.id.rl_level://企业等级
                level();
                break;
            case R.id.rl_serve://增值服务
                serve();
                break;
            case R.id.rl_type://企业分类
                types();
                break;
            case R.id.rl_way://运输方式
                way();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     * Every picker method follows this pattern: empty title, a fixed array, and a listener that
     * ignores position and keeps only the item text. As a result, the label is what gets saved,
     * not an index.
     */
    private void serve() {
        PopupUtils.getInstance().getData(this, "", serves, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                tv_serve.setText(item);
            }
        });
    }

    private void way() {
        PopupUtils.getInstance().getData(this, "", ways, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                tv_way.setText(item);
            }
        });
    }

    private void level() {
        PopupUtils.getInstance().getData(this, "", levels, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                tv_level.setText(item);
            }
        });
    }

    private void companytype() {
        // This row takes its options from firm, not company. The result lands in tv_companytype
        // and is later sent as "companyType.value".
        PopupUtils.getInstance().getData(this, "", firm, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                tv_companytype.setText(item);
            }
        });
    }

    private void types() {
        // This row uses the company array, and its choice is sent as "parentType.value".
        PopupUtils.getInstance().getData(this, "", company, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                tv_type.setText(item);
            }
        });
    }

    /**
     * The five picked fields are checked in a fixed order, and the first empty one toasts and
     * returns before any request is made. Because of trim(), a value of only spaces counts as
     * empty. For example, with type and companyType set but level blank, the user sees the grade
     * message and way and serve are never checked.
     */
    private void save() {
        String type = tv_type.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtils.show(this, "企业分类不能为空!");
            return;
        }
        String companyType = tv_companytype.getText().toString().trim();
        if (TextUtils.isEmpty(companyType)) {
            ToastUtils.show(this, "公司分类不能为空!");
            return;
        }
        String level = tv_level.getText().toString().trim();
        if (TextUtils.isEmpty(level)) {
            ToastUtils.show(this, "企业等级不能为空!");
            return;
        }
        String way = tv_way.getText().toString().trim();
        if (TextUtils.isEmpty(way)) {
            ToastUtils.show(this, "运输方式不能为空!");
            return;
        }
        String serve = tv_serve.getText().toString().trim();
        if (TextUtils.isEmpty(serve)) {
            ToastUtils.show(this, "增值服务不能为空!");
            return;
        }
        // These five inputs are not validated. Empty fields are sent as empty strings after
        // trimming.
        String volume = et_num.getText().toString().trim();
        String price = et_price.getText().toString().trim();
        String output = et_value.getText().toString().trim();
        String power = et_traffic.getText().toString().trim();
        String remarks = et_content.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        // itemId comes straight from the Intent, so a launch without "itemId" sends a null id
        // along with the other fields.
        map.put("id",itemId);
        map.put("userInfo.id", userId);
        // The record type is fixed to "logistics" for every save from this screen.
        map.put("type", "logistics");
        // The picked labels go out under ".value" keys, as the display text chosen in the popups.
        map.put("parentType.value", type);
        map.put("companyType.value", companyType);
        map.put("companyGrade.value", level);
        map.put("shippingType.value", way);
        map.put("addedService.value", serve);
        map.put("trafficVolume", volume);
        map.put("expressPrice", price);
        map.put("output", output);
        map.put("transportPower", power);
        map.put("remarks", remarks);
        // The loading indicator is shown before the request starts, so it covers the whole round
        // trip.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        // SaveBean.class is passed as the expected type, which is why onResponse can cast the
        // response to SaveBean.
        OkgoUtils.getInstance().getData("a/company/logistics/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean= (SaveBean) response;
                // Only status decides the outcome. message is read just on the failure path.
                if (bean.status){
                    ((MyApplication)getApplication()).setSaveMark("成功");
                    // On success the mark "成功" is stored on MyApplication before the screen closes
                    // with the back animation.
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else {
                    // On failure the screen stays open with every entered value intact, so the
                    // user can correct the data and save again.
                    ToastUtils.show(AddLogistActivity.this,bean.message);
                }
            }
        });
    }
}
