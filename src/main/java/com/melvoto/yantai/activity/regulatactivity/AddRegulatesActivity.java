/*
 * Follows the same submission flow as the plain report form, but each record also carries a
 * category chosen from a popup list whose options depend on the "type" extra. Tapping rl_classify
 * runs classify, which fills sort from type and opens the picker; the picked string is written
 * into tv_classify. save then requires a non-blank category and a non-blank title, checked in that
 * order, and sends title, content, classification and type to "a/problemComplaint/save". Success
 * sets the application's save mark to "成功" and closes the screen; failure toasts the server
 * message.
 */
package com.melvoto.yantai.activity.regulatactivity;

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

/**
 * 信息上报（带分类）
 */

public class AddRegulatesActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle,tv_right,tv_classify;
    private EditText et_title,et_content;
    private RelativeLayout rl_classify;

    /**
     * Options for the category popup, rebuilt from type on each classify call; null until classify
     * first runs.
     */
    private String[] sort;
    private String type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addregulates;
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
        rl_classify= (RelativeLayout) findViewById(R.id.rl_classify);
        tv_classify= (TextView) findViewById(R.id.tv_classify);

        tv_centertitle.setText("信息上报");
        tv_right.setText("保存");

        type=getIntent().getStringExtra("type");

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_classify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_classify:
                classify();
                break;

            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     * type must be non-null, since equals is called on it. For example, type "price" yields the
     * two options 价格预警 and 价格发布, and picking position 1 writes 价格发布 into tv_classify. Twelve type
     * strings have branches here; for any other, sort keeps its previous contents, or null on the
     * first call, and is still handed to the popup.
     */
    private void classify() {
        if(type.equals("body")){
            sort=new String[]{"规模","数量","经营情况"};
        }else if(type.equals("monopoly")){
            sort=new String[]{"布局","外部标识","品牌"};
        }else if(type.equals("fruitbank")){
            sort=new String[]{"库存","活动推广","销售去向"};
        }else if(type.equals("employ")){
            sort=new String[]{"资源调度","用工匹配","用工纠纷"};
        }else if(type.equals("price")){
            sort=new String[]{"价格预警","价格发布"};
        }else if(type.equals("age")){
            sort=new String[]{"合理规划品种","引导补贴"};
        }else if(type.equals("agent")){
            sort=new String[]{"收购信息发布"};
        }else if(type.equals("technical")){
            sort=new String[]{"专家对接","技术推广"};
        }else if(type.equals("market")){
            sort=new String[]{"市场价格信息发布","活动规划推广"};
        }else if(type.equals("logistics")){
            sort=new String[]{"鲜活农产品运输","安全运输"};
        }else if(type.equals("process")){
            sort=new String[]{"产品质量","食品安全","安全生产"};
        }else if(type.equals("finance")){
            sort=new String[]{"诚信体系建立"};
        }
        // An empty string is passed as the popup's second argument; the callback uses only the
        // selected string and ignores the position.
        PopupUtils.getInstance().getData(this, "", sort, new PopItemListener() {
            @Override
            public void onSelected(int position, String string) {
                tv_classify.setText(string);
            }
        });
    }

    private void save() {
        // The category is read back from the text view rather than stored in a field, so whatever
        // tv_classify displays is what gets sent; the popup callback is what fills it.
        String classification=tv_classify.getText().toString().trim();
        if(TextUtils.isEmpty(classification)){
            ToastUtils.show(this,"请选择分类!");
            return;
        }

        String title=et_title.getText().toString().trim();
        if(TextUtils.isEmpty(title)){
            ToastUtils.show(this,"请输入标题!");
            return;
        }
        String content=et_content.getText().toString().trim();

        // Unlike the plain form, a "classification" entry is sent alongside title, content and
        // type.
        Map<String,String> map=new HashMap<>();
        map.put("title",title);
        map.put("content",content);
        map.put("classification",classification);
        map.put("type",type);

        LoadingUtils.show(this,"数据保存中，请稍候……");

        // Response handling matches the plain form: a true status marks the save and finishes,
        // otherwise sb.message is toasted.
        OkgoUtils.getInstance().getData("a/problemComplaint/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {

                SaveBean sb = (SaveBean) object;
                if (sb.status) {
                    ((MyApplication)getApplication()).setSaveMark("成功");

                    finish();

                } else {
                    ToastUtils.show(AddRegulatesActivity.this, sb.message);
                }

            }
        });


    }
}
