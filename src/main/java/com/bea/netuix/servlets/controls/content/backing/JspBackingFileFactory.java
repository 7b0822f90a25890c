package com.bea.netuix.servlets.controls.content.backing;

import com.bea.netuix.logging.NetUIxLoggerFactory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates backing files by class name. A threadsafe backing file is created once and shared;
 * any other is created for each use.
 */
public class JspBackingFileFactory {
    private static final ConcurrentHashMap<String, JspBacking> SHARED = new ConcurrentHashMap<String, JspBacking>();

    /**
     * @return the backing file, or null (logged) if the class cannot be made into one
     */
    public static JspBacking getBackingFile(String className, boolean threadsafe) {
        JspBacking backing = threadsafe ? SHARED.get(className) : null;
        if (backing == null) {
            try {
                backing = (JspBacking) Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                NetUIxLoggerFactory.getLogger().logTaskException("getBackingFile", className, e);
                return null;
            }
            if (threadsafe) {
                JspBacking shared = SHARED.putIfAbsent(className, backing);
                backing = shared != null ? shared : backing;
            }
        }
        return backing;
    }
}
