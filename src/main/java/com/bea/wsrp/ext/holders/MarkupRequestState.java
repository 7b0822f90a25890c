package com.bea.wsrp.ext.holders;

import java.io.Serializable;

/**
 * Markup request state a portal request carries for its producer calls, under KEY.
 */
public class MarkupRequestState implements Serializable {
    public static final String KEY = MarkupRequestState.class.getName();
}
