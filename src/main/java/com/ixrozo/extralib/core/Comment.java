/*
 * Asks the server whether the comment box should be shown and hands the answer to a
 * CommentListener. getIsShowComment sends a parameterless GET for the getIsShowComment action. On
 * a success status, onShowCommnet gets true only when showStatus is exactly "y"; a missing or
 * different value gives false. Any other status fires no show callback.
 */
package com.ixrozo.extralib.core;

import com.ixrozo.extralib.http.AutoHttpResponseHandler;
import com.ixrozo.extralib.http.BaseHttpListener;
import com.ixrozo.extralib.http.HttpUtils;
import com.ixrozo.extralib.http.RP;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;

/**
 * 消息评论模块
 */
public class Comment {

    public static class CommentListener extends BaseHttpListener {
        public void onShowCommnet(boolean isShow) {
        }
    }

    /**
     * 是否显示评论框
     */
    public static void getIsShowComment(final CommentListener listener) {
        RP rp = new RP();
        AutoHttpResponseHandler handler = new AutoHttpResponseHandler(listener) {
            @Override
            public void onSuccess(JSONObject response) {
                if (HttpUtils.getStatusByResponse(response) == HttpUtils.STATUS_SUCCESS) {
                    listener.onShowCommnet("y".equals(response
                            .optString("showStatus")));
                }
                super.onSuccess(response);
            }
        };
        AsyncHttpClient ahc = new AsyncHttpClient();
        ahc.get(HttpUtils.getUrlByAction("getIsShowComment"), rp, handler);
    }

}
