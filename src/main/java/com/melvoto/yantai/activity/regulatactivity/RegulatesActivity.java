/*
 * Shows a menu of sixteen supervision categories and opens a list screen for the one tapped.
 * initView binds the back button and the sixteen tile layouts, and initListener points each of
 * them at this activity. onClick maps the tapped view id to two extras, a lowercase type code and
 * a heading title, which it hands to RegulatesListActivity. Nothing is fetched here, so initData
 * stays empty.
 */
package com.melvoto.yantai.activity.regulatactivity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

public class RegulatesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One tile per category: the first ten are named by word and the rest by number. Each id also
     * needs a matching case in onClick, because the switch has no default and a tile without a
     * case does nothing when tapped.
     */
    private LinearLayout ll_one, ll_two, ll_three, ll_four, ll_five, ll_six, ll_seven, ll_eight, ll_nine
            , ll_ten, ll_11, ll_12, ll_13, ll_14, ll_15, ll_16;
    private TextView tv_centertitle;
    private ImageView iv_back;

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
        // Heading for this menu screen only. Each list screen gets its own heading from the title
        // extra set in onClick.
        tv_centertitle.setText("监督管理");
    }

    @Override
    public void initListener() {
        // Every tile and the back button share this single listener, so onClick can tell them
        // apart only by view id.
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

    /**
     * Nothing to load, because the menu is a static layout and all behaviour sits in onClick.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Each case builds a fresh intent, so extras from one tap never carry over to the next.
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The first four type codes (orchard, input, disaster, closed) are the same values
            // that RegulateListActivity.onItemClick routes to RegulateDealActivity rather than
            // RegulateDealsActivity.
            case R.id.ll_one:
                intent = new Intent(this, RegulatesListActivity.class);
                // The type extra is a plain lowercase code, and the title extra is the display
                // name of the same category. Both use the keys type and title, which
                // RegulateListActivity also reads from its own intent.
                intent.putExtra("type", "orchard");
                intent.putExtra("title", "果园品种");
                startActivity(intent);
                break;
            case R.id.ll_two:
                intent = new Intent(this, RegulatesListActivity.class);
                intent.putExtra("type", "input");
                intent.putExtra("title", "投入品");
                startActivity(intent);
                break;
            case R.id.ll_three:
                intent = new Intent(this, RegulatesListActivity.class);
                intent.putExtra("type", "disaster");
                intent.putExtra("title", "各种防灾减灾");
                startActivity(intent);
                break;
            case R.id.ll_four:
                intent = new Intent(this, RegulatesListActivity.class);
                intent.putExtra("type", "closed");
                intent.putExtra("title", "种植户的郁闭果园淘汰");
                startActivity(intent);
                break;
            // Cases five to sixteen follow the same pattern, each with its own type code and
            // title. No two cases share a code, so each tile reaches a distinct category.
            case R.id.ll_five:
                intent = new Intent(this, RegulatesListActivity.class);
                intent.putExtra("type", "body");
                intent.putExtra("title", "经营主体监管");
                startActivity(intent);
                break;
            case R.id.ll_six:
                intent = new Intent(this, RegulatesListActivity.class);
                intent.putExtra("type", "monopoly");
                intent.putExtra("title", "专卖店监管");
                startActivity(intent);
                break;
            case R.id.ll_seven:
                intent = new Intent(this, RegulatesListActivity.class);
                intent.putExtra("type", "fruitbank");
                intent.putExtra("title", "果库监管");
                startActivity(intent);
                break;
            case R.id.ll_eight:
                intent = new Intent(this, RegulatesListActivity.class);
                intent.putExtra("type", "employ");
                intent.putExtra("title", "果农用工监管");
                startActivity(intent);
                break;
            case R.id.ll_nine:
                intent = new Intent(this, RegulatesListActivity.class);
                intent.putExtra("type", "price");
                intent.putExtra("title", "价格信息监管");
                startActivity(intent);
                break;
            case R.id.ll_ten:
                intent = new Intent(this, RegulatesListActivity.class);
                intent.putExtra("type", "age");
                intent.putExtra("title", "树龄结构监管");
                startActivity(intent);
                break;
            case R.id.ll_11:
                intent = new Intent(this, RegulatesListActivity.class);
                intent.putExtra("type", "agent");
                intent.putExtra("title", "经纪人监管");
                startActivity(intent);
                break;
            case R.id.ll_12:
                intent = new Intent(this, RegulatesListActivity.class);
                intent.putExtra("type", "technical");
                intent.putExtra("title", "技术服务");
                startActivity(intent);
                break;
            case R.id.ll_13:
                intent = new Intent(this, RegulatesListActivity.class);
                intent.putExtra("type", "market");
                intent.putExtra("title", "批发市场信息");
                startActivity(intent);
                break;
            case R.id.ll_14:
                intent = new Intent(this, RegulatesListActivity.class);
                intent.putExtra("type", "logistics");
                intent.putExtra("title", "物流企业管理");
                startActivity(intent);
                break;
            case R.id.ll_15:
                intent = new Intent(this, RegulatesListActivity.class);
                intent.putExtra("type", "process");
                intent.putExtra("title", "加工企业管理");
                startActivity(intent);
                break;
            // Last tile. Adding a seventeenth category needs a new layout id, field, findViewById
            // call, listener registration and case here.
            case R.id.ll_16:
                intent = new Intent(this, RegulatesListActivity.class);
                intent.putExtra("type", "finance");
                intent.putExtra("title", "金融保险期货");
                startActivity(intent);
                break;
        }
    }

    /**
     * The menu layout must contain every id bound in initView, including iv_back and
     * tv_centertitle, or the casts and setters there fail.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_regulate;
    }
}
