/*
 * Shows the comments on one news item, lets the user post a comment and delete one after a server
 * check, and shows the item's praise count. initData loads page 1 of comments into the shared
 * praise list and separately fetches the praise count. Pull-to-refresh, a successful post and a
 * successful delete all go through refresh, which resets paging and reruns initData. Scrolling to
 * the end loads later pages through fillData, which appends to the same list. A generation counter
 * raised by refresh lets late page replies from before the refresh be thrown away.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.EmojiUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.ComentAdapter;
import com.melvoto.yantai.bean.ComentListBean;
import com.melvoto.yantai.bean.PraiseBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//评论中心
public class ComentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private ImageView iv_back,iv_heart;
    private TextView tv_centertitle,tv_listnum,tv_num;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private ComentAdapter adapter;
    /**
     * One list object backs the adapter: callbacks clear it and append to it in place and then
     * notify the adapter, so it must not be replaced with a new list.
     */
    private List<ComentListBean.ListBean> praise=new ArrayList<>();

    /**
     * Both come from the launching intent; id is sent as news.id in every comment request and as
     * id in the praise request.
     */
    private String id,type;
    private Button btn_send;
    private EditText et_content;
    /**
     * pageNo is the next page that load-more will request and starts at 2 because initFirstData
     * always fetches page 1 itself; totalPageCount is recalculated from the server's count on each
     * page-1 load that has rows.
     */
    private int currentPage,pageNo=2,totalPageCount;
    /**
     * Incremented on every refresh; fillData remembers the value at request time and drops its
     * reply if the value no longer matches.
     */
    private int loadGeneration;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_heart = (ImageView) findViewById(R.id.iv_heart);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_listnum = (TextView) findViewById(R.id.tv_listnum);
        tv_num = (TextView) findViewById(R.id.tv_num);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        btn_send = (Button) findViewById(R.id.btn_send);
        et_content = (EditText) findViewById(R.id.et_content);

        /**
         * 设置顶部下拉刷新头
         */
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        id=getIntent().getStringExtra("id");
        type=getIntent().getStringExtra("type");
        tv_centertitle.setText("评论中心");
        // The cursor stays hidden until the input box is tapped, see onClick.
        et_content.setCursorVisible(false);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        et_content.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter=new ComentAdapter(this,praise);
        lv_listview.setAdapter(adapter);

        /**
         * 下拉刷新
         */
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        /**
         * 上拉加载
         */
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Post-increment: the first load-more requests page 2 and leaves pageNo at 3, the
                // next requests page 3, and so on.
                currentPage = pageNo++;
                // Another page is fetched only when AddSelfUtils reports true for currentPage
                // against totalPageCount.
                boolean self = AddSelfUtils.getAddSelf(currentPage, totalPageCount);
                if (self) {
                    fillData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Comments and praise count are two separate requests whose replies may arrive in either
        // order; each reply updates different views.
        initFirstData();
        Map<String,String> map=new HashMap<>();
        map.put("id",id);
        map.put("amp","");
        map.put("op","");
        map.put("type",type);

        OkgosUtils.getInstance().getData("a/gxtapp/suppleDetail", map, PraiseBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                PraiseBean praiseBean= (PraiseBean) o;
                if(praiseBean.status) {
                    // A zero count shows a grey "0" and the normal heart; any other count shows
                    // the number in green with the selected heart.
                    if (praiseBean.data.praiseCount==0){
                    tv_num.setText("0");
                    tv_num.setTextColor(Color.parseColor("#666666"));
                    iv_heart.setImageResource(R.mipmap.heart_normal);}else{
                        tv_num.setText(""+praiseBean.data.praiseCount);
                        tv_num.setTextColor(Color.parseColor("#51bf78"));
                        iv_heart.setImageResource(R.mipmap.heart_select);
                    }
                } else {
                        ToastUtils.show(ComentActivity.this, "服务器返回数据有误！");
                    }
            }
        });
    }

    private void initFirstData() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String,String> map=new HashMap<>();
        map.put("pageNo","1");
        map.put("pageSize","10");
        map.put("news.id",id);
        map.put("commentStatus","发布");
        OkgoUtils.getInstance().getData("a/newscomment/commentListData", map, ComentListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Ends the pull-to-refresh animation for every reply, so the header does not stay
                // open.
                refreshLayout.refreshComplete();
                ComentListBean comentList= (ComentListBean) o;
                // The header shows the server's total count, not just the rows loaded so far.
                tv_listnum.setText("全部评论（"+comentList.count+"条）");

                // With no comments the whole refresh layout, list included, is hidden and paging
                // state is left as it was.
                if (comentList.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing before adding keeps a refresh from showing the earlier rows twice.
                    praise.clear();
                    totalPageCount=PageCountUtils.getCount(comentList.count);
                    praise.addAll(comentList.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void fillData() {
        Map<String,String> map=new HashMap<>();
        map.put("pageNo",currentPage+"");
        map.put("pageSize","10");
        map.put("news.id",id);
        map.put("commentStatus","发布");
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/newscomment/commentListData", map, ComentListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // A refresh since this request means the list was rebuilt from page 1, so
                // appending this older page would mix stale rows in; for example a page-3 request
                // made at generation 0 and answered after refresh raised it to 1 is ignored.
                if (generation != loadGeneration) {
                    return;
                }
                ComentListBean comentList= (ComentListBean) o;
                praise.addAll(comentList.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // Back to 2 so the next load-more continues right after the freshly loaded page 1.
        pageNo=2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                this.finish();
                // Called right after finish so the pre_in/pre_out animation is used for leaving
                // this screen.
                this.overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.btn_send:
                String content=et_content.getText().toString().trim();
                // Whitespace-only input is trimmed to empty and not sent.
                if(!TextUtils.isEmpty(content)){
                    request(content);
                }
                break;
            case R.id.et_content:
                et_content.setCursorVisible(true);
                break;
        }
    }

    private void request(String content) {
        Map<String,String> map=new HashMap<>();
        map.put("news.id",id);
        // The text goes through EmojiUtils.getEmojiEncode before it is sent as paramContent.
        map.put("paramContent",EmojiUtils.getEmojiEncode(content));
        OkgosUtils.getInstance().getData("a/newscomment/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean saveBean= (SaveBean) o;
                if(saveBean.status){
                  // On success the box is cleared and the list reloaded so the new comment
                  // appears; on failure the server's message is shown and the typed text is kept.
                  et_content.setText("");
                  refresh();
                }else {
                    ToastUtils.show(ComentActivity.this,saveBean.message);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping a comment starts deletion of that row; i is used directly as an index into
        // praise.
        String itemId=praise.get(i).id;
        deletes(itemId);
    }

    private void deletes(final String itemId) {
        Map<String,String> map=new HashMap<>();
        map.put("id",itemId);
        // The confirmation dialog only appears when a/newscomment/samePerson answers with status
        // true; otherwise its message is toasted and nothing is deleted.
        OkgosUtils.getInstance().getData("a/newscomment/samePerson", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean saveBean= (SaveBean) o;
                if(saveBean.status){
                    DialogUtils.getInstance().getMessage(ComentActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
                        @Override
                        public void onClick() {
                            // define runs only after the user confirms in the dialog.
                            define(itemId);
                        }
                    });
                }else {
                    ToastUtils.show(ComentActivity.this,saveBean.message);
                }
            }
        });
    }

    private void define(String itemId) {
        Map<String,String> map=new HashMap<>();
        map.put("id",itemId);
        OkgosUtils.getInstance().getData("a/newscomment/delete", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean saveBean= (SaveBean) o;
                 if(saveBean.status){
                     // After a successful delete the whole list is reloaded from page 1 rather
                     // than the row being removed locally.
                     refresh();
                 }else {
                     ToastUtils.show(ComentActivity.this,saveBean.message);
                 }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coment;
    }

}
