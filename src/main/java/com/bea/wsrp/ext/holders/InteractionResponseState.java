package com.bea.wsrp.ext.holders;

import java.io.Serializable;

/**
 * State a producer returns from an interaction, kept by the consumer.
 */
public class InteractionResponseState implements Serializable {
}
