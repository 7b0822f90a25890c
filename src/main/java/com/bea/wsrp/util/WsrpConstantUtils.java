package com.bea.wsrp.util;

/**
 * Portal modes and window states as WSRP names them: in the wsrp: namespace.
 */
public class WsrpConstantUtils {
    public static String getNamespacedModeName(String mode) {
        return namespaced(mode);
    }

    public static String getNamespacedWindowStateName(String state) {
        return namespaced(state);
    }

    private static String namespaced(String name) {
        return name.startsWith("wsrp:") ? name : "wsrp:" + name;
    }
}
