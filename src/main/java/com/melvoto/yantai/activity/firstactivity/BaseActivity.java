/*
 * Base for screens that, during onCreate, set the subclass's layout, lock portrait orientation and
 * then call initView, initListener and initData in that order. Views are bound before listeners
 * are attached and data is loaded.
 */
package com.melvoto.yantai.activity.firstactivity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//固定竖屏
        initView();
        initListener();
        initData();
    }

    /*
     * 返回布局文件
     */
    protected abstract int getLayoutResId();

    /*
     * 初始化控件
     */
    public abstract void initView();

    /*
     * 设置监听
     */
    public abstract void initListener();

    /*
     * 初始化数据
     */
    protected abstract void initData();
}
