/*
 * Binds recruitment rows: createItemView inflates item_recruits, and bindView fills each row from
 * the RecruitBean.ListBean at position i. Tapping the phone field starts a chain. showAlert opens
 * a confirmation dialog, its callback runs requestCall, and only that request's success callback
 * hands the raw mobile number to CallPhoneUtils.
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
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.RecruitBean;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;
import com.melvoto.yantai.utils.HideNumberUtils;
import com.melvoto.yantai.utils.InflatUtils;

import java.text.ParseException;
import java.util.List;

public class RecruitAdapter extends BaseListViewAdapter<RecruitBean.ListBean> {
    public RecruitAdapter(Context mContext, List<RecruitBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_recruits);
    }

    /**
     * Each date field is cut by fixed index, so startDate, endDate and createDate must each have
     * at least ten characters or substring throws. For a value that starts with a yyyy-MM-dd date,
     * substring(5,10) keeps MM-dd for the tv_time range and substring(0,10) keeps the whole date.
     * The wage text appends 元/天 (yuan per day) to amout.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<RecruitBean.ListBean> dataList, int i) {
        GlideUtils.showCircleImage(mContext,dataList.get(i).photo, (ImageView) holder.getViewById(R.id.iv_head));
        ((TextView) holder.getViewById(R.id.tv_type)).setText(dataList.get(i).useType);
        ((TextView) holder.getViewById(R.id.tv_location)).setText(dataList.get(i).address);
        ((TextView) holder.getViewById(R.id.tv_time)).setText(dataList.get(i).startDate.substring(5,10)+"~"+dataList.get(i).endDate.substring(5,10));
        ((TextView) holder.getViewById(R.id.tv_money)).setText(dataList.get(i).amout+"元/天");
        // The day count comes from DateUtils.getCalculatDays on the first ten characters of
        // startDate and endDate, and it is appended with 天 (days) after the other remark parts.
        try {
            // The remark is 备注： (remarks) followed by parts joined with 、. When isFoods equals 暂无
            // (none), the food part is dropped and only isRoom and the day count remain; otherwise
            // isFoods, isRoom and the day count are shown. Putting the constant first means a null
            // isFoods takes the else branch instead of throwing.
            if ("暂无".equals(dataList.get(i).isFoods)){
                ((TextView) holder.getViewById(R.id.tv_note)).setText("备注：" + dataList.get(i).isRoom+"、" + DateUtils.getCalculatDays(dataList.get(i).startDate.substring(0,10), dataList.get(i).endDate.substring(0,10)) + "天");
            }else {
                ((TextView) holder.getViewById(R.id.tv_note)).setText("备注：" + dataList.get(i).isFoods+ "、" +dataList.get(i).isRoom+"、" + DateUtils.getCalculatDays(dataList.get(i).startDate.substring(0,10), dataList.get(i).endDate.substring(0,10)) + "天");
            }
        } catch (ParseException e) {
            // On a ParseException the stack trace is printed and tv_note is not set, so that view
            // keeps whatever text it already held; binding of the remaining fields still
            // continues.
            e.printStackTrace();
        }
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(i).userName);
        ((TextView) holder.getViewById(R.id.tv_phone)).setText(HideNumberUtils.getStarMobile( dataList.get(i).mobile));
        ((TextView) holder.getViewById(R.id.tv_date)).setText(dataList.get(i).createDate.substring(0,10));
        // A new listener replaces the previous one on every bind, so a row view that is bound
        // again dials the item it now shows. The click reads the unmasked mobile, while tv_phone
        // displays the HideNumberUtils.getStarMobile form.
        holder.getViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(dataList.get(i).mobile);
            }
        });
    }

    /**
     * Shows a confirmation dialog titled 联系方式 (contact details) asking whether to call this
     * number. Only its ClickListener callback moves on to requestCall, so no permission prompt
     * appears until the user confirms.
     */
    private void showAlert(String mobile) {
        DialogUtils
                .getInstance()
                .getMessage(mContext, "联系方式", "确定要拨打此联系方式吗？", new ClickListener() {
                    @Override
                    public void onClick() {
                        requestCall(mobile);
                    }
                });
    }

    /**
     * Requests the permissions returned by PermissionList.getCall(). The call is placed through
     * CallPhoneUtils.getCall only inside onSucess, and no other outcome is handled here.
     */
    private void requestCall(String mobile) {
        PermissionUtils.getInstance().getPermission(mContext, PermissionList.getCall(), new PermissionListener() {
            @Override
            public void onSucess() {
                CallPhoneUtils.getCall(mContext, mobile);
            }
        });
    }
}
