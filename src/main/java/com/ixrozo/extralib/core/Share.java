/*
 * Fetches share text from the server, caches it per share type, and reports a user's share to the
 * server. queryShareContent picks the endpoint from the share type, saves the parsed ShareContent
 * under that type and then passes it to the listener. Both commit methods go through one private
 * path guarded by a last-share time kept in SP. That time is written only after a successful
 * response, and while it falls on today's date the server is not called again.
 */
package com.ixrozo.extralib.core;

import android.annotation.SuppressLint;

import com.ixrozo.extralib.R;
import com.ixrozo.extralib.WJT;
import com.ixrozo.extralib.data.ShareContent;
import com.ixrozo.extralib.data.ShareStatus;
import com.ixrozo.extralib.http.AutoHttpResponseHandler;
import com.ixrozo.extralib.http.BaseHttpListener;
import com.ixrozo.extralib.http.HttpUtils;
import com.ixrozo.extralib.http.RP;
import com.loopj.android.http.AsyncHttpClient;
import com.ixrozo.extralib.utils.SP;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Share {
    private static final String TAG = "Share";
    /**
     * The field has the same name as its type, so SP.save and SP.load below resolve to this
     * instance, whose storage is named by TAG.
     */
    private static SP SP = new SP(TAG);
    /**
     * These values pick the endpoint in queryShareContent; any value other than 2 or 3 is treated
     * like SHARE_TYPE_SHARE.
     */
    public static final int SHARE_TYPE_SHARE = 1;
    public static final int SHARE_TYPE_DRAW = 2;
    public static final int SHARE_TYPE_PRIZE = 3;

    static {
        WJT.d(TAG, "ShareStatus启用！");
    }

    /**
     * 加载分享内容
     */
    public static String loadShareContent(int shareType) {
        // Reads what queryShareContent stored through saveContent with the same shareType.
        return ShareContent.loadContent(shareType);
    }

    public static class ShareListener extends BaseHttpListener {
        public void onQueryShareContentSuccess(ShareContent sc) {
        }

        public void onCommitShareStatusSuccess(ShareStatus ss) {
        }
    }

    /**
     * 查询分享数据
     */
    public static void queryShareContent(final int shareType, String position,
            final ShareListener listener) {
        RP rp = new RP().seqNumber(position);
        AutoHttpResponseHandler handler = new AutoHttpResponseHandler(listener) {
            @Override
            public void onSuccess(JSONObject response) {
                if (HttpUtils.getStatusByResponse(response) == HttpUtils.STATUS_SUCCESS) {
                    ShareContent sc = new ShareContent(response);
                    // The content is cached before the listener sees it, so loadShareContent
                    // returns it even if the listener fails.
                    sc.saveContent(shareType);
                    listener.onQueryShareContentSuccess(sc);
                }
                super.onSuccess(response);
            }
        };
        AsyncHttpClient ahc = new AsyncHttpClient();
        String url = null;
        // Example: shareType 2 uses getLuckDrawShareContent, 3 uses getPrizeShareContent, and 1, 0
        // or 99 all use getShareContent.
        switch (shareType) {
        case SHARE_TYPE_DRAW:
            url = HttpUtils.getUrlByAction("getLuckDrawShareContent");
            break;
        case SHARE_TYPE_PRIZE:
            url = HttpUtils.getUrlByAction("getPrizeShareContent");
            break;
        default:
            url = HttpUtils.getUrlByAction("getShareContent");
            break;
        }
        ahc.get(url, rp, handler);
    }

    private static final String KEY_LAST_SHARE_TIME = "LastShareTime";

    @SuppressLint("SimpleDateFormat")
    private static boolean isTodayShared() {
        // The check compares calendar days in the device's default time zone. With no saved time
        // the default 0 formats to the epoch's day, which never matches today.
        SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd");
        String cur = fm.format(new Date()), last = fm.format(new Date(
                loadLastShareTime()));
        return cur.equals(last);
    }

    /**
     * user_share and share use the same stored time, so a success through either one blocks both
     * for the rest of the day.
     */
    public static void commitUserShareStatus(String type,
            ShareListener listener) {
        commitShareStatus("user_share", type, listener);
    }

    public static void commitShareStatus(String type, ShareListener listener) {
        commitShareStatus("share", type, listener);
    }

    private static void commitShareStatus(String action, String type,
            ShareListener listener) {
        // When a share is already recorded today, the listener gets onStart, a success with status
        // "n" and the localized message, then onFinish. All three run synchronously and no request
        // is sent.
        if (isTodayShared()) {
            listener.onStart();
            listener.onCommitShareStatusSuccess(new ShareStatus("n",
                    WJT.AppCtx.getString(R.string.share_share_success), null));
            listener.onFinish();
        } else {
            RP rp = new RP().shareTo(type);
            AutoHttpResponseHandler handler = new AutoHttpResponseHandler(
                    listener) {
                @Override
                public void onSuccess(JSONObject response) {
                    if (HttpUtils.getStatusByResponse(response) == HttpUtils.STATUS_SUCCESS) {
                        // The time is stored only on a success status, so a failed or rejected
                        // commit leaves the day unguarded and a retry reaches the server.
                        saveLastShareTime();
                        listener.onCommitShareStatusSuccess(new ShareStatus(
                                response));
                    }
                    super.onSuccess(response);
                }
            };
            AsyncHttpClient ahc = new AsyncHttpClient();
            ahc.get(HttpUtils.getUrlByAction(action), rp, handler);
        }
    }

    private static void saveLastShareTime() {
        SP.save(KEY_LAST_SHARE_TIME, System.currentTimeMillis());
    }

    private static long loadLastShareTime() {
        return SP.load(KEY_LAST_SHARE_TIME, 0L);
    }

}
