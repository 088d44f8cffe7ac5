/*
 * Static helpers that report external-storage paths, mount state and sizes through Environment and
 * StatFs; getAppHomePath builds on getSDcardPath and creates the directory it returns.
 */
package com.ixrozo.lib.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardUtils {
	 /** 
     * 获取内部存储空间地址
     */
	public static String GetPath()
	{
		 return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	/**
	 * 获取到系统目录地址
	 * @return 系统目录地址
	 */
	public static String GetSysPath() {
		return Environment.getRootDirectory().getAbsolutePath();
	}
	
	/** 
     * 判断 SDCard 是否存在 [当没有外挂 SD 卡时, 内置 ROM 也被识别为存在sd 卡] 
     */
	public static boolean isSDCardEnable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	/** 
     * 获取 SD 卡的完整空间大小，返回字节数
     */
	public static long getTotalSize() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		long totalBlocks = sf.getBlockCount();
		long blockSize = sf.getBlockSize();
		// The block counts are widened to long before multiplying, so 1000000 blocks × 4096 bytes
		// gives 4096000000 without int overflow.
		long sdTotalSize = totalBlocks * blockSize;
		return sdTotalSize;
	}
	
	/** 
     * 获取 SD 卡的剩余空间大小 
     */
	public static long getFreeSize() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		long sdFreeSize = freeBlocks * blockSize;
		return sdFreeSize;
	}
	
	/**
	 * 获取sd 路径
	 */
	public static String getSDcardPath() {
		String path = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			// The trailing "/" lets getAppHomePath append a name directly.
			path = sdcardDir.getPath() + "/";
		}
		return path;
	}
	
	/**
	 * Returns null when storage is not mounted; otherwise it creates the directory if it is
	 * missing and returns a path ending in a separator.
	 */
	public static String getAppHomePath(String appName) {
		String sdPath = getSDcardPath();
		String homePath = null;
		if (sdPath != null) {
			StringBuilder build = new StringBuilder(sdPath);
			build.append(appName);
			build.append(File.separator);
			homePath = build.toString();
			File file = new File(homePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return homePath;
	}
}
