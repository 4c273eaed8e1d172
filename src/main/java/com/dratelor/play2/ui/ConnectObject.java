package com.dratelor.play2.ui;

/**
 * A pending connection of the play screen (its list is kept but not filled).
 */
public class ConnectObject {
}
