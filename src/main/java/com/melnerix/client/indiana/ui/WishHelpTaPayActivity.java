/*
 * Pays toward a wish through WeChat Pay or Alipay. initData reads the wish number, amount and two
 * image URLs from the launching Intent and shows them. The radio group sets wishPayType, and the
 * submit button sends that type with the wish number to the wish-pay endpoint. When the reply has
 * state 1, its data field is turned into a WeChat PayReq for method "1" or passed to Alipay for
 * method "2". Alipay runs on a worker thread and reports back through mHandler, which closes the
 * screen only when the payment succeeds.
 */
package com.melnerix.client.indiana.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.imp.HttpDoI;
import com.melnerix.client.indiana.utils.PayResult;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WishHelpTaPayActivity extends BaseActivity {
	public static WishHelpTaPayActivity instance = null;
	private Button btnWishPay;
	private RadioGroup rgPayCouple;
	private TextView txtWishPayNum, txtWishPay;
	private CircleImageView imgWishMyPhoto, imgWishHostPhoto;
	private Intent it;
	/**
	 * Set from the Intent extras in initData. wishNum is also sent as the order number (sn) when
	 * paying.
	 */
	private static String wishNum, wishMoney;
	private static String wishAvatar, wishHostImg;
	/**
	 * Starts at "1", so submitting without touching the radio group pays through the WeChat
	 * branch. Only the radio listener changes it.
	 */
	private String wishPayType = "1";
	private String TAG = "WishHelpTaPayActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_help_ta_pay);
		// initView must run first, because initData writes into the views that initView looks up.
		// In the reverse order those fields would still be null.
		initView();
		initData();
	}

	private void initData() {
		it = getIntent();
		wishNum = it.getStringExtra("wish_num");
		txtWishPayNum.setText(wishNum);
		wishMoney = it.getStringExtra("wish_money");
		txtWishPay.setText(wishMoney);
		wishAvatar = it.getStringExtra("wish_avatar");
		ImageLoader.getInstance().displayImage(wishAvatar, imgWishMyPhoto, Apps.options);
		wishHostImg=it.getStringExtra("wish_img");
		ImageLoader.getInstance().displayImage(wishHostImg, imgWishHostPhoto, Apps.options);
		Log.v("wish_num", "wish_num=" + wishNum);
	}

	private void initView() {
		txtWishPayNum = (TextView) findViewById(R.id.wish_help_ta_pay_content_lay1_num);
		btnWishPay = (Button) findViewById(R.id.wish_help_ta_pay_content_submit);
		btnWishPay.setOnClickListener(new MyClickListener());
		txtWishPay = (TextView) findViewById(R.id.wish_help_ta_pay_content_lay2_money);
		imgWishMyPhoto=(CircleImageView) findViewById(R.id.wish_help_ta_pay_content_lay2_my_photo);
		imgWishHostPhoto=(CircleImageView) findViewById(R.id.wish_help_ta_pay_content_lay2_ta_photo);
		rgPayCouple = (RadioGroup) findViewById(R.id.wish_help_ta_pay_content_lay3_radio_group);
		rgPayCouple.setOnCheckedChangeListener(new MyRadioGroupCheckedChangeListener());
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wish_help_ta_pay_content_submit:
				// Reads wishPayType at tap time, so the payment method is whatever radio option
				// was last chosen.
				doWishPay(wishPayType, wishNum);
				break;
			}
		}
	}

	// 提交订单
	private void doWishPay(final String method, final String sn) {
		// Posts the payment form and dispatches the reply. The method value picks the SDK branch,
		// and sn identifies the wish order. Both the success listener and the error listener close
		// the progress dialog.
		RequestQueue requestQueue = MyApplication.requestQueue;
		System.out.println("url=" + I.URLModuleWish + I.URLWishPay);
		// The last argument makes the dialog cancelable, so the user can dismiss it with back
		// while the request is still pending.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在支付中...", false, true);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, I.URLModuleWish + I.URLWishPay,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "response -> " + response);
						try {
							JSONObject obj = new JSONObject(response);
							// If state, data or msg is missing, a JSONException is thrown before
							// the dismiss below. The catch block then closes the dialog and shows
							// a data-error toast instead.
							int state = obj.getInt("state");
							final String data = obj.getString("data");
							String msg = obj.getString("msg");
							if (progressDialog.isShowing() && progressDialog != null) {
								progressDialog.dismiss();
							}
							if (state == 1) {
								T.showShort(getApplicationContext(), msg);
								// method comes from wishPayType, which is "1" or "2". Any other
								// value matches no case, so only the toast is shown.
								switch (Integer.valueOf(method)) {
								case 1:
									final PayReq req = new PayReq();
									final IWXAPI msgApi = WXAPIFactory.createWXAPI(WishHelpTaPayActivity.this
											.getApplicationContext(), null);
									// The data field is itself a JSON string. Each WeChat request
									// field is copied from it by its server key.
									JSONObject payObj = new JSONObject(data);
									req.appId = payObj.getString("appid");
									req.partnerId = payObj.getString("partnerid");
									req.prepayId = payObj.getString("prepayid");
									req.packageValue = payObj.getString("package");
									req.nonceStr = payObj.getString("noncestr");
									req.timeStamp = payObj.getString("timestamp");
									req.sign = payObj.getString("sign");
									Log.v(TAG, "object2.getString(\"appid\")=" + payObj.getString("appid"));
									// The app id from the reply is registered with the WeChat API
									// before the request is sent.
									msgApi.registerApp(payObj.getString("appid"));
									msgApi.sendReq(req);
									break;
								case 2:
									// The server's data string is passed unchanged as the Alipay
									// order info.
									Alipay(data);
									break;
								}
							} else {
								T.showShort(getApplicationContext(), msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							T.showShort(getApplicationContext(), "数据错误，请稍后重试");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						progressDialog.dismiss();
						T.showShort(getApplicationContext(), "网络错误，请稍后重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				HttpDoI hpd = new HttpDoI();
				return hpd.getHttpWishPay(method, sn);
			}
		};
		requestQueue.add(stringRequest);
	}

	private class MyRadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The card option only shows a toast and leaves wishPayType unchanged, so a later
			// submit still uses the previous WeChat or Alipay choice.
			switch (checkedId) {
			case R.id.wish_help_ta_pay_content_radio_btn_weixinpay:
				wishPayType = "1";
				T.showShort(getApplicationContext(), "微信支付" + wishPayType);
				break;
			case R.id.wish_help_ta_pay_content_radio_btn_alipay:
				wishPayType = "2";
				T.showShort(getApplicationContext(), "支付宝支付" + wishPayType);
				break;
			case R.id.submit_order_content_radio_btn_cardpay:
				T.showShort(getApplicationContext(), "暂未开通");
				break;
			}
		}
	}

	/** 支付宝 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * These are the message codes mHandler switches on. Alipay() posts SDK_PAY_FLAG with the raw
	 * result string from the SDK.
	 */
	private static final int SDK_CHECK_FLAG = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw SDK string. Only its resultStatus decides which of the
				// three outcomes below is shown.
				PayResult payResult = new PayResult((String) msg.obj);

				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息

				String resultStatus = payResult.getResultStatus();
				System.out.println("resultStatus" + resultStatus);
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(WishHelpTaPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					WishHelpTaPayActivity.this.overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					// Only the success status closes the screen. Pending or failed results leave
					// it open, so the user can try again.
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(WishHelpTaPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(WishHelpTaPayActivity.this, "订单已取消或支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(WishHelpTaPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * PayTask.pay blocks until the Alipay flow returns. It therefore runs on a new thread, and its
	 * result reaches the UI through mHandler.
	 */
	public void Alipay(String data) {
		final String payInfo = data;
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(WishHelpTaPayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Closes the screen. Its public (View) signature is the form that an XML onClick handler
	 * requires.
	 */
	public void OnBack(View v) {
		finish();
	}
}
