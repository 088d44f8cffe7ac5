/*
 * Stand-in for cn.sharesdk.framework.Platform (ShareSDK): one social platform that the user
 * authorises and shares to. The services cannot be reached here: authorising opens the SDK's page
 * (ShareSDKUIShell), where the user grants or refuses, and a grant is remembered in the
 * preferences "ShareSDK"; a share is posted by answering as the service would. Like the SDK, it
 * reports through its listener on a background thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {

	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_SHARE = 9;

	private Context context;
	private PlatformActionListener listener;
	/**
	 * true: authorise on the web page rather than through the platform's own client (SSO). The
	 * stand-in has neither, so both authorise alike.
	 */
	private boolean ssoDisabled = false;

	protected Platform(Context context) {
		this.context = context.getApplicationContext();
	}

	public abstract String getName();

	/**
	 * true once the user has authorised this platform.
	 */
	public boolean isValid() {
		return context.getSharedPreferences("ShareSDK", Context.MODE_PRIVATE)
				.getBoolean(getName(), false);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
		ssoDisabled = disabled;
	}

	public void authorize() {
		ShareSDKUIShell.show(context, this);
	}

	/**
	 * The user granted access on the authorise page.
	 */
	void granted() {
		new Thread(new Runnable() {
			public void run() {
				grant();
				listener.onComplete(Platform.this, ACTION_AUTHORIZING,
						new HashMap<String, Object>());
			}
		}).start();
	}

	/**
	 * The user left the authorise page without granting.
	 */
	void cancelled() {
		new Thread(new Runnable() {
			public void run() {
				listener.onCancel(Platform.this, ACTION_AUTHORIZING);
			}
		}).start();
	}

	/**
	 * An unauthorised platform is authorised first, as the SDK does before it shares. A share
	 * without text is refused, as the services refuse an empty post.
	 */
	public void share(final ShareParams params) {
		new Thread(new Runnable() {
			public void run() {
				if (!isValid()) {
					grant();
				}
				if (TextUtils.isEmpty(params.getText())) {
					listener.onError(Platform.this, ACTION_SHARE, new Throwable(
							"分享内容不能为空"));
				} else {
					listener.onComplete(Platform.this, ACTION_SHARE,
							new HashMap<String, Object>(params.params));
				}
			}
		}).start();
	}

	private void grant() {
		context.getSharedPreferences("ShareSDK", Context.MODE_PRIVATE).edit()
				.putBoolean(getName(), true).commit();
	}

	/**
	 * What one share posts.
	 */
	public static class ShareParams {
		private HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public String getText() {
			return (String) params.get("text");
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}
	}
}
