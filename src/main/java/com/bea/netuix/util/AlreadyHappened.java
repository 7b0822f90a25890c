package com.bea.netuix.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Remembers named one-time happenings, such as a message that is logged once.
 */
public class AlreadyHappened {
    private static final AlreadyHappened INSTANCE = new AlreadyHappened();

    private final Set<String> happened = Collections.synchronizedSet(new HashSet<String>());

    public static AlreadyHappened getInstance() {
        return INSTANCE;
    }

    /**
     * @return false the first time it is called for the key, true after
     */
    public boolean alreadyHappened(String key) {
        return !happened.add(key);
    }
}
