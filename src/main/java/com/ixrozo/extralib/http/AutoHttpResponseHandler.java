/*
 * Adapts async-http callbacks to BaseHttpListener calls and JSON parsing: start, finish and
 * failure are logged and forwarded to the optional listener, while a raw success body is parsed
 * and handed to the overridable onSuccess(JSONObject). A body that is not JSON is rerouted to
 * onFailure with a localized message, so the listener sees it as a failed request.
 */
package com.ixrozo.extralib.http;

import com.ixrozo.extralib.R;
import com.ixrozo.extralib.WJT;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

public class AutoHttpResponseHandler extends AsyncHttpResponseHandler
{
    private final String TAG = "AutoHttpResponseHandler";
    private BaseHttpListener listener;

    public AutoHttpResponseHandler(BaseHttpListener listener)
    {
        super();
        // WJT must be initialised first, because the not-JSON failure message is read from
        // WJT.AppCtx.
        if (WJT.AppCtx == null)
        {
            throw new NullPointerException("WJT是否初始化？");
        }
        this.listener = listener;
    }

    @Override
    public void onStart()
    {
        WJT.d(TAG, "请求开始");
        if (listener != null)
        {
            listener.onStart();
        }
        super.onStart();
    }

    @Override
    public void onFinish()
    {
        WJT.d(TAG, "请求结束");
        if (listener != null)
        {
        	listener.onFinish();
        }
        super.onFinish();
    }

    @Override
    public void onFailure(Throwable error, String content)
    {
        WJT.d(TAG, "请求失败：" + content + "，异常信息输出如下：");
        error.printStackTrace();
        if ( listener != null)
        {
        	listener.onFailed(content);
        }
        super.onFailure(error, content);
    }

    @Override
    @Deprecated
    public void onSuccess(String content)
    {
        WJT.d(TAG, "请求成功：" + content);
        JSONObject response;
        try
        {
            response = new JSONObject(content);
        } catch (Exception ex)
        {
            // Calls this class's own onFailure, so the listener's onFailed still fires, and
            // returning here skips super.onSuccess.
            onFailure(ex, WJT.AppCtx.getString(R.string.http_ex_not_json));
            return;
        }

        onSuccess(response);
        super.onSuccess(content);
    }

    public void onSuccess(JSONObject response)
    {
    }
}
