/*
 * Builds a menu screen with two images and a five-column grid of ten icon tiles, each of which
 * opens another activity. The grid adapter and initData share the menuName list: initListener
 * attaches the adapter while the list is still empty, and initData then fills it and notifies the
 * adapter. The supervisor image first asks the server for the customer type and picks an activity
 * from the reply. Two grid items choose their target from user-type strings held by MyApplication.
 */
package com.melvoto.yantai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.MyGridView;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.fruitguidancactivity.FruitGuidanceActivity;
import com.melvoto.yantai.activity.regulatactivity.RegulateActivity;
import com.melvoto.yantai.activity.regulatactivity.RegulatesActivity;
import com.melvoto.yantai.activity.yantaiactivity.Credit1Activity;
import com.melvoto.yantai.activity.yantaiactivity.CreditActivity;
import com.melvoto.yantai.activity.yantaiactivity.DealActivity;
import com.melvoto.yantai.activity.yantaiactivity.InformateActivity;
import com.melvoto.yantai.activity.yantaiactivity.ManagesActivity;
import com.melvoto.yantai.activity.yantaiactivity.MultipleActivity;
import com.melvoto.yantai.activity.yantaiactivity.ResultActivity;
import com.melvoto.yantai.activity.yantaiactivity.SuperviseActivity;
import com.melvoto.yantai.activity.yantaiactivity.TradeActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.UsersBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_nation;
    private ImageView iv_supervisor;
    private MyGridView gv_gridview;
    /**
     * Index i of menuTitle pairs with menuIcons[i] and with case i in Modular, so all three must
     * keep the same order and length.
     */
    private String[] menuTitle = {"政策发布", "品牌推介", "职业教育", "技术指导",
            "服务热线", "公示公告", "信用查询", "综合查询", "投诉反馈", "监督管理"};
    private int[] menuIcons = {
            R.mipmap.zcfb,
            R.mipmap.pptj,
            R.mipmap.zyjy,
            R.mipmap.jszd,
            R.mipmap.fwrx,
            R.mipmap.gsgg,
            R.mipmap.xycx,
            R.mipmap.zhcx,
            R.mipmap.tsfk,
            R.mipmap.jdgl,
    };
    private CommonAdapter<String> adapter;
    /**
     * These are the popup choices in query; onSelected compares the chosen text to these exact
     * strings, so renaming one here without changing it there means that choice opens nothing.
     */
    private String[] type = {"个人", "企业"};
    private String[] types = {"投入品监管", "示范园监管", "经营主体监管", "树龄结构监管"};
    /**
     * This list backs the grid adapter. It stays empty until initData copies menuTitle into it.
     */
    private List<String> menuName = new ArrayList<>();

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_talks, null);
        iv_nation = view.findViewById(R.id.iv_nation);
        iv_supervisor = view.findViewById(R.id.iv_supervisor);
        gv_gridview = view.findViewById(R.id.gv_gridview);
        return view;
    }

    @Override
    protected void initListener() {
        iv_nation.setOnClickListener(this);
        iv_supervisor.setOnClickListener(this);
        gv_gridview.setOnItemClickListener(this);
        // The adapter keeps this same menuName list, so the clear and add calls in initData appear
        // in the grid once notifyDataSetChanged runs.
        gv_gridview.setAdapter(adapter = new CommonAdapter<String>(context, R.layout.item_menu, menuName) {
            @Override
            protected void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.tv_title, menuName.get(position));
                // The icon is looked up by the same position as the title, so menuIcons must have
                // at least as many entries as menuName.
                holder.setImageResource(R.id.iv_icon, menuIcons[position]);
            }
        });
    }

    @Override
    public void initData() {
        // With ten items and five columns, the grid shows two full rows.
        gv_gridview.setNumColumns(5);
        // The list is cleared first because initData runs on every onCreateView; without this, a
        // recreated view would list all ten titles twice.
        menuName.clear();
        for (int i = 0; i < menuTitle.length; i++) {
            menuName.add(menuTitle[i]);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the two images are registered with this listener; grid taps go to onItemClick
        // instead.
        switch (v.getId()) {
            case R.id.iv_nation:
                openActivity(TradeActivity.class);
                break;
            case R.id.iv_supervisor:
                initUser();
                break;
        }
    }

    private void initUser(){
        HashMap<String, String> stringStringMap = new HashMap<>();
        // The request sends an empty parameter map, and the reply is parsed into UsersBean before
        // onResponse receives it.
        OkgoUtils.getInstance().getData("a/highquality/customerType", stringStringMap,
                UsersBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        UsersBean usersBean = (UsersBean) response;
                        // If status is false, the server's message is shown as a toast. Otherwise
                        // a data value of exactly "1" opens ManagesActivity, and any other value
                        // opens SuperviseActivity.
                        if (usersBean.status) {
                            if (usersBean.data.equals("1")) {
                                startActivity(new Intent(context, ManagesActivity.class));
                            } else {
                                startActivity(new Intent(context, SuperviseActivity.class));
                            }
                        } else {
                            ToastUtils.show(context, usersBean.message);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position equals the menuTitle index, because menuName is filled in menuTitle
        // order.
        Modular(position);
    }

    /**
     * Items 0, 1, 2, 4 and 5 open InformateActivity with their own "type" key and the tile's
     * title. Items 3, 6 and 7 go through openActivity, and items 8 and 9 pick a target from the
     * user's role. For example, tapping the fifth tile gives position 4, which sends type
     * "hotline".
     */
    private void Modular(int position) {
        switch (position) {
            case 0:
                Intent intent = new Intent(context, InformateActivity.class);
                intent.putExtra("type", "policyRelease");
                intent.putExtra("title", "政策发布");
                startActivity(intent);
                break;
            case 1:
                Intent intent1 = new Intent(context, InformateActivity.class);
                intent1.putExtra("type", "brandpromotion");
                intent1.putExtra("title", "品牌推介");
                startActivity(intent1);
                break;
            case 2:
                Intent intent2 = new Intent(context, InformateActivity.class);
                intent2.putExtra("type", "education");
                intent2.putExtra("title", "职业教育");
                startActivity(intent2);
                break;
            case 3:
                openActivity(FruitGuidanceActivity.class);
                break;
            case 4:
                Intent intent3 = new Intent(context, InformateActivity.class);
                intent3.putExtra("type", "hotline");
                intent3.putExtra("title", "服务热线");
                startActivity(intent3);
                break;
            case 5:
                Intent intent4 = new Intent(context, InformateActivity.class);
                intent4.putExtra("type", "notice");
                intent4.putExtra("title", "公示公告");
                startActivity(intent4);
                break;
            case 6:
                openActivity(Credit1Activity.class);
                break;
            case 7:
                openActivity(MultipleActivity.class);
                break;
            case 8:
                role();
                break;
            case 9:
                // The choice rests on whether the stored user type contains "管理员". Item 8 makes
                // the same kind of check in role, but against getAdmin.
                if (((MyApplication) context.getApplicationContext()).getUserType().contains("管理员")){
                    openActivity(RegulateActivity.class);
                }else {
                    openActivity(RegulatesActivity.class);
                }
                break;
        }
    }

    private void role() {
        // This uses getAdmin rather than getUserType, so items 8 and 9 can lead to different
        // outcomes for the same user.
        if (((MyApplication) context.getApplicationContext()).getAdmin().contains("管理员")) {
            openActivity(DealActivity.class);
        } else {
            openActivity(ResultActivity.class);
        }
    }
    /**
     * Shows a popup with the two entries of type and opens CreditActivity with customerType
     * "person" or "company", depending on which entry was picked.
     */
    private void query() {
        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int i, String result) {
                if (result.equals("个人")) {
                    Intent intent = new Intent(context, CreditActivity.class);
                    intent.putExtra("customerType", "person");
                    startActivity(intent);
                } else if (result.equals("企业")) {
                    Intent intent = new Intent(context, CreditActivity.class);
                    intent.putExtra("customerType", "company");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Every launch made through this helper carries the extra type="marketinfo", whatever the
     * target activity is.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("type", "marketinfo");
        startActivity(intent);
    }
}
