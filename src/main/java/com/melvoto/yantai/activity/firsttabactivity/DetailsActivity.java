/*
 * Shows one article whose title, date, editor, photo, HTML body and header title all arrive as
 * Intent extras read in initView, so the caller must supply them before starting this screen.
 * initData asks the server whether the item identified by the "id" extra is liked and sets the
 * heart icon to match. Tapping the heart saves a like and, on success, reruns initData so the icon
 * follows the server's answer. The play button creates a fresh TextToSpeech engine whose listener
 * reads the body aloud once ready, and onDestroy shuts that engine down.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.richtext.HtmlImageGetter;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.bean.PraiseSaveBean;
import com.melvoto.yantai.bean.StatusBean;
import com.melvoto.yantai.utils.HTMLUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_heart, iv_play, iv_image;
    private TextView tv_centertitle, tv_content, tv_right, tv_date, tv_name, tv_title;
    /**
     * id keys the like query, the like save and the comment screen; type is only forwarded to the
     * comment screen.
     */
    private String id, type;
    /**
     * Replaced on every play tap, and read by the init listener, so onInit always works on the
     * engine that is current at that moment.
     */
    private TextToSpeech tts;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pest;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_heart = findViewById(R.id.iv_heart);
        iv_play = findViewById(R.id.iv_play);
        iv_image = findViewById(R.id.iv_image);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        tv_date = findViewById(R.id.tv_date);
        tv_name = findViewById(R.id.tv_name);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        String date = getIntent().getStringExtra("createDate");
        // Keeps only the first ten characters of the extra, so the extra must be present and at
        // least ten characters long.
        tv_date.setText("发布时间：" + date.substring(0, 10));
        String name = getIntent().getStringExtra("name");
        tv_name.setText("编辑：" + name);
        String image = getIntent().getStringExtra("photo");
        if (!TextUtils.isEmpty(image)) {
            // Every '|' is stripped from the photo string before loading; a null or empty photo
            // skips loading and leaves iv_image as the layout sets it.
            GlideUtils.showImage(this, image.replace("|", ""), iv_image);
        }
        String content = getIntent().getStringExtra("content");
        // HtmlImageGetter resolves img tags so pictures in the body load into tv_content; no tag
        // handler is passed, so unknown tags get no custom handling.
        tv_content.setText(Html.fromHtml(content, new HtmlImageGetter(this, tv_content), null));
        String centerTitle = getIntent().getStringExtra("centerTitle");
        // The header shows the extra only when it equals one of seven known titles, and any other
        // value falls back to a generic title; equals is called on the extra, so it must not be
        // null.
        if (centerTitle.equals("文章详情")) {
            tv_centertitle.setText("文章详情");
        } else if (centerTitle.equals("气象详情")) {
            tv_centertitle.setText("气象详情");
        } else if (centerTitle.equals("科研详情")) {
            tv_centertitle.setText("科研详情");
        } else if (centerTitle.equals("新闻详情")) {
            tv_centertitle.setText("新闻详情");
        } else if (centerTitle.equals("应急详情")) {
            tv_centertitle.setText("应急详情");
        } else if (centerTitle.equals("头条详情")) {
            tv_centertitle.setText("头条详情");
        } else if (centerTitle.equals("指导详情")) {
            tv_centertitle.setText("指导详情");
        } else {
            tv_centertitle.setText("内容详情");
        }
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_heart.setOnClickListener(this);
        iv_play.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("newsId", id);
        OkgosUtils.getInstance().getData("f/supply/detailData/isPraise", map, StatusBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                StatusBean statusBean = (StatusBean) object;
                // The icon changes only when status is true; a failed query leaves whatever icon
                // was showing.
                if (statusBean.status) {
                    if (statusBean.data) {
                        iv_heart.setImageResource(R.mipmap.heart_select);
                    } else {
                        iv_heart.setImageResource(R.mipmap.heart_normal);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                Intent intent = new Intent(this, ComentActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", type);
                startActivity(intent);
                overridePendingTransition(R.anim.next_in, R.anim.next_out);
                break;
            case R.id.iv_heart:
                heart();
                break;
            case R.id.iv_play:
                // The previous engine is shut down before a new one is made, so repeated taps do
                // not leave engines running and each tap restarts reading from the top.
                if (tts != null) {
                    tts.shutdown();
                }
                tts = new TextToSpeech(this, new listener());
                break;
        }
    }

    /**
     * Called once per engine after it initializes; speech can only start here because speak needs
     * an initialized engine.
     */
    public class listener implements TextToSpeech.OnInitListener {
        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                int language = tts.setLanguage(Locale.CHINESE);
                // Missing language data or an unsupported language falls back to showing the raw
                // content in a toast instead of speaking.
                if (language == TextToSpeech.LANG_MISSING_DATA || language == TextToSpeech.LANG_NOT_SUPPORTED) {
                    ToastUtils.show(DetailsActivity.this, getIntent().getStringExtra("content"));
                } else if (language >= TextToSpeech.LANG_AVAILABLE) {
                    // clearAllHTMLTag removes the markup so tags are not read aloud, and
                    // QUEUE_FLUSH drops anything still queued on this engine.
                    tts.speak(HTMLUtils.clearAllHTMLTag(getIntent().getStringExtra("content")), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                ToastUtils.show(DetailsActivity.this, "初始化失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (tts != null) {
            tts.shutdown();
            // Nulled after shutdown so the engine is not reused after release.
            tts = null;
        }
        super.onDestroy();
    }

    /**
     * Does not flip the icon locally; after a successful save it re-queries through initData and
     * shows the server's state. A false status leaves the icon unchanged.
     */
    private void heart() {
        Map<String, String> map = new HashMap<>();
        map.put("newsId", id);
        OkgoUtils.getInstance().getData("a/newsPraise/save", map, PraiseSaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                PraiseSaveBean statusBean = (PraiseSaveBean) object;
                if (statusBean.status) {
                    initData();
                }
            }
        });
    }
}
