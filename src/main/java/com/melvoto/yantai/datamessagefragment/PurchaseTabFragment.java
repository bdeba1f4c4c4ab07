/*
 * Shows a paged list of purchase entries for the unit whose id arrives in the host activity's
 * intent. initData loads page 1, and scrolling to the bottom loads further pages of 10 through
 * fillData. Pull-to-refresh and a "成功" save mark seen in onResume both go through refresh, which
 * resets paging and bumps a generation counter so late next-page replies are dropped. Tapping an
 * item copies its values into instance fields and looks up the area names by area id. The edit
 * screen opens only after that lookup succeeds and only if the role rules allow. openActivity
 * builds its intent from those shared fields, and the bottom button uses it to open the add
 * screen.
 */
package com.melvoto.yantai.datamessagefragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.agentactivity.AddDataMessageActivity;
import com.melvoto.yantai.activity.agentactivity.EditDataMessageActivity;
import com.melvoto.yantai.adapter.PurchaseAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.DataMessageBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 采购信息
 */

public class PurchaseTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

	private Button btn_send;
	private ListViewUtils lv_listview;
	private PurchaseAdapter adapter;
	private RefreshLayout refreshLayout;

	private List<DataMessageBean.ListBean> purchase = new ArrayList<>();
	/**
	 * Next page to request on load-more; it starts at 2 because initData always asks for page 1,
	 * and refresh sets it back to 2.
	 */
	private int pageNo = 2;
	/**
	 * Each refresh increments this; fillData captures it when a request is sent and discards the
	 * reply if it has changed since.
	 */
	private int loadGeneration;
	private int i;//翻页数字
	private int totalPageCount;//总页数
	/**
	 * Unit id read from the host activity's intent in initView; it is sent as userInfo.id on every
	 * list request and passed on to the opened screens.
	 */
	private String itemId;
	private String messageid;
	private String zlTypeValue;//种类
	private String kindValue;//品种
	private String guigeValue;//规格
	private String storageValue;//贮藏类型
	private String price;//期望价格
	private String amount;//需求量
	private String userInfoId;//发布用户id
	private String districtIds;//地区id
	private String userId;
	private String roleNames;
	private String province1;
	private String city1;
	private String county;
	private String town1;
	private String village;


	@Override
	public View initView() {
		View view = InflatUtils.inflate(R.layout.fragment_employ);
		btn_send = view.findViewById(R.id.btn_send);
		lv_listview = view.findViewById(R.id.lv_listview);
		refreshLayout = view.findViewById(R.id.refreshLayout);
		refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
		btn_send.setText("收购");

		itemId = getActivity().getIntent().getStringExtra("itemId");//单位id
		userId = getActivity().getIntent().getStringExtra("userId");//用户id
		roleNames = getActivity().getIntent().getStringExtra("roleNames");//角色列表
		//判断按钮是否隐藏
		String itemMark = ((MyApplication) context.getApplicationContext()).getItemMark();
		// INVISIBLE, unlike GONE, keeps the button's space in the layout.
		if (itemMark.equals("0")){//隐藏按钮
			btn_send.setVisibility(View.INVISIBLE);
		}else {//显示按钮
			btn_send.setVisibility(View.VISIBLE);
		}
		return view;
	}

	//添加之后设置已更新，在这里更新一下
	@Override
	public void onResume() {
		super.onResume();
		// A save mark equal to 成功 triggers a reload; a non-empty list reply in initData sets it
		// back to null, so the next resume does not reload unless the mark is set again.
		if ("成功".equals(((MyApplication) context.getApplicationContext()).getSaveMark())){
			refresh();//刷新
		}
	}

	@Override
	protected void initListener() {
		btn_send.setOnClickListener(this);
		lv_listview.setOnItemClickListener(this);
		// The adapter wraps this same list object, so the list is only cleared and refilled in
		// place, and each change is followed by notifyDataSetChanged.
		adapter = new PurchaseAdapter(context,purchase);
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
				// Post-increment: with pageNo at 2, the first load-more sets i to 2 and pageNo to
				// 3, and the second asks for page 3; pageNo advances even when no page is fetched.
				i = pageNo++;
				//判断有无数据可加载
				if (AddSelfUtils.getAddSelf(i,totalPageCount)){
					//有数据加载
					fillData();
				}
			}
		});
	}

	@Override
	public void initData() {
		//请求数据
		Map<String, String> map = new HashMap<>();
		map.put("pageNo", "1");
		map.put("pageSize", "10");
		map.put("type", "purchase");
		map.put("userInfo.id", itemId);
		OkgosUtils.getInstance().getData("f/agentDetail/listData", map, DataMessageBean.class, new OkGoListener() {
			@Override
			public void onResponse(Object o) {
				// The spinner is stopped before the result is checked, so it also ends when the
				// count is zero.
				refreshLayout.refreshComplete();//刷新完毕
				DataMessageBean bean = (DataMessageBean) o;
				// With a count of 0 the whole refresh layout is hidden and the method returns
				// early, leaving the list, page count and save mark unchanged.
				if (bean.count==0){//没有数据隐藏ListView
					refreshLayout.setVisibility(View.GONE);
					return;
				}
				refreshLayout.setVisibility(View.VISIBLE);
				purchase.clear();
				// The page total comes from the server's overall item count, not the size of this
				// page, and onLoadMore compares page numbers against it.
				totalPageCount = PageCountUtils.getCount(bean.count);
				purchase.addAll(bean.list);
				adapter.notifyDataSetChanged();
				//记得清掉刷新标记（在添加之后还需更新，在onResume里设置）
				((MyApplication) context.getApplicationContext()).setSaveMark(null);
			}
		});
	}

	//加载下一页
	private void fillData() {
		//请求数据
		Map<String, String> map = new HashMap<>();
		map.put("pageNo", "" + i);
		map.put("pageSize", "10");
		map.put("type", "purchase");
		map.put("userInfo.id", itemId);
		// Example: page 3 is in flight with generation 0 when the user pulls to refresh; refresh
		// makes it 1, so the late page-3 reply is dropped instead of being appended after the
		// reloaded page 1.
		final int generation = loadGeneration;
		OkgosUtils.getInstance().getData("f/agentDetail/listData", map, DataMessageBean.class, new OkGoListener() {
			@Override
			public void onResponse(Object o) {
				if (generation != loadGeneration) {
					return;
				}
				DataMessageBean bean = (DataMessageBean) o;
				purchase.addAll(bean.list);
				adapter.notifyDataSetChanged();
			}
		});
	}

	//刷新(在initListener里面)
	private void refresh() {
		// Reset before reloading so the first load-more after the new page 1 asks for page 2
		// again.
		pageNo = 2;
		loadGeneration++;
		initData();
	}

	//收购
	@Override
	public void onClick(View v) {
		// The add screen gets whatever item fields are currently stored; before any item tap they
		// are all null, and afterwards they hold the last tapped item's values.
		openActivity(AddDataMessageActivity.class);
	}

	//条目点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Values go into fields rather than parameters because openActivity, called later from the
		// area lookup reply, reads them from there.
		zlTypeValue = purchase.get(position).kind.value;
		kindValue = purchase.get(position).variety.value;
		guigeValue = purchase.get(position).spec.value;
		storageValue = purchase.get(position).storeType.value;
		// String concatenation turns price and amount into text for the string extras.
		price = "" + purchase.get(position).price;
		amount = "" + purchase.get(position).amount;
		messageid = purchase.get(position).id;
		userInfoId = purchase.get(position).userInfo.id;
		districtIds = purchase.get(position).area.id;
		//查询省市县镇村名字
		queryDistrict(districtIds);
	}

	//查询省市县镇村名字
	private void queryDistrict(String districtId) {
		Map<String, String> map = new HashMap<>();
		map.put("id", districtId);
		OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
			@Override
			public void onResponse(Object o) {
				AreaNameBean bean = (AreaNameBean) o;
				// Only a true status can open a screen; the five area names are stored first so
				// that openActivity passes them on.
				if (bean.status){
					province1 = bean.data.province;
					city1 = bean.data.city;
					county = bean.data.county;
					town1 = bean.data.town;
					village = bean.data.village;
					//成功之后才跳转到详细界面
					//编辑(“经纪人”只能编辑自己的收购信息,管理员可以编辑所有收购信息)
					if (roleNames.contains("管理员")){//角色列表中包含“管理员”
						openActivity(EditDataMessageActivity.class);
					}else if(roleNames.contains("经纪人") && userInfoId.equals(userId)){//如果用户角色包含“经纪人”，并且userInfoId也等于用户id
						openActivity(EditDataMessageActivity.class);
					}
				}else {
					ToastUtils.show(context,"暂未查询到地区!");
				}
			}
		});
	}


	//条目点击响应事件
	private void openActivity(Class<? extends Activity> className) {
		Intent intent = new Intent(context,className);
		intent.putExtra("itemId",itemId);//单位id
		intent.putExtra("type","purchase");//种类收购
		intent.putExtra("zlTypeValue",zlTypeValue);//种类
		intent.putExtra("kindValue",kindValue);//品种
		intent.putExtra("guigeValue",guigeValue);//规格
		intent.putExtra("storageValue",storageValue);//贮藏类型
		intent.putExtra("price",price);//期望价格
		intent.putExtra("amount",amount);//需求量
		intent.putExtra("messageid",messageid);//信息id
		intent.putExtra("userInfoId",userInfoId);//发布用户id
		intent.putExtra("districtIds",districtIds);//地区id
		intent.putExtra("province1",province1);
		intent.putExtra("city1",city1);
		intent.putExtra("county",county);
		intent.putExtra("town1",town1);
		intent.putExtra("village",village);
		startActivity(intent);
		// Called straight after startActivity so that the custom enter and exit animations replace
		// the default transition.
		mainActivity.overridePendingTransition(R.anim.next_in,R.anim.next_out);//跳转(进入)界面动画
	}
}
