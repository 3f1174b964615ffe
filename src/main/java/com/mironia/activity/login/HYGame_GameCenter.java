/*
 * Shows a payment page in a WebView and then checks with the server whether the order was paid.
 * onCreate reads the pay parameters, callback and user from static fields on HYGame_SDK, and
 * initView builds the pay URL from them and loads it. Page events, resume and the back dialog each
 * start one of three order checks, and each check runs through the shared HYGame_GetPayResult. A
 * confirmed payment reports purchase events, calls onPaySuccess and finishes the activity. Only
 * checkResult2 reports failure, through onPayFaile. The flags isBackCenter and isUrlFinish decide
 * which check runs.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.hy.game.baiduocpc.HY_BaiduTrack;
import com.hy.game.kuaishou.HY_MonitorUtils;
import com.hy.game.toutiao.HY_TouTiaoTrack;
import com.hy.game.ucgism.HY_UcGismUtils;
import com.hy.gametools.utils.HY_SimResolve;
import com.hy.gametools.utils.HyLog;
import com.hy.gametools.utils.Logger;
import com.mironia.activity.floats.HYGame_FloatConfig;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_PayParams;
import com.mironia.manager.HYGame_PlayCallBack;
import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏中心
 */
public class HYGame_GameCenter extends Activity implements View.OnClickListener {
	private Activity mActivity;
	private WebView payWebView;
	private ImageView backBtn;
	private ProgressBar webview_prb;
	private String payUrl;
	private String payOrder;

	private HYGame_PlayCallBack mPayCallBack;
	private HYGame_PayParams mPayParams;
	private ProgressDialog prd;
	private HYGame_GetPayResult result;
	private HYGame_User mUser;

	/**
	 * Set to true by every onResume; checkResultNoBack sets it back to false when its check fails.
	 */
	private boolean isBackCenter = false;

	/**
	 * Set to true once a finished page URL contains HY_Constants.URL_GAMECENTER; after that,
	 * onResume runs the retrying check instead of the silent one.
	 */
	private boolean isUrlFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(HY_Utils.getLayoutId(mActivity, "hygame_gamecenter_layout"));
		
		isBackCenter =false;
		isUrlFinish = false;
		
