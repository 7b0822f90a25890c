/*
 * Holds what a client accepts for a markup request: ordered locale and MIME-type lists, mode and
 * window state, client data, navigational context, a set of markup character sets and a
 * validate-tag switch.
 */
package com.bea.wsrp.model.markup;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public interface IMimeRequestContext {

    List<Locale> getLocales();
    void addLocale(Locale locale);

    List<String> getMimeTypes();
    void addMimeType(String type);

    String getMode();
    void setMode(String mode);

    String getWindowState();
    void setWindowState(String state);

    IClientData getClientData();
    IClientData addClientData();

    INavigationalContext getNavigationalContext();
    INavigationalContext addNavigationalContext();

    Set<String> getMarkupCharacterSets();
    void addMarkupCharacterSet(String characterSet);
    void setMarkupCharacterSet(Set<String> characterSets);

    boolean isValidateTagOn();
    void setValidateTagOn(boolean isOn);
}
