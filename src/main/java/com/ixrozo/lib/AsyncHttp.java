/*
 * Runs the Handler's doInBackground on a worker thread through AsyncTask and passes its return
 * value to the same Handler's onPostExecute on the main thread.
 */
package com.ixrozo.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * 后台执行Handler.doInBackground，结果在主线程交给Handler.onPostExecute；
 * 后台抛出的异常按null结果处理
 */
public class AsyncHttp extends AsyncTask<Object, Object, Object> {

	public static final String THIS_FILE = "AsyncHttp";
	private Context mContext;
	private Handler mHandler;

	public AsyncHttp(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			return mHandler.doInBackground();
		} catch (Exception e) {
			// The exception is only logged with the context, then null is returned, so
			// onPostExecute still runs and must accept null.
			Log.e(THIS_FILE, mContext + " doInBackground exception:" + e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		mHandler.onPostExecute(result);
	}

	public interface Handler {
		/**在子线程中执行*/
		public Object doInBackground();

		/**在主线程中执行，result为doInBackground的返回值*/
		public void onPostExecute(Object result);
	}
}
