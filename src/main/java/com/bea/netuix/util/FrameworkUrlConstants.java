package com.bea.netuix.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * The URL parameters the portal framework reads itself.
 */
public class FrameworkUrlConstants {

    /** Marks a request as a postback of the page. */
    public static final String POSTBACK = "_nfpb";

    /** The page a request is for. */
    public static final String PAGE_LABEL = "_pageLabel";

    /** The window a postback is for. */
    public static final String WINDOW_LABEL = "_windowLabel";

    /** The Faces view a postback is for. */
    public static final String FACES_VIEW_ID = "_nffvid";

    private static final Collection<String> RESERVED =
        Collections.unmodifiableList(Arrays.asList(POSTBACK, PAGE_LABEL, WINDOW_LABEL, FACES_VIEW_ID));

    public static Collection<String> getAllReservedParameters() {
        return RESERVED;
    }
}
