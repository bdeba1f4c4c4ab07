/*
 * Shows and edits one grower's household record. initData loads the record for the userId and
 * userType taken from the host activity's intent, and the user then changes amounts, yes/no
 * choices, rent type and three certificate photos before save validates the form and requestSave
 * posts it. A separate list of extra insurance items is reloaded on every resume and can be opened
 * in AddInsureActivity for editing or deleted from the server. Photo picking is asynchronous: the
 * tapped image's tag is stored in MyApplication, the result comes back as an EventBus
 * IPickerEvent, and the upload callback writes the server path into the field that requestSave
 * sends. The fields id, itemId, name and number carry values from a load or a tap to later save,
 * edit and delete calls.
 */
package com.melvoto.yantai.homemasifragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.IdCardInputUtils;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.MyListView;
import com.melvoto.ipickerlibrary.events.IPickerEvent;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddInsureActivity;
import com.melvoto.yantai.adapter.InsureAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.GrowerBean;
import com.melvoto.yantai.bean.HeadBean;
import com.melvoto.yantai.bean.InsureBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.IPickerUtils;
import com.melvoto.yantai.utils.InflatUtils;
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
 * The fragment is itself the click listener for every tappable view and the item-click listener
 * for the insurance list, so onClick and onItemClick dispatch on the view or row.
 */
