/*
 * Shows one supply posting from intent extras and lets the user like it, open its comments, or
 * call the poster. initView copies the extras into the text and image views. initData asks the
 * server whether the posting is already liked and sets the heart icon to match. A heart tap saves
 * a like and then calls initData again to update the icon. A phone tap goes through a confirmation
 * dialog and then a call permission request before dialing.
 */
package com.melvoto.yantai.activity.supplyanddemandactivity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.CallPhoneUtils;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.activity.firsttabactivity.ComentActivity;
import com.melvoto.yantai.bean.PraiseSaveBean;
import com.melvoto.yantai.bean.StatusBean;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;
import com.melvoto.yantai.utils.HideNumberUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 供应详情
 */
public class SupplyDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private ImageView iv_head;
    private TextView tv_type;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_kg;
    private TextView tv_date;
    private TextView tv_position;
    private ImageView iv_picture;
    private ImageView iv_heart;
    private String id;
    private String type;
    /**
     * Kept unmasked so the call can use the real number while the view shows only the masked form.
     */
    private String mobile;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_head = findViewById(R.id.iv_head);
        iv_heart = findViewById(R.id.iv_heart);
        iv_picture = findViewById(R.id.iv_picture);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        tv_type = findViewById(R.id.tv_type);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_kg = findViewById(R.id.tv_kg);
        tv_date = findViewById(R.id.tv_date);
        tv_position = findViewById(R.id.tv_position);
        tv_centertitle.setText("供应详情");
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        String image = getIntent().getStringExtra("Image");
        GlideUtils.showCircleCornerImage(this, image, iv_head);
        // The same "Image" extra is loaded into both the head image and the main picture.
        GlideUtils.showCircleCornerImage(this, image, iv_picture);
        String kind = getIntent().getStringExtra("kind");
        tv_type.setText("品种：" + kind);
        String name = getIntent().getStringExtra("name");
        tv_name.setText("姓名：" + name);
        mobile = getIntent().getStringExtra("mobile");
        tv_phone.setText("电话：" + HideNumberUtils.getStarMobile(mobile));
        String quantity = getIntent().getStringExtra("quantity");
        tv_kg.setText("供应量：" + quantity + "斤");
        String createDate = getIntent().getStringExtra("createDate");
        // Keeps only the first ten characters of createDate, so the extra must be at least ten
        // characters long or substring throws.
        tv_date.setText("发布时间：" + createDate.substring(0, 10));
        String remarks = getIntent().getStringExtra("remarks");
        tv_position.setText("详细地址：" + remarks);

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_heart.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Map map = new HashMap();
        map.put("newsId", id);
        // Sends the posting id as "newsId"; the icon changes only when status is true, and data
        // then selects the selected or normal heart.
        OkgosUtils.getInstance().getData("f/supply/detailData/isPraise", map, StatusBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                StatusBean statusBean = (StatusBean) data;
                if (statusBean.status) {
                    if (statusBean.data) {
                        iv_heart.setImageResource(R.mipmap.heart_select);
                    } else {
                        iv_heart.setImageResource(R.mipmap.heart_normal);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                Intent intent = new Intent(this, ComentActivity.class);
                intent.putExtra("id", id);
                // The comments screen gets this posting's id and the type extra this screen was
                // opened with.
                intent.putExtra("type", type);
                startActivity(intent);
                overridePendingTransition(R.anim.next_in, R.anim.next_out);
                break;
            case R.id.iv_heart:
                heart();
                break;
            case R.id.tv_phone:
                showAlert(mobile);
                break;
            default:
                break;
        }
    }

    private void heart() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map map = new HashMap();
        map.put("newsId", id);
        OkgoUtils.getInstance().getData("a/newsPraise/save", map, PraiseSaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                PraiseSaveBean praiseSaveBean = (PraiseSaveBean) data;
                // A successful save re-queries the like state through initData, so the icon
                // follows the server instead of being toggled locally.
                if (praiseSaveBean.status) {
                    initData();
                }
            }
        });
    }

    /**
     * Dialing needs two steps: the user confirms the dialog, then requestCall asks for call
     * permission.
     */
    private void showAlert(final String mobile) {
        DialogUtils.getInstance().getMessage(this, "联系方式", "确定要拨打此联系方式吗？", new ClickListener() {
            @Override
            public void onClick() {
                requestCall(mobile);
            }
        });
    }

    private void requestCall(final String mobile) {
        PermissionUtils permissionUtils = PermissionUtils.getInstance();
        permissionUtils.getPermission(this, PermissionList.getCall(), new PermissionListener() {
            @Override
            public void onSucess() {
                // Runs only when the permission request succeeds; if it does not, no call is
                // placed.
                CallPhoneUtils.getCall(SupplyDetailActivity.this, mobile);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_supplydetail;
    }
}
