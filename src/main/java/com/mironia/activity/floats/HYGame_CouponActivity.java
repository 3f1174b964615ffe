package com.mironia.activity.floats;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.mironia.utils.HY_Utils;

/**
 * 悬浮窗优惠卷Activity
 */
public class HYGame_CouponActivity extends FragmentActivity implements View.OnClickListener {
    TextView tvBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(HY_Utils.getLayoutId(this,"hygame_float_coupon_activity"));
        // The coupon fragment fills the hy_content container; a recreated activity gets it back
        // from the saved state. Views are looked up by resource name, so the layout must define
        // these ids.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(HY_Utils.getId(this, "hy_content"), new HYGame_CouponFragment()).commit();
        }
        tvBack = (TextView) findViewById(HY_Utils.getId(this, "u9pay_float_back_btn"));
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the activity.
        if (v == tvBack){
            finish();
        }
    }
}
