/*
 * Connects script in a WebView to native actions of the hosting context: closing the screen,
 * showing toasts, opening a URI, launching detail screens, and dialing a number after user
 * confirmation and a permission grant. The uri, parameter and platId fields keep the last value
 * each bridge method received. openActivity sends all three as extras, so a detail screen can also
 * get values left over from earlier calls. goBack casts context to Activity, so other contexts
 * fail there.
 */
package com.melvoto.yantai.Interface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.utils.CallPhoneUtils;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.activity.firsttabactivity.PlatDetailsActivity;
import com.melvoto.yantai.activity.firsttabactivity.ShopDetailsActivity;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;

public class JavascriptInterface {

    private Context context;
    public JavascriptInterface(Context context){
        this.context =context;
    }
    private String uri;
    private String parameter;
    private String platId;
    @android.webkit.JavascriptInterface
    public void goBack(){
        ((Activity) context).finish();
    }
    @android.webkit.JavascriptInterface
    public void showToast(String toast){
        ToastUtils.show(context,toast);
    }

    @android.webkit.JavascriptInterface
    public void navigation(String uri){
        this.uri=uri;
        // The intent has data but no action. startActivity throws when nothing can resolve it,
        // which sends control to the fallback page.
        try{
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        }catch (Exception e){
            // No app can handle the URI: open the Baidu Maps client download page instead
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://map.baidu.com/zt/client/index/?fr=pc_newqrcode"));
            context.startActivity(intent);
        }
    }
    @android.webkit.JavascriptInterface
    public void details(String parameter){
        // The field has to be set before openActivity, which reads it into the extras.
        this.parameter=parameter;
        openActivity(ShopDetailsActivity.class);
    }
    @android.webkit.JavascriptInterface
    public void platdetails(String platId){
        this.platId=platId;
        openActivity(PlatDetailsActivity.class);
    }

    @android.webkit.JavascriptInterface
    public void call(final String number){
        // requestCall runs only from the confirm callback, so dismissing the dialog never dials.
        DialogUtils.getInstance().getMessage(context, "联系方式", "确定要拨打此联系方式吗？", new ClickListener() {
            @Override
            public void onClick() {
                requestCall(number);
            }
        });
    }
    private void requestCall(final String number) {
        // Dialing happens only in onSucess, after the call permission is granted.
        PermissionUtils.getInstance().getPermission(context, PermissionList.getCall(), new PermissionListener() {
            @Override
            public void onSucess() {
                CallPhoneUtils.getCall(context,number);
            }
        });
    }
    private void openActivity(Class<? extends Activity> activity){
        Intent intent=new Intent(context,activity);
        // This flag lets the launch work when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An extra is null if its bridge method was never called.
        intent.putExtra("uri",uri);
        intent.putExtra("parameter",parameter);
        intent.putExtra("platId",platId);
        context.startActivity(intent);
    }
}
