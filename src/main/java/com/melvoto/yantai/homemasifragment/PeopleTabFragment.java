/*
 * Shows the people recorded under one collected user in a pull-to-refresh list. The user's id
 * arrives as the "userId" intent extra. The whole list is reloaded from the listData endpoint on
 * pull-to-refresh, on the first resume after the application save mark is set to "成功", and after a
 * successful delete. Tapping a row copies its fields into the fragment's own fields and opens an
 * edit/delete popup; openActivity then sends those stored fields, so a tap must set them before
 * either action runs. Deleting needs the "caiji" role stored in the session preferences, plus a
 * confirm dialog.
 */
package com.melvoto.yantai.homemasifragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddPeopleActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.EditPeopleActivity;
import com.melvoto.yantai.adapter.PeopleAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.PeopleBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeopleTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button btn_send;
    private ListViewUtils lv_listview;
    private PeopleAdapter adapter;
    private RefreshLayout refreshLayout;
    private String id;
    private List<PeopleBean.ListBean> people = new ArrayList<>();
    private String itemId;
    private String name;
    private String sex;
    private String year;
    private String work;
    private String edu;
    /**
     * Popup choices (edit, delete). The listener in onItemClick compares the chosen text against
     * these same literals, so changing one here means changing it there too.
     */
    private String[] type = new String[]{"修改", "删除"};


    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_people);
        btn_send = (Button) view.findViewById(R.id.btn_send);
        lv_listview = (ListViewUtils) view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        btn_send.setText("添加");
        UiUtils.setInvisibleViews(btn_send);
        //得到 采集的id
        id = getActivity().getIntent().getStringExtra("userId");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the shared application save mark equals "成功". initData resets the mark
        // to null after a non-empty reply, so a plain return to this tab does not refetch.
        String mark = ((MyApplication) context.getApplicationContext()).getSaveMark();
        if ("成功".equals(mark)) {
            initData();
        }
    }

    @Override
    protected void initListener() {
        btn_send.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        //listview 设置adapter
        adapter = new PeopleAdapter(context, people);
        // The adapter holds the same people list that initData refills in place, so
        // notifyDataSetChanged is enough to redraw it.
        lv_listview.setAdapter(adapter);
        //下拉刷新 监听回调
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        //okgo 请求数据
        Map<String, String> map = new HashMap<>();
        // The collected user's id from initView is the only filter; if the extra was absent, null
        // is put into the map.
        map.put("userInfo.id", id);
        OkgosUtils.getInstance().getData("a/population/listData", map, PeopleBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Ends the pull animation before any other check, so it stops whether or not rows
                // came back.
                refreshLayout.refreshComplete();
                PeopleBean bean = (PeopleBean) o;
                //判断是否有 采集数据  根据 count
                if (bean.count == 0) {
                    // With a zero count the whole list area is hidden, and the people list and the
                    // save mark are left as they were.
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    //先清除原有集合中的数据
                    people.clear();
                    people.addAll(bean.list);
                    adapter.notifyDataSetChanged();

                    //数据请求成功
                    MyApplication application = (MyApplication) context.getApplicationContext();
                    // Clearing the mark here is what stops onResume from reloading again until the
                    // mark is set to "成功" once more.
                    application.setSaveMark(null);
                }
            }
        });
    }


    //添加点击事件
    @Override
    public void onClick(View v) {
        //本fragment 的添加
        openActivity(AddPeopleActivity.class);
    }

    //item 点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        //先拿到 选中的 item 的id
        itemId = people.get(position).id;
        //传 姓名，性别，年龄  从业年限  学历
        name = people.get(position).name;
        sex = people.get(position).sex;
        // Turned into text by string concatenation so it fits a String extra.
        year = people.get(position).year + "";
        work = people.get(position).isWork;
        // With no degree, edu is cleared so the row's own empty degree is passed on.
        if (people.get(position).degree != null) {
            edu = people.get(position).degree.value;
        } else {
            edu = null;
        }
        // The empty string is the popup title. The chosen item's text arrives as the listener's
        // type parameter, which shadows the type array field.
        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int pop, String type) {
                if (type.equals("修改")) {
                    openActivity(EditPeopleActivity.class);
                } else if (type.equals("删除")) {
                    //先check 是否有 权限删除
                    String types = (String) SpUtils.get("session", "remarks", "");
                    // The preference read defaults to an empty string, so a missing value takes
                    // the toast branch, as does any value other than "caiji".
                    if (types.equals("caiji")) {
                        //dialog 提醒用户 是否可以删除
                        DialogUtils.getInstance().getMessage(context, "删除", "确定要删除此项信息吗？", new ClickListener() {
                            @Override
                            public void onClick() {
                                delete();
                            }
                        });
                    } else {
                        ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    }
                }
            }
        });
    }

    /**
     * Deletes the row saved by the last onItemClick, using itemId. It reloads the list through
     * initData only when the reply's status is true; a false status leaves the list unchanged.
     */
    private void delete() {
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        LoadingUtils.show(context, "数据加载中，请稍候……");

        OkgoUtils.getInstance().getData("a/population/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                DeleteBean bean = (DeleteBean) o;
                if (bean.status) {
                    //刷新数据
                    initData();
                }
            }
        });
    }

    /**
     * Puts the user id and the last tapped row's fields into the intent. From the add button,
     * these hold whatever row was tapped before, or null if none was.
     */
    private void openActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("userId", id);
        intent.putExtra("itemId", itemId);
        intent.putExtra("name", name);
        intent.putExtra("sex", sex);
        intent.putExtra("year", year);
        intent.putExtra("work", work);
        intent.putExtra("edu", edu);
        startActivity(intent);
        //动画
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
