/*
 * Shows a paged, searchable list of complaint records with status 待处理, fetched from
 * a/problemComplaint/acreComplaintListData, and opens TreeDetailsActivity for a tapped row. A
 * change to the search text, a pull-to-refresh, and a restart after a save marked 成功 in
 * MyApplication each call refresh(). refresh() resets paging, bumps loadGeneration and reloads
 * page 1 through initData(). Scrolling to the end requests the next page through fillData(), which
 * appends to the same tree list the adapter shows. Each reply is dropped unless the generation it
 * captured still matches, so a reply from before a refresh or a new search cannot mix into the
 * newer list.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.TreeAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.TreeBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    /**
     * Backing list for the adapter, which is handed this same object; rows are changed in place
     * and followed by notifyDataSetChanged.
     */
    private List<TreeBean.ListBean> tree = new ArrayList<>();
    private TreeAdapter adapter;
    /**
     * Trimmed search text, sent as the title filter; it is an empty string until the user types.
     */
    private String key = "";
    /**
     * Page number of the load-more request being sent; fillData() reads it.
     */
    private int i;
    /**
     * Next page to request. It starts at 2 because initData() always loads page 1, and refresh()
     * puts it back to 2.
     */
    private int pageNo = 2;
    /**
     * Bumped by refresh(). Each request captures it, and its callback ignores the reply if the
     * value has changed since.
     */
    private int loadGeneration;
    /**
     * Set only from a page-1 reply with a non-zero count; it stays 0 before that.
     */
    private int totalPageCount;
    /**
     * Row values copied into the detail intent by onItemClick.
     */
    private String kind;
    private String density;
    private String plantingYear;
    private String variety;
    private String topography;
    private String plantWay;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruit;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when the marker is 成功; initData() sets it back to null after a non-empty
        // load, so a later restart with no new save does not reload again.
        if ("成功".equals(((MyApplication) getApplication()).getSaveMark())) {
            refresh();
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("监督管理");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        // The adapter wraps the same tree list that the network callbacks fill.
        adapter = new TreeAdapter(this, tree);
        lv_listview.setAdapter(adapter);
        //搜索监听
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Each text change restarts from page 1 with the new key.
                key = et_search.getText().toString().trim();
                refresh();
            }
        });
        //刷新联网数据
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        //刷新加载更多
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Post-increment: i takes the current page and pageNo moves on, so the first
                // load-more sends page 2 and leaves pageNo at 3. pageNo advances even when
                // AddSelfUtils.getAddSelf rejects i against totalPageCount and no request is made.
                i = pageNo++;
                if (AddSelfUtils.getAddSelf(i, totalPageCount)) {
                    fillData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Always page 1 with 10 rows; later pages come from fillData() with the same size and
        // filters.
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("title", key);
        map.put("status", "待处理");
        // Captured so the callback can tell whether refresh() ran again before this reply arrived.
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/problemComplaint/acreComplaintListData",
                map, TreeBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object o) {
                        // Called before the generation check, so the refresh header is hidden even
                        // when the reply is stale.
                        refreshLayout.refreshComplete();//影藏刷新头布局
                        if (generation != loadGeneration) {
                            return;
                        }
                        TreeBean treeBean = (TreeBean) o;
                        // With no records the whole list container is hidden, while tree and
                        // totalPageCount keep their earlier values.
                        if (treeBean.count == 0) {
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            refreshLayout.setVisibility(View.VISIBLE);
                            // Cleared only once the reply is in, so the old rows stay on screen
                            // while page 1 loads.
                            tree.clear();
                            totalPageCount = PageCountUtils.getCount(treeBean.count);
                            tree.addAll(treeBean.list);
                            adapter.notifyDataSetChanged();
                            ((MyApplication) getApplication()).setSaveMark(null);
                        }
                    }
                });
    }

    /**
     * 填充数据
     */
    private void fillData() {
        Map<String, String> map = new HashMap<>();
        // i holds the page chosen in the load-more listener.
        map.put("pageNo", "" + i);
        map.put("pageSize", "10");
        map.put("title", key);
        map.put("status", "待处理");
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/problemComplaint/acreComplaintListData",
                map, TreeBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object o) {
                        // A reply from before the latest refresh is dropped, so its rows are not
                        // appended to the new list.
                        if (generation != loadGeneration) {
                            return;
                        }
                        TreeBean goodsAuditor = (TreeBean) o;
                        // Appends without clearing, so each accepted page extends the list after
                        // page 1.
                        tree.addAll(goodsAuditor.list);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // pageNo is reset so the next load-more asks for page 2 again, and the generation bump
        // makes every reply still in flight be ignored.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.iv_delete:
                et_search.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // acreBasicInfo may be null. Then infoId, design and all detail values go as null, and
        // only name and remarks are sent.
        String infoId = tree.get(position).acreBasicInfo != null ? tree.get(position).acreBasicInfo.id : null;
        String name = tree.get(position).title;
        String district = tree.get(position).remarks;
        // These values are kept in fields, not locals, so they are cleared first; a row whose kind,
        // variety, topography or plantWay is null sends null.
        kind = null;
        density = null;
        plantingYear = null;
        variety = null;
        topography = null;
        plantWay = null;
        if (tree.get(position).acreBasicInfo!=null && tree.get(position).acreBasicInfo.kind!=null){
            kind=tree.get(position).acreBasicInfo.kind.value;
        }
        if (tree.get(position).acreBasicInfo!=null){
            // String concatenation turns density and planting year into text, whatever their type.
            density=""+tree.get(position).acreBasicInfo.density;
            plantingYear=""+tree.get(position).acreBasicInfo.plantingYear;
        }
        if (tree.get(position).acreBasicInfo!=null && tree.get(position).acreBasicInfo.variety!=null){
            variety=tree.get(position).acreBasicInfo.variety.value;
        }
        if (tree.get(position).acreBasicInfo!=null && tree.get(position).acreBasicInfo.topography!=null){
            topography=tree.get(position).acreBasicInfo.topography.value;
        }
        if (tree.get(position).acreBasicInfo!=null && tree.get(position).acreBasicInfo.plantWay!=null){
            plantWay=tree.get(position).acreBasicInfo.plantWay.value;
        }
        String design = tree.get(position).acreBasicInfo != null ? tree.get(position).acreBasicInfo.name : null;
        // The extras keys must match those that TreeDetailsActivity.initData() reads.
        Intent intent = new Intent(this, TreeDetailsActivity.class);
        intent.putExtra("infoId",infoId);
        intent.putExtra("name",name);
        intent.putExtra("remarks",district);
        intent.putExtra("kind",kind);
        intent.putExtra("design",design);
        intent.putExtra("variety",variety);
        intent.putExtra("topography",topography);
        intent.putExtra("plantWay",plantWay);
        intent.putExtra("density",density);
        intent.putExtra("plantingYear",plantingYear);
        startActivity(intent);
    }
}
