/*
 * Lets the user pick or shoot one photo of a pest or disease and shows the recognition result for
 * it. Tapping the image opens a one-entry popup; choosing it stores a tag on MyApplication and
 * opens the picker. The picker's result arrives as an IPickerEvent over EventBus, and onEvent
 * checks the tag, previews the first picked file and uploads it through UpDiscernFileUtils. The
 * JSON reply is parsed into DiscernContentBean and rendered as HTML in tv_result. EventBus
 * registration is added on resume and removed on destroy.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.listenner.UpFileListener;
import com.melvoto.baselibrary.richtext.HtmlImageGetter;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.ipickerlibrary.events.IPickerEvent;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DiscernContentBean;
import com.melvoto.yantai.utils.IPickerUtils;
import com.melvoto.yantai.utils.UpDiscernFileUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

/**
 * 扫描
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_scanning;
    private TextView tv_centertitle;
    private TextView tv_scanner;
    private TextView tv_result;
    /**
     * The same list instance is handed to the picker on every pick, so it is reused across
     * selections.
     */
    private ArrayList<String> selectPictures = new ArrayList<>();
    /**
     * The popup has a single entry, so onSelected does not inspect the position it receives.
     */
    private String[] scan = {"拍摄/从相册选择上传"};
    private String useraccid;
    private String securelogin;

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check keeps repeated resumes from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scan;
    }

    @Override
    public void initView() {
       iv_back= (ImageView) findViewById(R.id.iv_back);
       iv_scanning= (ImageView) findViewById(R.id.iv_scanning);
        tv_centertitle= (TextView) findViewById(R.id.tv_centertitle);
        tv_scanner= (TextView) findViewById(R.id.tv_scanner);
        tv_result= (TextView) findViewById(R.id.tv_result);
        tv_centertitle.setText("病虫害识别");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_scanning.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Plays the pre_in/pre_out transition for the closing screen; it is called right
                // after finish.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.iv_scanning://拍摄/从相册选择上传
                scanner();
                break;
        }
    }

    private void scanner() {
        PopupUtils.getInstance().getData(this, "", scan, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                ((MyApplication)getApplication()).setFrontAndverso("虫害识别");
                // The tag is set before the picker opens, so it is already in place when onEvent
                // compares it.
                IPickerUtils.getPicker(ScanActivity.this, 1, true, selectPictures);
            }
        });
    }

    @Subscribe
    public void onEvent(IPickerEvent event) {
        // Any IPickerEvent on the default bus reaches every registered subscriber. Matching the
        // tag that scanner stored makes this method handle only picks started from this screen.
        if ("虫害识别".equals(((MyApplication)getApplication()).getFrontAndverso())) {
            // Only the first selected entry is used. Its "file:" prefix is stripped to get a plain
            // path for BitmapFactory and the upload, so "file:/sdcard/a.jpg" becomes
            // "/sdcard/a.jpg". If nothing is left after stripping, nothing happens.
            if (!TextUtils.isEmpty(event.selected.get(0).replace("file:", ""))) {
                String url = event.selected.get(0).replace("file:", "");
                iv_scanning.setImageBitmap(BitmapFactory.decodeFile(url));
                // INVISIBLE hides the hint but keeps its space, so the layout does not shift
                // around the preview.
                tv_scanner.setVisibility(View.INVISIBLE);
                upImage(url);
            }
        }
    }

    private void upImage(String url) {
        UpDiscernFileUtils.getInstance().getMessage(this,useraccid,securelogin,url, new UpFileListener() {
            @Override
            public void Success(String data) {
                DiscernContentBean contentBean= JsonUtils.GsonToBean(data,DiscernContentBean.class);
                // Only a retCode equal to the exact string "000000" reaches the result branch. Any
                // other code shows retMsg as a toast and leaves the previous result text in place.
                if(contentBean.header.retCode.equals("000000")){
                    // A successful reply with an empty or null imagedesc shows a fixed "cannot
                    // recognise" message instead of blank text.
                    if(TextUtils.isEmpty(contentBean.body.imagedesc)){
                        tv_result.setText("识别结果：暂时无法识别相关病虫害图片信息！");
                    }else {
                        // imagedesc is treated as HTML. HtmlImageGetter is given tv_result so it
                        // can supply the images referenced in the markup for that view.
                        tv_result.setText(Html.fromHtml(contentBean.body.imagedesc, new HtmlImageGetter(ScanActivity.this,tv_result), null));
                    }
                }else {
                    ToastUtils.show(ScanActivity.this,contentBean.header.retMsg);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the check in onResume, so unregistering only runs when a registration exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
