package com.bea.wsrp.bind.markup;

/**
 * A producer session: its id and how many seconds it lasts unused.
 */
public class SessionContext {
    private String sessionID;
    private int sessionExpires;

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public int getSessionExpires() {
        return sessionExpires;
    }

    public void setSessionExpires(int sessionExpires) {
        this.sessionExpires = sessionExpires;
    }
}
