package com.dratelor.bean;

/**
 * An advertisement of the device list's header.
 */
public class AD {
}
