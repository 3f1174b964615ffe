/*
 * Lists what the game activity calls on its platform. It covers setup with the activity, login and
 * logout, payment, account switching, exit, and a coded message with JSON data. It also forwards
 * each activity lifecycle, result and permission callback. login and exitGame return an int and
 * quickLogin a boolean, and their values are left to the implementation.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/** What the game calls on its platform. */
public interface IThirdPlatform {
    void initWithInstance(Activity gameActivity, Bundle savedInstanceState);
    void initThirdSdk();
    int login();
    boolean quickLogin();
    void GameToPlatformLogout();
    void doSdkPay(String itemID, String itemName, String callbackUrl, int itemCount, float totalMoney, String extData);
    void onStop();
    void onDestroy();
    void onResume();
    void onBackPressed();
    void onStart();
    void onPause();
    void onRestart();
    void onNewIntent(Intent newIntent);
    void onActivityResult(int requestCode, int resultCode, Intent Data);
    void onSaveInstanceState(Bundle outState);
    void onConfigurationChanged(Configuration newConfig);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void attachBaseContext(Context baseContext);
    void preventIndulge();
    void reqSpringGameFBAct(int award_id, boolean auto_login);
    boolean supportSwitchAccount();
    String getChannelName();
    String getSdkCountryInfo();
    /**
     * Takes a numeric code and a JSON string; the examples send code 12 with an empty string and
     * code 1000 with a CustomDataType field.
     */
    void DealMessage(int nCode, String jsData);
    int exitGame();
}
