package com.bea.netuix.servlets.controls.application.backing;

/**
 * What a desktop's backing file sees of it; here only its Ajax modes.
 */
public class DesktopBackingContext {
    /**
     * Whether a desktop updates its windows through Ajax requests.
     */
    public enum AsyncModeType {
        enabled, disabled;

        /**
         * @return the mode named, in any case, or null
         */
        public static AsyncModeType get(String name) {
            for (AsyncModeType mode : values()) {
                if (mode.name().equalsIgnoreCase(name)) return mode;
            }
            return null;
        }
    }
}