		// These static SDK fields must be filled before this activity starts, because initView
		// reads mPayParams without a null check.
		mPayParams =HYGame_SDK.mPayParams;
		mPayCallBack = HYGame_SDK.payCallback;
		mUser =HYGame_SDK.mUser;
		result = new HYGame_GetPayResult();
		initPayUrl();
		initView();
	}

	/**
	 * Opens a progress dialog that stays up until the WebView reports 100% progress; its cancel
	 * listener does nothing.
	 */
	private void initPayUrl() {
		prd = HY_ProgressUtil.showByString(mActivity, "正在获取支付信息...",
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface arg0) {

					}
				});
	}

	private void initView() {
		backBtn = (ImageView) findViewById(HY_Utils.getId(
				mActivity, "u9pay_pay_back_btn"));
		payWebView = (WebView) mActivity.findViewById(HY_Utils
				.getId(mActivity, "u9pay_webview"));
		webview_prb = (ProgressBar) mActivity.findViewById(HY_Utils.getId(
				mActivity, "u9pay_webview_prb"));

		payUrl = mPayParams.getPayUrl();
		payOrder = payUrl.substring(payUrl.indexOf("=") + 1, payUrl.length());
		// 支付编号，支付成功后需要校验使用
		if(!TextUtils.isEmpty(HY_SimResolve.deviceId)){
			payUrl = payUrl + "&device=" + HY_SimResolve.deviceId;
		}
		// With a user, guid, token and u9uid come from the session; with no user, the pay params'
		// u9uid fills both guid and u9uid; if both are missing, none of these parameters are sent.
		if(mUser!=null){
			payUrl = payUrl + "&guid=" + mUser.getUserId();
			payUrl = payUrl + "&token=" + mUser.getToken();
			payUrl = payUrl + "&u9uid=" + mPayParams.getU9Uid();
		} else if(!TextUtils.isEmpty(mPayParams.getU9Uid())){
			payUrl = payUrl + "&u9uid=" + mPayParams.getU9Uid();
			payUrl = payUrl + "&guid=" + mPayParams.getU9Uid();
		}

		payUrl =payUrl+"&channel="+HY_Constants.CHANNEL_CODE;
		payUrl =payUrl+"&sub_channel="+HY_Constants.CHANNEL_ID;
		payUrl =payUrl+"&sdk_version="+HY_Constants.HY_SDK_VERSION_CODE;
		payUrl =payUrl+"&aid="+HY_Constants.PLAN_ID;
		HY_Log.d("channel:" + HY_Constants.CHANNEL_CODE);
		HY_Log.d("sub_channel:" + HY_Constants.CHANNEL_ID);
		// Order id, subject, body and app_ext are passed through Uri.encode so that spaces, '&' or
		// Chinese text cannot break the query string; amount is an int and is appended as it is.
		payUrl =payUrl+"&app="+HY_Constants.APPID+
				"&app_order_id="+Uri.encode(mPayParams.getGameOrderId())+//委托单号，游戏生产的订单号
				"&amount="+mPayParams.getAmount()+//成功金额
				"&subject="+Uri.encode(mPayParams.getProductName());//商品名称

		// An empty body falls back to the product name, so the body parameter is always present.
		if(!TextUtils.isEmpty(mPayParams.getBody())){
			payUrl =payUrl+"&body="+Uri.encode(mPayParams.getBody());//商品描述
		} else {
			payUrl =payUrl+"&body="+Uri.encode(mPayParams.getProductName());
		}
		//透传参数
		payUrl=payUrl+"&app_ext="+Uri.encode(mPayParams.getAppExtInfo());
		// 日志中隐藏token
		String logUrl = payUrl;
		// The token is masked only in the logged copy; the loaded URL still carries it.
		if (mUser != null && !TextUtils.isEmpty(mUser.getToken())) {
			logUrl = logUrl.replace("&token=" + mUser.getToken(), "&token=***");
		}
		HY_Log.i("payUrl:" + logUrl);
		HY_Log.i("payOrder:" + payOrder);

		// The settings below are changed after loadUrl is called, so they depend on the load still
		// being in progress when they are applied.
		payWebView.loadUrl(payUrl);
		payWebView.getSettings().setJavaScriptEnabled(true);
		payWebView.getSettings().setDomStorageEnabled(true);

		payWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The first time progress reaches 100, the "正在获取支付信息" dialog closes; later pages
				// at 100 only hide the bar.
				if (newProgress == 100) {
					// 加载完毕
					HY_ProgressUtil.dismiss(prd);
					webview_prb.setVisibility(View.GONE);
				} else {
					webview_prb.setVisibility(View.VISIBLE);
					webview_prb.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		// Downloads are handed to an outside app through ACTION_VIEW; if no app can handle the
		// link, it is only logged.
		payWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);  
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					HY_Log.e("error:"+e.toString());
				}
			}
		});
		
		payWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {	
				HyLog.i("支付webviewurl:"+url);
				// http and https links stay in the WebView; other schemes are opened through an
				// intent, and if that throws, false lets the WebView try the link itself.
				if (url.startsWith("http:") || url.startsWith("https:") ){
					return false;
				}
				// 非http(s)链接交给系统处理
				try {  
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {  
					e.printStackTrace();
					HY_Log.e("error:"+e.toString());
					return false;  
				}
				HY_Log.i("url:"+url);
				return true;  
				
			}
			
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				HY_Log.i("realUrl:" + url);
				// Only pages whose URL contains the game-center marker start a check: before the
				// first onResume the check is the silent one, afterwards the retrying one.
				if (url.indexOf(HY_Constants.URL_GAMECENTER) != -1) {
					isUrlFinish = true;
					if(!isBackCenter){
						checkResultNoBack();
					} else {
						checkResult();
					}
					
				}
			}
		});

		HY_Log.d("url:" + payWebView.getUrl());
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Fast double taps are dropped so that two exit dialogs cannot stack.
		if (HY_Utils.isFastDoubleClick()) {
			return;
		}
		if (v == backBtn) {
			back();
		}
	}

	@Override
	public void onBackPressed() {

		back();
	}

	/**
	 * Runs the retrying check: it shows a progress dialog, queries after 1 s and, on failure,
	 * hands off to checkResult2, so a failed payment is reported about 3 s after the start.
	 */
	private void checkResult() {
		HY_Log.d("第一次校验");
		prd = HY_ProgressUtil.showByString(mActivity, "正在检查支付结果",
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface arg0) {

					}
				});
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				result.startWork(mActivity, payOrder, new HYGame_HttpCallback() {
			
					@Override
					public void onSuccess(HYGame_User mUser, String orderData) {
						HY_ProgressUtil.dismiss(prd);
						setTouTiaoPurchaseEvent(orderData);
						HYGame_FloatConfig.isGetXinYaoVipInfo = 1;
						mPayCallBack.onPaySuccess();
						HY_Log.d("第一次校验成功");
						finish();
					}

					@Override
					public void onFailed(String error_code, String error_msg) {
						HY_Log.d("第一次校验失败");
						checkResult2();
					}
				});
			}
		}, 1000);
	}

	/**
	 * The monitor always gets the order amount; the other trackers get it only when the server
	 * data has is_callback equal to 1.
	 */
	private void setTouTiaoPurchaseEvent(String data) {
		Logger.d("setTouTiaoPurchaseEvent", "orderid: " + mPayParams.getOrderId() + " , gameOrderId : " + mPayParams.getGameOrderId() + " , data : " + data);
		int amount = mPayParams.getAmount();
		HY_MonitorUtils.onOrderPayed(amount);
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject dataJson = new JSONObject(data);
				if (dataJson.has("is_callback")) {
					int isCallback = dataJson.getInt("is_callback");
					if (isCallback == 1) {
						HY_TouTiaoTrack.setPurchase(dataJson.optInt("pay_amount"));
						HY_BaiduTrack.setPurchase(amount);
						// Integer division drops the remainder, so an amount of 650 is passed as
						// 6.
						HY_UcGismUtils.setUcGismPay(true, amount/100);
						HY_Log.d("-------->isCallback==1 上报 支付<---------");
					} else { // is_callback == 0 的情况下不上报支付事件
						HY_Log.d("-------->isCallback==0 不上报支付<---------");
					}
				}
				// 计算是否要下次上传toutiao金额
				calculateIsUpload(dataJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A to_be_returned object with is_callback 1 schedules one more TouTiao purchase report after
	 * time_after seconds; time_after 5 gives 5000 ms, and a missing time_after gives 0, which
	 * posts it at once.
	 */
	private void calculateIsUpload(final JSONObject dataJson) {
		HY_Log.d("-------->calculateIsUpload 计算是否要下次上传toutiao金额<---------");
		final JSONObject obj = dataJson.optJSONObject("to_be_returned");
		if (obj != null) {
			if (obj.has("is_callback")) {
				int isCallback = obj.optInt("is_callback");
				if (isCallback == 1) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							HY_TouTiaoTrack.setPurchase(obj.optInt("pay_amount"));
						}
					}, obj.optInt("time_after") * 1000);
				}
			}

		}
	}

	/**
	 * The second and last try, run 2 s after the first failure; it either reports success or
	 * reports failure with code 1, and either way it closes the activity.
	 */
	private void checkResult2() {
		HY_Log.d("第二次校验");
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				result.startWork(mActivity, payOrder, new HYGame_HttpCallback() {

					@Override
					public void onSuccess(HYGame_User mUser, String orderData) {
						HY_Log.d("第二次校验成功");
						setTouTiaoPurchaseEvent(orderData);
						HY_ProgressUtil.dismiss(prd);
						mPayCallBack.onPaySuccess();
						HYGame_FloatConfig.isGetXinYaoVipInfo = 1;
						finish();
					}

					@Override
					public void onFailed(String error_code, String error_msg) {
						HY_Log.d("第二次校验失败");
						HY_ProgressUtil.dismiss(prd);
						mPayCallBack.onPayFaile(1,
								"支付失败或取消");
						finish();
					}
				});
			}
		}, 2000);
	}
	
	/**
	 * Queries once with no dialog and no retry; a failure leaves the page open so the user can
	 * keep paying.
	 */
	private void checkResultNoBack() {
		result.startWork(mActivity, payOrder, new HYGame_HttpCallback() {
			
			@Override
			public void onSuccess(HYGame_User mUser, String orderData) {
				HY_Log.d("普通校验成功");
				setTouTiaoPurchaseEvent(orderData);
				mPayCallBack.onPaySuccess();
				HYGame_FloatConfig.isGetXinYaoVipInfo = 1;
				finish();
			}

			@Override
			public void onFailed(String error_code, String error_msg) {
				isBackCenter =false;
				HY_Log.d("普通校验失败");
			}
		});
	}
	
	/**
	 * The "确定" button, set as the negative button, runs checkResult, which ends the activity on
	 * either outcome; "取消" only logs and keeps the page open.
	 */
	private void back() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否退出支付");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				checkResult();
			}
		});

		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				HY_Log.d("继续支付");
			}
		});
		builder.show();
	}

	@Override
	public void onStop() {
		super.onStop();
		HY_Log.d("onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HY_Log.d("onDestroy");
	}

	@Override
	public void onResume() {
		super.onResume();
		HY_Log.d("onResume");

		// onResume also runs right after onCreate, so the first display always starts a silent
		// check while isUrlFinish is still false.
		isBackCenter = true;
			// Returning from an outside pay app after the game-center page has loaded runs the
			// retrying check, which closes the activity on either outcome; before that, the silent
			// check leaves the page open if it fails.
			if(isUrlFinish){
				checkResult();
			} else {
				checkResultNoBack();
			}
	}

	@Override
	public void onPause() {
		super.onPause();
		HY_Log.d("onPause");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		HY_Log.d("onRestart");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		HY_Log.d("onActivityResult");

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		HY_Log.d("onConfigurationChanged");
	}
}
