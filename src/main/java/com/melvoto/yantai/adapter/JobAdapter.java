package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.utils.CallPhoneUtils;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.JobBean;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;
import com.melvoto.yantai.utils.HideNumberUtils;
import com.melvoto.yantai.utils.InflatUtils;

import java.text.ParseException;
import java.util.List;

/**
 * Job-seeker rows show the avatar, work type, place, date range, expectations and a masked phone
 * number that starts a confirm-then-call flow.
 */
public class JobAdapter extends BaseListViewAdapter<JobBean.ListBean> {

    public JobAdapter(Context context, List<JobBean.ListBean> mBeans) {
        super(context, mBeans);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_jobs);
    }

    /**
     * dataList and position are final so the phone listener can read them. startDate and endDate
     * need at least 10 characters: characters 5 to 9 make the short range and characters 0 to 9
     * feed the day count.
     */
    @Override
    public void bindView(BaseListViewHolder holder, final List<JobBean.ListBean> dataList, final int position) {
        GlideUtils.showCircleImage(mContext, dataList.get(position).photo, (ImageView) holder.getViewById(R.id.iv_head));
        ((TextView) holder.getViewById(R.id.tv_type)).setText(dataList.get(position).useType);
        ((TextView) holder.getViewById(R.id.tv_location)).setText(dataList.get(position).address);
        ((TextView) holder.getViewById(R.id.tv_time)).setText(dataList.get(position).startDate.substring(5, 10) + "~" + dataList.get(position).endDate.substring(5, 10));
        try {
            // When isFoods is "暂无", the food item is left out of the note, giving only the amount,
            // the room and the day count.
            if ("暂无".equals(dataList.get(position).isFoods)) {
                ((TextView) holder.getViewById(R.id.tv_note)).setText("求职期望：" + dataList.get(position).amout + "元/天、" + dataList.get(position).isRoom + "、" + DateUtils.getCalculatDays(dataList.get(position).startDate.substring(0, 10), dataList.get(position).endDate.substring(0, 10)) + "天");
            } else {
                ((TextView) holder.getViewById(R.id.tv_note)).setText("求职期望：" + dataList.get(position).amout + "元/天、" + dataList.get(position).isFoods + "、" + dataList.get(position).isRoom + "、" + DateUtils.getCalculatDays(dataList.get(position).startDate.substring(0, 10), dataList.get(position).endDate.substring(0, 10)) + "天");
            }
        } catch (ParseException e) {
            // If the dates can't be parsed, tv_note is not set on this bind and only the stack
            // trace is printed.
            e.printStackTrace();
        }
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).userName);
        ((TextView) holder.getViewById(R.id.tv_phone)).setText(HideNumberUtils.getStarMobile(dataList.get(position).mobile));
        ((TextView) holder.getViewById(R.id.tv_date)).setText(dataList.get(position).createDate.substring(0, 10));
        holder.getViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full number goes to the dialog; tv_phone shows the masked one.
                showAlert(dataList.get(position).mobile);
            }
        });
    }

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
