/*
 * A side drawer popup whose content layout comes from getImplLayoutId. When the content is set up,
 * three rows each open an activity and then dismiss the drawer. The same setup sends three
 * requests that share one empty parameter map, and fills the avatar, comment count and praise
 * count as each reply arrives. Replies may come in any order, because each callback writes only
 * its own view.
 */
package com.melvoto.yantai.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.DrawerPopupView;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.videoactivity.AddVideoActivity;
import com.melvoto.yantai.activity.videoactivity.MyMessageActivity;
import com.melvoto.yantai.activity.videoactivity.MyOpusActivity;
import com.melvoto.yantai.bean.ComentBean;
import com.melvoto.yantai.bean.PriseBean;
import com.melvoto.yantai.bean.UserDataBean;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.HashMap;

/**
 * 描述：用代码创建Drawer方式的Popup
 */
public class MyDrawerPopupView extends DrawerPopupView {
    public MyDrawerPopupView(Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.ll_video).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(AddVideoActivity.class);
                dismiss();
            }
        });
        findViewById(R.id.ll_opus).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(MyOpusActivity.class);
                dismiss();
            }
        });

        findViewById(R.id.ll_message).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(MyMessageActivity.class);
                dismiss();
            }
        });
        // This one empty map is passed to all three requests, so any entry added here goes out
        // with every call.
        HashMap<String, String> params = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/userInfo", params, UserDataBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                UserDataBean userDataBean = (UserDataBean) o;
                // The avatar loads only when status is true; otherwise the head image keeps
                // whatever the layout shows.
                if (userDataBean.status) {
                    GlideUtils.showCircleImage(getContext(), userDataBean.data.photo, (ImageView) findViewById(R.id.iv_head));
                }
            }
        });

        OkgosUtils.getInstance().getData("a/gxtapp/getCommentInfo", params, ComentBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Status is not checked here. The count is turned into text by appending it to an
                // empty string, so 12 becomes "12".
                ComentBean comentBean = (ComentBean) o;
                ((TextView) findViewById(R.id.tv_hp)).setText(comentBean.data.count + "");
            }
        });
        OkgosUtils.getInstance().getData("a/gxtapp/getPraiseInfo", params, PriseBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                PriseBean priseBean = (PriseBean) o;
                ((TextView) findViewById(R.id.tv_hz)).setText(priseBean.data.count + "");
            }
        });

    }


    /**
     * Builds an explicit intent for the given activity class using the popup's own context.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(getContext(), activity);
        // This flag is needed because the popup's context may not be an Activity, and Android
        // refuses to start an activity from a non-activity context without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    protected int getImplLayoutId() {
        // This layout must contain every id that initPopupContent looks up.
        return R.layout.my_drawer_popup;
    }

}
