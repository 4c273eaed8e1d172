package com.dratelor.play.devsettings;

/**
 * The older devices' settings state that their alarm screen reads.
 */
public class JVDevSettingsMainActivity {

    /** Whether the device is a mixed (older-protocol) one: only then guard time, push and sound show. */
    public static boolean isMixed;
}
