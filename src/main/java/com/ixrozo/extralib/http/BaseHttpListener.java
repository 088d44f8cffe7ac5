/*
 * No-op callbacks for request start, failure and finish; subclasses override only the ones they
 * need.
 */
package com.ixrozo.extralib.http;

public class BaseHttpListener {
	
	protected BaseHttpListener() {
		
	}
	/**请求开始*/
	public void onStart() {}
	
	/**请求失败*/
	public void onFailed( String errorMsg) {}
	
	/**请求结束*/
	public void onFinish() {}

}
