package com.bea.wsrp.ext.holders;

import java.io.Serializable;

/**
 * State a producer returns with markup, kept by the consumer.
 */
public class MarkupResponseState implements Serializable {
}
