/*
 * Drives one download of an app package through the system DownloadManager and reports its
 * progress as one of the STATE constants. The enqueued download id is kept in private preferences
 * under a key built from the package name and mVersion, so mVersion must be set by startDownload
 * before any state query. isDownloading is the only method that reads the manager: a finished or
 * failed download records its local file in localPath and deletes the stored id. After that, the
 * state comes from whether that file exists.
 */
package com.ixrozo.lib.utils;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DownloadUtil {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_DOWNLOAD_COMPLETED = 2;
	public static final int STATE_OPEN = 3;
	public static final int STATE_DOWNLOAD_PAUSE = 4;
	private String localPath;
	static DownloadUtil instance = null;
	private int mVersion;

	private DownloadUtil() {
		
	}

	public static DownloadUtil getInstace() {
		if (instance == null)
			instance = new DownloadUtil();
		return instance;
	}

	public int startDownload(Context context,String downloadUrl,int version) {
		// Must be set before the state is read and the download enqueued, because the preference
		// key holding the id includes it.
		mVersion = version;
		// Enqueues only when nothing is in progress and no downloaded file is known; the returned
		// state is the one read before enqueueing, so a fresh start returns STATE_NORMAL.
		int state = getState(context);
		Log.d("DownloadUtil", "state----"+state+",!isAppExist(context)---"+!isAppExist(context));
		if (state == STATE_NORMAL && !isAppExist(context)) {
			this.addToDownloadManager(context, downloadUrl, false);
		}
		return state;

	}

	/**
	 * An active download wins over an existing file; paused, pending and running all count as
	 * downloading.
	 */
	public int getState(Context context) {
		if (isDownloading(context))
			return STATE_DOWNLOADING;
		else if (isAppExist(context))
			return STATE_DOWNLOAD_COMPLETED;
		return STATE_NORMAL;
	}

	/**
	 * Calls isDownloading only for its side effect of refreshing localPath. localPath lives only
	 * in this instance, so once the id has been removed, a new instance never learns the finished
	 * file's path.
	 */
	protected boolean isAppExist(Context context) {
		boolean ret = false;
		isDownloading(context);
		if (localPath == null) {
			ret = false;
		} else {
			File file = new File(localPath);
			ret = file.exists();
		}
		return ret;
	}

	public String getSavePath(Context context) {
		return isAppExist(context) ? localPath : null;
	}

	/**
	 * Returns -1 when no download is stored for the current version.
	 */
	public long getDownloadId(Context context) {
		return getSharedPreferences(context).getLong(getDownloadIdKey(context), -1);
	}

	private boolean isDownloading(Context context) {
		long downloadId = getDownloadId(context);
		if (downloadId == -1) {
			return false;
		}
		boolean ret = false;
		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Query query = new Query();
		query.setFilterById(downloadId);
		try {
			Cursor c = downloadManager.query(query);
			if (c.moveToFirst()) {
				int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				switch (status) {
				case DownloadManager.STATUS_PAUSED:
					ret = true;
					break;
				case DownloadManager.STATUS_PENDING:
					ret = true;
					break;
				case DownloadManager.STATUS_RUNNING:
					ret = true;
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
				case DownloadManager.STATUS_FAILED:
					localPath = c.getString(c
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					if (localPath != null) {
						localPath = localPath.replace("file://", "");
					} else {
						localPath = "mnt/sdcard/Download/" + localPath;
					}
					getSharedPreferences(context).edit().remove(getDownloadIdKey(context)).commit();
					break;
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String getApkPath(Context context,String fileName) {
		return Environment
		.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
		+ "/"
		+ fileName;
	}

	private long addToDownloadManager(Context context, String downloadUrl,
			boolean reSave) {
		Log.d("AppData", "download url = " + downloadUrl);
		long id = 0l;
		try {
			// The name keeps the slash it starts at: a URL ending in /files/app.apk gives
			// "/app.apk", which serves as both the title and the target name in the public
			// Downloads directory. A file already at that path is deleted first.
			String fileName=downloadUrl.substring(downloadUrl.lastIndexOf('/'));
			String apkPath=getApkPath(context,fileName);
			File apkFile=new File(apkPath);
			Log.d("DownloadUtil", "apk文件名："+fileName+",文件的路径："+apkPath);
			if(apkFile.exists()){
				apkFile.delete();
			}
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
		
			Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DOWNLOADS).mkdirs();
			Uri uri = Uri.parse(downloadUrl);
			Request request = new Request(uri);
		
			// When reSave is set, the request carries a desktop browser User-Agent header.
			if (reSave) {
				request
						.addRequestHeader(
								"User-Agent",
								"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.152 Safari/537.36");
			}
			request.setAllowedNetworkTypes(Request.NETWORK_MOBILE
					| Request.NETWORK_WIFI);
			request.setTitle(fileName);
			request.setVisibleInDownloadsUi(true);
			
			
			request.setDestinationInExternalPublicDir(
					Environment.DIRECTORY_DOWNLOADS, fileName);
		
			// The id is saved with commit, which writes synchronously, so a state check right
			// after sees it; if any step throws, 0 is returned and nothing is saved.
			id = downloadManager.enqueue(request);
			getSharedPreferences(context).edit().putLong(getDownloadIdKey(context), id).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	private SharedPreferences getSharedPreferences(Context context){
		return context.getSharedPreferences("com.ixrozo.download", Context.MODE_PRIVATE);
	}
	
	/**
	 * For example, package "a.b" with version 12 gives "a.b_12", so each version tracks its own
	 * download id.
	 */
	private String getDownloadIdKey(Context context){
		return context.getPackageName()+"_"+mVersion;
	}
	

}
