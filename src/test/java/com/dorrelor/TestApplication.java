package com.dorrelor;

import com.ixrozo.extralib.WJT;
import com.norrozo.activity.DotalkApplication;

/**
 * The application as each test starts it: Android starts every run in a new process, where the base URL that
 * DotalkApplication.onCreate builds on is still unset; the tests share one JVM, so it is cleared here first.
 */
public class TestApplication extends DotalkApplication {

	@Override
	public void onCreate() {
		WJT.BaseUrl = null;
		super.onCreate();
	}
}
