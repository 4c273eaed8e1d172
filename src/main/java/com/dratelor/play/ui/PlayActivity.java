package com.dratelor.play.ui;

/**
 * Base of the older protocol's playback screens: the same play window base as the newer one.
 */
public abstract class PlayActivity extends com.dratelor.play2.ui.PlayActivity {
}
