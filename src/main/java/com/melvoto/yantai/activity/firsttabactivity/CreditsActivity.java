/*
 * Shows a credit chart: six float values read from the launching intent are handed to a
 * SesameCreditView, and tapping back closes the screen.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.view.SesameCreditView;

//果农信用
public class CreditsActivity extends BaseActivity  implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_centertitle;
    private SesameCreditView sc_view;

    @Override
    public void initView() {
        iv_back= (ImageView) findViewById(R.id.iv_back);
        tv_centertitle= (TextView) findViewById(R.id.tv_centertitle);
        sc_view= (SesameCreditView) findViewById(R.id.sc_view);
        tv_centertitle.setText("果农信用");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Each missing extra defaults to 0, so the view always receives all six values, in the
        // order income, labourCost, product, insurance, pay, subsidy.
        float income = getIntent().getFloatExtra("income", 0);
        float labourCost = getIntent().getFloatExtra("labourCost", 0);
        float product = getIntent().getFloatExtra("product", 0);
        float insurance = getIntent().getFloatExtra("insurance", 0);
        float pay = getIntent().getFloatExtra("pay", 0);
        float subsidy = getIntent().getFloatExtra("subsidy", 0);
        sc_view.setViewAnimatorFinalValue(income, labourCost, product, insurance, pay, subsidy);
    }

    @Override
    public void onClick(View view) {
        // Only iv_back is registered with this listener, so any click that reaches here closes the
        // screen.
        finish();
    }

    @Override
    protected int getLayoutResId(){
        return R.layout.activity_credit;
    }
}
