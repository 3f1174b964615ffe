/*
 * Shows a coupon list under four radio tabs. One GET request returns four counts and four lists at
 * once: the counts become the tab labels, and the lists are cached in fields. The checked tab
 * decides which cached list the single shared adapter shows, and switching tabs only swaps lists
 * with no new request. A successful claim in the adapter calls onCouponClick, which repeats the
 * whole request.
 */
package com.mironia.activity.floats;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HttpClientUtils;
import com.hy.gametools.utils.Logger;
import com.hy.gametools.utils.ToastUtils;
import com.mironia.activity.adapter.HYGameFloatCouponAdapter;
import com.mironia.manager.HYGame_RoleInfo;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 悬浮窗优惠卷Fragment
 */
public class HYGame_CouponFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, HYGameFloatCouponAdapter.OnCouponClickListener {

    /**
     * Shared by all four tabs; only its data list changes.
     */
    HYGameFloatCouponAdapter mAdapter;
    private MyListView mListView;
    private View mRootView;
    private RadioButton availableButton;
    private RadioButton canUseButton;
    private RadioButton usedButton;
    private RadioButton expiredButton;
    private TextView tv_no_coupon;
    /**
     * Each list stays empty until the first response, so a tab checked earlier shows the no-coupon
     * tip.
     */
    private ArrayList<HYGameFloatCouponAdapter.Coupon> availableList = new ArrayList<HYGameFloatCouponAdapter.Coupon>();
    private ArrayList<HYGameFloatCouponAdapter.Coupon> canUseList = new ArrayList<HYGameFloatCouponAdapter.Coupon>();
    private ArrayList<HYGameFloatCouponAdapter.Coupon> usedList = new ArrayList<HYGameFloatCouponAdapter.Coupon>();
    private ArrayList<HYGameFloatCouponAdapter.Coupon> expiredList = new ArrayList<HYGameFloatCouponAdapter.Coupon>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(HY_Utils.getLayoutId(getActivity(),"hygame_fragment_coupon"), container, false);
        // initView must run first, because initData sets the adapter on mListView and the response
        // handlers write to the buttons and the tip view.
        initView();
        initData();
        return mRootView;
    }

    public void initView() {   //初始化控件
        mListView = (MyListView) mRootView.findViewById(HY_Utils.getId(getActivity(), "hy_float_coupon_listview"));
        availableButton = (RadioButton) mRootView.findViewById(HY_Utils.getId(getActivity(), "available_button"));
        canUseButton = (RadioButton) mRootView.findViewById(HY_Utils.getId(getActivity(), "can_use_button"));
        usedButton = (RadioButton) mRootView.findViewById(HY_Utils.getId(getActivity(), "used_button"));
        expiredButton = (RadioButton) mRootView.findViewById(HY_Utils.getId(getActivity(), "expired_button"));
        tv_no_coupon = (TextView) mRootView.findViewById(HY_Utils.getId(getActivity(), "tv_no_coupon_tips"));

        // Checking one button and unchecking another both call onCheckedChanged; only the call
        // with isChecked true acts.
        availableButton.setOnCheckedChangeListener(this);
        canUseButton.setOnCheckedChangeListener(this);
        usedButton.setOnCheckedChangeListener(this);
        expiredButton.setOnCheckedChangeListener(this);


    }

    public void initData() {  //初始化数据
        mAdapter = new HYGameFloatCouponAdapter(getActivity());
        // Registered before the first request so any later claim triggers a reload.
        mAdapter.setCouponListener(this);
        mListView.setAdapter(mAdapter);
        getData();
    }

    /**
     * 网络请求
     */
    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        // guid is left out when there is no user; the other four keys are always put.
        if (HYGame_SDK.mUser != null) {
            map.put("guid", HYGame_SDK.mUser.getUserId());
            HY_Log.d( "用户不为空");

        }
        map.put("channel_id", HY_Constants.CHANNEL_CODE);
        map.put("app_id",HY_Constants.APPID);
        map.put("role_id", HYGame_RoleInfo.roleId);
        map.put("zone_id",HYGame_RoleInfo.zoneId);
        HttpClientUtils.get(HY_Constants.URL_USER_GET_COUPON_DATA, map, new HttpClientUtils.SimpleResponseCallback() {

            @Override
            public void onSuccess(String response) {
                Logger.i("coupon data onSuccess response : " + response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // optInt gives 0 for a missing or non-numeric status, so such a response also
                    // takes this branch.
                    if (jsonObj.optInt("status")==0) {
                        // optString yields the JSON text whether "data" arrives as an object or as
                        // a string, and that text is then parsed again.
                        JSONObject json = new JSONObject(jsonObj.optString("data"));
                        // Labels use the server's count fields, not the list lengths, and come out
                        // like "可领取(3)".
                        setCouponCount("可领取("+json.optInt("available_count")+")",availableButton);
                        setCouponCount("待使用("+json.optInt("can_use_count")+")",canUseButton);
                        setCouponCount("已使用("+json.optInt("used_count")+")",usedButton);
                        setCouponCount("已过期("+json.optInt("expired_count")+")",expiredButton);

                        updateCouponListView(json);
                    }else {
                        ToastUtils.show(getActivity(),jsonObj.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception error) {
                // A failed request is only logged; the screen keeps its previous content.
                Logger.e( "accountZoneRoleList onFailure : " + error.getMessage());
            }
        });
    }

    /**
     * 设置优惠券数量
     * @param text
     * @param radioButton
     */
    void setCouponCount(String text, RadioButton radioButton){
        SpannableString ss = new SpannableString(text);
        // Every label starts with a three-character tab name, so the spans from index 3 shrink
        // only the "(count)" part; in "已使用(12)", indices 3 to 6 cover "(12)" at 60% size.
        for (int i = 3; i < ss.length(); i++) {
            ss.setSpan(new RelativeSizeSpan(0.6f), i, (i + 1), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        radioButton.setText(ss);
    }

    void updateCouponListView(JSONObject json){
        // Each load replaces all four cached lists with new objects, and getDataList pushes only
        // the checked tab's list into the adapter.
        availableList = getDataList( json.optJSONArray("available_list"),availableButton);
        canUseList = getDataList( json.optJSONArray("can_use_list"),canUseButton);
        usedList = getDataList( json.optJSONArray("used_list"),usedButton);
        expiredList = getDataList( json.optJSONArray("expired_list"),expiredButton);

    }

    /**
     * 获取优惠
     * @param jsonArray
     * @return
     */
    ArrayList<HYGameFloatCouponAdapter.Coupon> getDataList(JSONArray jsonArray,RadioButton button){
        ArrayList<HYGameFloatCouponAdapter.Coupon> dataList = new ArrayList<HYGameFloatCouponAdapter.Coupon>();
        if (jsonArray!=null&&jsonArray.length()>0){

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                HYGameFloatCouponAdapter.Coupon bean = new HYGameFloatCouponAdapter.Coupon();
                bean.id = jsonObject.optInt("id");
                bean.name = jsonObject.optString("name");
                bean.coupon_start_time = jsonObject.optString("coupon_start_time");
                bean.coupon_end_time = jsonObject.optString("coupon_end_time");
                // Integer division by 100 truncates, so 1999 becomes 19 and any value below 100
                // becomes 0.
                bean.coupon_amount = jsonObject.optInt("coupon_amount")/100;
                bean.threshold_amount = jsonObject.optInt("threshold_amount")/100;
                bean.coupon_amount_desc = jsonObject.optString("coupon_amount_desc");
                bean.desc = jsonObject.optString("desc");
                bean.status = jsonObject.optInt("status");
                dataList.add(bean);
            }

        }
        // Only the checked tab refreshes the adapter and tip, so the visible list updates in place
        // after a reload; if no tab is checked, the adapter keeps its old data.
        if (button.isChecked()){
            setNoCouponTips(dataList.size());
            mAdapter.updataList(dataList);
        }
        return dataList;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads from the cached lists, so switching tabs does not hit the network.
        if (availableButton == buttonView && isChecked) {

            setNoCouponTips(availableList.size());
            mAdapter.updataList(availableList);
        }else if (canUseButton == buttonView && isChecked){
            setNoCouponTips(canUseList.size());
            mAdapter.updataList(canUseList);

        }else if (usedButton == buttonView && isChecked){
            setNoCouponTips(usedList.size());
            mAdapter.updataList(usedList);
        }else if (expiredButton == buttonView && isChecked){
            setNoCouponTips(expiredList.size());
            mAdapter.updataList(expiredList);
        }

    }

    private void setNoCouponTips(int dataNumber) {
        // The tip appears only for a count of zero.
        if (dataNumber > 0) {
            tv_no_coupon.setVisibility(View.GONE);
        } else {
            tv_no_coupon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCouponClick(int position) {
        // The position goes unused; the counts and all four lists are fetched again instead of one
        // row being edited.
        getData();
    }
}
