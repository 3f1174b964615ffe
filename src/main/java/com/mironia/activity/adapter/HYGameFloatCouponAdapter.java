/*
 * Binds a list of Coupon records to rows of a list view and styles each row by its status. Tapping
 * a row's status label posts a claim for that coupon, sending the current user's id and token and
 * the current role's zone and role ids. When the server answers with status 0, the adapter shows a
 * success toast and passes the row position to the registered OnCouponClickListener, so the owner
 * can reload. The owner swaps in new data with updataList, which ignores null and refreshes the
 * view.
 */
package com.mironia.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.gametools.manager.HY_Utils;
import com.hy.gametools.utils.HY_ToastUtils;
import com.hy.gametools.utils.HttpClientUtils;
import com.hy.gametools.utils.Logger;
import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.utils.HY_Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮窗优惠卷列表适配
 */
public class HYGameFloatCouponAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so getCount is 0 before any data arrives; the two-argument
     * constructor stores the caller's list itself, which must not be null because getCount calls
     * size on it unchecked.
     */
    List<Coupon> mDataList = new ArrayList<Coupon>();
    Context mContext;
    /**
     * May stay null; the claim callback checks it before use.
     */
    OnCouponClickListener listener;

    public HYGameFloatCouponAdapter(Context context) {
        this.mContext = context;
    }

    public HYGameFloatCouponAdapter(List<Coupon> dataList, Context context) {
        this.mDataList = dataList;
        this.mContext = context;
    }

    /**
     * A null list keeps the current data and skips the refresh; otherwise the reference is stored
     * as given, so the fragment's cached list is the one displayed.
     */
    public void updataList(List<Coupon> dataList) {
        if (dataList == null) {
            return;
        }
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Position must lie in 0..getCount()-1, or the list throws IndexOutOfBoundsException.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when a different list is swapped in.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is built only when a new row is inflated and kept in the view's tag, so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(HY_Utils.getLayoutId(mContext, "hygame_float_dialog_coupon_item"), null);
            holder = new ViewHolder();
            holder.bgImg = (RelativeLayout) convertView.findViewById(HY_Utils.getId(mContext, "hy_float_welfare_item_img"));
            holder.amountTv = (TextView) convertView.findViewById(HY_Utils.getId(mContext, "hy_float_coupon_item_amount"));
            holder.amountDescTv = (TextView) convertView.findViewById(HY_Utils.getId(mContext, "hy_float_coupon_item_amount_desc"));
            holder.nameTv = (TextView) convertView.findViewById(HY_Utils.getId(mContext, "hy_float_coupon_item_name"));
            holder.timeTv = (TextView) convertView.findViewById(HY_Utils.getId(mContext, "hy_float_coupon_item_time"));
            holder.descTv = (TextView) convertView.findViewById(HY_Utils.getId(mContext, "hy_float_coupon_item_desc"));
            holder.statusTv = (TextView) convertView.findViewById(HY_Utils.getId(mContext, "hy_float_coupon_item_status"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mDataList != null && mDataList.size() > 0) {
            Coupon bean = mDataList.get(position);
            // Appending "" turns the int into text, because setText(int) would treat the number as
            // a string resource id; the amount is already in whole units, such as 15 for a server
            // value of 1500.
            holder.amountTv.setText(bean.coupon_amount + "");
            holder.amountDescTv.setText(bean.coupon_amount_desc);
            holder.nameTv.setText(bean.name);
            holder.timeTv.setText("可用时段：" + bean.coupon_start_time + " - " + bean.coupon_end_time);
            holder.descTv.setText(bean.desc);
           // This must run on every bind because rows are recycled; both branches set visibility,
           // colours and background, so a row does not keep the previous coupon's look.
           setStatusButton(bean, holder);

            // The listener is replaced on each bind so it captures this row's position; the coupon
            // id is read from mDataList at click time, so it belongs to whatever list is current
            // then.
            holder.statusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String couponId = String.valueOf(mDataList.get(position).id);
                    // HYGame_SDK.mUser must be non-null at click time, since getCoupon reads its
                    // id and token directly.
                    getCoupon(HYGame_SDK.mUser, couponId, position);
                }
            });
        }

        return convertView;
    }

    /**
     * 设置状态按钮的显示与交互
     * @param bean
     * @param holder
     */
    void setStatusButton(Coupon bean, ViewHolder holder) {
        // Statuses 0, 1 and 2 get the active look, and any other value gets the grey look with the
        // label hidden. For example, 0 shows an enabled "领取", 1 shows a disabled "已领取", 2 hides
        // the label but keeps the orange and dark text, and 3 turns everything grey.
        boolean result = bean.status == 0 || bean.status == 1 || bean.status == 2;
        if (result) {
            if (bean.status == 0) {
                holder.statusTv.setText("领取");
                holder.statusTv.setEnabled(true);
            } else if (bean.status == 1) {
                holder.statusTv.setText("已领取");
                holder.statusTv.setEnabled(false);
            }
            if (bean.status == 2) {
                holder.statusTv.setVisibility(View.GONE);
            }else {
                holder.statusTv.setVisibility(View.VISIBLE);
            }
            holder.nameTv.setTextColor(Color.parseColor("#ff5f11"));
            holder.timeTv.setTextColor(Color.parseColor("#3c3c3c"));
            holder.descTv.setTextColor(Color.parseColor("#3c3c3c"));
            holder.bgImg.setBackgroundResource(com.mironia.utils.HY_Utils.getDrawableId(mContext, "hy_bg_coupon_enable"));
        }else {
            holder.statusTv.setVisibility(View.GONE);
            holder.nameTv.setTextColor(Color.parseColor("#9397a0"));
            holder.timeTv.setTextColor(Color.parseColor("#9397a0"));
            holder.descTv.setTextColor(Color.parseColor("#9397a0"));
            holder.bgImg.setBackgroundResource(com.mironia.utils.HY_Utils.getDrawableId(mContext, "hy_bg_coupon_unenable"));
        }

    }


    /**
     * 领取优惠卷封装
     *
     * @param mUser
     * @param couponId 优惠卷ID
     */
    private void getCoupon(HYGame_User mUser, String couponId, final int position) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("guid", mUser.getUserId());
        map.put("token", mUser.getToken());
        // An empty string stands in when there is no role info or the zone is empty, so every
        // request carries the key.
        map.put("zone_id", HYGame_SDK.gameRoleInfo == null || TextUtils.isEmpty(HYGame_SDK.gameRoleInfo.getZoneId()) ? "" : HYGame_SDK.gameRoleInfo.getZoneId());
        map.put("role_id", HYGame_SDK.gameRoleInfo == null || TextUtils.isEmpty(HYGame_SDK.gameRoleInfo.getRoleId()) ? "" : HYGame_SDK.gameRoleInfo.getRoleId());
        map.put("app_id", HY_Constants.APPID);
        map.put("coupon_id", couponId);
        // 日志中不输出token
        Map<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("token");
        Logger.d("网络请求前请求数据：" + logMap.toString());
        HttpClientUtils.post(HY_Constants.URL_USER_RECIVE_COUPON, map, new HttpClientUtils.SimpleResponseCallback() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString renders a numeric 0 as "0", so this matches whether the server
                    // sends the status as a number or as a string.
                    if ("0".equals(jsonObject.optString("status"))) {
                        HY_ToastUtils.show(mContext, "领取成功");
                        if (listener!=null){
                            // Reports the position captured at bind time; the fragment ignores it
                            // and reloads everything.
                            listener.onCouponClick(position);
                        }
                    } else {
                        HY_ToastUtils.show(mContext, jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception error) {
                HY_ToastUtils.show(mContext, error.getMessage());
            }
        });
    }



    /**
     * Caches one row's child views, found by resource name when the row is first inflated.
     */
    public final class ViewHolder {
        RelativeLayout bgImg;
        TextView amountTv;
        TextView amountDescTv;

        TextView nameTv;
        TextView timeTv;
        TextView descTv;
        TextView statusTv;
    }

    public static final class Coupon {
        public int id;//优惠券id
        public String name; //优惠券名称
        public String coupon_start_time;//优惠券生效时间
        public String coupon_end_time;//优惠券过期时间

        /**
         * Holds whole units, because the fragment divides the server value by 100 with integer
         * division.
         */
        public int coupon_amount;//优惠券金额
        public int threshold_amount;//优惠券使用门槛
        public String coupon_amount_desc;//优惠券金额显示值

        public String desc;//优惠券描述
        /**
         * The adapter also treats 2 as active with the status label hidden; any other value is
         * drawn greyed out.
         */
        public int status;//优惠券状态，0-可领取，1-已领取
    }

    /**
     * 列表回调接口
     */
    public interface OnCouponClickListener {
        /**
         * Receives the position of the row whose claim the server accepted.
         */
        void onCouponClick(int position);
    }

    public void setCouponListener(OnCouponClickListener listener) {
        this.listener = listener;
    }

}
