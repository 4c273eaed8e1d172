// Stand-in for easypermissions (no registry serves the library): asks the host and calls the annotated method once granted.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Asks the system for {@code perms}; the answer comes to the host's onRequestPermissionsResult. */
	public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
		Log.v("EasyPermissions", rationale);
		ActivityCompat.requestPermissions(host, perms, requestCode);
	}

	/**
	 * Hand the host's onRequestPermissionsResult here. When all are granted, the receiver's methods
	 * annotated with {@code @AfterPermissionGranted(requestCode)} run. Returns the denied permissions.
	 */
	public static List<String> onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults, Object receiver) {
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		if (denied.isEmpty() && permissions.length > 0) {
			for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
				for (Method method : c.getDeclaredMethods()) {
					AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
					if (ann != null && ann.value() == requestCode) {
						try {
							method.setAccessible(true);
							method.invoke(receiver);
						} catch (ReflectiveOperationException e) {
							throw new RuntimeException(e);
						}
					}
				}
			}
		}
		return denied;
	}
}
