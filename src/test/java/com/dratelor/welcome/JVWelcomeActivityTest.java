/*
 * Starts whichever activity the manifest declares as the launcher and signs in through its form. A
 * correct password must finish that screen, record the user, and open the main screen, which
 * greets the user by nickname. A wrong password must keep the screen open, show the server's
 * message, and store no user.
 */
package com.dratelor.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.Waits;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.UserUtil;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.JacJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: the manifest's launcher signs in against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class JVWelcomeActivityTest {

	static Activity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		// The launcher is resolved through the package manager instead of a named class, so the
		// test follows the manifest.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the intent's component; asSubclass throws if that class is not an
		// Activity.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	static void signIn(Activity welcome, String account, String pwd) {
		((EditText) welcome.findViewById(R.id.login_account)).setText(account);
		((EditText) welcome.findViewById(R.id.login_pwd)).setText(pwd);
		welcome.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void launcherSignsInAndOpensTheMainScreen() throws Exception {
		final Activity welcome = launch();
		signIn(welcome, "demo", "demo1234");
		Waits.until(welcome::isFinishing);
		assertTrue(JacJni.getInstance().isLogin());
		assertEquals("demo", UserUtil.getLastUser().getUserName());

		// The intent the welcome screen started is built into the main activity by hand.
		Intent next = shadowOf(welcome).getNextStartedActivity();
		final JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, next).setup().get();
		final TextView account = main.findViewById(R.id.main_account);
		// The greeting is filled in after setup, so the test waits until the view has text.
		Waits.until(() -> account.length() > 0);
		assertEquals(main.getString(R.string.main_welcome, AccountUtils.getInstance().getNickname()),
				account.getText().toString());
	}

	@Test
	public void wrongPasswordStaysWithTheServersMessage() throws Exception {
		Activity welcome = launch();
		signIn(welcome, "demo", "wrong");
		Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertFalse(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// A failed sign-in must not save a last user.
		assertNull(UserUtil.getLastUser());
	}
}
