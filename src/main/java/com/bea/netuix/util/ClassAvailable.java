/*
 * Loads each named class without initializing it; the first one that is missing or fails to link
 * makes the result false.
 */
package com.bea.netuix.util;

/**
 * Tells whether classes can be loaded.
 */
class ClassAvailable {
    static boolean isAvailable(String... classNames) {
        try {
            for (String className : classNames) {
                Class.forName(className, false, ClassAvailable.class.getClassLoader());
            }
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
