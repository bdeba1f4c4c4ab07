/*
 * Renders demand posts in item_demand rows and lets the user phone the poster. bindView fills the
 * avatar, name, phone text, date, area, content, quantity, price and title, then makes the phone
 * text clickable. A click runs showAlert, which opens a confirmation dialog. Confirming runs
 * requestCall, which asks for the call permission and passes the unprocessed mobile to
 * CallPhoneUtils only on success.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.utils.CallPhoneUtils;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.DemandBean;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;
import com.melvoto.yantai.utils.HideNumberUtils;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class DemandAdapter extends BaseListViewAdapter<DemandBean.ListBean> {
    public DemandAdapter(Context mContext, List<DemandBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_demand);
    }

    /**
     * userInfo and area are dereferenced for every item, so both must be non-null. The phone text
     * shows the result of HideNumberUtils.getStarMobile, while dialing later uses the raw
     * userInfo.mobile.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<DemandBean.ListBean> dataList, int position) {
        GlideUtils.showCircleImage(mContext, dataList.get(position).userInfo.photo, (ImageView) holder.getViewById(R.id.iv_head));
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).userInfo.name);
        ((TextView) holder.getViewById(R.id.tv_phone)).setText(HideNumberUtils.getStarMobile(dataList.get(position).userInfo.mobile));
        ((TextView) holder.getViewById(R.id.tv_date)).setText(dataList.get(position).createDate.substring(0, 10));
        ((TextView) holder.getViewById(R.id.tv_position)).setText(dataList.get(position).area.remarks);
        ((TextView) holder.getViewById(R.id.tv_content)).setText(dataList.get(position).content);
        ((TextView) holder.getViewById(R.id.tv_kg)).setText("总量" + dataList.get(position).quantity + "斤");
        ((TextView) holder.getViewById(R.id.tv_price)).setText("价格" + dataList.get(position).price + "元/斤");
        ((TextView) holder.getViewById(R.id.tv_type)).setText(dataList.get(position).title);
        // A new listener is attached on every bind, and it replaces any earlier one on that view.
        // It reads dataList.get(position) only when clicked, so it dials whichever item sits at
        // that index at click time.
        holder.getViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(dataList.get(position).userInfo.mobile);
            }
        });

    }

    /**
     * requestCall is reached only through the dialog's ClickListener callback, so no permission
     * request or call happens without confirmation.
     */
    private void showAlert(String mobile) {
        DialogUtils.getInstance().getMessage(mContext,
                "联系方式", "确定要拨打此联系方式吗？",
                new ClickListener() {
                    @Override
                    public void onClick() {
                        requestCall(mobile);
                    }
                });
    }

    /**
     * Dialing happens only inside onSucess, the single callback overridden here. Nothing in this
     * method runs when the permissions from PermissionList.getCall() are refused.
     */
    private void requestCall(String mobile) {
        PermissionUtils.getInstance().
                getPermission(mContext,
                        PermissionList.getCall(),
                        new PermissionListener() {
                            @Override
                            public void onSucess() {
                                CallPhoneUtils.getCall(mContext,
                                        mobile);
                            }
                        }
                );
    }
}
