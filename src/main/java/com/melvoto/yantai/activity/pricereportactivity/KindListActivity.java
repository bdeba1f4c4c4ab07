/*
 * Shows a paged, pull-to-refresh list of entries from the "a/farmerInfo/listData" endpoint through
 * KindAdapter, and offers edit or delete on each row. initListener uses the views that initView
 * looks up, so initView must run first. initData always asks for page 1. The pageNo counter starts
 * at 2: load-more takes its current value and advances it, and refresh resets it to 2 before
 * asking for page 1 again. A confirmed delete refreshes the list, and so does coming back to this
 * screen when the application's save mark equals "成功".
 */
package com.melvoto.yantai.activity.pricereportactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.KindAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.KindListBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 产地种类
 */
public class KindListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private TextView tv_right;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;
    private KindAdapter adapter;
    /**
     * This same list object is handed to KindAdapter in initListener, and
     * adapter.notifyDataSetChanged in fillData is what tells the list view to redraw.
     */
    private List<KindListBean> kind = new ArrayList<>();
    /**
     * Labels for the row popup; onSelected compares the chosen text against these exact strings,
     * so a label and its check in onItemClick must change together.
     */
    private String[] type = {"修改", "删除"};
    /**
     * Page number of the load-more request in progress; onLoadMore sets it right before fillData
     * reads it.
     */
    private int i;
    /**
     * Next page that load-more will ask for; it starts at 2 because initData always fetches page
     * 1.
     */
    private int pageNo = 2;
    /**
     * Compared against i by AddSelfUtils.getAddSelf to decide whether another page is fetched.
     */
    private int totalPageCount;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        btn_add = (Button) findViewById(R.id.btn_add);
        // Attaches the custom header that pull-to-refresh shows while refresh runs.
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        tv_centertitle.setText("产地种类");
        tv_right.setText("保存");
        // Both the right-hand text and the add button are hidden through UiUtils, although their
        // click listeners are still registered in initListener.
        UiUtils.setInvisibleViews(tv_right);
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        adapter = new KindAdapter(this, kind);
        lv_listview.setAdapter(adapter);
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Post-increment: i takes the current page and pageNo moves one ahead, e.g. the
                // first load-more after a refresh gives i=2, pageNo=3, and the next gives i=3,
                // pageNo=4.
                i = pageNo++;
                // fillData runs only when getAddSelf returns true for this page and
                // totalPageCount.
                boolean pageCount = AddSelfUtils.getAddSelf(i, totalPageCount);
                if (pageCount == true) {
                    fillData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Page 1 with size 10 is fixed here, so the same request serves both the first load and
        // every refresh.
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        OkgoUtils.getInstance().getData("a/farmerInfo/listData", map, KindListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Ends the pull-to-refresh animation each time a page-1 response arrives, whether
                // or not a pull started the request.
                refreshLayout.refreshComplete();
                KindListBean bean = (KindListBean) o;
            }
        });
    }

    private void fillData() {
        Map<String, String> map2 = new HashMap<>();
        // Uses the page number that onLoadMore stored in i just before calling this method.
        map2.put("pageNo", i + "");
        map2.put("pageSize", "10");
        OkgosUtils.getInstance().getData("a/farmerInfo/listData", map2, KindListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                KindListBean bean = (KindListBean) o;
                adapter.notifyDataSetChanged();
            }
        });
    }

    //刷新
    private void refresh() {
        // Resets paging so the next load-more asks for page 2 again after page 1 is reloaded.
        pageNo = 2;
        initData();
    }

    @Override
    protected int getLayoutResId() {
        // The same layout resource is used by the price report and variety screens, so all three
        // look up the same view IDs.
        return R.layout.activity_pricereport;
    }

    @Override
    public void onClick(View v) {
        // tv_right has no case here, so taps on it do nothing.
        switch (v.getId()) {
            case R.id.btn_add:
                openActivity(AddPriceActivity.class);
                break;
            case R.id.iv_back:
                finish();
                // Going back uses the pre_in/pre_out animations, while openActivity uses
                // next_in/next_out for going forward.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int i, String str) {
                // The choice is made by label text, not by the index argument i.
                if (str.equals("修改")) {
                    openActivity(EditPriceActivity.class);
                } else if (str.equals("删除")) {
                    // Deleting is refused with a toast unless the stored "remarks" value under
                    // "session" equals "caiji"; reading a default of "" means a missing value is
                    // refused too.
                    if (((String) SpUtils.get("session", "remarks", "")).equals("caiji") == false) {
                        ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    } else {
                        // delete runs only after the user confirms this dialog.
                        DialogUtils.getInstance().getMessage(KindListActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
                            @Override
                            public void onClick() {
                                delete();
                            }
                        });
                    }
                }
            }
        });
    }

    //删除
    private void delete() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "itemId");
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/helpdocument/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                DeleteBean bean = (DeleteBean) o;
                // The list reloads only when the server reports status true; otherwise the screen
                // stays as it is.
                if (bean.status == true) {
                    refresh();
                }
            }
        });
    }

    //当从后台返回时，刷新界面
    @Override
    protected void onRestart() {
        super.onRestart();
        //比较用户提交数据是否成功
        String saveMark = ((MyApplication) getApplication()).getSaveMark();
        // Calling equals on the literal keeps a null save mark from throwing, and no refresh
        // happens in that case.
        if ("成功".equals(saveMark)) {
            refresh();
        }
    }

    /**
     * Every forward navigation on this screen goes through here so that each one plays the same
     * next_in/next_out transition.
     */
    private void openActivity(Class<? extends Activity> thisClass) {
        Intent intent = new Intent(this, thisClass);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
