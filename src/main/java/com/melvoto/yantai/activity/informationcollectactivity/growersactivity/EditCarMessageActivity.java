/*
 * Edits one vehicle record of a grower and saves it back to the server. When the screen opens, it
 * loads the insurance-type dictionary and the record named by the intent's itemId, and fills the
 * form from them. Colour, displacement and fuel type are picked from server dictionaries shown in
 * popups. A chosen photo arrives through an EventBus picker event and is uploaded; the upload
 * replaces the shared carpath with the server path. save() then checks the form, builds the
 * insurance string from the checkboxes and the loaded dictionary, and posts everything.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.listenner.UpFileListener;
import com.melvoto.baselibrary.utils.DateDialogUtils;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.ipickerlibrary.events.IPickerEvent;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.CarInfoBean;
import com.melvoto.yantai.bean.HeadBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.IPickerUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.UiUtils;
import com.melvoto.yantai.utils.UpFileUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditCarMessageActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_centertitle, tv_right, tv_year, tv_pfl, tv_rltype, tv_color, tv_claim, tv_car;

	private EditText et_name, et_carno, et_carname, et_carmodel, et_companyname, et_money;
	private RelativeLayout rl_year, rl_pfl, rl_rltype, rl_color, rl_claim;

	/**
	 * Holds the most recently fetched dictionary (colour, displacement or fuel type); each
	 * emissions() call clears and refills it, together with jobName.
	 */
	private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
	private List<String> jobName = new ArrayList<>();

	private ArrayList<String> selectPictures = new ArrayList<>();

	/**
	 * Insurance type names in dictionary order; save() reads indexes 0 to 3 as the four checkboxes
	 * in order, so it stays null until the initData request succeeds.
	 */
	private String[] server;
	private List<JobTypeBean.DataBean> serveType = new ArrayList<>();
	private List<String> serveName = new ArrayList<>();
	private CheckBox cb_jqx, cb_dsz, cb_csx, cb_other;

	/**
	 * Options for the claim popup; the chosen text goes straight into tv_claim and is sent as
	 * flag.
	 */
	private String[] type = new String[]{"是", "否"};
	private ImageView iv_car;
	/**
	 * carpath starts empty so requestSave can put it into the map even when no photo exists; it is
	 * replaced by the loaded record's photo or by a finished upload.
	 */
	private String userId, itemId, carpath = "";

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs on every return to the screen, so the check stops a second registration;
		// onDestroy undoes it.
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

		et_carno = (EditText) findViewById(R.id.et_carno);
		et_carname = (EditText) findViewById(R.id.et_carname);
		et_carmodel = (EditText) findViewById(R.id.et_carmodel);
		tv_year = (TextView) findViewById(R.id.tv_year);
		rl_year = (RelativeLayout) findViewById(R.id.rl_year);
		tv_pfl = (TextView) findViewById(R.id.tv_pfl);
		rl_pfl = (RelativeLayout) findViewById(R.id.rl_pfl);
		tv_rltype = (TextView) findViewById(R.id.tv_rltype);
		rl_rltype = (RelativeLayout) findViewById(R.id.rl_rltype);
		tv_color = (TextView) findViewById(R.id.tv_color);
		rl_color = (RelativeLayout) findViewById(R.id.rl_color);
		et_companyname = (EditText) findViewById(R.id.et_companyname);
		et_money = (EditText) findViewById(R.id.et_money);
		cb_jqx = (CheckBox) findViewById(R.id.cb_jqx);
		cb_dsz = (CheckBox) findViewById(R.id.cb_dsz);
		cb_csx = (CheckBox) findViewById(R.id.cb_csx);
		cb_other = (CheckBox) findViewById(R.id.cb_other);
		tv_claim = (TextView) findViewById(R.id.tv_claim);
		rl_claim = (RelativeLayout) findViewById(R.id.rl_claim);
		iv_car = (ImageView) findViewById(R.id.iv_car);
		tv_car = (TextView) findViewById(R.id.tv_car);

		MoneyInputUtils.getMoney(et_money);

		// The plate field shows no cursor until it is tapped; onClick turns the cursor on.
		et_carno.setCursorVisible(false);
		tv_centertitle.setText("车辆信息");
		tv_right.setText("保存");
		UiUtils.setInvisibleViews(tv_right);

		// itemId names the record to load in initMessage and to overwrite in requestSave; userId
		// is sent only on save.
		userId = getIntent().getStringExtra("userId");
		itemId = getIntent().getStringExtra("itemId");
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
		et_carno.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		rl_year.setOnClickListener(this);
		rl_pfl.setOnClickListener(this);
		rl_rltype.setOnClickListener(this);
		rl_color.setOnClickListener(this);
		rl_claim.setOnClickListener(this);
		iv_car.setOnClickListener(this);

		tv_year.addTextChangedListener(new MyTextWatcher() {
			@Override
			protected void onAfterTextChanged() {
				// Rejects only dates after today: both sides become milliseconds, and today's
				// "yyyy-MM-dd" string is the bound, so picking today itself passes. Clearing the
				// text fires this watcher again, but the empty check ends that second pass.
				if (!TextUtils.isEmpty(tv_year.getText().toString().trim())) {
					if (DateUtils.getMillisecond(tv_year.getText().toString().trim()) > DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"))) {
						tv_year.setText("");
						ToastUtils.show(EditCarMessageActivity.this, "购买日期不能大于当前日期!");
					}
				}
			}
		});

	}

	@Override
	protected void initData() {
		Map<String, String> map = new HashMap<>();
		map.put("type", "insurance_type");
		// The insurance dictionary loads at the same time as the record in initMessage; the names
		// are kept only in server, and the checkboxes are ticked by fixed labels, not by this
		// list.
		OkgosUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
			@Override
			public void onResponse(Object o) {
				JobTypeBean bean = (JobTypeBean) o;
				if (bean.status) {
					serveName.clear();
					serveType.clear();
					serveType.addAll(bean.data);
					for (JobTypeBean.DataBean bean1 : serveType) {
						serveName.add(bean1.value);
					}
					server = serveName.toArray(new String[serveName.size()]);
				}
			}
		});
		initMessage();
	}

	private void initMessage() {
		Map<String, String> map = new HashMap<>();
		map.put("id", itemId);
		OkgosUtils.getInstance().getData("a/gxtapp/getCarInfo", map, CarInfoBean.class, new OkGoListener() {
			@Override
			public void onResponse(Object o) {
				CarInfoBean bean = (CarInfoBean) o;
				if (bean.status) {
					String plateNum = bean.data.plateNum;
					et_carno.setText(plateNum);
					String brand = bean.data.brand;
					et_carname.setText(brand);
					String modelNum = bean.data.modelNum;
					et_carmodel.setText(modelNum);
					String name = bean.data.name;
					et_name.setText(name);
					if (!TextUtils.isEmpty(bean.data.purchaseDate)) {
						// Keeps the first ten characters, so a value shaped like "yyyy-MM-dd
						// HH:mm:ss" becomes "yyyy-MM-dd"; a shorter non-empty value would throw
						// here.
						String date = bean.data.purchaseDate.substring(0, 10);
						tv_year.setText(date);
					}
					String displacement = bean.data.displacement;
					tv_pfl.setText(displacement);
					String fuelType = bean.data.fuelType;
					tv_rltype.setText(fuelType);
					String carColor = bean.data.carColor;
					tv_color.setText(carColor);
					String secureCompany = bean.data.secureCompany;
					et_companyname.setText(secureCompany);
					String charge = bean.data.charge;
					et_money.setText(charge);
					String flag = bean.data.flag;
					tv_claim.setText(flag);
					carpath = bean.data.photo;
					if (!TextUtils.isEmpty(carpath)) {
						// Hides the placeholder text under the image once a stored photo exists,
						// as onEvent does for a newly picked one.
						tv_car.setVisibility(View.INVISIBLE);
						GlideUtils.showImages(EditCarMessageActivity.this, carpath, iv_car);
					}
					String insuranceType = bean.data.insuranceType;
					if (!TextUtils.isEmpty(insuranceType)) {
						// The stored value is a comma-separated list of labels; each label that
						// matches one of the four fixed names ticks its checkbox, and any other
						// label is ignored.
						String[] s = insuranceType.split(",");
						for (int j = 0; j < s.length; j++) {
							if (s[j].equals("交强险")) {
								cb_jqx.setChecked(true);
							} else if (s[j].equals("第三者责任险")) {
								cb_dsz.setChecked(true);
							} else if (s[j].equals("车损险")) {
								cb_csx.setChecked(true);
							} else if (s[j].equals("其他")) {
								cb_other.setChecked(true);
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.et_carno:
				et_carno.setCursorVisible(true);
				break;
			case R.id.iv_back:
				finish();
				overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
				break;
			case R.id.iv_car:
				((MyApplication) getApplication()).setFrontAndverso("车辆照片");
				// Asks the picker for one image; the result comes back asynchronously through
				// onEvent.
				IPickerUtils.getPicker(EditCarMessageActivity.this, 1, false, selectPictures);
				break;
			case R.id.rl_claim:
				claim();
				break;
			case R.id.rl_color:
				// The second argument is both the popup title and the key that showEmissions uses
				// to pick the target TextView, so it must match the strings tested there.
				emissions("carColor_type", "车辆颜色");
				break;
			case R.id.rl_pfl:
				emissions("displacement_type", "排放量");
				break;
			case R.id.rl_rltype:
				emissions("fuel_type", "燃料类型");
				break;
			case R.id.rl_year:
				DateDialogUtils.getDateDialog(EditCarMessageActivity.this, tv_year);
				break;
			case R.id.tv_right:
				save();
				break;
		}
	}

	/**
	 * Fetches the dictionary of type s on each tap, with no caching, and shows its values in a
	 * popup titled name.
	 */
	private void emissions(String s, final String name) {
		LoadingUtils.show(EditCarMessageActivity.this, "数据加载中，请稍候……");
		Map<String, String> map = new HashMap<>();
		map.put("type", s);
		OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
			@Override
			public void onResponse(Object o) {
				JobTypeBean bean = (JobTypeBean) o;
				if (bean.status) {
					jobName.clear();
					jobType.clear();
					jobType.addAll(bean.data);
					for (JobTypeBean.DataBean bean1 : jobType) {
						jobName.add(bean1.value);
					}
					if (jobName.size() == 0 || jobName == null) {
						ToastUtils.show(EditCarMessageActivity.this, "暂无相关排放量数据!");
					} else {
						showEmissions(name, jobName.toArray(new String[jobName.size()]));
					}
				}
			}
		});
	}

	//处理图片
	@Subscribe
	public void onEvent(IPickerEvent event) {
		// Events whose tag differs from the one set in onClick are ignored.
		if ("车辆照片".equals(((MyApplication) getApplication()).getFrontAndverso())) {
			if (!TextUtils.isEmpty(event.selected.get(0).replace("file:", ""))) {
				// Removes the "file:" prefix so that the string is a plain filesystem path for
				// BitmapFactory and the upload.
				String s = event.selected.get(0).replace("file:", "");
				// Shows the local file at once as a preview; carpath still holds the old value
				// until carUp's callback succeeds.
				iv_car.setImageBitmap(BitmapFactory.decodeFile(s));
				tv_car.setVisibility(View.INVISIBLE);
				carUp(s);
			}
		}
	}

	private void showEmissions(final String title, String[] strings) {
		PopupUtils.getInstance().getData(EditCarMessageActivity.this, title, strings, new PopItemListener() {
			@Override
			public void onSelected(int position, String data) {
				// Picks the TextView to fill by matching the popup title; a title that matches
				// none of the three drops the selection.
				if (title.equals("排放量")) {
					tv_pfl.setText(data);
				} else if (title.equals("燃料类型")) {
					tv_rltype.setText(data);
				} else if (title.equals("车辆颜色")) {
					tv_color.setText(data);
				}
			}
		});
	}

	private void carUp(String s) {
		// Uploads the file under the form field "photoes"; the parameter s is shadowed inside the
		// callback by the response body.
		UpFileUtils.getInstance().getMessage(EditCarMessageActivity.this, "a/uploadImgFDFS/upload", s, "photoes", new UpFileListener() {
			@Override
			public void Success(String s) {
				HeadBean bean = JsonUtils.GsonToBean(s, HeadBean.class);
				// From here on, requestSave sends the server path; a save done before this
				// callback runs sends the previous carpath.
				carpath = bean.path;
			}
		});
	}

	private void claim() {
		PopupUtils.getInstance().getData(EditCarMessageActivity.this, "理赔", type, new PopItemListener() {
			@Override
			public void onSelected(int position, String data) {
				tv_claim.setText(data);
			}
		});
	}

	//保存信息
	private void save() {
		// Only plate number, brand and purchase date are required; each missing one shows its own
		// toast and stops the save before any request.
		String plateNum = et_carno.getText().toString().trim();
		if (TextUtils.isEmpty(plateNum)) {
			ToastUtils.show(EditCarMessageActivity.this, "车牌号不能为空!");
			return;
		}
		String brand = et_carname.getText().toString().trim();
		if (TextUtils.isEmpty(brand)) {
			ToastUtils.show(EditCarMessageActivity.this, "车辆品牌不能为空!");
			return;
		}
		String modelNum = et_carmodel.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		String purchaseDate = tv_year.getText().toString().trim();
		if (TextUtils.isEmpty(purchaseDate)) {
			ToastUtils.show(EditCarMessageActivity.this, "购买日期不能为空!");
			return;
		}
		String displacement = tv_pfl.getText().toString().trim();
		String fuelType = tv_rltype.getText().toString().trim();
		String carColor = tv_color.getText().toString().trim();
		String secureCompany = et_companyname.getText().toString().trim();
		String charge = et_money.getText().toString().trim();
		// Reading server[0..3] below needs the dictionary loaded with at least four entries, but
		// only when some box is ticked; with none ticked, server is never read.
		if ((cb_jqx.isChecked() || cb_dsz.isChecked() || cb_csx.isChecked() || cb_other.isChecked()) && (server == null || server.length < 4)) {
			ToastUtils.show(EditCarMessageActivity.this, "保险类型数据未加载，请稍后重试!");
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Each ticked box adds its dictionary name and a comma, in fixed order. For example, with
		// the first and third boxes ticked and server = [A, B, C, D], sb is "A,C,".
		if (cb_jqx.isChecked()) {
			sb.append(server[0] + ",");
		}
		if (cb_dsz.isChecked()) {
			sb.append(server[1] + ",");
		}
		if (cb_csx.isChecked()) {
			sb.append(server[2] + ",");
		}
		if (cb_other.isChecked()) {
			sb.append(server[3] + ",");
		}
		// trim() does not remove the trailing comma, so the substring cuts it off: "A,C," becomes
		// "A,C". With nothing ticked, the empty string is sent as is.
		String s = sb.toString().trim();
		String insuranceType = s;
		if (!TextUtils.isEmpty(s)) {
			insuranceType = s.substring(0, s.length() - 1);
		}
		requestSave(plateNum, brand, modelNum, name, purchaseDate, displacement, fuelType, carColor, secureCompany, charge, insuranceType, tv_claim.getText().toString().trim());
	}

	private void requestSave(String plateNum, String brand, String modelNum, String name, String purchaseDate, String displacement, String fuelType, String carColor, String secureCompany, String charge, String insuranceType, String flag) {
		Map<String, String> map = new HashMap<>();
		// Sending the existing id makes the save endpoint update this record; the photo is the
		// current carpath.
		map.put("id", itemId);
		map.put("userInfo.id", userId);//用户ID
		map.put("plateNum", plateNum);
		map.put("brand", brand);
		map.put("modelNum", modelNum);
		map.put("name", name);
		map.put("photo", carpath);
		map.put("purchaseDate", purchaseDate);
		map.put("displacement", displacement);
		map.put("fuelType", fuelType);
		map.put("carColor", carColor);
		map.put("secureCompany", secureCompany);
		map.put("charge", charge);
		map.put("insuranceType", insuranceType);
		map.put("flag", flag);
		LoadingUtils.show(EditCarMessageActivity.this, "数据保存中，请稍候……");
		OkgoUtils.getInstance().getData("a/carInfo/save", map, SaveBean.class, new OkGoListener() {
			@Override
			public void onResponse(Object o) {
				SaveBean bean = (SaveBean) o;
				// On success, a flag is stored in the application object before the screen closes
				// with the same transition as the back button; on failure, the server message is
				// shown and the form stays open.
				if (bean.status) {
					((MyApplication) getApplication()).setSaveMark("成功");//标记保存成功
					finish();
					overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
				} else {
					ToastUtils.show(EditCarMessageActivity.this, bean.message);
				}
			}
		});
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onResume, so no picker event reaches the activity after
		// it is destroyed.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected int getLayoutResId() {
		// Uses the add-car layout, whose view ids initView looks up.
		return R.layout.activity_addcar;
	}
}
