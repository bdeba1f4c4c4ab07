/*
 * Records a stock-in for one item. The item summary and current stock come from intent extras, and
 * the user enters a count. Saving posts to a/itemInfo/save with isOrpe set to "0". A successful
 * save sets the application's save mark and closes the screen. A failure shows the server's
 * message.
 */
package com.melvoto.yantai.activity.storageplatformactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.IntegerInputUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class InPutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_title;
    private TextView tv_right;
    private EditText et_num;
    private String id;
    /**
     * initData stores the item type, spec and stock quantity in these fields, and save() sends
     * them back unchanged.
     */
    private String itemType;
    private String spec;
    private String quantity;
    private TextView tv_znum;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_znum = (TextView) findViewById(R.id.tv_znum);
        et_num = (EditText) findViewById(R.id.et_num);
        // The cursor stays hidden until the count field is tapped, which the et_num case in
        // onClick handles.
        et_num.setCursorVisible(false);
        IntegerInputUtils.getInteger(et_num);
        tv_centertitle.setText("入库操作");
        tv_right.setText("保存");
        // tv_right is passed to UiUtils.setInvisibleViews after its text is set. It is still
        // registered as the save trigger in initListener.
        UiUtils.setInvisibleViews(tv_right);

        //商品ID
        id = getIntent().getStringExtra("itemId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_num.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_in;
    }

    @Override
    protected void initData() {
        //类型
        itemType = getIntent().getStringExtra("itemType");
        //名称
        String name = getIntent().getStringExtra("name");
        //数量
        String num = getIntent().getStringExtra("num");
        //规格
        spec = getIntent().getStringExtra("spec");
        //套袋方式
        String bag = getIntent().getStringExtra("bag");
        // The extras are joined into one summary, for example "A/20个/X/Y" for name A, num 20, spec
        // X and bag Y.
        tv_title.setText(name + "/" + num + "个/" + spec + "/" + bag);
        //库存数量
        quantity = getIntent().getStringExtra("quantity");
        // The stock shown here is the same quantity string that save() later sends as num.
        tv_znum.setText(quantity);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                //保存功能
                save();
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_num:
                et_num.setCursorVisible(true);
                break;
        }
    }

    private void save() {
        String num = et_num.getText().toString().trim();
        // Only blankness is checked. Unlike the stock-out screen, the entered count is not
        // compared with the current stock.
        if (TextUtils.isEmpty(num)) {
            ToastUtils.show(this, "入库数量不能为空!");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // The entered count goes in remarks, while num carries the stock from before this
        // operation. isOrpe "0" is what separates this request from the stock-out screen's "1" on
        // the same endpoint.
        map.put("remarks", num);
        map.put("isOrpe", "0");
        map.put("itemType.value", itemType);
        map.put("itemSpec.value", spec);
        map.put("num", quantity);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/itemInfo/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean = (SaveBean) o;
                // On success the application's save mark is set before the screen finishes. On
                // failure the form stays open for another attempt.
                if (bean.status) {
                    //保存数据成功,设置全局保存标记
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(InPutActivity.this, bean.message);
                }
            }
        });
    }


}
