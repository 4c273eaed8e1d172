package com.dratelor.play.bean;

/**
 * A play window of a device that speaks the older protocol: the same as the newer one.
 */
public class Channel extends com.dratelor.play2.bean.Channel {
}
