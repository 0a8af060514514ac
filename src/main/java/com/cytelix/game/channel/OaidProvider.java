/*
 * Holds a process-wide OAID string and support flag, which stay empty and false until init sets
 * them.
 */
package com.cytelix.game.channel;

public class OaidProvider {

    private static boolean sSupport = false;

    private static String sOaid = "";

    public static String getOaid() {
        return sOaid;
    }

    public static void init(boolean support, String oaid) {
        sSupport = support;
        sOaid = oaid;
    }

    public static boolean isSupport() {
        return sSupport;
    }

}
