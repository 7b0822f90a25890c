/*
 * Describes the client behind a request: its user-agent string, the request verb, and an
 * insertion-ordered map of client attributes that can hold several values per name.
 */
package com.bea.wsrp.model.markup;

import java.util.LinkedHashMap;
import java.util.List;

public interface IClientData {
    String getUserAgent();
    void setUserAgent(String ua);

    String getRequestVerb();
    void setRequestVerb(String verb);

    void setClientAttributes(LinkedHashMap<String, List<String>> clientAttributes);
    LinkedHashMap<String, List<String>> getClientAttributes();
}
