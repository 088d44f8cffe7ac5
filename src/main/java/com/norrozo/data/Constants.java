/*
 * Static string constants for one application id and seven position ids, read by name from other
 * classes; GridAppWallPosID holds the same string as APPWallPosID.
 */
package com.norrozo.data;

public class Constants {
	public static final String APPID = "YOUR_APP_ID";
	public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
	public static final String InterteristalPosID = "YOUR_INTERSTITIAL_POS_ID";
	public static final String BannerPosID = "YOUR_BANNER_POS_ID";
	public static final String NativePosID = "YOUR_NATIVE_POS_ID";
	public static final String APPWallPosID = "YOUR_APP_WALL_POS_ID";
	public static final String GridAppWallPosID = "YOUR_APP_WALL_POS_ID";
	public static final String NativeVideoPosID = "YOUR_NATIVE_VIDEO_POS_ID";

}
