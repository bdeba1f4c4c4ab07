/*
 * Hosts the main tabbed screen: a RadioGroup swaps one fragment into layout_content for each
 * checked button, starting with the home tab. On start it also asks the server for the latest
 * Android version and reports the application's channel id. If the server has a newer version
 * code, an update dialog appears that can start an APK download. The screen is kept on once that
 * dialog is offered and released again in onPause, and back presses are handed to
 * AgainClickExitUtils.
 */
package com.melvoto.yantai.activity.firstactivity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.AgainClickExitUtils;
import com.melvoto.baselibrary.utils.VersionUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.WarnDetailActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.bean.VersionBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.fragment.DataFragment;
import com.melvoto.yantai.fragment.HomeFragment;
import com.melvoto.yantai.fragment.PersonFragment;
import com.melvoto.yantai.fragment.PriceFragment;
import com.melvoto.yantai.fragment.TalkFragment;
import com.melvoto.yantai.utils.DownApkUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.UpdateDialogUtils;
import com.melvoto.yantai.utils.WarnUtils;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {
    private RadioGroup main_radio;
    /**
     * Version code of the installed app, read in initData before checkUpdate compares it with the
     * server's.
     */
    private int localCode;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        main_radio = (RadioGroup) findViewById(R.id.main_radio);
    }

    @Override
    public void initListener() {
        main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each check builds a new fragment, so a tab's earlier state is not kept when the
                // user switches back to it.
                BaseFragment fragment = null;
                switch (checkedId) {
                    case R.id.rb_home:
                        fragment = new HomeFragment();
                        break;
                    case R.id.rb_data:
                        fragment = new DataFragment();
                        break;
                    case R.id.rb_price:
                        fragment = new PriceFragment();
                        break;
                    case R.id.rb_talk:
                        fragment = new TalkFragment();
                        break;
                    case R.id.rb_person:
                        fragment = new PersonFragment();
                        break;
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, fragment).commit();
            }
        });
    }

    @Override
    protected void initData() {
        // Checking rb_home goes through the listener set in initListener, and that listener is
        // what puts HomeFragment on screen.
        main_radio.check(R.id.rb_home);
        // localCode must be set before checkUpdate, whose response compares against it.
        localCode = VersionUtils.getVersionCode(this);
        checkUpdate();
        channelId();
    }

    private void warning() {
        Map<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/getDiseaseAndPetsTips", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                SaveBean bean = (SaveBean) object;
                // Only a non-empty message is stored on the application and shown as a popup;
                // tapping the popup opens WarnDetailActivity.
                if (!TextUtils.isEmpty(bean.message)) {
                    MyApplication mApp = (MyApplication) getApplication();
                    mApp.setSaveMark(bean.message);
                    showWarn();
                }
            }
        });
    }

    private void showWarn() {
        WarnUtils.getInstance().getMessage(this, new ClickListener() {
            @Override
            public void onClick() {
                startActivity(new Intent(MainActivity.this, WarnDetailActivity.class));
            }
        });
    }

    private void channelId() {
        Map<String, String> map = new HashMap<>();
        MyApplication mApp = (MyApplication) getApplication();
        // The reply is ignored; the call only reports the channel id.
        map.put("adcid", mApp.getChannelId());
        OkgosUtils.getInstance().getData("a/client/updates", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
            }
        });
    }

    /**
     * 检测更新
     */
    private void checkUpdate() {
        Map<String, String> map = new HashMap<>();
        map.put("urlType", "android");
        map.put("type", "gxt");
        OkgosUtils.getInstance().getData("f/gxtapp/findVersion", map, VersionBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                VersionBean bean = (VersionBean) object;
                if (bean.status) {
                    // The server sends the code and size as strings. For example, with a local
                    // code of 12, a server code of "13" shows the dialog, while "12" or lower
                    // shows nothing.
                    long size = Long.parseLong(bean.data.updateSize);
                    int code = Integer.parseInt(bean.data.code);
                    String url = bean.data.url;
                    if (localCode < code) {
                        showUpdateDialog(url, size);
                    }
                }
            }
        });
    }

    private void showUpdateDialog(final String url, final long size) {
        // Keeps the screen on once an update is offered; onPause clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UpdateDialogUtils.getInstance().getMessage(this, new ClickListener() {
            @Override
            public void onClick() {
                System.out.println("==========DownApkUtils==========");
                DownApkUtils.getApk(MainActivity.this, url, size);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity by default;
        // AgainClickExitUtils handles it instead.
        AgainClickExitUtils.getClickExitAgain(this);
    }
}
