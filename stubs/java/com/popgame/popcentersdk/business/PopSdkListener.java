package com.popgame.popcentersdk.business;

/**
 * Stand-in for the pay centre SDK's listener type, which is not to be had here. Nothing in this
 * project calls a member of it.
 */
public interface PopSdkListener {
}
