/*
 * Stand-in for the jiuwan channel framework (the host program that loads channel plug-ins, not
 * rebuilt here): only what the plug-in calls.
 */
package com.jiuwan.sdk.callback;

/**
 * The framework's exit callback; the plug-in exits the process itself.
 */
public interface ExitListener {
}
