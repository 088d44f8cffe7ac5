import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.ApiServer;
import com.norrozo.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -q test -Dtest=Start`. Robolectric is the Android host: it creates the application and launches the
 * manifest's launcher, then each screen that the app opens, printing the screen's class and its visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ApiServer.start();
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (int i = 0; i < 10 && screen != null; i++) {
			TestHost.settle();
			print(screen);
			Intent next = shadowOf(screen).getNextStartedActivity();
			View end = screen.findViewById(R.id.btn_user_guides_end);
			if (next == null && end != null) {
				// the guide pages wait for the user: tap their end button as a user would
				end.performClick();
				TestHost.settle();
				next = shadowOf(screen).getNextStartedActivity();
			}
			screen = next == null ? null : (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}


	private static void print(Activity screen) {
		StringBuilder text = new StringBuilder();
		collect(screen.getWindow().getDecorView(), text);
		System.out.println("== " + screen.getClass().getName() + "\n" + text);
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (s != null && s.length() > 0) {
				text.append("   ").append(s).append('\n');
			}
		} else if (view.getContentDescription() != null) {
			text.append("   [").append(view.getContentDescription()).append("]\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
