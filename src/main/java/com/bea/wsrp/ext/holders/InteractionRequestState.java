package com.bea.wsrp.ext.holders;

import java.io.Serializable;

/**
 * State a consumer sends with an interaction.
 */
public class InteractionRequestState implements Serializable {
}
