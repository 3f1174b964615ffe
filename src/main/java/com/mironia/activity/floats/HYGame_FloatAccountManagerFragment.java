/*
 * Account center dialog opened from the floating ball: it reads the phone-binding flag, mobile and
 * user name from its arguments, shows the matching label, and sends each row tap either to the
 * login activity with a type value or to a toast. When real-name verification is switched on,
 * initView either opens the verification dialog or queries the server, and AuthCallback and
 * RealNameCallback write their results back through the static accessors below. isBindPhone is the
 * shared state: the arguments set it, AuthCallback can set it to true, and onClick reads it to
 * pick each branch.
 */
package com.mironia.activity.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HttpClientUtils;
import com.hygame.antiaddiction.dialog.HY_AuthenticationDialog;
import com.mironia.activity.login.HYGame_Login_Activity;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

/**
 * 悬浮球账号中心
 *
 */
public class HYGame_FloatAccountManagerFragment extends DialogFragment implements View.OnClickListener {
    private ImageView mBackIv, mHelpCenterIv;
    private TextView mBindPhoneTv;
    private View mRevisePsdRv, mBindPhoneRv;
    private RelativeLayout mChangePhoneRv;
    private boolean isBindPhone;
    /**
     * Filled from the response's success_verify_send_gift field when the real-name query returns a
     * nonzero status.
     */
    private int mSuccessVerifySendGift;
    /**
     * mRealNameStr stays null until a real-name response carries a realname value.
     */
    private String mUserNameStr, mUserMobileStr, mRealNameStr;
    private Activity mActivity;
    private Bundle mBundle;
    private View mRootView;

    public HYGame_FloatAccountManagerFragment() { }

    @SuppressLint("ValidFragment")
    public HYGame_FloatAccountManagerFragment(Activity activity) {
         this.mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to full screen width and height each time the fragment
        // resumes.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // 重建时经空构造创建，取当前所在的 Activity
        mActivity = getActivity();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not close the dialog, but the back key still does because setCancelable
        // is true.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(true);
        // The inflated tree is cached, so a second onCreateView on the same instance reuses it;
        // initView still runs every time, reattaching listeners and repeating the verification
        // check.
        if (mRootView == null) {
            mRootView = inflater.inflate(HY_Utils.getLayoutId(mActivity, "hygame_float_account_manager"), container, false);
        }
        // Arguments must be set before the dialog is shown; a missing isBindPhone key reads as
        // false and missing strings as null.
        mBundle = getArguments();
        isBindPhone = mBundle.getBoolean("isBindPhone");
        mUserMobileStr = mBundle.getString("userMobileStr");
        mUserNameStr = mBundle.getString("userName");
        initView(mRootView);
        return mRootView;
    }

    private void initView(View view) {

        mBackIv = (ImageView) view.findViewById(HY_Utils.getId(mActivity, "u9pay_account_management_back"));
        mHelpCenterIv = (ImageView) view.findViewById(HY_Utils.getId(mActivity, "u9pay_account_management_help"));
        mBindPhoneRv = view.findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_bindphone_layout"));
        mBindPhoneTv = (TextView) view.findViewById(HY_Utils.getId(mActivity, "u9pay_float_isbindphone"));
        if(isBindPhone) {
            mBindPhoneTv.setText("(已绑定)");
            mBindPhoneTv.setTextColor(0xff28bc5c);
        }
        mRevisePsdRv = view.findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_password_layout"));
        mChangePhoneRv = (RelativeLayout) view.findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_changephone_layout"));
        // An empty stored value means no local record, so the verification dialog opens; any other
        // value makes the server query using the current SDK user's id and token.
        String  real_name_data= HY_Utils.getData(mActivity, "RealName_Data", "");
        HY_Log.d("HY", "real_name_data=" + real_name_data);
        HY_Log.d("HY", "OPEN_REAL_NAME_AUTH=" + HY_Constants.OPEN_REAL_NAME_AUTH);
        if (HY_Constants.OPEN_REAL_NAME_AUTH) {
            if (TextUtils.isEmpty(real_name_data)) {
                new HY_AuthenticationDialog(mActivity, new AuthCallback(this)).show();
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("guid", HYGame_SDK.mUser.getUserId());
                map.put("token", HYGame_SDK.mUser.getToken());
                // RealNameCallback handles the reply and may later update mRealNameStr and the
                // phone label.
                HttpClientUtils.get(HY_Constants.URL_REAL_NAME_INFO, map, new RealNameCallback(this));
            }
        }
        mBackIv.setOnClickListener(this);
        mHelpCenterIv.setOnClickListener(this);
        mBindPhoneRv.setOnClickListener(this);
        mRevisePsdRv.setOnClickListener(this);
        mChangePhoneRv.setOnClickListener(this);

    }

    // 供同包回调类访问的内部状态
    static void setBindPhone(HYGame_FloatAccountManagerFragment fragment, boolean bindPhone) {
        fragment.isBindPhone = bindPhone;
    }

    static TextView getBindPhoneTv(HYGame_FloatAccountManagerFragment fragment) {
        return fragment.mBindPhoneTv;
    }

    static void setRealName(HYGame_FloatAccountManagerFragment fragment, String realName) {
        fragment.mRealNameStr = realName;
    }

    static String getRealName(HYGame_FloatAccountManagerFragment fragment) {
        return fragment.mRealNameStr;
    }

    static void setSuccessVerifySendGift(HYGame_FloatAccountManagerFragment fragment, int successVerifySendGift) {
        fragment.mSuccessVerifySendGift = successVerifySendGift;
    }

    // 实名认证通过后更新界面
    static void onRealNameVerified(HYGame_FloatAccountManagerFragment fragment, String realName) {
        fragment.mRealNameStr = realName;
        fragment.mBindPhoneTv.setText("已认证 ");
    }

    @Override
    public void onClick(View view) {
        if (view == mBackIv) {
            //关闭该页面
            dismiss();
        }
        if (view == mHelpCenterIv) {
            HY_ToastUtils.show(mActivity, "敬请期待...");
        }

        // Unbound users get type 2; bound users get type 11 plus the stored mobile, which is null
        // if the argument was absent.
        if (view == mRevisePsdRv) {
            //修改密码
            if (!isBindPhone) {
                //未绑定手机
                Intent   i = new Intent(mActivity,HYGame_Login_Activity.class);
                i.putExtra("type",2);
                mActivity.startActivity(i);
            }else {
                //已绑定手机
                Intent   i = new Intent(mActivity,HYGame_Login_Activity.class);
                i.putExtra("type",11);
                i.putExtra("mobile",mUserMobileStr);
                mActivity.startActivity(i);
            }
        }
        // Binding starts only when isBindPhone is false, with type 10; a bound account just gets a
        // toast.
        if (view == mBindPhoneRv) {
            //绑定手机
            if (!isBindPhone) {
                //未绑定手机
                Intent   i = new Intent(mActivity,HYGame_Login_Activity.class);
                i.putExtra("type",10);
                mActivity.startActivity(i);
            } else {
                HY_ToastUtils.show(mActivity, "该账号已绑定手机号");
            }
        }
        // Changing the phone needs an existing binding and passes type 17 with the stored mobile.
        if (view == mChangePhoneRv) {
            if(isBindPhone){
                Intent  i = new Intent(mActivity,HYGame_Login_Activity.class);
                i.putExtra("type",17);
                i.putExtra("mobile",mUserMobileStr);
                mActivity.startActivity(i);
            }else {
                HY_ToastUtils.show(mActivity, "您还未绑定手机号");
            }
        }

    }
}
