/*
 * Builds request URLs from action names and reads the status code and reason from a server JSON
 * reply.
 */
package com.ixrozo.extralib.http;

import com.ixrozo.extralib.WJT;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils
{

    public static int STATUS_SUCCESS = 0;

    /**根据接口的Action获得对应的Url*/
    public static String getUrlByAction(String action)
    {
        return WJT.BaseUrl + action;
    }

    /**
     * 返回当前接口的响应状态码
     * 请求成功的时候为0，其它情况返回相应的错误码
     */
    public static int getStatusByResponse(JSONObject response)
    {
    	//两种返回
    	int status = 0;
    	// Tries the result field first, then code; e.g. {"code":5} gives 5, and a reply with
    	// neither field counts as success (0).
    	try {
    		status = response.getInt("result");
		} catch (JSONException e) {
			try {
				status = response.getInt("code");
			} catch (JSONException e2) {
				e2.printStackTrace();
				status = STATUS_SUCCESS; // 表示返回的jSON对象中无当前字段  则认为访问成功
			}
		}
       
        return status;
    }

    /**获取接口响应的原因*/
    public static String getReasonByResponse(JSONObject response)
    {
    	// Stays null when the reply has no reason string.
    	String reason = null;
    	try {
    		reason = response.getString("reason");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
       
        return reason;
    }

}
