/*
 * Pre-fills a block report form from the launching Intent and posts the edited result to
 * "a/blockchain/save". Clicks are routed through onClick to pickers, date dialogs, list screens
 * and the save step. Photo picks come back as an EventBus IPickerEvent, routed to the fertilizing,
 * spraying or farm-work slot by a tag stored on MyApplication just before the picker opens; the
 * video comes back through onActivityResult. Each upload callback stores the returned server path
 * in a field, and save() sends whatever those fields hold when it is pressed. Company and user ids
 * come from the Intent and may be replaced from SpUtils in onRestart.
 */
package com.melvoto.yantai.activity.blockactivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.listenner.UpFileListener;
import com.melvoto.baselibrary.utils.DateDialogUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.RegexUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.ipickerlibrary.events.IPickerEvent;
import com.melvoto.videopickerlibrary.activity.VideoPickActivity;
import com.melvoto.videopickerlibrary.entity.VideoFile;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.HeadBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.IPickerUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;
import com.melvoto.yantai.utils.UpFileUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @function 添加区块链信息上报的页面（上报区块链信息）
 */

public class AddBlockActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private EditText et_block;
    private EditText et_name;
    private EditText et_phonenumber;
    private TextView tv_type;
    private RelativeLayout rl_type;
    private EditText et_sfsm;
    private TextView tv_start;
    private RelativeLayout rl_start;
    private ImageView iv_sfimage;
    private TextView tv_sfmessage;
    private EditText et_nysm;
    private TextView tv_end;
    private RelativeLayout rl_end;
    private ImageView iv_syimage;
    private TextView tv_symessage;
    private EditText et_nscz;
    private TextView tv_ns;
    private RelativeLayout rl_ns;
    private ImageView iv_nsimage;
    private TextView tv_nsmessage;
    private ImageView iv_video;
    private TextView tv_video;
    private TextView tv_company;
    private RelativeLayout rl_company;
    private TextView tv_grower;
    private RelativeLayout rl_grower;
    private RelativeLayout rl_video;
    private EditText et_content;
    /**
     * The same list instance is passed to every IPickerUtils.getPicker call, whichever photo slot
     * is being picked.
     */
    private ArrayList<String> selectPictures = new ArrayList<>();
    public static final String IS_NEED_CAMERA = "IsNeedCamera";
    /**
     * Options for the type popup. The second entry carries a trailing space, which save() drops
     * when it trims the text: picking position 1 shows "采购单位 " and sends "采购单位".
     */
    private String[] source = {"自有基地", "采购单位 "};
    /**
     * Seeded from the Intent in initData, overwritten in onRestart when the "company" store holds
     * a non-empty id, and sent as "companyInfo.id".
     */
    private String companyId;
    /**
     * Filled the same way as companyId, from the "user" store, and sent as "userInfo.id".
     */
    private String userId;
    /**
     * Null when the Intent has no "itemId"; it is still put into the save params under "id" as is.
     */
    private String itemId;
    /**
     * Server path of the farm-work photo, sent as "faOperationphoto". The "" default is replaced
     * in initData by the Intent extra, which is null when absent.
     */
    private String nsPath = "";
    /**
     * Server path of the spraying photo; it is read from the "nyphoto" extra and sent back under
     * the same "nyphoto" key.
     */
    private String syPath = "";
    /**
     * Server path of the fertilizing photo, read from and sent as "sfphoto".
     */
    private String sfPath = "";

    /**
     * Server path of the uploaded video. It drives the preview frame, the rl_video playback screen
     * and the "faOperationvideo" save parameter.
     */
    private String videopath = "";


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addblock;
    }

    /**
     * Runs when the user comes back to this screen, for example from the company or user list it
     * starts. A stored value replaces the current id or name only when it is non-empty, so an
     * empty store leaves the Intent values in place.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!TextUtils.isEmpty((String) SpUtils.get("company", "companyId", ""))) {
            companyId = (String) SpUtils.get("company", "companyId", "");
        }
        if (!TextUtils.isEmpty((String) SpUtils.get("user", "userId", ""))) {
            userId = (String) SpUtils.get("user", "userId", "");
        }
        String companyname = (String) SpUtils.get("company", "companyName", "");
        if (!TextUtils.isEmpty(companyname)) {
            tv_company.setText(companyname);
        }
        String username = (String) SpUtils.get("user", "userName", "");
        if (!TextUtils.isEmpty(username)) {
            tv_grower.setText(username);
        }
    }

    /**
     * Registration happens here and is undone only in onDestroy, so picker events posted while the
     * picker screen is in front still reach onEvent. The isRegistered check keeps repeated resumes
     * from registering twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_block = findViewById(R.id.et_block);
        et_name = findViewById(R.id.et_name);
        et_phonenumber = findViewById(R.id.et_phonenumber);
        tv_type = findViewById(R.id.tv_type);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        et_sfsm = findViewById(R.id.et_sfsm);
        tv_start = findViewById(R.id.tv_start);
        rl_start = (RelativeLayout) findViewById(R.id.rl_start);
        iv_sfimage = (ImageView) findViewById(R.id.iv_sfimage);
        tv_sfmessage = (TextView) findViewById(R.id.tv_sfmessage);
        et_nysm = findViewById(R.id.et_nysm);
        tv_end = findViewById(R.id.tv_end);
        rl_end = (RelativeLayout) findViewById(R.id.rl_end);
        iv_syimage = (ImageView) findViewById(R.id.iv_syimage);
        tv_symessage = (TextView) findViewById(R.id.tv_symessage);
        et_nscz = findViewById(R.id.et_nscz);
        tv_ns = findViewById(R.id.tv_ns);
        rl_ns = (RelativeLayout) findViewById(R.id.rl_ns);
        iv_nsimage = (ImageView) findViewById(R.id.iv_nsimage);
        tv_nsmessage = (TextView) findViewById(R.id.tv_nsmessage);
        iv_video = (ImageView) findViewById(R.id.iv_video);
        tv_video = (TextView) findViewById(R.id.tv_video);
        tv_company = (TextView) findViewById(R.id.tv_company);
        rl_company = (RelativeLayout) findViewById(R.id.rl_company);
        tv_grower = (TextView) findViewById(R.id.tv_grower);
        rl_grower = (RelativeLayout) findViewById(R.id.rl_grower);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_centertitle.setText("信息上报");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        rl_start.setOnClickListener(this);
        iv_sfimage.setOnClickListener(this);
        rl_end.setOnClickListener(this);
        iv_syimage.setOnClickListener(this);
        rl_ns.setOnClickListener(this);
        iv_nsimage.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        rl_company.setOnClickListener(this);
        rl_grower.setOnClickListener(this);
        rl_video.setOnClickListener(this);
    }

    /**
     * Both stores are cleared first so that selections left from an earlier visit cannot replace
     * the Intent's ids when onRestart next runs.
     */
    @Override
    protected void initData() {
        SpUtils.clear("company");
        SpUtils.clear("user");
        itemId = getIntent().getStringExtra("itemId");
        // An empty or missing extra leaves companyId unchanged, so only a real id from the caller
        // is taken.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("companyId"))) {
            companyId = getIntent().getStringExtra("companyId");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("userId"))) {
            userId = getIntent().getStringExtra("userId");
        }
        String blockname = getIntent().getStringExtra("blockName");
        et_block.setText(blockname);
        String principalusername = getIntent().getStringExtra("userName");
        et_name.setText(principalusername);
        String principalphone = getIntent().getStringExtra("phone");
        et_phonenumber.setText(principalphone);
        String type = getIntent().getStringExtra("blockType");
        tv_type.setText(type);
        String sfmessage = getIntent().getStringExtra("sfIntroduce");
        et_sfsm.setText(sfmessage);
        String sftime = getIntent().getStringExtra("sfDate");
        tv_start.setText(sftime);
        // TextUtils.isEmpty treats a missing extra (null) as empty, so the placeholder stays
        // visible and no image is loaded.
        sfPath = getIntent().getStringExtra("sfphoto");
        if (!TextUtils.isEmpty(sfPath)) {
            tv_sfmessage.setVisibility(View.INVISIBLE);
            GlideUtils.showImages(this, sfPath, iv_sfimage);
        }

        String nymessage = getIntent().getStringExtra("nyIntroduce");
        et_nysm.setText(nymessage);
        String nytime = getIntent().getStringExtra("nyDate");
        tv_end.setText(nytime);
        syPath = getIntent().getStringExtra("nyphoto");
        if (!TextUtils.isEmpty(syPath)) {
            tv_symessage.setVisibility(View.INVISIBLE);
            GlideUtils.showImages(this, syPath, iv_syimage);
        }
        String nscz = getIntent().getStringExtra("nscz");
        et_nscz.setText(nscz);
        String nstime = getIntent().getStringExtra("nsdate");
        tv_ns.setText(nstime);
        nsPath = getIntent().getStringExtra("nsphoto");
        if (!TextUtils.isEmpty(nsPath)) {
            tv_nsmessage.setVisibility(View.INVISIBLE);
            GlideUtils.showImages(this, nsPath, iv_nsimage);
        }

        // A video needs loadFrame instead of showImages so that a frame from the video file is
        // shown as its preview.
        videopath = getIntent().getStringExtra("video");
        if (!TextUtils.isEmpty(videopath)) {
            tv_video.setVisibility(View.INVISIBLE);
            GlideUtils.loadFrame(this, videopath, iv_video);
        }

        // The company and grower names are set only when non-empty, so the layout's own text stays
        // otherwise.
        String company = getIntent().getStringExtra("enterpriseName");
        if (!TextUtils.isEmpty(company)) {
            tv_company.setText(company);
        }

        String usersname = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(usersname)) {
            tv_grower.setText(usersname);
        }

        String remarks = getIntent().getStringExtra("remarks");
        et_content.setText(remarks);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_type: //种植基地
                sort();
                break;
            // The tag must be set before the picker opens, because onEvent uses it to decide which
            // photo slot the picked image belongs to. The same applies to the other two photo
            // cases.
            case R.id.iv_sfimage:
                ((MyApplication) getApplication()).setFrontAndverso("施肥");
                IPickerUtils.getPicker(this, 1, false, selectPictures);
                break;
            case R.id.rl_start:       //施肥时间
                DateDialogUtils.getDateDialog(this, tv_start);
                break;
            case R.id.iv_syimage:
                ((MyApplication) getApplication()).setFrontAndverso("施药");
                IPickerUtils.getPicker(this, 1, false, selectPictures);
                break;
            case R.id.rl_end:       //施药时间
                DateDialogUtils.getDateDialog(this, tv_end);
                break;
            case R.id.iv_nsimage:
                ((MyApplication) getApplication()).setFrontAndverso("农事");
                IPickerUtils.getPicker(this, 1, false, selectPictures);
                break;
            case R.id.rl_ns:
                DateDialogUtils.getDateDialog(this, tv_ns);
                break;
            // The request code 512 here must match the check in onActivityResult, or the picked
            // video is ignored.
            case R.id.iv_video:
                Intent intent = new Intent(this, VideoPickActivity.class);
                //是否显示调用相机拍照
                intent.putExtra(IS_NEED_CAMERA, true);
                //最大可选择视频数量
                intent.putExtra("MaxNumber", 1);
                startActivityForResult(intent, 512);
                break;
            // This is launched without a result; any choice made there reaches this form only
            // through the stores that onRestart reads.
            case R.id.rl_company: //上报单位
                startActivity(new Intent(this, CompanyListActivity.class));
                break;
            case R.id.rl_grower: //上报人
                startActivity(new Intent(this, UserListActivity.class));
                break;
            case R.id.rl_video: //查看视频
                // This reads videopath, so it shows the latest uploaded video or the one the
                // screen was opened with.
                if (TextUtils.isEmpty(videopath)) {
                    ToastUtils.show(this, "暂无视频!");
                    return;
                }
                Intent intent1 = new Intent(this, BlockVideoActivity.class);
                intent1.putExtra("video", videopath);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled pick uploads nothing.
        if (requestCode == 512 && resultCode == -1) {
            ArrayList<VideoFile> result = data.getParcelableArrayListExtra("ResultPickVideo");
            // Each non-empty path is uploaded on its own. If several succeed, the last callback to
            // arrive sets videopath.
            for (VideoFile video : result) {
                String path = video.getPath();
                if (!TextUtils.isEmpty(path)) {
                    upVideo(path);
                }
            }
        }
    }

    /**
     * The upload goes to "a/file/upload" with an empty fourth argument, unlike the photo uploads.
     * The preview frame is replaced only after success, from the returned server path.
     */
    private void upVideo(String path) {
        UpFileUtils.getInstance().getMessage(this, "a/file/upload", path, "", new UpFileListener() {
            @Override
            public void Success(String response) {
                HeadBean headBean = JsonUtils.GsonToBean(response, HeadBean.class);
                videopath = headBean.path;
                tv_video.setVisibility(View.INVISIBLE);
                GlideUtils.loadFrame(AddBlockActivity.this, videopath, iv_video);
            }
        });
    }

    /**
     * Only the first selected entry is used; its "file:" prefix is stripped to get a local path.
     * The image is decoded and shown at once, before its upload finishes.
     */
    @Subscribe
    public void onEvent(IPickerEvent event) {
        if ("施肥".equals(((MyApplication) getApplication()).getFrontAndverso())) {
            // A selection that is only "file:" strips to "", so nothing is shown or uploaded.
            if (!TextUtils.isEmpty(event.selected.get(0).replace("file:", ""))) {
                String path = event.selected.get(0).replace("file:", "");
                iv_sfimage.setImageBitmap(BitmapFactory.decodeFile(path));
                tv_sfmessage.setVisibility(View.INVISIBLE);
                sfUp(path);
            }
        } else if ("施药".equals(((MyApplication) getApplication()).getFrontAndverso())) {
            if (!TextUtils.isEmpty(event.selected.get(0).replace("file:", ""))) {
                String path = event.selected.get(0).replace("file:", "");
                iv_syimage.setImageBitmap(BitmapFactory.decodeFile(path));
                tv_symessage.setVisibility(View.INVISIBLE);
                syUp(path);
            }
        } else if ("农事".equals(((MyApplication) getApplication()).getFrontAndverso())) {
            if (!TextUtils.isEmpty(event.selected.get(0).replace("file:", ""))) {
                String path = event.selected.get(0).replace("file:", "");
                iv_nsimage.setImageBitmap(BitmapFactory.decodeFile(path));
                tv_nsmessage.setVisibility(View.INVISIBLE);
                nsUp(path);
            }
        }
    }

    /**
     * The server path is stored only in the success callback, so a save made before it returns
     * still sends the previous sfPath, even though the new image is already on screen.
     */
    private void sfUp(String path) {
        UpFileUtils.getInstance().getMessage(this, "a/uploadImgFDFS/upload", path, "photoes", new UpFileListener() {
            @Override
            public void Success(String response) {
                HeadBean headBean = JsonUtils.GsonToBean(response, HeadBean.class);
                sfPath = headBean.path;
            }
        });
    }

    /**
     * Works like sfUp but fills syPath, which save() sends as "nyphoto".
     */
    private void syUp(String path) {
        UpFileUtils.getInstance().getMessage(this, "a/uploadImgFDFS/upload", path, "photoes", new UpFileListener() {
            @Override
            public void Success(String response) {
                HeadBean headBean = JsonUtils.GsonToBean(response, HeadBean.class);
                syPath = headBean.path;
            }
        });
    }

    /**
     * Works like sfUp but fills nsPath, which save() sends as "faOperationphoto".
     */
    private void nsUp(String path) {
        UpFileUtils.getInstance().getMessage(this, "a/uploadImgFDFS/upload", path, "photoes", new UpFileListener() {
            @Override
            public void Success(String response) {
                HeadBean headBean = JsonUtils.GsonToBean(response, HeadBean.class);
                nsPath = headBean.path;
            }
        });
    }

    //选择种植基地
    private void sort() {
        // The chosen item's text goes straight into tv_type; the position is not used.
        PopupUtils.getInstance().getData(this, "", source, new PopItemListener() {
            @Override
            public void onSelected(int position, final String item) {
                tv_type.setText(item);
            }
        });
    }

    //保存
    private void save() {
        // The block name is the only required field; an all-blank entry trims to "" and stops the
        // save.
        String blockname = et_block.getText().toString().trim();
        if (TextUtils.isEmpty(blockname)) {
            ToastUtils.show(this, "区块链名称不能为空!");
            return;
        }
        String principalusername = et_name.getText().toString().trim();
        String principalphone = et_phonenumber.getText().toString().trim();
        // An empty phone number is allowed. A non-empty one is rejected only when both RegexUtils
        // checks refuse it, so it may be either of the two formats.
        if (!TextUtils.isEmpty(principalphone)) {
            if (!RegexUtils.MatchPhoneNumber(principalphone) && !RegexUtils.MatchTel(principalphone)) {
                ToastUtils.show(this, "联系电话格式不正确！");
                return;
            }
        }
        // The dates and the type are read back from the TextViews that the date dialogs and the
        // popup write into.
        String type = tv_type.getText().toString().trim();
        String sfmessage = et_sfsm.getText().toString().trim();
        String sftime = tv_start.getText().toString().trim();
        String nymessage = et_nysm.getText().toString().trim();
        String nytime = tv_end.getText().toString().trim();
        String nscz = et_nscz.getText().toString().trim();
        String nstime = tv_ns.getText().toString().trim();
        String remarks = et_content.getText().toString().trim();
        // Keys are the server's field names. Ids and paths that are null are still put in, since
        // HashMap accepts null values.
        Map<String, String> params = new HashMap<>();
        params.put("id", itemId);
        params.put("name", blockname); //区块链名称
        params.put("principalUserName", principalusername);
        params.put("principalPhone", principalphone);
        params.put("type", type);
        params.put("sfIntroduce", sfmessage);
        params.put("sfDate", sftime);
        params.put("nyIntroduce", nymessage);
        params.put("nyDate", nytime);
        params.put("faOperation", nscz);
        params.put("faOperationDate", nstime);
        params.put("companyInfo.id", companyId);
        params.put("userInfo.id", userId);
        params.put("remarks", remarks);

        // These paths are whatever the upload callbacks or initData last stored, not the local
        // files on screen.
        params.put("faOperationvideo", videopath);//视频地址
        params.put("sfphoto", sfPath);//施肥照片地址
        params.put("nyphoto", syPath); //施药照片地址
        params.put("faOperationphoto", nsPath); //农事照片地址

        // The loading indicator is shown before the request so that it covers the network call.
        LoadingUtils.show(this, "数据保存中，请稍候……");

        OkgoUtils.getInstance().getData("a/blockchain/save", params, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean saveBean = (SaveBean) o;
                // On success a mark is set on the application object and both stores are cleared,
                // so the next visit starts without stale selections. On failure the server's
                // message is shown and the form stays open.
                if (saveBean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    SpUtils.clear("company");
                    SpUtils.clear("user");
                    finish();
                    // Android applies this transition only when it is called right after finish(),
                    // which is why it follows that call.
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(AddBlockActivity.this, saveBean.message);
                }
            }
        });
    }

    /**
     * Unregistering here pairs with the registration in onResume. The isRegistered check avoids
     * unregistering an instance that never registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
