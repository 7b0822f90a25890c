package com.bea.wsrp.bind.markup;

import com.bea.wsrp.model.markup.ICacheControl;

/**
 * How long and for whom markup may be cached.
 */
public class CacheControl implements ICacheControl {
    int expires;
    String userScope;
    String validateTag;

    public int getExpires() {
        return expires;
    }

    public String getUserScope() {
        return userScope;
    }

    public String getValidateTag() {
        return validateTag;
    }
}
