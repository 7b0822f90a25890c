/*
 * Combines the get-markup base context with markup request state and adds no members of its own.
 */
package com.bea.wsrp.model.markup;

public interface IGetMarkupRequestContext
        extends IGetMarkupBaseRequestContext, IMarkupRequestStateContext
{
}
