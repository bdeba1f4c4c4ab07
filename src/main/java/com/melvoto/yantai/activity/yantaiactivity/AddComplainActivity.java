/*
 * Collects a complaint or suggestion (title, phone, content and one optional picture) and posts it
 * to a/problemComplaint/save. Tapping the image first tags the application with the marker "投诉"
 * and then opens a picker. The chosen file comes back as an EventBus IPickerEvent, is shown, and
 * is uploaded at once; the returned server path is kept in picturepath. save reads that path
 * later, so the picture is attached only if its upload finished before Save was tapped. The bus
 * registration is made in onResume and dropped in onDestroy.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.UpFileListener;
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

/**
 * @Description:  添加投诉建议页面
 */
public class AddComplainActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_title;
    private EditText et_phonenumber;
    private EditText et_content;
    private ImageView iv_back;
    private ImageView iv_image;
    private TextView tv_image;
    private TextView tv_centertitle;
    private TextView tv_right;
    /**
     * Passed to the picker as its selection list; nothing in this class adds to it.
     */
    private ArrayList<String> selectPictures = new ArrayList<>();
    /**
     * Server path of the uploaded picture, set by UpImage's success callback. It keeps its
     * starting value until an upload succeeds, and save sends whatever it holds as "picture".
     */
    private String picturepath="";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_complain;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, so this check keeps the same object from
        // being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {

    }

    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        et_title = findViewById(R.id.et_title);
        et_phonenumber = findViewById(R.id.et_phonenumber);
        et_content = findViewById(R.id.et_content);
        iv_image = findViewById(R.id.iv_image);
        tv_image = findViewById(R.id.tv_image);
        tv_centertitle.setText("投诉反馈");
        tv_right.setText("保存");
    }

    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.iv_image:
                ((MyApplication) getApplication()).setFrontAndverso("投诉");
                IPickerUtils.getPicker(AddComplainActivity.this, 1, false, selectPictures);
                break;
        }
    }

    @Subscribe
    public void onEvent(IPickerEvent event) {
        // Only the first selected entry is used. Stripping "file:" turns a URI string such as
        // file:/sdcard/a.jpg into the plain path /sdcard/a.jpg, which decodeFile and the upload
        // both need.
        if ("投诉".equals(((MyApplication) getApplication()).getFrontAndverso()) && !TextUtils.isEmpty(event.selected.get(0).replace("file:", ""))) {
            String path = event.selected.get(0).replace("file:", "");
            iv_image.setImageBitmap(BitmapFactory.decodeFile(path));
            tv_image.setVisibility(View.INVISIBLE);
            UpImage(path);
        }
    }
    //上传图片
    private void UpImage(String path) {
        UpFileUtils.getInstance().getMessage(AddComplainActivity.this, "a/uploadImg/upload", path, "photoes", new UpFileListener() {
            @Override
            public void Success(String data) {
                    // The response JSON is mapped onto HeadBean, and its path replaces any earlier
                    // one, so a second pick overwrites the first picture's path.
                    HeadBean bean = JsonUtils.GsonToBean(data, HeadBean.class);
                    picturepath = bean.path;
            }
        });
    }

    //保存
    private void save() {
        String name = et_title.getText().toString().trim();
        // Title and phone are required and are checked in that order, returning at the first empty
        // one; content may be sent empty.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(AddComplainActivity.this, "请输入问题标题!");
            return;
        }
        String phone = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(AddComplainActivity.this, "请输入个人联系电话!");
            return;
        }
        String content = et_content.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("title", name);
        map.put("telephone", phone);
        map.put("content", content);
        map.put("picture", picturepath);
        LoadingUtils.show(AddComplainActivity.this, "数据保存中，请稍候……");
        // The response is parsed into SaveBean. On success a mark is set on the application before
        // the screen closes; otherwise the server message is shown and the form stays open for
        // another try.
        OkgoUtils.getInstance().getData("a/problemComplaint/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                SaveBean bean = (SaveBean) object;
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                } else {
                    ToastUtils.show(AddComplainActivity.this, bean.message);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the onResume registration so the bus stops holding the finished activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
