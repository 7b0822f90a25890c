/*
 * Collects the markup settings a consumer sends with a call. Mode and window state start as
 * wsrp:view and wsrp:normal, MIME types start with text/html, and locales and character sets start
 * empty. The list getters return the live lists, so callers add entries in place. The
 * package-private fields can be read directly by other classes in this package, including the
 * fields that have no getter.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.model.markup.IMarkupParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * How the consumer asks for markup: mode, window state, navigational state, locales and client data.
 */
public class MarkupParams implements IMarkupParams {
    boolean secureClientCommunication;
    final List<String> locales = new ArrayList<>();
    /**
     * Copied into an ArrayList because List.of alone is immutable and would throw on add.
     */
    final List<String> mimeTypes = new ArrayList<>(List.of("text/html"));
    String mode = "wsrp:view";
    String windowState = "wsrp:normal";
    String navigationalState;
    String userAgent;
    String requestVerb;
    /**
     * Null until set; the linked map keeps attributes in insertion order.
     */
    LinkedHashMap<String, List<String>> clientAttributes;
    final List<String> markupCharacterSets = new ArrayList<>();

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getWindowState() {
        return windowState;
    }

    public void setWindowState(String windowState) {
        this.windowState = windowState;
    }

    public boolean isSecureClientCommunication() {
        return secureClientCommunication;
    }

    public void setSecureClientCommunication(boolean secure) {
        secureClientCommunication = secure;
    }

    /**
     * Returns the field itself, not a copy; an empty list means no locale has been added yet.
     */
    public List<String> getLocales() {
        return locales;
    }

    public List<String> getMarkupCharacterSets() {
        return markupCharacterSets;
    }

    public void setNavigationalState(String navigationalState) {
        this.navigationalState = navigationalState;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setRequestVerb(String requestVerb) {
        this.requestVerb = requestVerb;
    }

    public void setClientAttributes(LinkedHashMap<String, List<String>> clientAttributes) {
        this.clientAttributes = clientAttributes;
    }
}
