/*
 * Collects a group name and an optional avatar image, then saves a new group. Tapping the head
 * image sets a create-group marker on the application and opens an image picker; the picker's
 * choice comes back as an EventBus event, is uploaded, and the returned server path is kept in the
 * path field and shown as a circular image. save requires a non-empty name and sends it with
 * whatever path holds at that moment. The activity registers with EventBus in onResume and
 * unregisters in onDestroy.
 */
package com.melvoto.yantai.activity.talkactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.UpFileListener;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.ipickerlibrary.events.IPickerEvent;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.HeadBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.IPickerUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UpFileUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreatGroupActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private ImageView iv_head;
    private TextView tv_centertitle;
    private EditText et_name;
    private TextView tv_right;
    /**
     * Selection list handed to the picker each time it is opened.
     */
    private ArrayList<String> selectPictures =new ArrayList<String>();
    /**
     * Server path of the uploaded avatar; stays empty until an upload succeeds, and is sent as the
     * photo field on save.
     */
    private String path="";
    private TextView tv_group;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_creatgroup;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to this screen, so the check stops a second registration
        // of the same subscriber.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_group = (TextView) findViewById(R.id.tv_group);
        et_name = (EditText) findViewById(R.id.et_name);
        et_name.setCursorVisible(false);
        tv_centertitle.setText("建群");
        tv_right.setText("保存");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_name.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                break;
            case R.id.iv_head:
                ((MyApplication) getApplication()).setFrontAndverso("建群");
                IPickerUtils.getPicker(this, 1, false, selectPictures);
                break;
            case R.id.tv_right:
                save();
                break;
        }

    }

    @Subscribe
    public void onEvent(final IPickerEvent event) {
        // Ignores picker results when the shared marker no longer holds the create-group value.
        if(!"建群".equals(((MyApplication) getApplication()).getFrontAndverso())){
            return;
        }
        // Only the first selected item is used, with its file: prefix removed, so file:/a/b.jpg
        // becomes /a/b.jpg; if nothing is left, nothing changes.
        if (TextUtils.isEmpty(event.selected.get(0).replace("file:", ""))) {
            return;
        }
        String path = event.selected.get(0).replace("file:", "");
        // Hides the placeholder text over the head image as soon as a picture is chosen, before
        // the upload returns.
        tv_group.setVisibility(View.INVISIBLE);
        UpImage(path);
    }
    //上传图片
    private void UpImage(String path){
        UpFileUtils.getInstance().getMessage(this,"a/uploadImg/upload",path,"photoes", new UpFileListener() {
            @Override
            public void Success(String s) {
                HeadBean bean= JsonUtils.GsonToBean(s,HeadBean.class);
                // The parameter shadows the field, so the outer instance is named explicitly to
                // store the uploaded path.
                CreatGroupActivity.this.path=bean.path;
                GlideUtils.showCircleImage(CreatGroupActivity.this,CreatGroupActivity.this.path,iv_head);
            }
        });
    }
    private void save(){
        String name=et_name.getText().toString().trim();
        // A name made only of spaces trims to empty and is rejected before any request.
        if (TextUtils.isEmpty(name)){
            ToastUtils.show(CreatGroupActivity.this,"群名称不能为空!");
            return;
        }
        Map<String,String> map=new HashMap<>();
        map.put("name",name);
        // Still empty if no image was chosen or its upload has not returned yet.
        map.put("photo",path);
        LoadingUtils.show(this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/groupInfo/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean=(SaveBean)o;
                // A successful save closes the screen with the same animation as the back button;
                // a failure keeps it open and shows the server message.
                if (bean.status){
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else {
                    ToastUtils.show(CreatGroupActivity.this,bean.message);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onResume; the check skips unregistering when this
        // subscriber is not registered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
