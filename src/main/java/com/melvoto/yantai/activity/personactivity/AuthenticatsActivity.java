/*
 * Collects both sides of an ID card plus a business licence image, previews each, then uploads all
 * three files and sends the returned paths to the user photo update endpoint with the id from the
 * launching intent. ID card sides come from the ID card camera (request codes 1 and 2, handled in
 * onActivityResult) or from the image picker. The licence comes only from the picker. Picker
 * results arrive as an IPickerEvent on EventBus, and the slot they fill is chosen by a flag set on
 * MyApplication right before the picker opens. The activity is registered with EventBus from
 * onResume until onDestroy.
 */
package com.melvoto.yantai.activity.personactivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.listenner.UpFileListener;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.identitycameralibrary.camera.IDCardCamera;
import com.melvoto.ipickerlibrary.events.IPickerEvent;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.HeadBean;
import com.melvoto.yantai.bean.LoginBean;
import com.melvoto.yantai.utils.IPickerUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UpFilesUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthenticatsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back,iv_front,iv_idback,iv_yyzz;
    private TextView tv_centertitle,tv_right;
    /**
     * Handed to IPickerUtils.getPicker on each open; onEvent reads the chosen file from the event
     * instead.
     */
    private ArrayList<String> selectPictures = new ArrayList<String>();
    /**
     * frontPath, versoPath and yyzzPath are local paths for the portrait side, emblem side and
     * licence; save() needs all three non-empty, and id is sent with the update.
     */
    private String frontPath,versoPath,yyzzPath,id;
    private List<File> fileList = new ArrayList<>();
    private TextView tv_rxm,tv_ghm,tv_yyzzm;
    /**
     * For the ID card sides, choosing the first entry ("拍摄") opens the camera and any other entry
     * opens the album.
     */
    private String[] type = {"拍摄","从相册选择上传"};
    /**
     * The licence popup has a single entry, and yyzz() opens the picker whatever is selected.
     */
    private String[] yyzz = {"拍摄/从相册选择上传"};

    @Override
    public void onResume() {
        super.onResume();
        // Keeps repeated onResume calls from registering the activity twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_front = (ImageView) findViewById(R.id.iv_front);
        iv_idback = (ImageView) findViewById(R.id.iv_idback);
        iv_yyzz = (ImageView) findViewById(R.id.iv_yyzz);
        tv_rxm = (TextView) findViewById(R.id.tv_rxm);
        tv_ghm = (TextView) findViewById(R.id.tv_ghm);
        tv_yyzzm = (TextView) findViewById(R.id.tv_yyzzm);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_centertitle.setText("身份认证");
        tv_right.setText("保存");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_front.setOnClickListener(this);
        iv_idback.setOnClickListener(this);
        iv_yyzz.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Read once and sent as the "id" field by requestUpPhoto.
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Same exit animation as after a successful save.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.iv_front:
                front();
                break;
            case R.id.iv_idback:
                verso();
                break;
            case R.id.iv_yyzz:
                yyzz();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     *  保存身份证照片和营业执照照片
     */
    private void save() {
        // The checks run in the order portrait side, emblem side, licence, and the first missing
        // image is the one reported.
        if (TextUtils.isEmpty(frontPath)){
            ToastUtils.show(this,"身份证人像面不能为空!");
            return;
        }
        if (TextUtils.isEmpty(versoPath)){
            ToastUtils.show(this,"身份证国徽面不能为空!");
            return;
        }
        // The licence must also be chosen before anything is uploaded.
        if (TextUtils.isEmpty(yyzzPath)){
            ToastUtils.show(this,"营业执照正面不能为空!");
            return;
        }
        // The order portrait side, emblem side, licence matters: the upload response is split by
        // position in the same order.
        fileList.clear();
        fileList.add(new File(frontPath));
        fileList.add(new File(versoPath));
        fileList.add(new File(yyzzPath));
        UpFilesUtils.getInstance().getMessage(this, "a/uploadImg/uploadSourceDatas", fileList, "image", new UpFileListener() {
            @Override
            public void Success(String json) {
                // Cleared once the upload succeeds so the next save starts from an empty list.
                fileList.clear();
                HeadBean headBean = JsonUtils.GsonToBean(json, HeadBean.class);
                String path = headBean.path;
                // An empty path sends no update and shows no message.
                if (!TextUtils.isEmpty(path)){
                    // The returned path holds the three uploaded paths joined by "|", which is a
                    // regex metacharacter and so is escaped here; for "a|b|c" the ID card sides
                    // are rejoined as personPhoto "a|b" and the licence "c" becomes companyPhoto.
                    String[] paths = path.split("\\|");
                    String pra1 = paths[0];
                    String pra2 = paths[1];
                    String pra3 = paths[2];
                    requestUpPhoto(pra1+"|"+pra2,pra3);
                }
            }
        });
    }

    /**
     * Shows a loading dialog and posts id, personPhoto and companyPhoto; on status true it toasts
     * success and closes, otherwise it shows the server's message and stays open.
     */
    private void requestUpPhoto(String personPhoto,String companyPhoto) {
        LoadingUtils.show(this,"数据保存中，请稍候……");
        Map<String,String> map = new HashMap<>();
        map.put("id",id);
        map.put("personPhoto",personPhoto);
        map.put("companyPhoto",companyPhoto);
        OkgoUtils.getInstance().getData("a/gxtapp/user/updatePhoto", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                LoginBean bean = (LoginBean) o;
                if (bean.status){
                    ToastUtils.show(AuthenticatsActivity.this,"保存成功!");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else {
                    ToastUtils.show(AuthenticatsActivity.this,bean.message);
                }
            }
        });
    }

    /**
     *  选择身份证正面照片（拍摄或相册）
     */
    private void front() {
        PopupUtils.getInstance().getData(this,"",type,new PopItemListener(){
            @Override
            public void onSelected(int position, String data) {
                if (data.equals("拍摄")){
                    // Request code 1 routes the camera image to the portrait side in
                    // onActivityResult.
                    IDCardCamera.create(AuthenticatsActivity.this).openCamera(1);
                }else {
                    // 单选
                    ((MyApplication)getApplication()).setFrontAndverso("正面");
                    // The "正面" flag must be stored before the picker opens, since onEvent reads it
                    // to place the image; single selection.
                    IPickerUtils.getPicker(AuthenticatsActivity.this, 1, false, selectPictures);
                }
            }
        });
    }

    /**
     *  选择身份证反面照片（拍摄或相册）
     */
    private void verso() {
        PopupUtils.getInstance().getData(this,"",type,new PopItemListener(){
            @Override
            public void onSelected(int position, String data) {
                if (data.equals("拍摄")){
                    // Request code 2 routes the camera image to the emblem side.
                    IDCardCamera.create(AuthenticatsActivity.this).openCamera(2);
                }else {
                    ((MyApplication)getApplication()).setFrontAndverso("反面");
                    IPickerUtils.getPicker(AuthenticatsActivity.this, 1, false, selectPictures);
                }
            }
        });
    }

    /**
     *  营业执照
     */
    private void yyzz() {
        PopupUtils.getInstance().getData(this,"",yyzz,new PopItemListener(){
            @Override
            public void onSelected(int position, String data) {
                ((MyApplication)getApplication()).setFrontAndverso("营业执照");
                // The "营业执照" flag set just above tells onEvent to fill the licence slot; the
                // licence is never routed through onActivityResult.
                IPickerUtils.getPicker(AuthenticatsActivity.this, 1, false, selectPictures);
            }
        });
    }


    @Subscribe
    public void onEvent(IPickerEvent e) {
        // Each branch uses only the first selected item and removes every "file:" from it, e.g.
        // "file:/sdcard/a.jpg" becomes "/sdcard/a.jpg"; an empty result keeps the earlier choice.
        if ("正面".equals(((MyApplication)getApplication()).getFrontAndverso())){
            if (!TextUtils.isEmpty(e.selected.get(0).replace("file:",""))){
                frontPath = e.selected.get(0).replace("file:","");
                iv_front.setImageBitmap(BitmapFactory.decodeFile(frontPath));
                // The placeholder text is hidden once a preview is shown.
                tv_rxm.setVisibility(View.INVISIBLE);
            }
        }else if ("反面".equals(((MyApplication)getApplication()).getFrontAndverso())){
            if (!TextUtils.isEmpty(e.selected.get(0).replace("file:",""))){
                versoPath = e.selected.get(0).replace("file:","");
                iv_idback.setImageBitmap(BitmapFactory.decodeFile(versoPath));
                tv_ghm.setVisibility(View.INVISIBLE);
            }
        }else if ("营业执照".equals(((MyApplication)getApplication()).getFrontAndverso())){
            // Fills the licence preview and path from the picked file.
            if (!TextUtils.isEmpty(e.selected.get(0).replace("file:",""))){
                yyzzPath = e.selected.get(0).replace("file:","");
                iv_yyzz.setImageBitmap(BitmapFactory.decodeFile(yyzzPath));
                tv_yyzzm.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 17: result code returned by the ID card camera
        if (resultCode == 17) {
            String imagePath = IDCardCamera.getImagePath(data);
            if (!TextUtils.isEmpty(imagePath)) {
                // Only request codes 1 and 2 are handled here, and any other code or an empty path
                // is ignored.
                if (requestCode == 1){
                    frontPath = imagePath;
                    iv_front.setImageBitmap(BitmapFactory.decodeFile(frontPath));
                    tv_rxm.setVisibility(View.INVISIBLE);
                }else if (requestCode == 2){
                    versoPath = imagePath;
                    iv_idback.setImageBitmap(BitmapFactory.decodeFile(versoPath));
                    tv_ghm.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only here keeps the activity registered while the picker is in front, so
        // its result event still arrives.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_identitys;
    }
}
