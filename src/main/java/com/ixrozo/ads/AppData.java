package com.ixrozo.ads;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.Serializable;

/**
 * One app of the offer wall. Its download is tracked the way DownloadUtil tracks the app's own
 * update: one DownloadManager id per package and version, kept in the preferences
 * "com.ixrozo.download", and the apk saved into the public Download folder.
 */
public class AppData implements Serializable {

	private static final long serialVersionUID = 1L;

	static final int STATE_NORMAL = 0;
	static final int STATE_DOWNLOADING = 1;
	static final int STATE_DOWNLOAD_COMPLETED = 2;
	static final int STATE_OPEN = 3;
	static final int STATE_DOWNLOAD_PAUSE = 4;

	private String appId;					//应用id
	private String name;					//应用名称
	private String packageName;				//包名
	private String version;					//版本
	private String size;					//大小
	private String des;						//简介（列表）
	private String detail;					//详细介绍（详情页）
	private String iconUrl;					//图标
	private String[] desImagesUrl;			//截图
	private String downloadUrl;				//apk下载地址
	private String award;					//奖励
	private boolean done;					//奖励已领取

	public AppData(String appId, String name, String packageName,
			String version, String size, String des, String detail,
			String iconUrl, String[] desImagesUrl, String downloadUrl,
			String award, boolean done) {
		this.appId = appId;
		this.name = name;
		this.packageName = packageName;
		this.version = version;
		this.size = size;
		this.des = des;
		this.detail = detail;
		this.iconUrl = iconUrl;
		this.desImagesUrl = desImagesUrl;
		this.downloadUrl = downloadUrl;
		this.award = award;
		this.done = done;
	}

	public String getAppId() {
		return appId;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getSize() {
		return size;
	}

	public String getDes() {
		return des;
	}

	public String getDetail() {
		return detail;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String[] getDesImagesUrl() {
		return desImagesUrl;
	}

	public String getAward() {
		return award;
	}

	public boolean hasDone() {
		return done;
	}

	/**
	 * The offer can still be earned on this device: its app is not installed yet.
	 */
	public boolean isValid(Context context) {
		return !isInstalled(context);
	}

	public long getDownloadId(Context context) {
		return getSharedPreferences(context).getLong(getDownloadIdKey(), -1);
	}

	/**
	 * An installed app opens; a running or queued download is downloading; a paused one sends the
	 * user to the download list; a finished one, whose apk is in the Download folder, installs.
	 */
	public int getState(Context context) {
		if (isInstalled(context)) {
			return STATE_OPEN;
		}
		long downloadId = getDownloadId(context);
		if (downloadId != -1) {
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			Query query = new Query();
			query.setFilterById(downloadId);
			try {
				Cursor c = downloadManager.query(query);
				int status = -1;
				if (c.moveToFirst()) {
					status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				}
				c.close();
				switch (status) {
				case DownloadManager.STATUS_PENDING:
				case DownloadManager.STATUS_RUNNING:
					return STATE_DOWNLOADING;
				case DownloadManager.STATUS_PAUSED:
					return STATE_DOWNLOAD_PAUSE;
				// A finished or failed download drops its stored id; the apk file tells the rest.
				case DownloadManager.STATUS_SUCCESSFUL:
				case DownloadManager.STATUS_FAILED:
					getSharedPreferences(context).edit().remove(getDownloadIdKey()).commit();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (new File(getApkPath()).exists()) {
			return STATE_DOWNLOAD_COMPLETED;
		}
		return STATE_NORMAL;
	}

	public String getStateString(Context context) {
		switch (getState(context)) {
		case STATE_DOWNLOADING:
			return "下载中";
		case STATE_DOWNLOAD_COMPLETED:
			return "安装";
		case STATE_OPEN:
			return "打开";
		case STATE_DOWNLOAD_PAUSE:
			return "已暂停";
		default:
			return "下载";
		}
	}

	public void download(Context context) {
		Log.d("AppData", "download url = " + downloadUrl);
		try {
			File apkFile = new File(getApkPath());
			// Removes an earlier copy so the new download can be written to the same path.
			if (apkFile.exists()) {
				apkFile.delete();
			}
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).mkdirs();
			Request request = new Request(Uri.parse(downloadUrl));
			request.setAllowedNetworkTypes(Request.NETWORK_MOBILE
					| Request.NETWORK_WIFI);
			request.setTitle(name);
			request.setVisibleInDownloadsUi(true);
			request.setDestinationInExternalPublicDir(
					Environment.DIRECTORY_DOWNLOADS, getFileName());
			long id = downloadManager.enqueue(request);
			getSharedPreferences(context).edit().putLong(getDownloadIdKey(), id).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The offer-wall screens redraw their state buttons on this broadcast.
		Intent intent = new Intent("com.ixrozo.adsdk.update.applist");
		intent.putExtra("flesh", false);
		intent.putExtra("code", 0);
		context.sendBroadcast(intent);
	}

	public void install(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(getApkPath())),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void openApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void openDownloadList(Context context) {
		Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private boolean isInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Keeps the leading slash, e.g. ".../app.apk" gives "/app.apk".
	 */
	private String getFileName() {
		return downloadUrl.substring(downloadUrl.lastIndexOf('/'));
	}

	private String getApkPath() {
		return Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				+ getFileName();
	}

	private SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences("com.ixrozo.download", Context.MODE_PRIVATE);
	}

	/**
	 * One key per package and version, e.g. "com.x_1.2".
	 */
	private String getDownloadIdKey() {
		return packageName + "_" + version;
	}
}
