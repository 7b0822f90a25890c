package com.bea.wsrp.model.markup;

/**
 * How long and for whom returned markup may be cached.
 */
public interface ICacheControl {
    int getExpires();

    String getUserScope();

    String getValidateTag();
}
