/*
 * Binds AgentBean.ListBean entries to item_agent rows and turns the phone text into a call
 * trigger. A tap on the phone field runs a fixed chain: an empty-number check, a confirmation
 * dialog from showAlert, then a permission request from requestCall. CallPhoneUtils.getCall is
 * reached only from the permission listener's onSucess. The raw mobile string from userInfo, not
 * the starred display text, is what travels down the chain.
 */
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
import com.melvoto.yantai.bean.AgentBean;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;
import com.melvoto.yantai.utils.HideNumberUtils;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class AgentAdapter extends BaseListViewAdapter<AgentBean.ListBean> {
    public AgentAdapter(Context context, List<AgentBean.ListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_agent);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<AgentBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).userInfo.name);
        ((TextView) holder.getViewById(R.id.tv_phone)).setText("电话：" + HideNumberUtils.getStarMobile(dataList.get(position).userInfo.mobile));
        ((TextView) holder.getViewById(R.id.tv_position)).setText(dataList.get(position).userInfo.area.name);

        // The listener is set again on every bind, replacing whatever listener the row's phone
        // view held. It calls dataList.get(position) at tap time rather than storing the number
        // when the row is bound.
        holder.getViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty mobile shows a toast and stops, so no dialog or permission
                // request is made.
                if (TextUtils.isEmpty(dataList.get(position).userInfo.mobile)) {
                    ToastUtils.show(mContext, "暂无电话!");
                } else {
                    showAlert(dataList.get(position).userInfo.mobile);
                }
            }
        });

    }

    private void showAlert(String mobile) {
        // requestCall is invoked only from this ClickListener's onClick, so the permission step
        // never starts without passing through the dialog.
        DialogUtils.getInstance().getMessage(mContext, "联系方式", "确定要拨打此联系方式吗？", new ClickListener() {
            @Override
            public void onClick() {
                requestCall(mobile);
            }
        });
    }

    private void requestCall(String mobile) {
        // PermissionList.getCall() supplies the permissions to request. The number is dialled
        // inside onSucess, so nothing is dialled unless that callback fires.
        PermissionUtils.getInstance().getPermission(mContext, PermissionList.getCall(), new PermissionListener() {
            @Override
            public void onSucess() {
                CallPhoneUtils.getCall(mContext, mobile);
            }
        });
    }
}
