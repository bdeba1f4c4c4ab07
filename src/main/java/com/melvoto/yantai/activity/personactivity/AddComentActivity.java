/*
 * Lets the user write a comment, attach an optional picture and video, and post it. Text comes
 * from typing, or from speech once the record permission is granted. The picture arrives as an
 * EventBus picker event and the video through onActivityResult; each is uploaded at once, and the
 * server path it returns is kept in picturepath or videopath. save() then sends the text, those
 * two paths and the ids read from the launching Intent, and on success sets the application-wide
 * save mark before closing. The EventBus subscription is added in onResume and removed in
 * onDestroy.
 */
package com.melvoto.yantai.activity.personactivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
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
import com.melvoto.yantai.utils.IPickerUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.SpeechUtils;
import com.melvoto.yantai.utils.UpFileUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加评论
 */

public class AddComentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 是否需要显示拍照
     */
    public static final String IS_NEED_CAMERA = "IsNeedCamera";


    private EditText et_content;
    private ImageView iv_image, iv_video;
    private TextView tv_image, tv_video;
    /**
     * Read in initData from the Intent extras "id" and "createByid", and sent by save() as
     * "forum.id" and "refid"; null if the launcher did not supply them.
     */
    private String id, createByid;
    private ImageView iv_back, iv_voice;
    private TextView tv_centertitle, tv_right;
    private ArrayList<String> selectPictures = new ArrayList<>();
    /**
     * Server paths returned by the uploads, not local file paths. They stay empty until an upload
     * succeeds, and save() sends whatever they hold at that moment, so a save made while an upload
     * is still running posts an empty path.
     */
    private String picturepath = "", videopath = "";

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs every time the screen comes back to the front, so the check keeps the same
        // subscriber from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addcoment;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_content = (EditText) findViewById(R.id.et_content);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_image = (TextView) findViewById(R.id.tv_image);
        iv_video = (ImageView) findViewById(R.id.iv_video);
        tv_video = (TextView) findViewById(R.id.tv_video);

        // The cursor stays hidden until the field is tapped; the et_content click case turns it
        // on.
        et_content.setCursorVisible(false);
        tv_centertitle.setText("评论");
        tv_right.setText("保存");

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_content.setOnClickListener(this);
        iv_image.setOnClickListener(this);
        iv_video.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        createByid = getIntent().getStringExtra("createByid");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_content:
                et_content.setCursorVisible(true);
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            // Stores a marker in the application before opening the picker. onEvent handles an
            // IPickerEvent only while that marker is set, so picks started from other screens are
            // ignored here.
            case R.id.iv_image:

                ((MyApplication) getApplication()).setFrontAndverso("评论");
                IPickerUtils.getPicker(this, 1, false, selectPictures);
                break;
            case R.id.iv_video:


                // The chosen video comes back through onActivityResult under request code 512, in
                // the extra "ResultPickVideo".
                Intent intent = new Intent(this, VideoPickActivity.class);
                intent.putExtra(IS_NEED_CAMERA, true);
                intent.putExtra("MaxNumber", 1);
                //最多选择视频数量
                startActivityForResult(intent, 512);

                break;
            case R.id.iv_voice:
                voice();
                break;
            case R.id.tv_right:
                save();
                break;
        }

    }


    /**
     * Asks for the record permission and, once it is granted, hands et_content to SpeechUtils for
     * speech-to-text.
     */
    private void voice() {
        PermissionUtils.getInstance().getPermission(AddComentActivity.this, PermissionList.getRecord(), new PermissionListener() {
            @Override
            public void onSucess() {
                //语音转文字
                SpeechUtils.getTxt(AddComentActivity.this, et_content);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled picker is ignored. Each returned video with a
        // non-empty path is uploaded in turn.
        if (requestCode == 512 && resultCode == -1) {
            ArrayList<VideoFile> Videos = data.getParcelableArrayListExtra("ResultPickVideo");
            for (VideoFile videoFile : Videos) {
                String videoPath = videoFile.getPath();
                if (!TextUtils.isEmpty(videoPath)) {

                    upVideo(videoPath);

                }


            }
        }
    }

    private void upVideo(final String path) {
        // Uploads as type "video". On success the returned JSON is parsed into HeadBean, its path
        // becomes videopath, and that path is passed to GlideUtils.loadFrameCover to fill
        // iv_video.
        UpFileUtils.getInstance().getMessage(this, "a/uploadImg/upload", path, "video", new UpFileListener() {
            @Override
            public void Success(String object) {
                HeadBean headBean = JsonUtils.GsonToBean(object, HeadBean.class);

                videopath = headBean.path;

                // INVISIBLE rather than GONE keeps the label's space, so the layout does not
                // shift.
                tv_video.setVisibility(View.INVISIBLE);
                GlideUtils.loadFrameCover(AddComentActivity.this, videopath, iv_video);


            }

        });
    }


    /**
     * Receives picker results on the EventBus and uses only the first selected entry. Its "file:"
     * prefix is stripped, so "file:/sdcard/a.jpg" becomes "/sdcard/a.jpg". The decoded bitmap is
     * shown as a local preview straight away, and the file is then uploaded.
     */
    @Subscribe
    public void onEvent(IPickerEvent event) {

        //图片选择器类
        if ("评论".equals(((MyApplication) getApplication()).getFrontAndverso())) {
            if (!TextUtils.isEmpty(event.selected.get(0).replace("file:", ""))) {
                final String path = event.selected.get(0).replace("file:", "");
                iv_image.setImageBitmap(BitmapFactory.decodeFile(path));
                tv_image.setVisibility(View.INVISIBLE);
                UpImage(path);

            }
        }


    }

    /**
     * Uploads as type "photoes" and keeps only the returned server path in picturepath; the
     * preview was already set from the local file in onEvent.
     */
    private void UpImage(String path) {
        UpFileUtils.getInstance().getMessage(this, "a/uploadImg/upload", path, "photoes", new UpFileListener() {
            @Override
            public void Success(String object) {
                HeadBean headBean = JsonUtils.GsonToBean(object, HeadBean.class);

                picturepath = headBean.path;
            }

        });


    }


    /**
     * Blank or whitespace-only text shows a toast and sends nothing; the picture and video are
     * optional.
     */
    private void save() {
        String reply = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(reply)) {
            ToastUtils.show(this, "详细信息不能为空!");
        } else {

            Map<String, String> param = new HashMap<>();
            param.put("forum.id", id);
            param.put("refid", createByid);
            param.put("content", reply);
            param.put("photo", picturepath);
            param.put("vedio", videopath);
            LoadingUtils.show(this, "数据保存中，请稍候……");
            OkgoUtils.getInstance().getData("a/gxtapp/forumRef/save", param, SaveBean.class, new OkGoListener() {
                @Override
                public void onResponse(Object object) {
                    SaveBean saveBean = (SaveBean) object;
                    // On success the "成功" save mark makes screens that check it reload, for
                    // example AdminHelpActivity in onRestart. On failure the server's message is
                    // shown and the screen stays open with its input.
                    if (saveBean.status) {
                        ((MyApplication) getApplication()).setSaveMark("成功");
                        finish();
                        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                    } else {
                        ToastUtils.show(AddComentActivity.this, saveBean.message);
                    }
                }
            });
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the guarded registration in onResume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
