package com.dorrelor;

import java.lang.reflect.Field;

import com.ixrozo.extralib.WJT;
import com.ixrozo.extralib.utils.UserData;
import com.norrozo.activity.DotalkApplication;

/**
 * The application as each test starts it: Android starts every run in a new process, where the base URL that
 * DotalkApplication.onCreate builds on is still unset and no one is signed in; the tests share one JVM, so both are
 * cleared here first.
 */
public class TestApplication extends DotalkApplication {

	@Override
	public void onCreate() {
		WJT.BaseUrl = null;
		try {
			Field user = UserData.class.getDeclaredField("INSTANCE");
			user.setAccessible(true);
			user.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
