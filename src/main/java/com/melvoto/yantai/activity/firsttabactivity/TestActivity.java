/*
 * Hosts a SesameCreditView from the activity_test layout and, during listener setup, gives it six
 * final values for its animation; initData does nothing.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.widget.TextView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.view.SesameCreditView;

public class TestActivity extends BaseActivity {
    private TextView tv_time;
    private SesameCreditView sc_view;
    private long timeStamp=60*1000;

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {
        tv_time=findViewById(R.id.tv_time);
        sc_view=findViewById(R.id.sc_view);

    }

    /**
     * sc_view is bound in initView, so this call depends on initView having run first, or it
     * throws NullPointerException.
     */
    @Override
    public void initListener() {
        /**
         * 设置动画的各个最终值
         */
        sc_view.setViewAnimatorFinalValue(0.7f,0.6f,0.65f,0.6f,0.65f,0.55f);
    }



    @Override
    protected int getLayoutResId() {
        return R.layout.activity_test;
    }
}
