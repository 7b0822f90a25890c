package com.bea.wsrp.ext.holders;

import java.io.Serializable;

/**
 * A payload given as XML.
 */
public class XmlPayload implements Serializable {
}
