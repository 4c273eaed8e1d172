package com.dratelor.base;

import android.app.Fragment;

/**
 * Base of the app's fragments, which live in a BaseActivity: the host hands them the camera
 * callbacks (onNotify) and its handler messages (onHandler).
 */
public abstract class BaseFragment extends Fragment {

	public abstract void onHandler(int what, int arg1, int arg2, Object obj);

	public abstract void onNotify(int what, int arg1, int arg2, Object obj);
}