public class GrowerMessageTabFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private LinearLayout ll_bx;
    private LinearLayout ll_bt;
    private LinearLayout ll_nh;
    private TextView tv_nybx;
    private TextView tv_nybt;
    private TextView tv_xnh;
    private Button btn_add;
    private Button bt_save;
    private EditText et_name;
    private EditText et_money;
    private EditText et_ggarea;
    private EditText et_zzarea;
    private EditText et_bxmoney;
    private EditText et_btmoney;
    private EditText et_xnhmoney;
    private RelativeLayout rl_nybx;
    private RelativeLayout rl_nybt;
    private RelativeLayout rl_xnh;
    private ImageView iv_tdqqz;
    private ImageView iv_zjdz;
    private ImageView iv_lqz;
    private EditText et_idcard;
    private EditText et_zzname;
    private EditText et_jtname;
    private CheckBox cb_jt;
    private CheckBox cb_gr;
    private MyListView lv_listview;
    /**
     * Record id from the initData response, sent back by requestSave; it stays null until a
     * response with non-null data arrives.
     */
    private String id;
    private String userId;
    private String userType;
    /**
     * itemId, name and number hold the insurance row last tapped in onItemClick, because the popup
     * callback, delete and openActivity run later and read them from here.
     */
    private String itemId;
    /**
     * The adapter is built over this same list object, so initInsure clears and refills it in
     * place rather than replacing it.
     */
    private List<InsureBean.DataBean.ListBean> insure = new ArrayList<>();
    private InsureAdapter adapter;
    private TextView tv_tdqqz;
    private TextView tv_zjdz;
    private TextView tv_lqz;
    private ArrayList<String> selectPictures = new ArrayList<>();
    /**
     * The three select popups compare the chosen text with the first entry to decide whether to
     * show the amount row.
     */
    private String[] type = new String[]{"有","无"};
    /**
     * onItemClick compares the chosen popup text against these exact strings, so a changed label
     * must be changed there too.
     */
    private String[] types = new String[]{"修改","删除"};
    /**
     * Each entry ends in a comma so save can join the checked ones and then drop the last
     * character.
     */
    private String[] zztype = new String[]{"集体,","个人,"};
    private String name;
    private String number;
    /**
     * The three photo paths start empty, so requestSave sends an empty string when no photo was
     * loaded or uploaded; initData and the upload callbacks overwrite them.
     */
    private String lqzPath = "";
    private String zjdzPath = "";
    private String tdqqzPath = "";
    private String idcard;
    private String zzname;
    private String jtname;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_growerssage);
        bt_save = (Button) view.findViewById(R.id.bt_save);
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_money = (EditText) view.findViewById(R.id.et_money);
        et_ggarea = (EditText) view.findViewById(R.id.et_ggarea);
        et_zzarea = (EditText) view.findViewById(R.id.et_zzarea);
        tv_nybx = (TextView) view.findViewById(R.id.tv_nybx);
        rl_nybx = (RelativeLayout) view.findViewById(R.id.rl_nybx);
        et_bxmoney = (EditText) view.findViewById(R.id.et_bxmoney);
        tv_nybt = (TextView) view.findViewById(R.id.tv_nybt);
        rl_nybt = (RelativeLayout) view.findViewById(R.id.rl_nybt);
        et_btmoney = (EditText) view.findViewById(R.id.et_btmoney);
        tv_xnh = (TextView) view.findViewById(R.id.tv_xnh);
        rl_xnh = (RelativeLayout) view.findViewById(R.id.rl_xnh);
        et_xnhmoney = (EditText) view.findViewById(R.id.et_xnhmoney);
        iv_tdqqz = (ImageView) view.findViewById(R.id.iv_tdqqz);
        tv_tdqqz = (TextView) view.findViewById(R.id.tv_tdqqz);
        iv_zjdz = (ImageView) view.findViewById(R.id.iv_zjdz);
        tv_zjdz = (TextView) view.findViewById(R.id.tv_zjdz);
        iv_lqz = (ImageView) view.findViewById(R.id.iv_lqz);
        tv_lqz = (TextView) view.findViewById(R.id.tv_lqz);
        ll_bx = (LinearLayout) view.findViewById(R.id.ll_bx);
        ll_bt = (LinearLayout) view.findViewById(R.id.ll_bt);
        ll_nh = (LinearLayout) view.findViewById(R.id.ll_nh);
        btn_add = (Button) view.findViewById(R.id.btn_add);
        et_idcard = (EditText) view.findViewById(R.id.et_idcard);
        et_zzname = (EditText) view.findViewById(R.id.et_zzname);
        et_jtname = (EditText) view.findViewById(R.id.et_jtname);
        cb_jt = (CheckBox) view.findViewById(R.id.cb_jt);
        cb_gr = (CheckBox) view.findViewById(R.id.cb_gr);
        lv_listview = (MyListView) view.findViewById(R.id.lv_listview);

        // The cursor stays hidden until the field is tapped; the et_name case in onClick turns it
        // on.
        et_name.setCursorVisible(false);

        btn_add.setText("添加");

        UiUtils.setInvisibleViews(btn_add);
        UiUtils.setInvisibleViews(bt_save);

        // The same input helper is applied to all six amount and area fields; the id-card field
        // gets its own helper.
        MoneyInputUtils.getMoney(et_money);
        MoneyInputUtils.getMoney(et_ggarea);
        MoneyInputUtils.getMoney(et_zzarea);
        MoneyInputUtils.getMoney(et_bxmoney);
        MoneyInputUtils.getMoney(et_btmoney);
        MoneyInputUtils.getMoney(et_xnhmoney);
        IdCardInputUtils.getIdCard(context,et_idcard);
        // getStringExtra returns null when the extra is absent, and that null is then put into
        // every request map that uses these values.
        userId = getActivity().getIntent().getStringExtra("userId");
        userType = getActivity().getIntent().getStringExtra("userType");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initInsure();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initListener() {
        bt_save.setOnClickListener(this);
        rl_nybx.setOnClickListener(this);
        rl_nybt.setOnClickListener(this);
        rl_xnh.setOnClickListener(this);
        iv_tdqqz.setOnClickListener(this);
        iv_zjdz.setOnClickListener(this);
        iv_lqz.setOnClickListener(this);
        et_name.setOnClickListener(this);
        btn_add.setOnClickListener(this);

        // The two boxes act like radio buttons: checking one unchecks the other, and it clears the
        // text fields of the other owner type. Checking collective clears the id card and owner
        // name, and checking individual clears the collective name. Unchecking the other box fires
        // that box's listener with false, which only sets it false again, and CompoundButton does
        // not notify when the state is unchanged, so this does not loop.
        cb_jt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    cb_jt.setChecked(true);
                    cb_gr.setChecked(false);
                    et_idcard.setText("");
                    et_zzname.setText("");
                }else{
                    cb_jt.setChecked(false);
                }
            }
        });
        cb_gr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    cb_gr.setChecked(true);
                    cb_jt.setChecked(false);
                    et_jtname.setText("");
                }else{
                    cb_gr.setChecked(false);
                }
            }
        });
        lv_listview.setOnItemClickListener(this);
        // The list is made non-focusable, and its rows are tapped through onItemClick.
        lv_listview.setFocusable(false);

        // The adapter is bound to the same list object that initInsure refills before it calls
        // notifyDataSetChanged.
        adapter = new InsureAdapter(context,insure);
        lv_listview.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // The form is filled only when status is true and data is non-null; any other response
        // leaves the fields and id unchanged.
        Map<String,String> map = new HashMap<>();
        map.put("userInfo.id",userId);
        map.put("type",userType);
        OkgosUtils.getInstance().getData("a/gxtapp/farmerInfoForm", map, GrowerBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                GrowerBean bean = (GrowerBean) o;
                if(bean.status){
                    if(bean.data != null){
                        id = bean.data.id;
                        String cooperation = bean.data.cooperation;
                        et_name.setText(cooperation);
                        String monthCost = bean.data.monthCost;
                        et_money.setText(monthCost);
                        String totalArea = bean.data.totalArea;
                        et_ggarea.setText(totalArea);
                        String rentedArea = bean.data.rentedArea;
                        et_zzarea.setText(rentedArea);
                        // Each field ending in o holds the yes/no choice text shown in a TextView,
                        // and the matching field without o holds its amount.
                        String aInsuranceo = bean.data.aInsuranceo;
                        tv_nybx.setText(aInsuranceo);
                        String aInsurance = bean.data.aInsurance;
                        et_bxmoney.setText(aInsurance);
                        String aSubsidieso = bean.data.aSubsidieso;
                        tv_nybt.setText(aSubsidieso);
                        String aSubsidies = bean.data.aSubsidies;
                        et_btmoney.setText(aSubsidies);
                        String ncmso = bean.data.ncmso;
                        tv_xnh.setText(ncmso);
                        String ncms = bean.data.ncms;
                        et_xnhmoney.setText(ncms);
                        String idCard = bean.data.idCard;
                        et_idcard.setText(idCard);
                        String rentName = bean.data.rentName;
                        et_zzname.setText(rentName);
                        String rentCollective = bean.data.rentCollective;
                        et_jtname.setText(rentCollective);

                        // rentType is comma-separated, matching what save builds, and the loop
                        // applies entries in order, so the last one wins. For "集体,个人" the first
                        // entry checks collective and the second checks individual and unchecks
                        // collective. Because these setChecked calls fire the listeners, a
                        // collective entry also clears the id-card and owner-name text set just
                        // above, and an individual entry clears the collective name.
                        String rentType = bean.data.rentType;
                        if(!TextUtils.isEmpty(rentType)){
                            String[] split = rentType.split(",");
                            for (int i = 0; i < split.length; i++) {
                                if(split[i].equals("集体")){
                                    cb_jt.setChecked(true);
                                    cb_gr.setChecked(false);
                                }else if(split[i].equals("个人")){
                                    cb_gr.setChecked(true);
                                    cb_jt.setChecked(false);
                                }
                            }
                        }

                        // A non-empty server path hides the placeholder text and loads the image
                        // through GlideUtils. The path is kept so a save without a new pick sends
                        // it back unchanged.
                        tdqqzPath = bean.data.tdPhoto;
                        if(!TextUtils.isEmpty(tdqqzPath)){
                            tv_tdqqz.setVisibility(View.INVISIBLE);
                            GlideUtils.showImages(context,tdqqzPath,iv_tdqqz);
                        }
                        zjdzPath = bean.data.zhPhoto;
                        if(!TextUtils.isEmpty(zjdzPath)){
                            tv_zjdz.setVisibility(View.INVISIBLE);
                            GlideUtils.showImages(context,zjdzPath,iv_zjdz);
                        }
                        lqzPath = bean.data.lPhoto;
                        if(!TextUtils.isEmpty(lqzPath)){
                            tv_lqz.setVisibility(View.INVISIBLE);
                            GlideUtils.showImages(context,lqzPath,iv_lqz);
                        }
                    }

                }
            }
        });
    }

    /**
     * Reloads the extra insurance items for userId. A response with no bean, data or list returns
     * early and leaves the current list and adapter untouched.
     */
    private void initInsure(){
        Map<String,String> map = new HashMap<>();
        map.put("userid",userId);
        OkgosUtils.getInstance().getData("a/gxtapp/insuranceInfo/findList", map, InsureBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                InsureBean bean = (InsureBean) o;
                if(bean == null || bean.data == null || bean.data.list == null){
                    return;
                }
                // Clear, refill and notify run in that order on the shared list so the adapter
                // sees the new contents all at once.
                insure.clear();
                insure.addAll(bean.data.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_save://保存
                save();
                break;
            case R.id.btn_add://添加保险
                // A new item gets only userId; editing goes through openActivity, which also
                // passes the tapped item's fields.
                Intent intent = new Intent(context, AddInsureActivity.class);
                intent.putExtra("userId",userId);
                startActivity(intent);
                break;
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.iv_lqz://林权证
                // Each photo case stores a tag in the application object before opening the picker
                // for one picture. The picker event carries only file paths, so onEvent reads this
                // tag to know which image and path field to update.
                MyApplication myApplication2 = (MyApplication) context.getApplicationContext();
                myApplication2.setFrontAndverso("林权");
                IPickerUtils.getPicker(context, 1, false, selectPictures);
                break;
            case R.id.iv_tdqqz://土地确权证
                MyApplication myApplication = (MyApplication) context.getApplicationContext();
                myApplication.setFrontAndverso("土地确权");
                IPickerUtils.getPicker(context, 1, false, selectPictures);
                break;
            case R.id.iv_zjdz: //宅基地证
                MyApplication myApplication1 = (MyApplication) context.getApplicationContext();
                myApplication1.setFrontAndverso("宅基地");
                IPickerUtils.getPicker(context, 1, false, selectPictures);
                break;
            case R.id.rl_nybt:
                selectnybt();
                break;
            case R.id.rl_nybx:
                selectnybx();
                break;
            case R.id.rl_xnh://新农合
                selectxnh();
                break;
        }
    }

    @Subscribe
    public void onEvent(IPickerEvent event) {
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        String frontAndverso = myApplication.getFrontAndverso();
        if("土地确权".equals(frontAndverso)){
            if(!TextUtils.isEmpty(event.selected.get(0).replace("file:",""))){
                String pic = event.selected.get(0).replace("file:", "");
                Bitmap bitmap = BitmapFactory.decodeFile(pic);
                iv_tdqqz.setImageBitmap(bitmap);
                tv_tdqqz.setVisibility(View.INVISIBLE);
                tdqqzUp(pic);
            }
        }else if("宅基地".equals(frontAndverso)){
            if(!TextUtils.isEmpty(event.selected.get(0).replace("file:",""))){
                String pic = event.selected.get(0).replace("file:", "");
                Bitmap bitmap = BitmapFactory.decodeFile(pic);
                iv_zjdz.setImageBitmap(bitmap);
                tv_zjdz.setVisibility(View.INVISIBLE);
                zjdzUp(pic);
            }
        }else if("林权".equals(frontAndverso)){
            if(!TextUtils.isEmpty(event.selected.get(0).replace("file:",""))){
                String pic = event.selected.get(0).replace("file:", "");
                Bitmap bitmap = BitmapFactory.decodeFile(pic);
                iv_lqz.setImageBitmap(bitmap);
                tv_lqz.setVisibility(View.INVISIBLE);
                lqzUp(pic);
            }
        }

    }

    /**
     * Uploads the land-rights photo under the form field "photoes". On success it parses the JSON
     * reply into HeadBean and keeps its path for requestSave. Only Success is overridden here, so
     * on any other outcome tdqqzPath keeps its old value.
     */
    private void tdqqzUp(String pic){
        UpFileUtils.getInstance().getMessage(context, "a/uploadImgFDFS/upload", pic, "photoes", new UpFileListener() {

            @Override
            public void Success(String result) {
                HeadBean bean = JsonUtils.GsonToBean(result, HeadBean.class);
                tdqqzPath = bean.path;
            }
        });
    }

    /**
     * Same upload flow as tdqqzUp; the returned path goes into zjdzPath.
     */
    private void zjdzUp(String pic){
        UpFileUtils.getInstance().getMessage(context, "a/uploadImgFDFS/upload", pic, "photoes", new UpFileListener() {

            @Override
            public void Success(String result) {
                HeadBean bean = JsonUtils.GsonToBean(result, HeadBean.class);
                zjdzPath = bean.path;
            }
        });
    }

    /**
     * Same upload flow as tdqqzUp; the returned path goes into lqzPath.
     */
    private void lqzUp(String pic){
        UpFileUtils.getInstance().getMessage(context, "a/uploadImgFDFS/upload", pic, "photoes", new UpFileListener() {

            @Override
            public void Success(String result) {
                HeadBean bean = JsonUtils.GsonToBean(result, HeadBean.class);
                lqzPath = bean.path;
            }
        });
    }

    /**
     * Choosing the first option shows the amount row. Any other choice hides it and clears the
     * amount, so save then sends an empty amount. The chosen text goes into tv_nybx, which save
     * tests with contains.
     */
    private void selectnybx(){//农业保险
        PopupUtils.getInstance().getData(context, "农业保险", type, new PopItemListener() {
            @Override
            public void onSelected(int pos, String selected) {
                if(selected.equals("有")){
                    ll_bx.setVisibility(View.VISIBLE);
                }else{
                    ll_bx.setVisibility(View.GONE);
                    et_bxmoney.setText("");
                }
                tv_nybx.setText(selected);
            }
        });
    }
    /**
     * Same pattern as selectnybx, driving ll_bt, et_btmoney and tv_nybt.
     */
    private void selectnybt(){//农业补贴
        PopupUtils.getInstance().getData(context, "农业补贴", type, new PopItemListener() {
            @Override
            public void onSelected(int pos, String selected) {
                if(selected.equals("有")){
                    ll_bt.setVisibility(View.VISIBLE);
                }else{
                    ll_bt.setVisibility(View.GONE);
                    et_btmoney.setText("");
                }
                tv_nybt.setText(selected);
            }
        });
    }
    /**
     * Same pattern as selectnybx, driving ll_nh, et_xnhmoney and tv_xnh.
     */
    private void selectxnh(){//新农合
        PopupUtils.getInstance().getData(context, "居民医疗保险", type, new PopItemListener() {
            @Override
            public void onSelected(int pos, String selected) {
                if(selected.equals("有")){
                    ll_nh.setVisibility(View.VISIBLE);
                }else{
                    ll_nh.setVisibility(View.GONE);
                    et_xnhmoney.setText("");
                }
                tv_xnh.setText(selected);
            }
        });
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows a toast and returns without
     * any request. The cooperation name and rented area have no checks.
     */
    private void save(){
        String cooperation = et_name.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        if(TextUtils.isEmpty(money)){
            ToastUtils.show(context, "家庭月均费用不能为空!");
            return;
        }
        // Only these four zero spellings are rejected as unrealistic, so "0.00" stops the save
        // while "0.5" passes.
        if(money.equals("0") || money.equals("0.") || money.equals("0.0") || money.equals("0.00")){
            ToastUtils.show(context, "家庭月均费用不符合实际!");
            return;
        }
        String ggarea = et_ggarea.getText().toString().trim();
        if(TextUtils.isEmpty(ggarea)){
            ToastUtils.show(context, "果园总面积不能为空!");
            return;
        }
        if(ggarea.equals("0") || ggarea.equals("0.") || ggarea.equals("0.0") || ggarea.equals("0.00")){
            ToastUtils.show(context, "果园总面积不符合实际!");
            return;
        }
        String zzarea = et_zzarea.getText().toString().trim();

        // Checked types are joined and then the trailing comma is cut. Collective alone gives
        // "集体", both checked gives "集体,个人", and neither gives an empty string, the same comma
        // format initData splits.
        StringBuilder builder = new StringBuilder();
        if(cb_jt.isChecked()){
            builder.append(zztype[0]);
        }

        if(cb_gr.isChecked()){
            builder.append(zztype[1]);
        }
        String zztype1 = builder.toString().trim();
        String zztype = "";
        if(!TextUtils.isEmpty(zztype1)){
            zztype = zztype1.substring(0, zztype1.length()-1);
        }

        // These three values go into fields rather than locals because requestSave reads them from
        // the fields. The id card itself is not checked here.
        idcard = et_idcard.getText().toString().trim();
        zzname = et_zzname.getText().toString().trim();
        // The owner's name is required only for an individual rent, and the collective's name only
        // for a collective rent.
        if(cb_gr.isChecked() && TextUtils.isEmpty(zzname)){
            ToastUtils.show(context, "请输入租种地所属人姓名!");
            return;
        }

        jtname = et_jtname.getText().toString().trim();
        if(cb_jt.isChecked() && TextUtils.isEmpty(jtname)){
            ToastUtils.show(context, "请输入租种地所属集体名称!");
            return;
        }


        // An amount is required only when its choice text contains the first option. An untouched
        // choice with empty text passes without an amount.
        String aInsuranceo = tv_nybx.getText().toString().trim();
        String aInsurance = et_bxmoney.getText().toString().trim();
        if(aInsuranceo.contains("有") && TextUtils.isEmpty(aInsurance)){
            ToastUtils.show(context, "保险金额不能为空!");
            return;
        }

        String aSubsidieso = tv_nybt.getText().toString().trim();
        String aSubsidies = et_btmoney.getText().toString().trim();
        if(aSubsidieso.contains("有") && TextUtils.isEmpty(aSubsidies)){
            ToastUtils.show(context, "补贴金额不能为空!");
            return;
        }

        String ncmso = tv_xnh.getText().toString().trim();
        String ncms = et_xnhmoney.getText().toString().trim();
        if(ncmso.contains("有") && TextUtils.isEmpty(ncms)){
            ToastUtils.show(context, "居民医疗保险金额不能为空!");
            return;
        }

        requestSave(cooperation, money, ggarea, zzarea, aInsuranceo, aInsurance, aSubsidieso, aSubsidies, ncmso, ncms, zztype);

    }

    /**
     * Each extra insurance item adds its name and amount followed by a comma, so the two strings
     * stay parallel by position. For items A/100 and B/50 the result is "A,B," and "100,50,", and
     * an empty list sends two empty strings.
     */
    private void requestSave(String cooperation, String money, String ggarea, String zzarea, String aInsuranceo, String aInsurance, String aSubsidieso, String aSubsidies, String ncmso, String ncms, String zztype){
        String otherInsureName = "";
        String otherInsureMoney = "";
        int size = insure.size();
        if(size != 0){
            for (InsureBean.DataBean.ListBean bean : insure) {
                otherInsureName += bean.name + ",";
                otherInsureMoney += bean.number + ",";
            }
        }

        Map<String,String> map = new HashMap<>();
        // id comes from initData's response, and the three photo paths come from that load or from
        // later uploads.
        map.put("id",id);
        map.put("userInfo.id",userId);
        map.put("zhPhoto",zjdzPath);
        map.put("tdPhoto",tdqqzPath);
        map.put("lPhoto",lqzPath);
        map.put("cooperation",cooperation);
        map.put("monthCost",money);
        map.put("totalArea",ggarea);
        map.put("rentedArea",zzarea);
        map.put("aInsuranceo",aInsuranceo);
        map.put("aInsurance",aInsurance);
        map.put("aSubsidieso",aSubsidieso);
        map.put("aSubsidies",aSubsidies);
        map.put("rentType",zztype);
        map.put("idCard",idcard);
        map.put("rentName",zzname);
        map.put("rentCollective",jtname);
        map.put("ncmso",ncmso);
        map.put("ncms",ncms);
        map.put("otherInsureName",otherInsureName);
        map.put("otherInsureMoney",otherInsureMoney);

        LoadingUtils.show(context, "数据保存中，请稍候……");

        OkgoUtils.getInstance().getData("a/farmerInfo/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean = (SaveBean) o;
                // A true status shows a fixed success toast; otherwise the server's message is
                // shown as is.
                if(bean.status){
                    ToastUtils.show(context, "数据保存成功!");
                }else{
                    ToastUtils.show(context, bean.message);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
        itemId = insure.get(pos).id;
        name = insure.get(pos).name;
        number = insure.get(pos).number;
        PopupUtils.getInstance().getData(context, "", types, new PopItemListener() {
            @Override
            public void onSelected(int pos, String selected) {
                if(selected.equals("修改")){
                    openActivity(AddInsureActivity.class);
                }else if(selected.equals("删除")){
                    // Deleting needs the session value remarks to equal the literal "caiji". The
                    // default is an empty string, so a missing value blocks the delete with a
                    // toast.
                    String remarks = (String) SpUtils.get("session", "remarks", "");
                    if(!remarks.equals("caiji")){
                        ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                        return;
                    }
                    // delete runs only from the dialog's confirm callback.
                    DialogUtils.getInstance().getMessage(context, "删除", "确定要删除此项信息吗？", new ClickListener() {
                        @Override
                        public void onClick() {
                            delete();
                        }
                    });
                }
            }
        });

    }

    /**
     * Deletes the row whose id was stored by the last onItemClick. On a true status it reloads the
     * list from the server instead of removing the row locally; on any other status nothing
     * changes.
     */
    private void delete() {
        Map<String,String> map = new HashMap<>();
        map.put("id",itemId);

        LoadingUtils.show(context, "数据加载中，请稍候……");

        OkgoUtils.getInstance().getData("a/gxtapp/insuranceInfo/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                DeleteBean bean = (DeleteBean) o;
                if(bean.status){
                    initInsure();
                }
            }
        });
    }

    /**
     * Passes the stored item's id, name and number along with userId, so the target activity gets
     * the row to edit rather than a blank one as from the add button.
     */
    private void openActivity(Class<? extends Activity> c){
        Intent intent = new Intent(context, c);
        intent.putExtra("userId",userId);
        intent.putExtra("itemId", itemId);
        intent.putExtra("name", name);
        intent.putExtra("number", number);
        startActivity(intent);
    }
}
