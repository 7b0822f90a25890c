package com.bea.wsrp.model.markup;

/**
 * The response context of an interaction.
 */
public interface IInteractionResponseContext extends IEventManipulator {
}
