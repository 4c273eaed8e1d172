/*
 * Signs in through the app's launcher screen and prints the main screen's visible text. The
 * launcher activity comes from the package manager's launch intent, and the account and password
 * come from the account and pwd system properties, defaulting to demo and demo1234. After login
 * the code waits for the screen to finish or for a toast. A toast means the failure is printed and
 * the method returns; otherwise the next started activity is built, and once main_account has text
 * its view tree is printed.
 */
package com.dratelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of the start (README, "Start"): launches the manifest's launcher in
 * Robolectric, signs in with the stand-in server's account and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Class.forName with asSubclass lets the launcher be whatever Activity the manifest names.
		Activity welcome = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		((EditText) welcome.findViewById(R.id.login_account)).setText(System.getProperty("account", "demo"));
		((EditText) welcome.findViewById(R.id.login_pwd)).setText(System.getProperty("pwd", "demo1234"));
		welcome.findViewById(R.id.login_btn).performClick();
		Waits.until(() -> welcome.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		if (!welcome.isFinishing()) {
			System.out.println("Sign-in failed: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		Intent next = shadowOf(welcome).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		Waits.until(() -> ((TextView) main.findViewById(R.id.main_account)).length() > 0);
		System.out.println("Main screen (" + main.getClass().getName() + "):");
		print(main.getWindow().getDecorView());
	}

	/**
	 * Walks the tree depth first and prints each non-empty TextView. A view that isn't VISIBLE is
	 * skipped together with all of its children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
