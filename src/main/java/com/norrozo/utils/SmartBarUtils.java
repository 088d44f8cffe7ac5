package com.norrozo.utils;

import java.lang.reflect.Method;

/**
 * 魅族SmartBar: calls the ActionBar methods of Meizu's firmware by reflection. On a platform
 * without them, or with a null action bar, nothing happens.
 */
public class SmartBarUtils {

	/**
	 * ActionBar.setTabsShowAtBottom(boolean): the action bar tabs go to the SmartBar.
	 */
	public static void setActionBarTabsShowAtBottom(Object actionbar, boolean showAtBottom) {
		try {
			Method method = actionbar.getClass().getMethod("setTabsShowAtBottom", boolean.class);
			method.invoke(actionbar, showAtBottom);
		} catch (Exception e) {
		}
	}

	/**
	 * ActionBar.setActionModeHeaderHidden(boolean): hides the action mode's header bar.
	 */
	public static void setActionModeHeaderHidden(Object actionbar, boolean hidden) {
		try {
			Method method = actionbar.getClass().getMethod("setActionModeHeaderHidden", boolean.class);
			method.invoke(actionbar, hidden);
		} catch (Exception e) {
		}
	}

	/**
	 * ActionBar.setActionBarViewCollapsable(boolean): an empty action bar collapses.
	 */
	public static void setActionBarViewCollapsable(Object actionbar, boolean collapsable) {
		try {
			Method method = actionbar.getClass().getMethod("setActionBarViewCollapsable", boolean.class);
			method.invoke(actionbar, collapsable);
		} catch (Exception e) {
		}
	}
}
