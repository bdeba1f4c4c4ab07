/*
 * Lets the user supply both sides of an ID card, either with the ID card camera or from the image
 * picker, and previews each choice. Saving uploads the two files, then sends the returned path,
 * with the id from the launching intent, to the user photo update endpoint. Camera results come
 * back through onActivityResult keyed by request code 1 (portrait side) or 2 (emblem side). Picker
 * results arrive as an IPickerEvent on EventBus, and which side they belong to is read from a flag
 * stored on MyApplication just before the picker opens. The activity is registered with EventBus
 * from onResume until onDestroy.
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

public class AuthenticatActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back,iv_front,iv_idback;
    private TextView tv_centertitle,tv_right;
    /**
     * Handed to IPickerUtils.getPicker on each open; onEvent takes the chosen file from the event,
     * not from this list.
     */
    private ArrayList<String> selectPictures = new ArrayList<String>();
    /**
     * frontPath and versoPath hold local file paths for the portrait and emblem sides, and save()
     * will not upload until both are non-empty; id comes from the intent and is sent with the
     * photo update.
     */
    private String frontPath,versoPath,id;
    private List<File> fileList = new ArrayList<>();
    private TextView tv_rxm,tv_ghm;
    /**
     * Popup choices: the handlers compare the chosen text with the first entry ("拍摄", take a
     * photo) to open the camera and treat anything else as choosing from the album.
     */
    private String[] type = {"拍摄","从相册选择上传"};

    @Override
    public void onResume() {
        super.onResume();
        // The guard keeps repeated onResume calls from registering the activity a second time.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_front = (ImageView) findViewById(R.id.iv_front);
        iv_idback = (ImageView) findViewById(R.id.iv_idback);
        tv_rxm = (TextView) findViewById(R.id.tv_rxm);
        tv_ghm = (TextView) findViewById(R.id.tv_ghm);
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
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Read once here; requestUpPhoto sends it unchanged as the "id" field.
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
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     *  保存个人身份照片
     */
    private void save() {
        // Both sides must be chosen first, and a missing portrait side is reported before a
        // missing emblem side.
        if (TextUtils.isEmpty(frontPath)){
            ToastUtils.show(this,"身份证人像面不能为空!");
            return;
        }
        if (TextUtils.isEmpty(versoPath)){
            ToastUtils.show(this,"身份证国徽面不能为空!");
            return;
        }
        // The portrait side is added first and the emblem side second, so the upload sends them in
        // that order.
        fileList = new ArrayList<>();
        fileList.add(new File(frontPath));
        fileList.add(new File(versoPath));
        UpFilesUtils.getInstance().getMessage(this, "a/uploadImg/uploadSourceDatas", fileList, "image", new UpFileListener() {
            @Override
            public void Success(String json) {
                // The list is emptied once the upload succeeds, and the returned path is passed
                // unchanged as personPhoto.
                fileList.clear();
                HeadBean headBean = JsonUtils.GsonToBean(json, HeadBean.class);
                requestUpPhoto(headBean.path);
            }
        });
    }

    /**
     * Shows a loading dialog and posts id and personPhoto; on status true it toasts success and
     * closes, otherwise it shows the server's message and stays open so the user can save again.
     */
    private void requestUpPhoto(String personPhoto) {
        LoadingUtils.show(this,"数据保存中，请稍候……");
        Map<String,String> map = new HashMap<>();
        map.put("id",id);
        map.put("personPhoto",personPhoto);
        OkgoUtils.getInstance().getData("a/gxtapp/user/updatePhoto", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                LoginBean bean = (LoginBean) o;
                if (bean.status){
                    ToastUtils.show(AuthenticatActivity.this,"保存成功!");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else {
                    ToastUtils.show(AuthenticatActivity.this,bean.message);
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
                // Request code 1 marks the portrait side, and onActivityResult uses it to choose
                // which path and preview to fill.
                if (data.equals("拍摄")){
                    IDCardCamera.create(AuthenticatActivity.this).openCamera(1);
                }else {
                    // 单选
                    ((MyApplication)getApplication()).setFrontAndverso("正面");
                    // The side flag set just above must be stored before the picker opens, because
                    // onEvent reads it to decide where the picked image goes; the picker is opened
                    // for a single image.
                    IPickerUtils.getPicker(AuthenticatActivity.this, 1, false, selectPictures);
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
                    // Request code 2 marks the emblem side.
                    IDCardCamera.create(AuthenticatActivity.this).openCamera(2);
                }else {
                    ((MyApplication)getApplication()).setFrontAndverso("反面");
                    IPickerUtils.getPicker(AuthenticatActivity.this, 1, false, selectPictures);
                }
            }
        });

    }

    @Subscribe
    public void onEvent(IPickerEvent e) {
        // Only the first selected item is used, and every "file:" in it is removed, e.g.
        // "file:/sdcard/a.jpg" becomes "/sdcard/a.jpg"; an empty result leaves the previous choice
        // in place.
        if ("正面".equals(((MyApplication)getApplication()).getFrontAndverso())){
            if (!TextUtils.isEmpty(e.selected.get(0).replace("file:",""))){
                frontPath = e.selected.get(0).replace("file:","");
                iv_front.setImageBitmap(BitmapFactory.decodeFile(frontPath));
                // Hides the placeholder text once a preview is shown.
                tv_rxm.setVisibility(View.INVISIBLE);
            }
        }else if ("反面".equals(((MyApplication)getApplication()).getFrontAndverso())){
            if (!TextUtils.isEmpty(e.selected.get(0).replace("file:",""))){
                versoPath = e.selected.get(0).replace("file:","");
                iv_idback.setImageBitmap(BitmapFactory.decodeFile(versoPath));
                tv_ghm.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 17: result code returned by the ID card camera
        if (resultCode == 17) {
            String imagePath = IDCardCamera.getImagePath(data);
            if (!TextUtils.isEmpty(imagePath)) {
                // Request codes other than 1 and 2 are ignored, as are empty image paths.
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
        // Unregistering only here keeps the activity registered while the picker screen is in
        // front, so its IPickerEvent still reaches onEvent.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_identity;
    }
}
