package com.bea.wsrp.model.markup;

/**
 * The request context of getMarkup and the operations built on it.
 */
public interface IGetMarkupBaseRequestContext extends IBaseRequestContext {
}
