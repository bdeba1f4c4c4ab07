/*
 * Lets the user pick one video, upload it, give it a title and save it as an orchard video entry.
 * Tapping the video area asks for camera permission and opens the picker with request code 512.
 * onActivityResult uploads each returned path through upVideo, whose success callback stores the
 * server path in videopath and shows a cover frame. save needs both a non-empty title and that
 * stored path before it posts them. On a successful save the application-wide save mark is set to
 * "成功", and the list screens check it in onRestart to decide whether to reload.
 */
package com.melvoto.yantai.activity.videoactivity;

import android.content.Intent;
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
import com.melvoto.videopickerlibrary.activity.VideoPickActivity;
import com.melvoto.videopickerlibrary.entity.VideoFile;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.HeadBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UpFileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件描述：添加视频
 */
public class AddVideoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private EditText et_title;
    private ImageView iv_video;
    private TextView tv_video;
    /**
     * 是否是需要相机
     */
    public static final String IS_NEED_CAMERA = "IsNeedCamera";
    /**
     * Server path of the uploaded video, set only by upVideo's success callback. An empty value
     * means nothing has been uploaded yet, and save rejects it.
     */
    private String videopath = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addvideo;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_title = (EditText) findViewById(R.id.et_title);
        iv_video = (ImageView) findViewById(R.id.iv_video);
        tv_video = (TextView) findViewById(R.id.tv_video);

        // The cursor stays hidden until the title field is tapped; the et_title click case turns
        // it back on.
        et_title.setCursorVisible(false);
        tv_centertitle.setText("添加");
        tv_right.setText("保存");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_title.setOnClickListener(this);
        iv_video.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Uses the same exit animation as a successful save, so both ways out look alike.
                this.overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.et_title:
                et_title.setCursorVisible(true);
                break;
            case R.id.iv_video:
                getPermision();
                break;
        }
    }

    /**
     * Camera permission is requested before the picker opens. Once it is granted, the picker
     * starts with camera support and a limit of one video.
     */
    private void getPermision() {
        //相机的权限申请
        PermissionUtils.getInstance().getPermission(this, PermissionList.getCamera(), new PermissionListener() {
            @Override
            public void onSucess() {
                Intent intent = new Intent(AddVideoActivity.this, VideoPickActivity.class);
                intent.putExtra(IS_NEED_CAMERA, true);
                intent.putExtra("MaxNumber", 1);
                // 512 must match the requestCode checked in onActivityResult, or the picked video
                // is ignored.
                startActivityForResult(intent, 512);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled pick, leaves the screen unchanged.
        if (requestCode == 512 && resultCode == RESULT_OK) {
            List<VideoFile> videoFiles = data.getParcelableArrayListExtra("ResultPickVideo");
            // Each non-empty path starts its own upload. Every success overwrites videopath, so
            // whichever upload answers last wins.
            for (VideoFile videoFile : videoFiles) {
                String path = videoFile.getPath();
                if (!TextUtils.isEmpty(path)) {
                    upVideo(path);
                }
            }
        }
    }

    /**
     * Uploads the file under the "video" type. On success the response JSON is parsed as HeadBean
     * and its path becomes the video to save. The placeholder text is then hidden and a cover
     * frame is drawn from that path.
     */
    private void upVideo(String path) {
        UpFileUtils.getInstance().getMessage(this, "a/uploadImg/upload", path, "video", new UpFileListener() {
            @Override
            public void Success(String result) {
                HeadBean bean=JsonUtils.GsonToBean(result,HeadBean.class);
                videopath = bean.path;
                tv_video.setVisibility(View.INVISIBLE);
                GlideUtils.loadFrameCover(AddVideoActivity.this,AddVideoActivity.this.videopath,iv_video);
            }
        });
    }

    /**
     * Validation runs in order: an empty trimmed title is reported first, then a missing upload,
     * and the request is sent only when both pass. For example, a title of "  " trims to "" and
     * stops at the first toast.
     */
    private void save() {
        String title = et_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)){
            ToastUtils.show(this,"标题不能为空!");
            return;
        }else if(TextUtils.isEmpty(videopath)){
            ToastUtils.show(this,"请先添加视频!");
            return;
        }
        //调用接口上传数据
        Map<String,String> map = new HashMap<>();
        map.put("fileType","video");
        map.put("fileUrl",videopath);
        map.put("title",title);
        //保存的时候显示的对话框
        LoadingUtils.show(AddVideoActivity.this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/orchardVideo/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                // A true status sets the mark and closes the page. A false status shows the
                // server's message and keeps the user's input, so they can try again.
                if (bean.status==true){
                    //保存成功，关闭当前页面
                    ((MyApplication)getApplication()).setSaveMark("成功");
                    finish();
                    AddVideoActivity.this.overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else {
                    ToastUtils.show(AddVideoActivity.this, bean.message);
                }
            }
        });
    }
}
