/*
 * Stand-in for cn.sharesdk.tencent.qzone.QZoneWebShareAdapter (ShareSDK): the hook an app
 * subclasses to restyle QZone's web page, used like cn.sharesdk.framework.authorize.AuthorizeAdapter.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class QZoneWebShareAdapter extends AuthorizeAdapter {
}
