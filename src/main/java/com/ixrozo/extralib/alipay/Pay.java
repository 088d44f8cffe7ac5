/*
 * Starts a payment for one shop order through either Alipay or UnionPay for the given activity.
 * alipay builds the pay string from the Constants order and signature, shows a progress dialog,
 * and runs PayTask on a new thread. The result comes back as a message to mHandler on the thread
 * that created Pay, which closes the dialog and reports to the AlipayListener. union hands the
 * order's tn to the UnionPay plug-in instead.
 */
package com.ixrozo.extralib.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.ixrozo.extralib.R;
import com.ixrozo.extralib.data.ShopInfo;
import com.ixrozo.extralib.data.ShopOrder;

public class Pay {
    private Activity activity;
    private ShopOrder shopOrder;
    private ShopInfo shopInfo;
    private String notifyUrl;
    private ProgressDialog mProgress = null;
    private AlipayListener payListener;
    
    public Pay(Activity activity, ShopOrder shopOrder, ShopInfo shopInfo, String notifyUrl, AlipayListener payListener) {
        this.activity = activity;
        this.shopOrder = shopOrder;
        this.shopInfo = shopInfo;
        this.notifyUrl = notifyUrl;
        this.payListener = payListener;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler= new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            try{
            	// The dialog is dismissed and cleared before any status branch, so it closes even
            	// when the status is ignored.
            	if (mProgress != null) {
					mProgress.dismiss();
					mProgress = null;
				}
            	
                switch (msg.what) {
                case Constants.SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String)msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // resultStatus “9000” 代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payListener.onPaySuccess(activity.getString(R.string.pay_success));
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // “6001” 不做处理
                    } else {
                        // “8000” 代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other status is passed into the failure message's formatter.
                            payListener.onPayFailed(activity.getString(R.string.pay_failed_formatter, resultStatus));
                        }
                    }
                    break;
                }
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            super.handleMessage(msg);
        };
    };
    
    public void alipay() {
    	String orderInfo = Constants.ORDERCONFIG;

        String sign = Constants.SIGN;
        
        // The signature is wrapped in quotes and followed by the sign type, giving
        // orderInfo&sign="SIGN"&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        mProgress = ProgressDialog.show(activity, null, activity.getString(R.string.progress_paying));
        
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay waits for the payment to finish, which is why it runs on its own
                // thread. Its result string is handed to mHandler as msg.obj.
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo);
                
                Message msg = new Message();
                msg.what = Constants.SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }
    
    public void union() {
    	UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, shopOrder.getTn(), "00");
    }
    
    /**
     * Both callbacks do nothing by default, so callers override only the ones they need.
     */
    public static class AlipayListener {
    	public void onPaySuccess(String msg) {
    	
        }
        
    	public void onPayFailed(String msg) {
    	
        }
    }
}
