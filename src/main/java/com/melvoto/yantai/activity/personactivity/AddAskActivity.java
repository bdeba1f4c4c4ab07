/*
 * Form for posting a question with a title, a question type, details, at most one picture and one
 * video, and a selection of users shown in a grid. Choosing a type from the dictionary popup sets
 * tv_type, whose text watcher reloads the grid for that type and clears the selection. Pictures
 * are picked through IPickerUtils, and the result arrives as an EventBus IPickerEvent, which is
 * accepted only while the application mark is "提问". Videos are picked through VideoPickActivity
 * with request code 512. Each file is uploaded as soon as it is picked, and only the server path
 * returned by the upload is kept. save checks the three text fields, posts everything, and on
 * success sets the application save mark and finishes.
 */
package com.melvoto.yantai.activity.personactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.listenner.UpFileListener;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.MyGridView;
import com.melvoto.ipickerlibrary.events.IPickerEvent;
import com.melvoto.videopickerlibrary.activity.VideoPickActivity;
import com.melvoto.videopickerlibrary.entity.VideoFile;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.FarmerAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.FarmerBean;
import com.melvoto.yantai.bean.HeadBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;
import com.melvoto.yantai.utils.IPickerUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpeechUtils;
import com.melvoto.yantai.utils.UpFileUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAskActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // 声明toolBar布局控件
    private ImageView iv_back;
    // 相机标记
    public static final String IS_NEED_CAMERA = "IsNeedCamera";
    private TextView tv_centertitle;
    private TextView tv_right;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_image;
    private ImageView iv_image;
    private ImageView iv_video;
    private TextView tv_type;
    private MyGridView gv_gridview;
    private RelativeLayout rl_type;
    private TextView tv_video;
    private ImageView iv_voice;
    /**
     * Server path returned by the picture upload. It stays empty until an upload succeeds and is
     * sent as "photo".
     */
    private String picturepath = "";
    /**
     * Server path returned by the video upload. It stays empty until an upload succeeds and is
     * sent as "vedio".
     */
    private String videopath = "";
    private ImageView iv_voicy;
    private FarmerAdapter adapter;
    private List<FarmerBean.DataBean> farmer = new ArrayList<>();
    /**
     * Selected user ids, each followed by a comma, for example "7,9,". It is emptied whenever the
     * grid reloads, and save sends it without the last comma as "remarks".
     */
    private String userids="";
    /**
     * Filled together with jobName; jobName holds the value of each entry in the same order for
     * the popup.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    // 记录照片选取界面之前选择过的图片
    private ArrayList<String> selectPictures=new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ask;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_voicy = (ImageView) findViewById(R.id.iv_voicy);
        tv_centertitle=(TextView)findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_title = (EditText) findViewById(R.id.et_title);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        et_content = (EditText) findViewById(R.id.et_content);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_image = (TextView) findViewById(R.id.tv_image);
        iv_video = (ImageView) findViewById(R.id.iv_video);
        tv_video = (TextView) findViewById(R.id.tv_video);
        gv_gridview = (MyGridView) findViewById(R.id.gv_gridview);
        // 隐藏光标
        et_title.setCursorVisible(false);
        tv_centertitle.setText("提问");
        tv_right.setText("保存");
    }

    @Override
    public void initListener() {
        // toolBar布局控件
        iv_back.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_voicy.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_title.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        iv_image.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        gv_gridview.setOnItemClickListener(this);
        // Fires on every change to tv_type, including the setText in showType, so choosing a type
        // reloads the grid.
        tv_type.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                String type = tv_type.getText().toString().trim();
                initFarmer(type);
            }
        });
        adapter = new FarmerAdapter(this,farmer);
        gv_gridview.setAdapter(adapter);
    }

    private void initFarmer(String type) {

        // Shows the users three to a row.
        gv_gridview.setNumColumns(3);
        Map<String,String> map = new HashMap<>();
        map.put("questionType",type);
        OkgosUtils.getInstance().getData("a/gxtapp/technology/findByQueationType", map, FarmerBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                FarmerBean farmerBean = (FarmerBean) response;
                // The list and userids are reset together so the selection string never names
                // users from the previous type.
                farmer.clear();
                userids="";
                farmer.addAll(farmerBean.data);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.et_title:
                et_title.setCursorVisible(true);
                break;

            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;

            case R.id.iv_image:
                ((MyApplication)getApplication()).setFrontAndverso("提问");
                IPickerUtils.getPicker(AddAskActivity.this, 1, false, selectPictures);
                break;

            case R.id.iv_video:
                Intent intent = new Intent(AddAskActivity.this, VideoPickActivity.class);
                intent.putExtra(IS_NEED_CAMERA, true);
                intent.putExtra("MaxNumber", 1);
                // 512 is the request code matched in onActivityResult.
                startActivityForResult(intent, 512);
                break;

            case R.id.iv_voice:
                voice(et_title);
                break;

            case R.id.iv_voicy:
                voice(et_content);
                break;

            case R.id.rl_type:
                type();
                break;

            case R.id.tv_right:
                save();
                break;
        }
    }

    private void voice(final EditText editText) {
        // Speech input starts only after the record permission is granted; the recognised text
        // goes into the given field.
        PermissionUtils.getInstance().getPermission(AddAskActivity.this, PermissionList.getRecord(), new PermissionListener() {
            @Override
            public void onSucess() {
                SpeechUtils.getTxt(AddAskActivity.this,editText);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 512) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<VideoFile> mediaFiles = data.getParcelableArrayListExtra("ResultPickVideo");
                // Each picked file with a non-empty path is uploaded; each successful upload
                // overwrites videopath, so the last one to finish is the one saved.
                for (VideoFile file : mediaFiles) {
                    // 原视频路径
                    String path = file.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        upVideo(path);
                    }
                }
            }
        }
    }

    private void upVideo(String path) {
        UpFileUtils.getInstance().getMessage(this, "a/uploadImg/upload", path, "video", new UpFileListener() {

            @Override
            public void Success(String response) {
                HeadBean headBean=JsonUtils.GsonToBean(response, HeadBean.class);
                videopath=headBean.path;
                // 隐藏视频提示文字
                tv_video.setVisibility(View.INVISIBLE);
                // 获取视频帧封面填充到控件上
                GlideUtils.loadFrameCover(AddAskActivity.this,videopath,iv_video);
            }
        });
    }

    /**
     * 接收图片选择结果
     */
    @Subscribe
    public void onEvent(IPickerEvent event) {
        // Picker events meant for other screens are ignored. Only the first selected path is used,
        // with its "file:" prefix removed.
        if ("提问".equals(((MyApplication) getApplication()).getFrontAndverso())) {
            if (!TextUtils.isEmpty(event.selected.get(0).replace("file:", ""))) {
                String path = event.selected.get(0).replace("file:", "");
                // The preview is decoded from the local file before the upload, so the picture
                // shows even if the upload fails and picturepath stays unchanged.
                iv_image.setImageBitmap(BitmapFactory.decodeFile(path));
                tv_image.setVisibility(View.INVISIBLE);
                UpImage(path);

            }
        }

    }

    private void UpImage(String path) {
        UpFileUtils.getInstance().getMessage(this, "a/uploadImg/upload", path, "photoes", new UpFileListener() {
            @Override
            public void Success(String response) {
                HeadBean headBean = JsonUtils.GsonToBean(response,HeadBean.class);
                picturepath=headBean.path;
            }
        });
    }

    private void type() {
        // The dictionary of question types is fetched again each time the type row is tapped.
        LoadingUtils.show(AddAskActivity.this, "数据加载中，请稍候……");
        Map<String,String> map = new HashMap<>();
        map.put("type","question_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobTypeBean = (JobTypeBean) response;
                // When status is false nothing is shown.
                if (jobTypeBean.status){
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }

                    // With an empty dictionary a toast is shown instead of an empty popup.
                    if (jobName.size()==0||jobName==null){
                        ToastUtils.show(AddAskActivity.this, "暂无相关类型数据!");
                    }else{
                        showType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    private void showType(final String[] str) {
        PopupUtils.getInstance().getData(this, "问题类型", str, new PopItemListener() {

            @Override
            public void onSelected(int selute, String s) {
                // Setting the text triggers the watcher, which calls initFarmer with the new type.
                tv_type.setText(s);
            }
        });
    }

    private void save() {
        // 获取输入框的值,先去除前后空格
        String title =et_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)){
            ToastUtils.show(this,"标题不能为空!");
            return;
        }
        String type =tv_type.getText().toString().trim();
        if (TextUtils.isEmpty(type)){
            ToastUtils.show(this,"问题类型不能为空!");
            return;
        }
        String content =et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            ToastUtils.show(this,"详细信息不能为空!");
            return;
        }
        // 去掉末尾的逗号，不改动已选记录
        String remarks = userids;
        if (!TextUtils.isEmpty(remarks)){
            // Drops the trailing comma, for example "7,9," becomes "7,9".
            remarks=remarks.substring(0,remarks.length()-1);
        }

        // 封装数据
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("questionType",type);
        stringMap.put("title", title);
        stringMap.put("photo", picturepath);
        stringMap.put("vedio", videopath);
        stringMap.put("content", content);
        stringMap.put("remarks", remarks);
        // 调用网络工具类，请求数据
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/technicalForum/save",stringMap, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;
                if (saveBean.status){
                    ((MyApplication)getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else{
                    ToastUtils.show(AddAskActivity.this,saveBean.message);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on resume and is guarded so repeated resumes don't register twice.
        // It is removed only in onDestroy, so a picker result posted while the picker screen is in
        // front still reaches onEvent.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Flips the check state on the bean itself so the adapter redraws the tile; the id string
        // below is kept in step separately.
        FarmerBean.DataBean item = (FarmerBean.DataBean) gv_gridview.getItemAtPosition(position);
        item.isChecked = !item.isChecked;
        adapter.notifyDataSetChanged();
        // Read from farmer at the same position, which is the adapter's list.
        String   id = farmer.get(position).user.id;
        if (!TextUtils.isEmpty(userids)) {
            // Selecting 7 and then 9 gives "7,9,". Clicking 7 again removes only the whole id 7,
            // so "7,9," becomes "9,".
            if (("," + userids).contains("," + id + ",")){
                // The leading comma ensures only a whole id matches, so 7 is not found inside 17.
                // Example: userids "7,9," and id 9 give ",7,9,", which becomes ",7," after the
                // replace and "7," after substring(1).
                userids = ("," + userids).replace("," + id + ",", ",").substring(1);
            }else{
                userids = userids + id+",";
            }
        }else {
            // First selection, so the string starts with this id and its comma.
            userids=id+",";
        }

    }
}
