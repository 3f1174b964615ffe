/*
 * Receives the result of the identity verification dialog opened by the account center fragment;
 * on success it updates the fragment's bind flag and relabels its phone text view.
 */
package com.mironia.activity.floats;

import com.hygame.antiaddiction.dialog.HY_AuthenticationDialog;

class AuthCallback implements HY_AuthenticationDialog.AuthenticationCallback {
    final HYGame_FloatAccountManagerFragment fragment;

    AuthCallback(HYGame_FloatAccountManagerFragment fragment) {
        this.fragment = fragment;
    }

    //authenticationSuccess 的返回字段未保存
    @Override
    public void authenticationSuccess(String message) {
        // Sets the same flag that onClick reads, so the phone-related rows then take their bound
        // branch.
        HYGame_FloatAccountManagerFragment.setBindPhone(fragment,true);
        HYGame_FloatAccountManagerFragment.getBindPhoneTv(fragment).setText("已认证 ");
    }

    @Override
    public void authenticationFail(String reason) {
    }
}
