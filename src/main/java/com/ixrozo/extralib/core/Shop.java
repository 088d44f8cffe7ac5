/*
 * Loads the shop catalogue, keeps it and the user's order records in SP, and starts paid orders.
 * getMallInfo sends the cached showSeq. When the server returns a different one, it saves the new
 * value and mall list and gives the listener the parsed list with needUpdate true; otherwise it
 * passes false and null. Buy and exchange records are saved on every successful response, and
 * their load methods rebuild them against the cached mall list. charge sends an order to
 * mallCharge and, once it succeeds, starts payment through Pay according to the pay type.
 */
package com.ixrozo.extralib.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.ixrozo.extralib.R;
import com.ixrozo.extralib.WJT;
import com.ixrozo.extralib.alipay.Pay;
import com.ixrozo.extralib.data.ShopAddress;
import com.ixrozo.extralib.data.ShopBuyRecoder;
import com.ixrozo.extralib.data.ShopCompleteRecoder;
import com.ixrozo.extralib.data.ShopInfo;
import com.ixrozo.extralib.data.ShopOrder;
import com.ixrozo.extralib.http.AutoHttpResponseHandler;
import com.ixrozo.extralib.http.BaseHttpListener;
import com.ixrozo.extralib.http.HttpUtils;
import com.ixrozo.extralib.http.RP;
import com.loopj.android.http.AsyncHttpClient;
import com.ixrozo.extralib.utils.SP;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城
 */
public class Shop {
    private static final String TAG = "Shop";
    /**
     * The field shadows its class name, so SP.save and SP.load below call this instance.
     */
    private static SP SP = new SP(TAG);

    /**
     * KEY_SHOW_SEQ and KEY_MALL_LIST double as the response field names read in getMallInfo, so
     * changing them changes parsing too.
     */
    private static final String KEY_SHOW_SEQ = "showSeq";
    private static final String KEY_MALL_LIST = "mallList";
    private static final String KEY_BUY_RECODER = "buyRecoder";
    private static final String KEY_COMPLETE_RECODER = "completeRecoder";

    public static class ShopListener extends BaseHttpListener {
        public void onGetMallInfoSuccess(boolean needUpdate,
                List<ShopInfo> shopInfos) {
        }

        public void onChargeSuccess() {
        }

    }

    /**
     * 获取商城信息
     */
    public static void getMallInfo(final ShopListener listener) {
        // The default "-1" is sent until a showSeq is saved, so the first call counts as changed
        // unless the server also answers "-1".
        final String oldShowSeq = loadShowSeq();
        RP rp = new RP().phone().showSeq(oldShowSeq);
        AutoHttpResponseHandler handler = new AutoHttpResponseHandler(listener) {
            @Override
            public void onSuccess(JSONObject response) {
                if (HttpUtils.STATUS_SUCCESS == HttpUtils
                        .getStatusByResponse(response)) {
                    // 获取showSeq判断是否需要更新商城列表
                    final String newShowSeq = response.optString(KEY_SHOW_SEQ);
                    // optString yields "" for a missing field, so a response without showSeq
                    // counts as a change and "" is saved as the new sequence.
                    if (!oldShowSeq.equals(newShowSeq)) {
                        saveShowSeq(newShowSeq);
                        // 同步商城列表
                        JSONArray shopArray = response.optJSONArray(KEY_MALL_LIST);
                        // A missing mallList leaves the old cached list in place, yet
                        // parseShopArray returns an empty list, so the listener still gets
                        // needUpdate true with no items.
                        saveMallList(shopArray);
                        List<ShopInfo> shopInfos = parseShopArray(shopArray);
                        listener.onGetMallInfoSuccess(true, shopInfos);
                    } else {
                        listener.onGetMallInfoSuccess(false, null);
                    }
                    // 记录购买记录
                    JSONArray buyArray = response.optJSONArray("buyOrder");
                    // Records are saved whether or not the catalogue changed; a missing array
                    // keeps the previously stored records.
                    saveBuyRecoders(buyArray);
                    // 记录兑换记录
                    JSONArray completeArray = response.optJSONArray("newOrder");
                    saveCompleteRecoders(completeArray);
                } else {
                    String reason = HttpUtils.getReasonByResponse(response);
                    // An empty server reason is replaced with a localized fallback, so the
                    // listener never receives an empty message.
                    if (TextUtils.isEmpty(reason)) {
                        reason = WJT.AppCtx
                                .getString(R.string.shop_get_mall_info_error);
                    }
                    listener.onFailed(reason);
                }
                super.onSuccess(response);
            }
        };
        new AsyncHttpClient().get(HttpUtils.getUrlByAction("getMallInfo"), rp, handler);
    }

    private static void saveShowSeq(String showSeq) {
        SP.save(KEY_SHOW_SEQ, showSeq);
    }

    private static String loadShowSeq() {
        return SP.load(KEY_SHOW_SEQ, "-1");
    }

    private static void saveMallList(JSONArray array) {
        if (array != null) {
            SP.save(KEY_MALL_LIST, array.toString());
        }
    }

