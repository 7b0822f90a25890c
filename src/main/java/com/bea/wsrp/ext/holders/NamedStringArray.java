package com.bea.wsrp.ext.holders;

import java.io.Serializable;

/**
 * A WSRP 2 event payload given as named strings.
 */
public class NamedStringArray implements Serializable {
}
