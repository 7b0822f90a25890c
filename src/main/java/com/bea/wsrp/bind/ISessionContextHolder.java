package com.bea.wsrp.bind;

import com.bea.wsrp.bind.markup.SessionContext;

/**
 * Holds the producer session a response set up.
 */
public interface ISessionContextHolder {
    SessionContext getSessionContext();
}
