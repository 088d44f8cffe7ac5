package com.dorrelor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.ixrozo.extralib.WJT;
import com.ixrozo.extralib.utils.UserData;
import com.norrozo.activity.DotalkApplication;
import com.norrozo.helper.MessageHelper;

/**
 * The application as each test starts it: Android starts every run in a new process, where the base URL that
 * DotalkApplication.onCreate builds on is still unset, no one is signed in and no message waits to pop up; the tests
 * share one JVM, so these are cleared here first, after the balance query that the test before may have left running,
 * which writes into UserData when it answers.
 */
public class TestApplication extends DotalkApplication {

	@Override
	public void onCreate() {
		WJT.BaseUrl = null;
		try {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				Method m = t.getClass().getEnclosingMethod();
				if (m != null && m.getName().equals("updateBalance")) {
					t.join(10000);
				}
			}
			Field user = UserData.class.getDeclaredField("INSTANCE");
			user.setAccessible(true);
			user.set(null, null);
			Field messages = MessageHelper.class.getDeclaredField("instance");
			messages.setAccessible(true);
			if (messages.get(null) != null) {
				((MessageHelper) messages.get(null)).closeDatabase();
				messages.set(null, null);
			}
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
