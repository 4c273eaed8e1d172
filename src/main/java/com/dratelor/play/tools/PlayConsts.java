package com.dratelor.play.tools;

/**
 * The phone folders of playback, the same for both protocols.
 */
public class PlayConsts extends com.dratelor.play2.tools.PlayConsts {
}
