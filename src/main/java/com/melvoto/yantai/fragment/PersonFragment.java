/*
 * Runs the personal-centre screen: it loads the user's avatar, name and certification label from
 * the server, sends each menu row tap to its activity or account action, and changes the avatar.
 * The avatar flow goes camera permission, then a two-row chooser dialog, then the picker, then an
 * IPickerEvent on EventBus, then the file upload, then saving the path, then reloading the
 * profile. The head mark kept on MyApplication ties the picker result back to this screen, and the
 * id read from the profile is attached to every activity it opens. initView must fill the chooser
 * rows before initListener builds their adapter, and EventBus registration lives from onResume to
 * onDestroy.
 */
package com.melvoto.yantai.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.ExitListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.UpFileListener;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.ipickerlibrary.events.IPickerEvent;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.LoginActivity;
import com.melvoto.yantai.activity.personactivity.AdminHelpActivity;
import com.melvoto.yantai.activity.personactivity.AgreeActivity;
import com.melvoto.yantai.activity.personactivity.AuthenticatActivity;
import com.melvoto.yantai.activity.personactivity.AuthenticatsActivity;
import com.melvoto.yantai.activity.personactivity.HelpActivity;
import com.melvoto.yantai.activity.personactivity.MyReleaseActivity;
import com.melvoto.yantai.activity.personactivity.PassWordActivity;
import com.melvoto.yantai.activity.personactivity.PersonDataActivity;
import com.melvoto.yantai.activity.personactivity.PolicyActivity;
import com.melvoto.yantai.activity.personactivity.QuestionsAndAnswersActivity;
import com.melvoto.yantai.activity.personactivity.ReflectActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.CertificationBean;
import com.melvoto.yantai.bean.CountBean;
import com.melvoto.yantai.bean.HeadBean;
import com.melvoto.yantai.bean.LoginBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.bean.UserDataBean;
import com.melvoto.yantai.bean.UserTypeBean;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;
import com.melvoto.yantai.utils.IPickerUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.ShowMergencyUtils;
import com.melvoto.yantai.utils.SignOutUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UpFileUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonFragment extends BaseFragment implements View.OnClickListener {


    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_descripte;
    private LinearLayout ll_basedata;
    private LinearLayout ll_password;
    private LinearLayout ll_rzdata;
    private LinearLayout ll_myfb;
    private LinearLayout ll_jswd;
    private LinearLayout ll_tsdata;
    private LinearLayout ll_yjapply;
    private LinearLayout ll_ewm;
    private LinearLayout ll_policy;
    private LinearLayout ll_agree;
    private LinearLayout ll_feedback;
    private LinearLayout ll_problem;
    private LinearLayout ll_exit;
    /**
     * User id read by initUserData; openActivity sends it as the "id" extra, so it is null until
     * the profile response has arrived.
     */
    private String id;
    /**
     * Chooser dialog rows: position 0 starts the picker, while position 1 has no case in listener,
     * so picking it only closes the dialog.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Handed to the picker on every avatar change.
     */
    private ArrayList<String> selectPictures = new ArrayList<>();
    private ListView listViews = null;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_person);
        iv_head = view.findViewById(R.id.iv_head);
        tv_name = view.findViewById(R.id.tv_name);
        tv_descripte = view.findViewById(R.id.tv_descripte);
        ll_basedata = view.findViewById(R.id.ll_basedata);
        ll_password = view.findViewById(R.id.ll_password);
        ll_rzdata = view.findViewById(R.id.ll_rzdata);
        ll_myfb = view.findViewById(R.id.ll_myfb);
        ll_jswd = view.findViewById(R.id.ll_jswd);
        ll_tsdata = view.findViewById(R.id.ll_tsdata);
        ll_yjapply = view.findViewById(R.id.ll_yjapply);
        ll_ewm = view.findViewById(R.id.ll_ewm);
        ll_policy = view.findViewById(R.id.ll_policy);
        ll_agree = view.findViewById(R.id.ll_agree);
        ll_feedback = view.findViewById(R.id.ll_feedback);
        ll_problem = view.findViewById(R.id.ll_problem);
        ll_exit = view.findViewById(R.id.ll_exit);

        // The order matters, because the dialog listener acts on the index, and index 0 must be
        // the picker row.
        list.add("拍照/从相册选择");
        list.add("取消");
        return view;
    }

    @Override
    protected void initListener() {
        iv_head.setOnClickListener(this);
        ll_basedata.setOnClickListener(this);
        ll_password.setOnClickListener(this);
        ll_rzdata.setOnClickListener(this);
        ll_myfb.setOnClickListener(this);
        ll_jswd.setOnClickListener(this);
        ll_tsdata.setOnClickListener(this);
        ll_yjapply.setOnClickListener(this);
        ll_ewm.setOnClickListener(this);
        ll_policy.setOnClickListener(this);
        ll_agree.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        ll_problem.setOnClickListener(this);
        ll_exit.setOnClickListener(this);

        // The adapter built here is stored in adapters and later given to the chooser dialog, so
        // it needs list already filled by initView and must exist before the avatar can be tapped.
        if (listViews == null)
            listViews = new ListView(context);
        listViews.setAdapter(adapters = new CommonAdapter<String>(context, R.layout.item_alert, list) {
            @Override
            protected void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.tv_content, list.get(position));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the application's save mark equals "密码", it is cleared first so the redirect fires
        // only once, then the login screen opens and the host activity is finished.
        if ("密码".equals(((MyApplication) context.getApplicationContext()).getSaveMark())) {
            ((MyApplication) context.getApplicationContext()).setSaveMark(null);
            openActivity(LoginActivity.class);
            getActivity().finish();
        }

        // onResume runs every time the fragment comes back, and greenrobot EventBus throws if the
        // same subscriber is registered twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Runs on every resume, so the certification label is refreshed each time the screen
        // returns to the front.
        Certification();
    }

    /**
     * Maps the server's certification status onto the label under the avatar: "1" gives red "未认证",
     * "2" gives teal "待认证" and "3" gives grey "已认证".
     */
    private void Certification() {
        Map<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/user/isPhoto", map, CertificationBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                CertificationBean bean = (CertificationBean) object;
                if (bean.status) {
                    // Users whose admin string contains "管理员" get no label change at all; any
                    // status outside "1" to "3" also leaves the label as it was.
                    if (!((MyApplication) context.getApplicationContext()).getAdmin().contains("管理员")) {
                        switch (bean.data.status) {
                            case "1":
                                tv_descripte.setText("未认证");
                                tv_descripte.setTextColor(Color.parseColor("#F13535"));

                                break;
                            case "2":
                                tv_descripte.setText("待认证");
                                tv_descripte.setTextColor(Color.parseColor("#00a99d"));
                                break;
                            case "3":
                                tv_descripte.setText("已认证");
                                tv_descripte.setTextColor(Color.parseColor("#666666"));
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // Only the profile is loaded here; the certification label comes from onResume.
        initUserData();
    }

    //设置页面数据；
    private void initUserData() {
        HashMap<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/userInfo", map, UserDataBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                UserDataBean bean = (UserDataBean) object;
                if (bean.status) {
                    GlideUtils.showCircleImage(context, bean.data.photo, iv_head);//头像、
                    String name = bean.data.name;
                    tv_name.setText(name);
                    // Saved so that later openActivity calls can pass it on.
                    id = bean.data.id;
                }
            }
        });
    }

    //展示数量
    private void initNumber() {
        HashMap<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/myCount", map, CountBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                boolean status = ((CountBean) object).status;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Every branch except the avatar and exit rows resets the head mark to "", so a picker
        // event raised from a screen opened here is not taken by onEvent as a new avatar.
        switch (v.getId()) {
            case R.id.iv_head:
                ChangeHead();//换头像；
                break;
            case R.id.ll_basedata:
                //基本资料；
                ((MyApplication) context.getApplicationContext()).setHeadMark("");
                openActivity(PersonDataActivity.class);
                break;

            case R.id.ll_password:
                //修改密码；
                ((MyApplication) context.getApplicationContext()).setHeadMark("");
                openActivity(PassWordActivity.class);
                break;

            case R.id.ll_rzdata:
                //认证资料
                ((MyApplication) context.getApplicationContext()).setHeadMark("");
                // Which certification screen opens depends on the role names returned by the
                // server, not on local state.
                userType();
                break;

            case R.id.ll_myfb:
                //我的帖子；
                ((MyApplication) context.getApplicationContext()).setHeadMark("");
                openActivity(MyReleaseActivity.class);
                break;

            case R.id.ll_jswd:
                //技术问答；
                ((MyApplication) context.getApplicationContext()).setHeadMark("");
                openActivity(QuestionsAndAnswersActivity.class);
                break;
            case R.id.ll_tsdata:
                //更换账号
                ((MyApplication) context.getApplicationContext()).setGkMark(null);
                ((MyApplication) context.getApplicationContext()).setHeadMark("");
                ChangeAccount();
                break;
            case R.id.ll_yjapply:
                //应急联动
                ((MyApplication) context.getApplicationContext()).setHeadMark("");
                ShowMergencyUtils.getMergency(context);
                break;
            case R.id.ll_ewm:
                //注销登录
                ((MyApplication) context.getApplicationContext()).setHeadMark("");
                cancellation();
                break;
            case R.id.ll_policy:
                //相关政策；
                ((MyApplication) context.getApplicationContext()).setHeadMark("");
                openActivity(PolicyActivity.class);
                break;
            case R.id.ll_agree:
                //服务协议；
                ((MyApplication) context.getApplicationContext()).setHeadMark("");
                openActivity(AgreeActivity.class);
                break;
            case R.id.ll_feedback:
                //意见反馈；
                ((MyApplication) context.getApplicationContext()).setHeadMark("");
                openActivity(ReflectActivity.class);
                break;
            case R.id.ll_problem:
                //使用帮助；
                ((MyApplication) context.getApplicationContext()).setHeadMark("");
                // The help screen follows the same admin-string test as the certification label:
                // "管理员" opens the admin help.
                if (((MyApplication) context.getApplicationContext()).getAdmin().contains("管理员")) {
                    openActivity(AdminHelpActivity.class);
                } else {
                    openActivity(HelpActivity.class);
                }
                break;
            case R.id.ll_exit:
                //退出；
                exit();
                break;
        }
    }

    /**
     * Role names are checked in order and the first match wins, so roleNames "种植户,管理员" opens
     * AuthenticatActivity, "管理员" alone only shows the toast, and any other value opens
     * AuthenticatsActivity. Nothing happens when status is false.
     */
    private void userType() {
        HashMap<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/getCurrentUserId", map, UserTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                UserTypeBean bean = (UserTypeBean) object;
                if (bean.status) {
                    if (bean.data.roleNames.contains("种植户")||bean.data.roleNames.contains("经纪人")||bean.data.roleNames.contains("技术能人")||bean.data.roleNames.contains("其他")) {
                        openActivity(AuthenticatActivity.class);
                    } else if(bean.data.roleNames.contains("管理员")){
                        ToastUtils.show(context,"您是管理员，无需认证!");
                    }else{
                        openActivity(AuthenticatsActivity.class);
                    }
                }
            }
        });
    }

    private CommonAdapter<String> adapters;

    //更换头像；
    private void ChangeHead() {
        // The chooser dialog is shown only from the success callback, so it never appears before
        // camera permission is granted.
        PermissionUtils.getInstance().getPermission(context, PermissionList.getCamera(), new PermissionListener() {
            @Override
            public void onSucess() {
                viewstype();
            }
        });
    }

    private void viewstype() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The rows come from the adapter built in initListener, and the taps go to listener by row
        // index.
        builder.setAdapter(adapters, listener);
        builder.show();
    }

    private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    //直接进入拍照  选择相册；
                    ((MyApplication) context.getApplicationContext()).setHeadMark("头像");
                    IPickerUtils.getPicker(context, 1, true, selectPictures);
                    break;
            }
        }
    };

    @Subscribe
    public void onEvent(IPickerEvent event) {
        if ("头像".equals(((MyApplication) context.getApplicationContext()).getHeadMark())) {
            ((MyApplication) context.getApplicationContext()).setHeadMark("");
            String s = event.selected.get(0);
            String items = s.replace("file:", "");
            if (!TextUtils.isEmpty(items)) {
                //请求上传头像；
                UpHeadPhoto(items);
            }
        }
    }

    //上傳頭像；
    private void UpHeadPhoto(String url) {
        // Uploads the local file under the form field "photo"; the JSON reply is parsed into
        // HeadBean and its server path goes to requestUpHeadPhoto.
        UpFileUtils.getInstance().getMessage(context, "a/uploadImg/upload", url, "photo", new UpFileListener() {
            @Override
            public void Success(String object) {
                HeadBean bean = JsonUtils.GsonToBean(object, HeadBean.class);
                requestUpHeadPhoto(bean.path);
            }
        });
    }

    //保存头像到后台；
    private void requestUpHeadPhoto(String photo) {
        Map<String, String> map = new HashMap<>();
        map.put("photo", photo);
        // Saves the uploaded path to the user's profile. On success the profile is reloaded so the
        // new avatar shows; on failure the server message is shown as a toast.
        OkgosUtils.getInstance().getData("a/gxtapp/updateUserPhoto", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                LoginBean bean = (LoginBean) object;
                if (bean.status) {
                    initUserData();
                } else {
                    ToastUtils.show(context, bean.message);
                }
            }
        });
    }

    //注销账号；
    private void cancellation() {
        // Steps run strictly in sequence, each from the previous callback: show loading, fetch the
        // current user id, delete that account, clear the stored session, log out, then open
        // login.
        LoadingUtils.show(context, "正在注销，请稍候……");
        HashMap<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/getCurrentUserId", map, UserTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                UserTypeBean bean = (UserTypeBean) object;
                if (bean.status) {
                    // This local id comes from the fresh server response and hides the field of
                    // the same name.
                    String id = bean.data.id;
                    Map<String, String> map = new HashMap<>();
                    map.put("id", id);
                    OkgosUtils.getInstance().getData("a/userInfo/deleteApp", map, SaveBean.class, new OkGoListener() {
                        @Override
                        public void onResponse(Object object) {
                            boolean status = ((SaveBean) object).status;
                            if (status) {
                                // The session is cleared only after the server reports the
                                // deletion succeeded.
                                SpUtils.clear("session");
                                SignOutUtils.getInstance().getData("a/logout", new ExitListener() {
                                    @Override
                                    public void Success() {
                                        openActivity(LoginActivity.class);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Logs out without touching the stored session, then opens login and finishes the host
     * activity once logout succeeds.
     */
    private void ChangeAccount() {
        LoadingUtils.show(context, "正在更换账号，请稍候……");
        SignOutUtils.getInstance().getData("a/logout", new ExitListener() {
            @Override
            public void Success() {
                openActivity(LoginActivity.class);
                getActivity().finish();
            }
        });
    }

    //退出登录；
    private void exit() {
        // requestExit runs only when the user confirms the dialog.
        DialogUtils.getInstance().getMessage(context, "烟台仙果", "确定要退出当前系统吗？", new ClickListener() {
            @Override
            public void onClick() {
                requestExit();
            }
        });
    }

    private void requestExit() {
        // Here the session is cleared before the logout request is sent, not in its callback.
        SpUtils.clear("session");
        LoadingUtils.show(context, "正在退出，请稍候……");
        SignOutUtils.getInstance().getData("a/logout", new ExitListener() {
            @Override
            public void Success() {
                openActivity(LoginActivity.class);
            }
        });
    }

    /**
     * Every screen opened from here gets the "id" extra, null if the profile has not loaded yet.
     * The slide transition is applied through mainActivity after startActivity.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("id", id);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded registration in onResume, so unregistering never runs for a
        // subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
