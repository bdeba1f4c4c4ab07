/*
 * Collects a fruit grower's household details and a list of extra insurance entries, then posts
 * the record to the server. initView reads the intent extras: the user id from "message", plus
 * "mark" and "sign". initListener wires the clicks and keeps the two rental-owner checkboxes
 * mutually exclusive, and initData loads the insurance list for that user. A certificate photo is
 * chosen through a picker whose result arrives as an EventBus event. The screen records on the
 * application object which certificate was tapped, and the upload callback keeps the returned
 * server path. save validates the form and hands the values to requestSave. A successful save sets
 * the application save mark to "成功", which makes onRestart reload the list, and initData clears
 * that mark again.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.listenner.UpFileListener;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.IdCardInputUtils;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.MyListView;
import com.melvoto.ipickerlibrary.events.IPickerEvent;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.InsureAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.HeadBean;
import com.melvoto.yantai.bean.InsureBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.IPickerUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;
import com.melvoto.yantai.utils.UpFileUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is the click listener for every tappable view, switching on the view id, and the
 * item-click listener for the insurance list.
 */
public class AddGrowersMessageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView iv_back;// 返回键
	private TextView tv_centertitle;// 标题
	private TextView tv_nybx;// 农业保险
	private RelativeLayout rl_nybx;
	private TextView tv_nybt;// 农业补贴
	private RelativeLayout rl_nybt;
	private TextView tv_xnh;// 新农合
	private RelativeLayout rl_xnh;
	private TextView tv_tdqqz;
	private ImageView iv_tdqqz;// 土地确权证
	private TextView tv_zjdz;
	private ImageView iv_zjdz;// 宅基地
	private TextView tv_lqz;
	private ImageView iv_lqz;// 林权证
	private Button btn_add;// 添加险种
	private TextView tv_right;// 保存
	private MyListView lv_listview;
	private EditText et_name;// 农业合作社名称
	private EditText et_money;// 家庭月均费用
	private EditText et_ggarea;// 果园总面积
	private EditText et_zzarea;// 租种面积
	private EditText et_bxmoney;// 保险金额
	private EditText et_btmoney;// 补贴金额
	private EditText et_xnhmoney;// 新农合金额
	private EditText et_idcard;// 租种地所属人身份证
	private EditText et_zzname;// 租种地所属人姓名
	private EditText et_jtname;// 集体名称
	private LinearLayout ll_bx;
	private LinearLayout ll_bt;
	private LinearLayout ll_nh;
	private CheckBox cb_jt;// 租种地是否集体
	private CheckBox cb_gr;// 租种地是否个人
	/**
	 * jtname, zzname and idcard are filled by save and then read by requestSave, so save must run
	 * first.
	 */
	private String jtname;
	private String zzname;// 租种地所属人姓名
	private String idcard;// 身份证
	/**
	 * number, name and itemId hold the insurance item last tapped in the list. openActivity passes
	 * them for editing, delete uses itemId, and btn_add clears them.
	 */
	private String number;
	private String name;
	/**
	 * The user id from the "message" extra. It is sent as "userid" when loading the list, as
	 * "userInfo.id" when saving, and as "userId" to the screens opened from here.
	 */
	private String id;
	private String itemId;
	/**
	 * After a successful save, mark equal to "admin" opens HomeAndMassifActivity. Otherwise a
	 * non-empty sign just closes this screen.
	 */
	private String mark;
	private String sign;
	private InsureAdapter adapter;
	/**
	 * This same list instance is handed to the adapter, so initData refills it in place rather
	 * than replacing it. requestSave joins its entries.
	 */
	private List<InsureBean.DataBean.ListBean> insure = new ArrayList<InsureBean.DataBean.ListBean>();
	/**
	 * Passed to the picker on every photo tap.
	 */
	private ArrayList<String> selectPictures = new ArrayList<String>();
	/**
	 * Choices for the three yes/no popups. The callbacks and save compare the chosen text with
	 * "有".
	 */
	private String[] type = { "有", "无" };
	private String[] types = { "修改", "删除" };
	/**
	 * Each entry ends with a comma so save can join the checked ones and drop the final character.
	 */
	private String[] zztype = { "集体,", "个人," };
	/**
	 * Server paths set by the upload callbacks. They start empty, so a save before any upload
	 * succeeds sends "" for that photo.
	 */
	private String lqzPath = "";
	private String zjdzPath = "";
	private String tdqqzPath = "";

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the insurance list only after a save has flagged success. initData resets the
		// flag, so later restarts skip the reload.
		if ("成功".equals(((MyApplication) getApplication()).getSaveMark())) {
			initData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs on every return to the screen, so registration is guarded. The unregister
		// happens only in onDestroy, so picker events are received even while this screen is
		// paused behind the picker.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
		tv_right = (TextView) findViewById(R.id.tv_right);
		et_name = (EditText) findViewById(R.id.et_name);
		et_money = (EditText) findViewById(R.id.et_money);
		et_ggarea = (EditText) findViewById(R.id.et_ggarea);
		et_zzarea = (EditText) findViewById(R.id.et_zzarea);
		tv_nybx = (TextView) findViewById(R.id.tv_nybx);
		rl_nybx = (RelativeLayout) findViewById(R.id.rl_nybx);
		et_bxmoney = (EditText) findViewById(R.id.et_bxmoney);
		tv_nybt = (TextView) findViewById(R.id.tv_nybt);
		rl_nybt = (RelativeLayout) findViewById(R.id.rl_nybt);
		et_btmoney = (EditText) findViewById(R.id.et_btmoney);
		tv_xnh = (TextView) findViewById(R.id.tv_xnh);
		rl_xnh = (RelativeLayout) findViewById(R.id.rl_xnh);
		et_xnhmoney = (EditText) findViewById(R.id.et_xnhmoney);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		et_zzname = (EditText) findViewById(R.id.et_zzname);
		et_jtname = (EditText) findViewById(R.id.et_jtname);
		iv_tdqqz = (ImageView) findViewById(R.id.iv_tdqqz);
		tv_tdqqz = (TextView) findViewById(R.id.tv_tdqqz);
		iv_zjdz = (ImageView) findViewById(R.id.iv_zjdz);
		tv_zjdz = (TextView) findViewById(R.id.tv_zjdz);
		iv_lqz = (ImageView) findViewById(R.id.iv_lqz);
		tv_lqz = (TextView) findViewById(R.id.tv_lqz);
		ll_bx = (LinearLayout) findViewById(R.id.ll_bx);
		ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
		ll_nh = (LinearLayout) findViewById(R.id.ll_nh);
		btn_add = (Button) findViewById(R.id.btn_add);
		lv_listview = (MyListView) findViewById(R.id.lv_listview);
		cb_jt = (CheckBox) findViewById(R.id.cb_jt);
		cb_gr = (CheckBox) findViewById(R.id.cb_gr);
		tv_centertitle.setText("果农信息");
		tv_right.setText("保存");
		UiUtils.setInvisibleViews(tv_right);
		btn_add.setText("添加");
		UiUtils.setInvisibleViews(btn_add);
		// This id must be present before initData, because the list query and every save use it.
		id = getIntent().getStringExtra("message");
		// The cursor stays hidden until the field is tapped; the et_name case in onClick turns it
		// on.
		et_name.setCursorVisible(false);
		MoneyInputUtils.getMoney(et_money);
		MoneyInputUtils.getMoney(et_ggarea);
		MoneyInputUtils.getMoney(et_zzarea);
		MoneyInputUtils.getMoney(et_bxmoney);
		MoneyInputUtils.getMoney(et_btmoney);
		MoneyInputUtils.getMoney(et_xnhmoney);
		IdCardInputUtils.getIdCard(this, et_idcard);
		mark = getIntent().getStringExtra("mark");
		sign = getIntent().getStringExtra("sign");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_growermessage;
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		rl_nybx.setOnClickListener(this);
		rl_nybt.setOnClickListener(this);
		rl_xnh.setOnClickListener(this);
		iv_tdqqz.setOnClickListener(this);
		iv_zjdz.setOnClickListener(this);
		iv_lqz.setOnClickListener(this);
		et_name.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		// Checking either box unchecks the other and clears the fields of the other owner type. As
		// a result at most one box is checked, and save builds rentType from that. Calling
		// setChecked with the box's current state does not fire this listener again.
		cb_jt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					cb_jt.setChecked(true);
					cb_gr.setChecked(false);
					et_idcard.setText("");
					et_zzname.setText("");
				} else {
					cb_jt.setChecked(false);
				}
			}
		});
		cb_gr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking "individual" clears only the collective name. Checking "collective"
				// clears both the ID card and the owner name.
				if (isChecked == true) {
					cb_gr.setChecked(true);
					cb_jt.setChecked(false);
					et_jtname.setText("");
				} else {
					cb_gr.setChecked(false);
				}
			}
		});
		lv_listview.setOnItemClickListener(this);
		lv_listview.setFocusable(false);
		adapter = new InsureAdapter(this, insure);
		lv_listview.setAdapter(adapter);

	}

	@Override
	protected void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", id);
		// On response the list contents are replaced and the save mark is cleared. bean.data.list
		// is used without a null check.
		OkgosUtils.getInstance().getData("a/gxtapp/insuranceInfo/findList", map,
				InsureBean.class, new OkGoListener() {

					@Override
					public void onResponse(Object response) {
						InsureBean bean = (InsureBean) response;
						insure.clear();
						insure.addAll(bean.data.list);
						adapter.notifyDataSetChanged();
						((MyApplication) getApplication()).setSaveMark(null);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
			break;
		case R.id.rl_nybx:
			selectnybx();
			break;
		case R.id.rl_nybt:
			selectnybt();
			break;
		case R.id.rl_xnh:
			selectxnh();
			break;
		// The tapped certificate is stored on the application object before the picker opens,
		// because the picker result comes back as an event with no record of which image it is
		// for.
		case R.id.iv_tdqqz:
			((MyApplication) getApplication()).setFrontAndverso("土地确权");
			IPickerUtils.getPicker(this, 1, false, selectPictures);
			break;
		case R.id.iv_zjdz:
			((MyApplication) getApplication()).setFrontAndverso("宅基地");
			IPickerUtils.getPicker(this, 1, false, selectPictures);
			break;
		case R.id.iv_lqz:
			((MyApplication) getApplication()).setFrontAndverso("林权");
			IPickerUtils.getPicker(this, 1, false, selectPictures);
			break;
		case R.id.tv_right:
			save();
			break;
		case R.id.btn_add:
			// Clears the remembered list item so a stale selection does not linger. The add screen
			// receives only the user id.
			itemId = "";
			name = "";
			number = "";
			Intent intent = new Intent(this, AddInsureActivity.class);
			intent.putExtra("userId", id);
			startActivity(intent);
			break;
		case R.id.et_name:
			et_name.setCursorVisible(true);
			break;
		default:
			break;
		}
	}

	@Subscribe
	public void onEvent(IPickerEvent event) {
		if ("土地确权".equals(((MyApplication) getApplication()).getFrontAndverso())) {
			if (!TextUtils.isEmpty(event.selected.get(0).replace("file:", ""))) {
				String path = event.selected.get(0).replace("file:", "");
				iv_tdqqz.setImageBitmap(BitmapFactory.decodeFile(path));
				tv_tdqqz.setVisibility(View.INVISIBLE);
				tdqqzUp(path);
			}
		} else if ("宅基地".equals(((MyApplication) getApplication())
				.getFrontAndverso())) {
			if (!TextUtils.isEmpty(event.selected.get(0).replace("file:", ""))) {
				String path = event.selected.get(0).replace("file:", "");
				iv_zjdz.setImageBitmap(BitmapFactory.decodeFile(path));
				tv_zjdz.setVisibility(View.INVISIBLE);
				zjdzUp(path);
			}
		} else if ("林权".equals(((MyApplication) getApplication())
				.getFrontAndverso())) {
			if (!TextUtils.isEmpty(event.selected.get(0).replace("file:", ""))) {
				String path = event.selected.get(0).replace("file:", "");
				iv_lqz.setImageBitmap(BitmapFactory.decodeFile(path));
				tv_lqz.setVisibility(View.INVISIBLE);
				lqzUp(path);
			}
		}
	}

	/**
	 * The server path is stored only when Success fires. A save issued before then sends the
	 * earlier value, which is "" if nothing was uploaded before.
	 */
	private void tdqqzUp(String path) {
		UpFileUtils.getInstance().getMessage(AddGrowersMessageActivity.this,
				"a/uploadImgFDFS/upload", path, "photoes",
				new UpFileListener() {

					@Override
					public void Success(String resultData) {
						HeadBean hb = JsonUtils.GsonToBean(resultData,
								HeadBean.class);
						tdqqzPath = hb.path;
					}
				});
	}

	/**
	 * Same upload flow as tdqqzUp, but it fills zjdzPath.
	 */
	private void zjdzUp(String path) {
		UpFileUtils.getInstance().getMessage(AddGrowersMessageActivity.this,
				"a/uploadImgFDFS/upload", path, "photoes",
				new UpFileListener() {

					@Override
					public void Success(String resultData) {
						HeadBean hb = JsonUtils.GsonToBean(resultData,
								HeadBean.class);
						zjdzPath = hb.path;
					}
				});
	}

	/**
	 * Same upload flow as tdqqzUp, but it fills lqzPath.
	 */
	private void lqzUp(String path) {
		UpFileUtils.getInstance().getMessage(AddGrowersMessageActivity.this,
				"a/uploadImgFDFS/upload", path, "photoes",
				new UpFileListener() {

					@Override
					public void Success(String resultData) {
						HeadBean hb = JsonUtils.GsonToBean(resultData,
								HeadBean.class);
						lqzPath = hb.path;
					}
				});
	}

	/**
	 * Choosing "有" shows the amount row. The other choice hides the row and empties the amount so
	 * no old amount is saved. The label takes the choice, and save reads the status back from that
	 * label.
	 */
	private void selectnybx() {
		PopupUtils.getInstance().getData(AddGrowersMessageActivity.this,
				"农业保险", type, new PopItemListener() {

					@Override
					public void onSelected(int position, String message) {
						if (message.equals("有")) {
							ll_bx.setVisibility(View.VISIBLE);
						} else {
							ll_bx.setVisibility(View.GONE);
							et_bxmoney.setText("");
						}
						tv_nybx.setText(message);
					}
				});
	}

	/**
	 * Same pattern as selectnybx for the subsidy row.
	 */
	private void selectnybt() {
		PopupUtils.getInstance().getData(AddGrowersMessageActivity.this,
				"农业补贴", type, new PopItemListener() {

					@Override
					public void onSelected(int position, String message) {
						if (message.equals("有")) {
							ll_bt.setVisibility(View.VISIBLE);
						} else {
							ll_bt.setVisibility(View.GONE);
							et_btmoney.setText("");
						}
						tv_nybt.setText(message);
					}
				});
	}

	/**
	 * Same pattern as selectnybx for the resident medical insurance row.
	 */
	private void selectxnh() {
		PopupUtils.getInstance().getData(AddGrowersMessageActivity.this,
				"居民医疗保险", type, new PopItemListener() {

					@Override
					public void onSelected(int position, String message) {
						if (message.equals("有")) {
							ll_nh.setVisibility(View.VISIBLE);
						} else {
							ll_nh.setVisibility(View.GONE);
							et_xnhmoney.setText("");
						}
						tv_xnh.setText(message);
					}
				});
	}

	/**
	 * The checks run in order and stop at the first failure, showing a toast. The cooperation name
	 * and the rented area are not validated and may be empty.
	 */
	private void save() {
		final String cooperation = et_name.getText().toString().trim();
		String monthCost = et_money.getText().toString().trim();
		if (TextUtils.isEmpty(monthCost)) {
			ToastUtils.show(this, "家庭月均费用不能为空!");
			return;
		}
		// Only these four literal zero spellings are rejected. For example, "00" or "0.000" would
		// still pass.
		if (monthCost.equals("0") || monthCost.equals("0.")
				|| monthCost.equals("0.0") || monthCost.equals("0.00")) {
			ToastUtils.show(this, "家庭月均费用不符合实际!");
			return;
		}
		String totalArea = et_ggarea.getText().toString().trim();
		if (TextUtils.isEmpty(totalArea)) {
			ToastUtils.show(this, "果园总面积不能为空!");
			return;
		}
		if (totalArea.equals("0") || totalArea.equals("0.")
				|| totalArea.equals("0.0") || totalArea.equals("0.00")) {
			ToastUtils.show(this, "果园总面积不符合实际!");
			return;
		}
		String rentedArea = et_zzarea.getText().toString().trim();
		// Example: with only the collective box checked, bs is "集体," and removing the last
		// character gives "集体". With neither box checked, rentType stays "".
		StringBuilder bs = new StringBuilder();
		if (cb_jt.isChecked()) {
			bs.append(zztype[0]);
		}
		if (cb_gr.isChecked()) {
			bs.append(zztype[1]);
		}
		String rentType = bs.toString().trim();
		if (!TextUtils.isEmpty(rentType)) {
			rentType = rentType.substring(0, rentType.length() - 1);
		}
		idcard = et_idcard.getText().toString().trim();
		zzname = et_zzname.getText().toString().trim();
		// For an individual owner only the name is required; the ID card may be empty.
		if (cb_gr.isChecked() && TextUtils.isEmpty(zzname)) {
			ToastUtils.show(this, "请输入租种地所属人姓名!");
			return;
		} 
		jtname = et_jtname.getText().toString().trim();
		if (cb_jt.isChecked() && TextUtils.isEmpty(jtname)) {
			ToastUtils.show(this, "请输入租种地所属集体名称!");
			return;
		}
		String aInsuranceo = tv_nybx.getText().toString().trim();
		String aInsurance = et_bxmoney.getText().toString().trim();
		// An amount is required only when the status label contains "有". Otherwise whatever is in
		// the amount field is sent, which the popups empty when "无" is chosen.
		if (aInsuranceo.contains("有")) {
			if (TextUtils.isEmpty(aInsurance)) {
				ToastUtils.show(this, "保险金额不能为空!");
				return;
			}
		}
		String aSubsidieso = tv_nybt.getText().toString().trim();
		String aSubsidies = et_btmoney.getText().toString().trim();
		if (aSubsidieso.contains("有")) {
			if (TextUtils.isEmpty(aSubsidies)) {
				ToastUtils.show(this, "补贴金额不能为空!");
				return;
			}
		}
		String ncmso = tv_xnh.getText().toString().trim();
		String ncms = et_xnhmoney.getText().toString().trim();
		if (ncmso.contains("有")) {
			if (TextUtils.isEmpty(ncms)) {
				ToastUtils.show(this, "居民医疗保险金额不能为空!");
				return;
			}
		}
		requestSave(cooperation, monthCost, totalArea, rentedArea,
				aInsuranceo, aInsurance, aSubsidieso, aSubsidies, ncmso, ncms,
				rentType);
	}

	private void requestSave(String cooperation, String monthCost,
			String totalArea, String rentedArea, String aInsuranceo,
			String aInsurance, String aSubsidieso, String aSubsidies,
			String ncmso, String ncms, String rentType) {
		// Names and amounts are joined into parallel strings, each with a trailing comma. For
		// example, items A/100 and B/200 give "A,B," and "100,200,". An empty list sends "" for
		// both.
		String insureName = "";
		String insureMoney = "";
		if (insure.size() != 0) {
			for (InsureBean.DataBean.ListBean bean : insure) {
				insureName += bean.name + ",";
				insureMoney += bean.number + ",";
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userInfo.id", id);
		map.put("zhPhoto", zjdzPath);
		map.put("tdPhoto", tdqqzPath);
		map.put("lPhoto", lqzPath);
		map.put("cooperation", cooperation);
		map.put("monthCost", monthCost);
		map.put("totalArea", totalArea);
		map.put("rentedArea", rentedArea);
		map.put("aInsuranceo", aInsuranceo);
		map.put("aInsurance", aInsurance);
		map.put("aSubsidieso", aSubsidieso);
		map.put("aSubsidies", aSubsidies);
		map.put("rentType", rentType);
		map.put("idCard", idcard);
		map.put("rentName", zzname);
		map.put("rentCollective", jtname);
		map.put("ncmso", ncmso);
		map.put("ncms", ncms);
		map.put("otherInsureName", insureName);
		map.put("otherInsureMoney", insureMoney);
		LoadingUtils.show(AddGrowersMessageActivity.this, "数据保存中，请稍候……");
		OkgoUtils.getInstance().getData("a/farmerInfo/save", map,
				SaveBean.class, new OkGoListener() {

					@Override
					public void onResponse(Object response) {
						SaveBean sb = (SaveBean) response;
						// On success the save mark is set first, so the screen that appears next
						// can react to it. The next screen is chosen in order: mark "admin" opens
						// HomeAndMassifActivity; otherwise a non-empty sign closes this screen
						// with the back animation; otherwise AddMessageActivity opens. On failure
						// the server message is shown and the screen stays open.
						if (sb.status) {
							((MyApplication) getApplication())
									.setSaveMark("成功");
							if ("admin".equals(mark)) {
								Intent intent = new Intent(
										AddGrowersMessageActivity.this,
										HomeAndMassifActivity.class);
								intent.putExtra("userId", id);
								intent.putExtra("userType", "farmer");
								startActivity(intent);
								finish();
							} else if (!TextUtils.isEmpty(sign)) {
								AddGrowersMessageActivity.this.finish();
								AddGrowersMessageActivity.this
										.overridePendingTransition(
												R.anim.pre_in, R.anim.pre_out);
							} else {
								Intent intent = new Intent(
										AddGrowersMessageActivity.this,
										AddMessageActivity.class);
								intent.putExtra("userId", id);
								intent.putExtra("userType", "farmer");
								startActivity(intent);
								finish();
							}
						} else {
							ToastUtils.show(AddGrowersMessageActivity.this,
									sb.message);
						}
					}
				});

	}

	/**
	 * Opens the given screen with the remembered list item, so that screen can edit the entry, and
	 * uses the forward animation.
	 */
	private void openActivity(Class<? extends Activity> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("userId", id);
		intent.putExtra("itemId", itemId);
		intent.putExtra("name", name);
		intent.putExtra("number", number);
		intent.putExtra("userType", "farmer");
		startActivity(intent);
		overridePendingTransition(R.anim.next_in, R.anim.next_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the guarded register in onResume.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long rowId) {
		// The tapped item is recorded before the popup appears, because the edit and delete paths
		// read these fields later, not the position.
		itemId = insure.get(itemPosition).id;
		name = insure.get(itemPosition).name;
		number = insure.get(itemPosition).number;
		PopupUtils.getInstance().getData(AddGrowersMessageActivity.this, "",
				types, new PopItemListener() {

					@Override
					public void onSelected(int position, String message) {
						if (message.equals("修改")) {
							openActivity(AddInsureActivity.class);
						} else if (message.equals("删除")) {
							// Deletion is allowed only when the "remarks" value stored under
							// "session" equals "caiji". It then asks for confirmation before
							// calling delete. Any other value shows a permission toast.
							String remarks = (String) SpUtils.get(
									"session", "remarks", "");
							if (remarks.equals("caiji")) {
								DialogUtils.getInstance().getMessage(
										AddGrowersMessageActivity.this, "删除",
										"确定要删除此项信息吗？",
										new ClickListener() {

											@Override
											public void onClick() {
												delete();
											}
										});
							} else {
								ToastUtils
										.show(null,
												"系统检测到您没有权限，请联系管理平台认证您的信息!");
							}
						}
					}
				});
	}

	private void delete() {
		// Sends the remembered itemId. When the server reports success the list is reloaded
		// through initData; otherwise nothing is shown.
		Map<String, String> map = new HashMap<>();
		map.put("id", itemId);
		LoadingUtils.show(AddGrowersMessageActivity.this, "数据加载中，请稍候……");
		OkgoUtils.getInstance().getData("a/gxtapp/insuranceInfo/delete", map,
				DeleteBean.class, new OkGoListener() {

					@Override
					public void onResponse(Object response) {
						DeleteBean db = (DeleteBean) response;
						if (db.status) {
							initData();
						}
					}
				});
	}
}
