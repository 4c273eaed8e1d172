/*
 * Runs the profile screens against the account server, signed in with the demo account's phone
 * number. It covers a nickname change, a change of the bound phone using the verification code the
 * server records in a file, and saving a cropped head image on a fresh install. Every test starts
 * with a sign-in that waits for success. Afterwards, restoreServer resets the property to "Demo"
 * and binds PHONE again with a newly requested code, so changes do not carry over into the next
 * test.
 */
package com.dratelor.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.Waits;
import com.dratelor.acct.ClientSDK;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.User;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.UserUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Profile changes against the stand-in account server, signed in with the demo account's phone. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	private static final String PHONE = "13800000000";

	@Before
	public void signIn() {
		// A one-element array lets the anonymous listener set a flag that the lambda below can
		// read.
		final boolean[] done = new boolean[1];
		JacJni.getInstance().doLogin(PHONE, "demo1234", "", false, new ResponseListener() {
			@Override
			public void onSuccess(String data, boolean isFormatJson) {
				done[0] = true;
			}

			// An error leaves done false, so a failed login does not end the wait.
			@Override
			public void onError(int errorCode, String errorMsg) {
			}
		});
		Waits.until(() -> done[0]);
	}

	/** The code the server last "sent" to target. */
	private static String codeFor(String target) throws Exception {
		// The codes file is named by the acct.codes property (default target/acct-codes.txt) and
		// holds one "target code" per line.
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("acct.codes", "target/acct-codes.txt")));
		// Scanning from the end returns the newest code; for the lines "13800000000 1111" and then
		// "13800000000 2222" it returns "2222".
		for (int i = lines.size() - 1; i >= 0; i--) {
			// The trailing space stops a number from matching a longer number that begins with it.
			if (lines.get(i).startsWith(target + " ")) {
				return lines.get(i).substring(target.length() + 1);
			}
		}
		// Null when the target has no line in the file.
		return null;
	}

	@After
	public void restoreServer() throws Exception {
		// Sets the property back to "Demo" after a test may have changed it.
		ClientSDK.JAC_USER_SetProperty("Demo");
		// Asks for a new code for PHONE first, because the next line reads that code from the
		// file.
		ClientSDK.JAC_USER_SendSecCode(null, PHONE, 6, 1, 0, 60, "");
		ClientSDK.JAC_USER_UpdatePhone(PHONE, codeFor(PHONE));
	}

	@Test
	public void nicknameRefusesEmptyAndSavesAGoodOneOnTheServer() {
		final Activity nick = Robolectric.buildActivity(JVUserCenterNickNameActivity.class).setup().get();
		nick.findViewById(R.id.usercenter_nickname_sure).performClick();
		TextView tip = nick.findViewById(R.id.usercenter_nickname_tip);
		// An empty nickname is refused: the tip becomes visible with the failure text.
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(nick.getString(R.string.usercenter_nickname_fail), tip.getText().toString());

		((EditText) nick.findViewById(R.id.usercenter_nickname_input)).setText("Neo");
		nick.findViewById(R.id.usercenter_nickname_sure).performClick();
		// The server update is asynchronous, so the test waits for the activity to finish.
		Waits.until(nick::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
		assertEquals("Neo", AccountUtils.getInstance().getNickname());
		// The new nickname is checked both in the app's cached account and on the server.
		assertEquals("Neo", ClientSDK.JAC_USER_GetProperty(0).szNickname);
	}

	@Test
	public void changeOfBoundPhoneWithTheServersCodeUpdatesTheAccount() throws Exception {
		// A saved user for PHONE is added first, because afterwards the last user is expected to
		// carry the new number.
		UserUtil.addUser(new User(PHONE, "demo1234"));
		String newPhone = "13900000001";
		// This test uses type 0 with a phone number, and the same type must come back in the
		// result intent.
		Intent intent = new Intent().putExtra("type", 0);
		final Activity change = Robolectric.buildActivity(JVUsercenterChangeBindActivity.class, intent)
				.setup().get();
		((EditText) change.findViewById(R.id.usercenter_bind_account)).setText(newPhone);
		change.findViewById(R.id.usercenter_bind_verity_get).performClick();
		// The toast shows that the code request has answered, so the code is in the file before
		// codeFor reads it.
		Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);

		((EditText) change.findViewById(R.id.usercenter_bind_verity)).setText(codeFor(newPhone));
		change.findViewById(R.id.usercenter_bind_rightnow).performClick();
		Waits.until(change::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		assertEquals(0, shadowOf(change).getResultIntent().getIntExtra("type", -1));
		assertEquals(newPhone, ClientSDK.JAC_USER_GetProperty(0).szPhone);
		assertEquals(newPhone, AccountUtils.getInstance().getPhone());
		assertEquals(newPhone, UserUtil.getLastUser().getUserName());
		assertEquals(newPhone, MySharedPreference.getString("UserName"));
		// Changing the bound phone keeps the session signed in.
		assertTrue(JacJni.getInstance().isLogin());
	}

	@Test
	public void freshInstallSavesTheCroppedHeadImage() {
		// Deleting the app folder stands for a fresh install, so the head-image file must be saved
		// with no folder in place.
		FileUtil.deleteFile(new File(AppConsts.APP_PATH));
		// With the camera permission granted, the camera option starts an activity instead of
		// asking for permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		JVUserCenterActivity center = Robolectric.buildActivity(JVUserCenterActivity.class).setup().get();
		center.findViewById(R.id.usercenter_main_headimg).performClick();
		center.findViewById(R.id.usercenter_pop_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(center).getNextStartedActivityForResult();
		shadowOf(center).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));

		Intent cropIntent = shadowOf(center).getNextStartedActivityForResult().intent;
		Activity crop = Robolectric.buildActivity(JVCropActivity.class, cropIntent).setup().get();
		crop.findViewById(R.id.crop_sure).performClick();
		// The crop result is passed back by hand, as with the other separately built activities.
		shadowOf(center).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// No toast means no save error was shown.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(new File(AppConsts.USERCENTER_IMAGE_HEAD + AccountUtils.getInstance().getMixUserId() + ".png").isFile());
	}
}
