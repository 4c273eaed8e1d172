package com.dratelor.play2.devsettings;

/**
 * Named only in the settings hub's list of category classes, which nothing reads; no screen of
 * this name exists.
 */
final class JVDevSettingsStorageActivity {
}