    /**
     * Returns null when no list is cached or the stored JSON fails to parse, and an empty list
     * when the stored array is empty.
     */
    public static List<ShopInfo> loadMallList() {
        String json = SP.load(KEY_MALL_LIST, null);
        List<ShopInfo> shopInfos = null;
        if (json != null) {
            try {
                JSONArray shopArray = new JSONArray(json);
                shopInfos = parseShopArray(shopArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return shopInfos;
    }

    private static List<ShopInfo> parseShopArray(JSONArray array) {
        List<ShopInfo> shopInfos = new ArrayList<ShopInfo>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                shopInfos.add(new ShopInfo(array.optJSONObject(i)));
            }
        }
        return shopInfos;
    }

    private static void saveBuyRecoders(JSONArray array) {
        if (array != null) {
            SP.save(KEY_BUY_RECODER, array.toString());
        }
    }

    /**
     * Returns null when nothing is stored or parsing fails. Each record is built with the cached
     * mall list, which is itself null if no catalogue was ever saved.
     */
    public static List<ShopBuyRecoder> loadBuyRecoders() {
        String json = SP.load(KEY_BUY_RECODER, null);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                List<ShopBuyRecoder> buyRecoders = new ArrayList<ShopBuyRecoder>();
                List<ShopInfo> shopInfos = loadMallList();
                for (int i = 0; i < array.length(); i++) {
                    buyRecoders.add(new ShopBuyRecoder(array.optJSONObject(i),
                            shopInfos));
                }
                return buyRecoders;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static void saveCompleteRecoders(JSONArray array) {
        if (array != null) {
            SP.save(KEY_COMPLETE_RECODER, array.toString());
        }
    }

    /**
     * Works the same way as loadBuyRecoders, but on the exchange records stored from newOrder.
     */
    public static List<ShopCompleteRecoder> loadCompleteRecoders() {
        String json = SP.load(KEY_COMPLETE_RECODER, null);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                List<ShopCompleteRecoder> completeRecoders = new ArrayList<ShopCompleteRecoder>();
                List<ShopInfo> shopInfos = loadMallList();
                for (int i = 0; i < array.length(); i++) {
                    completeRecoders.add(new ShopCompleteRecoder(array
                            .optJSONObject(i), shopInfos));
                }
                return completeRecoders;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** 支付宝支付 */
    public static final int PAY_TYPE_ALIPAY = 31;

    /** 银联支付 */
    public static final int PAY_TYPE_UNIONPAY = 219;


    /**
     * The address is read only for non-virtual goods, so callers may pass null for virtual ones.
     * The chosen pay type decides which Pay method runs after the server accepts the order.
     */
    public static void charge(final Activity activity,
            final int payType, final ShopInfo shopInfo, ShopAddress address,
            final ShopListener shopListener,
            final Pay.AlipayListener payListener) {
        RP rp = new RP();
        // The goods id is sent three times: goodsId 7 gives mallId, productId and goodstype all
        // "7".
        String gid = String.valueOf(shopInfo.getGoodsId());
        rp.mallId(gid).productId(gid).goodstype(gid);
        rp.src("55").paytype(String.valueOf(payType));
        rp.money(String.valueOf(shopInfo.getComPricing()));
        // Card number and password are always sent empty.
        rp.cardno("").cardpwd("");
        if (!shopInfo.isVirtual()) {
            rp.contact(address.getPhone())
                    .recipients(address.getName());
            // The parts are joined with no separator: area "A", street "B 1" and post code
            // "100000" give "AB 1100000".
            rp.address(address.getArea() + address.getStreet() + address.getPostCode());
        } else {
            rp.contact("").recipients("");
            rp.address("");
        }

        AutoHttpResponseHandler handler = new AutoHttpResponseHandler(
                shopListener) {
            // The dialog is created in onStart and dismissed in onFinish, so onFinish relies on
            // onStart having run first.
            private Dialog mPayProgress;

            @Override
            public void onStart() {
                mPayProgress = ProgressDialog.show(activity, null, "正在请求服务器");
                super.onStart();
            }

            @Override
            public void onFinish() {
                mPayProgress.dismiss();
                super.onFinish();
            }

            @Override
            public void onSuccess(JSONObject response) {

                if (HttpUtils.STATUS_SUCCESS == HttpUtils
                        .getStatusByResponse(response)) {
                    // This callback means the server accepted the order; payment has not started
                    // yet.
                    shopListener.onChargeSuccess();
                    Pay pay = new Pay(activity, new ShopOrder(response),
                            shopInfo, response.optString("alipayNotifyUrl"),
                            payListener);
                    // A pay type other than the two constants gets the success callback but
                    // launches no payment.
                    switch (payType) {
                    case Shop.PAY_TYPE_ALIPAY:
                        pay.alipay();
                        break;
                    case Shop.PAY_TYPE_UNIONPAY:
                        pay.union();
                        break;
                    }
                } else {
                    String reason = HttpUtils.getReasonByResponse(response);
                    if (TextUtils.isEmpty(reason)) {
                        reason = WJT.AppCtx
                                .getString(R.string.shop_detail_charge_failed);
                    }
                    shopListener.onFailed(reason);
                }
                super.onSuccess(response);
            }
        };
        new AsyncHttpClient().get(HttpUtils.getUrlByAction("mallCharge"), rp, handler);
    }
}
