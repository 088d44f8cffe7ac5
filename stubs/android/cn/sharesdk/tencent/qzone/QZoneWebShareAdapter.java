/*
 * Stand-in for cn.sharesdk.tencent.qzone.QZoneWebShareAdapter (ShareSDK): the hook an app
 * subclasses to restyle QZone's web page, used like cn.sharesdk.framework.authorize.AuthorizeAdapter;
 * the stand-in's page (cn.sharesdk.framework.ShareSDKUIShell) uses it when authorising QQ空间.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class QZoneWebShareAdapter extends AuthorizeAdapter {
}
