/*
 * Shows one user per row of the item_admin layout, taking every value from the entry's userInfo.
 * The name is shown as is, while the mobile number and ID-card number pass through the masking
 * helpers before their labels are added.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.UserBean;
import com.melvoto.yantai.utils.HideIdCardUtils;
import com.melvoto.yantai.utils.HideNumberUtils;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class UserAdapter extends BaseListViewAdapter<UserBean.DataBean.ListBean> {
    /**
     * @param context 上下文对象，用于加载Item视图布局和创建ViewHolder
     * @param data    数据集合用于绑定到ItemView上
     */
    public UserAdapter(Context context, List<UserBean.DataBean.ListBean> data) {
        super(context, data);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_admin);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<UserBean.DataBean.ListBean> data, int position) {
        TextView tv_name = (TextView) holder.getViewById(R.id.tv_name);
        // userInfo must be non-null for every entry, because all three fields bound here
        // dereference it directly.
        tv_name.setText(data.get(position).userInfo.name);

        TextView tv_phone = (TextView) holder.getViewById(R.id.tv_phone);
        // Only the masked string from HideNumberUtils reaches the view; the full number stays in
        // the bean.
        tv_phone.setText("电话：" + HideNumberUtils.getStarMobile(data.get(position).userInfo.mobile));

        TextView tv_idCard = (TextView) holder.getViewById(R.id.tv_idCard);
        tv_idCard.setText("身份证号：" + HideIdCardUtils.getStarIdCard(data.get(position).userInfo.idCard));
    }
}
