package com.dratelor.play2.base;

/**
 * The play2 screens' base: the same template as the app's base, under the name the play2 files
 * import.
 */
public abstract class BaseActivity extends com.dratelor.base.BaseActivity {
}
