/*
 * Runs the phone-rebinding and SMS-verification requests and reports each outcome through a
 * RebindListener. Every public method builds parameters with RP and sends one GET for a single
 * action through a fresh AsyncHttpClient. Its handler maps a success status to that step's
 * callback and anything else to onFailed with the server's reason. The methods share no state, so
 * the code enforces no order between the old-phone, new-phone and bind steps; any sequencing is up
 * to the caller and the server.
 */
package com.ixrozo.extralib.core;

import com.ixrozo.extralib.http.AutoHttpResponseHandler;
import com.ixrozo.extralib.http.BaseHttpListener;
import com.ixrozo.extralib.http.HttpUtils;
import com.ixrozo.extralib.http.RP;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;

public class Rebind {

    /**
     * Every hook is empty, so callers override only the steps they use; failures reach them
     * through onFailed inherited from BaseHttpListener.
     */
    public static class RebindListener extends BaseHttpListener {
        public void onGetOldPhoneCodeSuccess() {
        }

        public void onCheckOldPhoneCodeSuccess() {
        }

        public void onGetNewPhoneCodeSuccess() {
        }

        public void onBindNewPhoneSuccess() {
        }
        public void onGetSmsSuccess(){
        }
    }
    public static void getSMSVerify(String phone,long timeStamp,final RebindListener listener) {
        AutoHttpResponseHandler handler = new AutoHttpResponseHandler(listener) {
            @Override
            public void onSuccess(JSONObject response) {
                // Here the base handler's onSuccess runs before the listener callback, while every
                // other handler in this class runs it after.
                super.onSuccess(response);
                if (HttpUtils.getStatusByResponse(response) == HttpUtils.STATUS_SUCCESS) {
                    listener.onGetSmsSuccess();
                } else {
                    listener.onFailed(HttpUtils.getReasonByResponse(response));
                }
            }
        };
        // timeStamp + phone is string concatenation, not addition: timeStamp 42 and phone "555"
        // give uid "42555".
        RP rp=new RP().uid(timeStamp+phone).phone(phone).time(timeStamp);
        AsyncHttpClient ahc = new AsyncHttpClient();
        ahc.get(HttpUtils.getUrlByAction("smsValidate"), rp, handler);
    }
    public static void getOldPhoneCode(final RebindListener listener) {
        // Unlike the later steps, this request also carries the imei and the type "bind" alongside
        // the phone parameter.
        RP rp = new RP().phone(true).imei().type("bind");
        AutoHttpResponseHandler handler = new AutoHttpResponseHandler(listener) {
            @Override
            public void onSuccess(JSONObject response) {
                // In this and the remaining handlers the listener is told the outcome first, and
                // only then does super.onSuccess run.
                if (HttpUtils.getStatusByResponse(response) == HttpUtils.STATUS_SUCCESS) {
                    listener.onGetOldPhoneCodeSuccess();
                } else {
                    listener.onFailed(HttpUtils.getReasonByResponse(response));
                }
                super.onSuccess(response);
            }
        };
        AsyncHttpClient ahc = new AsyncHttpClient();
        ahc.get(HttpUtils.getUrlByAction("get_secureCode"), rp, handler);
    }

    public static void checkOldPhoneCode(final String vcode, final RebindListener listener) {
        // The code typed by the user goes out as vcode, together with the same phone parameter
        // that getOldPhoneCode sent.
        RP rp = new RP().phone(true).vcode(vcode);
        AutoHttpResponseHandler handler = new AutoHttpResponseHandler(listener) {
            @Override
            public void onSuccess(JSONObject response) {
                if (HttpUtils.getStatusByResponse(response) == HttpUtils.STATUS_SUCCESS) {
                    listener.onCheckOldPhoneCodeSuccess();
                } else {
                    listener.onFailed(HttpUtils.getReasonByResponse(response));
                }
                super.onSuccess(response);
            }
        };
        AsyncHttpClient ahc = new AsyncHttpClient();
        ahc.get(HttpUtils.getUrlByAction("check_secureCode"), rp, handler);
    }

    public static void getNewPhoneCode(String newPhone, final RebindListener listener) {
        // Only the new number is sent; no old-phone code or check result goes with it.
        RP rp = new RP().new_phone(newPhone);
        AutoHttpResponseHandler handler = new AutoHttpResponseHandler(listener) {
            @Override
            public void onSuccess(JSONObject response) {
                if (HttpUtils.getStatusByResponse(response) == HttpUtils.STATUS_SUCCESS) {
                    listener.onGetNewPhoneCodeSuccess();
                } else {
                    listener.onFailed(HttpUtils.getReasonByResponse(response));
                }
                super.onSuccess(response);
            }
        };
        AsyncHttpClient ahc = new AsyncHttpClient();
        ahc.get(HttpUtils.getUrlByAction("change_phone"), rp, handler);
    }

    public static void bindNewPhone(String code, final RebindListener listener) {
        // The request carries just the code, so the server decides which new number it confirms.
        RP rp = new RP().code(code);
        AutoHttpResponseHandler handler = new AutoHttpResponseHandler(listener) {
            @Override
            public void onSuccess(JSONObject response) {
                if (HttpUtils.getStatusByResponse(response) == HttpUtils.STATUS_SUCCESS) {
                    listener.onBindNewPhoneSuccess();
                } else {
                    listener.onFailed(HttpUtils.getReasonByResponse(response));
                }
                super.onSuccess(response);
            }
        };
        AsyncHttpClient ahc = new AsyncHttpClient();
        ahc.get(HttpUtils.getUrlByAction("bind_new_phone"), rp, handler);
    }

}
