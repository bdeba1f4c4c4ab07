/*
 * Home screen for the local service section, with an 11-entry menu grid, a news list fetched from
 * a/gxtapp/mainIndex/listData with type marketinfo, and header icons. Grid taps go through
 * Modular(), which maps each position to a screen. Some entries show a popup first, such as the
 * person or company credit query and the four supervision categories. Others choose their screen
 * by whether the stored admin role contains 管理员. Navigation through openActivity() carries the
 * last tapped news title and content plus type marketinfo, and a news tap sets those two fields
 * before opening NewsDetailsActivity.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.view.MyGridView;
import com.melvoto.baselibrary.view.MyListView;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.WeatherWarnAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.WeatherWarnBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 烟台市本地宝
 * */

public class YanTaiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private ImageView iv_nation;
    private ImageView iv_supervisor;
    private TextView tv_centertitle;
    private MyGridView gv_gridview;
    private CommonAdapter<String> adapter;
    private TextView tv_more;
    private MyListView lv_listview;
    private WeatherWarnAdapter newsAdapter;
    private List<WeatherWarnBean.DataBean.ListBean> news = new ArrayList<>();
    /**
     * Last tapped news item. It is null until one is tapped, and openActivity() sends it for every
     * screen, not only NewsDetailsActivity.
     */
    private String title;
    private String content;
    /**
     * Order matters: Modular() switches on grid position, so indexes 0 to 10 here must line up
     * with its cases.
     */
    private String[] menuTitle = {"政策发布", "品牌推介", "职业教育", "技术指导", "服务热线", "公示公告",
            "行政许可", "信用查询", "综合查询", "投诉反馈","监督管理"};
    /**
     * Read in step with menuTitle by convert(); it needs at least as many entries as menuName, or
     * binding throws an ArrayIndexOutOfBoundsException.
     */
    private int[] menuIcons = {R.mipmap.zhcx, R.mipmap.zhcx, R.mipmap.zhcx,
            R.mipmap.zhcx, R.mipmap.zhcx, R.mipmap.zhcx,R.mipmap.zhcx, R.mipmap.zhcx,
            R.mipmap.zhcx, R.mipmap.zhcx,R.mipmap.zhcx};
    /**
     * Adapter-backed list, filled from menuTitle in initData().
     */
    private List<String> menuName = new ArrayList<>();
    /**
     * Choices for the 信用查询 popup; query() compares the chosen name against these exact strings.
     */
    private String[] type = {"个人", "企业"};
    /**
     * Choices for the 监督管理 popup; form() matches these exact strings to pick a screen.
     */
    private String[] types = {"投入品监管", "示范园监管", "经营主体监管", "树龄结构监管"};

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_yantai;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_nation = (ImageView) findViewById(R.id.iv_nation);
        iv_supervisor = (ImageView) findViewById(R.id.iv_supervisor);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        gv_gridview = (MyGridView) findViewById(R.id.gv_gridview);
        tv_more = (TextView) findViewById(R.id.tv_more);
        lv_listview = (MyListView) findViewById(R.id.lv_listview);
        tv_centertitle.setText("烟台本地宝");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_nation.setOnClickListener(this);
        iv_supervisor.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        gv_gridview.setOnItemClickListener(this);
        adapter = new CommonAdapter<String>(this, R.layout.item_menu, menuName) {
            @Override
            protected void convert(ViewHolder viewHolder, String s, int i) {
                // Title and icon are both taken by position i from menuName and menuIcons, not
                // from s.
                viewHolder.setText(R.id.tv_title, menuName.get(i));
                viewHolder.setImageResource(R.id.iv_icon, menuIcons[i]);
            }
        };
        gv_gridview.setAdapter(adapter);
        newsAdapter = new WeatherWarnAdapter(this, news);
        lv_listview.setAdapter(newsAdapter);
    }

    @Override
    protected void initData() {
        // The news request goes out first; its reply fills the list later through the callback,
        // independently of the grid.
        initNewsList();
        gv_gridview.setNumColumns(4);
        // Cleared first so that a repeated initData() does not add the 11 entries twice.
        menuName.clear();
        for (int i = 0; i < menuTitle.length; i++) {
            menuName.add(menuTitle[i]);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取新闻列表
     */
    private void initNewsList() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("type", "marketinfo");
        OkgoUtils.getInstance().getData("a/gxtapp/mainIndex/listData", map,
                WeatherWarnBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object o) {
                        WeatherWarnBean weatherWarnBean = (WeatherWarnBean) o;
                        // The list is replaced rather than appended to, since only page 1 is ever
                        // requested.
                        news.clear();
                        news.addAll(weatherWarnBean.data.list);
                        newsAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_nation:
                openActivity(TradeActivity.class);
                break;
            case R.id.iv_supervisor:
                // The role text decides the target: a value containing 管理员 opens SuperActivity,
                // and anything else opens SuperviseActivity.
                String admin = ((MyApplication)getApplication()).getAdmin();
                if (admin.contains("管理员")){
                    openActivity(SuperActivity.class);
                }else {
                    openActivity(SuperviseActivity.class);
                }
                break;
            case R.id.tv_more:
                openActivity(InformateActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The news list and the menu grid both report here, so the AdapterView tells them apart.
        if (parent == lv_listview) {
            // Stored in fields because openActivity() reads them to build the extras.
            title = news.get(position).title;
            content = news.get(position).content;
            openActivity(NewsDetailsActivity.class);
        } else if (parent == gv_gridview) {
            Modular(position);
        }
    }

    //模块
    private void Modular(int position) {
        // Cases follow the menuTitle indexes. For example, position 7 is 信用查询 and shows the person
        // or company popup, 9 is 投诉反馈, and 10 is 监督管理.
        switch (position) {
            case 0:
                // These entries share InformateActivity and differ only in the type extra. Unlike
                // openActivity(), they send no title or content and set no transition.
                Intent intent = new Intent(YanTaiActivity.this, InformateActivity.class);
                intent.putExtra("type", "policyRelease");
                startActivity(intent);
                break;
            case 1:
                Intent intent2 = new Intent(YanTaiActivity.this, InformateActivity.class);
                intent2.putExtra("type", "brandpromotion");
                startActivity(intent2);
                break;
            case 2:
                Intent intent3 = new Intent(YanTaiActivity.this, InformateActivity.class);
                intent3.putExtra("type", "education");
                startActivity(intent3);
                break;
            case 3:
                // Through openActivity() this screen gets type marketinfo along with title and
                // content.
                openActivity(TechnologyActivity.class);
                break;
            case 4:
                Intent intent4 = new Intent(YanTaiActivity.this, InformateActivity.class);
                intent4.putExtra("type", "hotline");
                startActivity(intent4);
                break;
            case 5:
                Intent intent5 = new Intent(YanTaiActivity.this, InformateActivity.class);
                intent5.putExtra("type", "notice");
                startActivity(intent5);
                break;
            case 6:
                Intent intent6 = new Intent(YanTaiActivity.this, InformateActivity.class);
                intent6.putExtra("type", "permit");
                startActivity(intent6);
                break;
            case 7:
                query();
                break;
            case 8:
                openActivity(MultipleActivity.class);
                break;
            case 9:
                role();
                break;
            case 10:
                form();
                break;
            default:
                break;
        }
    }

    private void form() {
        PopupUtils.getInstance().getData(YanTaiActivity.this, "",
                types, new PopItemListener() {
                    @Override
                    public void onSelected(int position, String name) {
                        // Matches on the chosen text, not its position; a name that matches none
                        // of the four does nothing.
                        if (name.equals("投入品监管")){
                            openActivity(ManageActivity.class);
                        }else if (name.equals("示范园监管")){
                            openActivity(ParkActivity.class);
                        }else if (name.equals("经营主体监管")){
                            openActivity(MainbodyActivity.class);
                        }else if (name.equals("树龄结构监管")){
                            openActivity(TreeActivity.class);
                        }
                    }
                });
    }

    private void role() {
        String admin = ((MyApplication)getApplication()).getAdmin();
        // Same role check as the supervisor icon: 管理员 opens DealActivity, and any other role opens
        // ResultActivity.
        if (admin.contains("管理员")){
            openActivity(DealActivity.class);
        }else {
            openActivity(ResultActivity.class);
        }
    }

    //信用查询
    private void query() {
        PopupUtils.getInstance().getData(YanTaiActivity.this, "",
                type, new PopItemListener() {
                    @Override
                    public void onSelected(int position, String name) {
                        // The chosen label is turned into the customerType extra, person or
                        // company, for CreditActivity.
                        if (name.equals("个人")) {
                            Intent intent = new Intent(YanTaiActivity.this, CreditActivity.class);
                            intent.putExtra("customerType", "person");
                            startActivity(intent);
                        } else if (name.equals("企业")) {
                            Intent intent = new Intent(YanTaiActivity.this, CreditActivity.class);
                            intent.putExtra("customerType", "company");
                            startActivity(intent);
                        }
                    }
                });
    }

    private void openActivity(Class<? extends Activity> aty) {
        Intent intent = new Intent(this, aty);
        // title and content are null until a news item has been tapped.
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("type", "marketinfo");
        startActivity(intent);
        // Forward transition, applied after startActivity for each screen opened this way.
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
