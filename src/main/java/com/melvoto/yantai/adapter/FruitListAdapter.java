package com.melvoto.yantai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.utils.CallPhoneUtils;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.FruitListbean;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;
import com.melvoto.yantai.utils.HideNumberUtils;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

/**
 * Rows for the fruit warehouse list. Each row shows a masked phone number that starts a
 * confirm-then-call flow when tapped.
 */
public class FruitListAdapter extends BaseListViewAdapter<FruitListbean.ListBean> {

    public FruitListAdapter(Context context, List<FruitListbean.ListBean> mBeans) {
        super(context, mBeans);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_fruitlist);
    }

    /**
     * dataList and position are final so the phone listener can read them. The listener is set
     * again on every bind, so a reused row always dials its current item.
     */
    @Override
    public void bindView(BaseListViewHolder holder, final List<FruitListbean.ListBean> dataList, final int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).userInfo.name);
        ((TextView) holder.getViewById(R.id.tv_phone)).setText("电话：" + HideNumberUtils.getStarMobile(dataList.get(position).userInfo.mobile));
        ((TextView) holder.getViewById(R.id.tv_companyname)).setText("公司名称：" + dataList.get(position).companyInfo.enterpriseName);
        ((TextView) holder.getViewById(R.id.tv_capacity)).setText("果库容量：" + dataList.get(position).capacity + "吨");
        // An empty or null address shows the placeholder "暂无" instead of a bare label.
        if (TextUtils.isEmpty(dataList.get(position).companyInfo.address)) {
            ((TextView) holder.getViewById(R.id.tv_position)).setText("地址：暂无");
        } else {
            ((TextView) holder.getViewById(R.id.tv_position)).setText("地址：" + dataList.get(position).companyInfo.address);
        }
        holder.getViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or null mobile gets a toast, and no dialog or call follows.
                if (TextUtils.isEmpty(dataList.get(position).userInfo.mobile)) {
                    ToastUtils.show(mContext, "暂无电话!");
                } else {
                    // The full number is passed on; only the text shown in tv_phone is masked.
                    showAlert(dataList.get(position).userInfo.mobile);
                }
            }
        });
    }

    /**
     * 拨打前确认
     */
    private void showAlert(final String mobile) {
        DialogUtils.getInstance().getMessage(mContext, "联系方式", "确定要拨打此联系方式吗？", new ClickListener() {
            @Override
            public void onClick() {
                requestCall(mobile);
            }
        });
    }

    /**
     * The call is placed only from onSucess, after the call permission request succeeds.
     */
    private void requestCall(final String mobile) {
        PermissionUtils.getInstance().getPermission(mContext, PermissionList.getCall(), new PermissionListener() {
            @Override
            public void onSucess() {
                CallPhoneUtils.getCall(mContext, mobile);
            }
        });
    }
}
