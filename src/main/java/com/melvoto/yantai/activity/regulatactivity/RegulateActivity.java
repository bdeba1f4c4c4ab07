/*
 * Menu screen that opens a list screen for one of sixteen supervision categories. initView binds
 * the back icon, the header text and sixteen LinearLayout rows, initListener registers this
 * activity as the click listener on all seventeen clickable views, and onClick maps each row id to
 * a fixed pair of extras: an English "type" key and a Chinese "title" label. Every row launches
 * RegulateListActivity and only the extras differ; the back icon just finishes.
 */
package com.melvoto.yantai.activity.regulatactivity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

/**
 * Holds nothing beyond view references; all routing is decided in onClick by view id.
 */
public class RegulateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;

    //果园品种,投入品,各种防灾减灾,种植户的郁闭果园淘汰,经营主体监管,专卖店监管,果库监管,果农用工监管,价格信息监管
    private LinearLayout ll_one, ll_two, ll_three, ll_four, ll_five, ll_six, ll_seven, ll_eight, ll_nine;
    //树龄结构监管,经纪人监管,技术服务,批发市场信息,物流企业管理,加工企业管理,金融保险期货
    private LinearLayout ll_ten, ll_11, ll_12, ll_13, ll_14, ll_15, ll_16;

    /**
     * activity_regulate must contain every id bound in initView.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_regulate;
    }

    @Override
    protected void initData() {

    }

    /**
     * Each findViewById cast assumes the layout declares a view of that type under that id; a
     * missing id leaves the field null, which initListener then dereferences.
     */
    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);

        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        ll_three = (LinearLayout) findViewById(R.id.ll_three);
        ll_four = (LinearLayout) findViewById(R.id.ll_four);
        ll_five = (LinearLayout) findViewById(R.id.ll_five);
        ll_six = (LinearLayout) findViewById(R.id.ll_six);
        ll_seven = (LinearLayout) findViewById(R.id.ll_seven);
        ll_eight = (LinearLayout) findViewById(R.id.ll_eight);
        ll_nine = (LinearLayout) findViewById(R.id.ll_nine);
        ll_ten = (LinearLayout) findViewById(R.id.ll_ten);
        ll_11 = (LinearLayout) findViewById(R.id.ll_11);
        ll_12 = (LinearLayout) findViewById(R.id.ll_12);
        ll_13 = (LinearLayout) findViewById(R.id.ll_13);
        ll_14 = (LinearLayout) findViewById(R.id.ll_14);
        ll_15 = (LinearLayout) findViewById(R.id.ll_15);
        ll_16 = (LinearLayout) findViewById(R.id.ll_16);

        // Only the header is set in code; the rows get no text here.
        tv_centertitle.setText("监督管理");

    }

    @Override
    public void initListener() {
        // A row left out of this list would never reach onClick, since this activity is the only
        // listener registered on them.
        iv_back.setOnClickListener(this);
        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);
        ll_three.setOnClickListener(this);
        ll_four.setOnClickListener(this);
        ll_five.setOnClickListener(this);
        ll_six.setOnClickListener(this);
        ll_seven.setOnClickListener(this);
        ll_eight.setOnClickListener(this);
        ll_nine.setOnClickListener(this);
        ll_ten.setOnClickListener(this);
        ll_11.setOnClickListener(this);
        ll_12.setOnClickListener(this);
        ll_13.setOnClickListener(this);
        ll_14.setOnClickListener(this);
        ll_15.setOnClickListener(this);
        ll_16.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each row branch builds a fresh explicit Intent to RegulateListActivity carrying two
        // string extras and starts it; the back icon is the only branch that closes this screen,
        // and ids not listed fall through with no effect.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            // The first four types (orchard, input, disaster, closed) have no matching branch in
            // AddRegulatesActivity's category list; the twelve from "body" onward each do.
            case R.id.ll_one:
                // The Intent names its target class directly, so no intent filter is involved;
                // both extras are plain strings.
                Intent intent1 = new Intent(this, RegulateListActivity.class);
                intent1.putExtra("type", "orchard");
                intent1.putExtra("title", "果园品种");
                startActivity(intent1);

                break;

            case R.id.ll_two:
                Intent intent2 = new Intent(this, RegulateListActivity.class);
                intent2.putExtra("type", "input");
                intent2.putExtra("title", "投入品");
                startActivity(intent2);

                break;

            case R.id.ll_three:
                Intent intent3 = new Intent(this, RegulateListActivity.class);
                intent3.putExtra("type", "disaster");
                intent3.putExtra("title", "各种防灾减灾");
                startActivity(intent3);

                break;

            case R.id.ll_four:
                Intent intent4 = new Intent(this, RegulateListActivity.class);
                intent4.putExtra("type", "closed");
                intent4.putExtra("title", "种植户的郁闭果园淘汰");
                startActivity(intent4);

                break;

            // Row five, "body", corresponds to the categories 规模, 数量 and 经营情况 in
            // AddRegulatesActivity.
            case R.id.ll_five:
                Intent intent5 = new Intent(this, RegulateListActivity.class);
                intent5.putExtra("type", "body");
                intent5.putExtra("title", "经营主体监管");
                startActivity(intent5);

                break;

            case R.id.ll_six:
                Intent intent6 = new Intent(this, RegulateListActivity.class);
                intent6.putExtra("type", "monopoly");
                intent6.putExtra("title", "专卖店监管");
                startActivity(intent6);

                break;

            case R.id.ll_seven:
                Intent intent7 = new Intent(this, RegulateListActivity.class);
                intent7.putExtra("type", "fruitbank");
                intent7.putExtra("title", "果库监管");
                startActivity(intent7);

                break;

            // "employ" opens the list for 果农用工监管; its AddRegulatesActivity categories are 资源调度,
            // 用工匹配 and 用工纠纷.
            case R.id.ll_eight:
                Intent intent8 = new Intent(this, RegulateListActivity.class);
                intent8.putExtra("type", "employ");
                intent8.putExtra("title", "果农用工监管");
                startActivity(intent8);

                break;

            case R.id.ll_nine:
                Intent intent9 = new Intent(this, RegulateListActivity.class);
                intent9.putExtra("type", "price");
                intent9.putExtra("title", "价格信息监管");
                startActivity(intent9);

                break;

            // These type strings must match exactly, case included, the strings
            // AddRegulatesActivity compares with equals; "age" is the key for 树龄结构监管.
            case R.id.ll_ten:
                Intent intent10 = new Intent(this, RegulateListActivity.class);
                intent10.putExtra("type", "age");
                intent10.putExtra("title", "树龄结构监管");
                startActivity(intent10);

                break;

            // ll_11 through ll_16 carry agent, technical, market, logistics, process and finance
            // in that order, following the label order in the field comment.
            case R.id.ll_11:
                Intent intent11 = new Intent(this, RegulateListActivity.class);
                intent11.putExtra("type", "agent");
                intent11.putExtra("title", "经纪人监管");
                startActivity(intent11);

                break;

            case R.id.ll_12:
                Intent intent12 = new Intent(this, RegulateListActivity.class);
                intent12.putExtra("type", "technical");
                intent12.putExtra("title", "技术服务");
                startActivity(intent12);

                break;

            case R.id.ll_13:
                Intent intent13 = new Intent(this, RegulateListActivity.class);
                intent13.putExtra("type", "market");
                intent13.putExtra("title", "批发市场信息");
                startActivity(intent13);

                break;

            case R.id.ll_14:
                Intent intent14 = new Intent(this, RegulateListActivity.class);
                intent14.putExtra("type", "logistics");
                intent14.putExtra("title", "物流企业管理");
                startActivity(intent14);

                break;

            case R.id.ll_15:
                Intent intent15 = new Intent(this, RegulateListActivity.class);
                intent15.putExtra("type", "process");
                intent15.putExtra("title", "加工企业管理");
                startActivity(intent15);

                break;

            // Last row: "finance" has a single category, 诚信体系建立, in AddRegulatesActivity.
            case R.id.ll_16:
                Intent intent16 = new Intent(this, RegulateListActivity.class);
                intent16.putExtra("type", "finance");
                intent16.putExtra("title", "金融保险期货");
                startActivity(intent16);

                break;


        }
    }
}
