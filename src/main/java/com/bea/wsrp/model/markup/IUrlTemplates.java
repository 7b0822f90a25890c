/*
 * Pairs a getter and a setter for each URL template the consumer hands out: default, blocking
 * action, render, resource and standalone, each in a plain and a secure form.
 */
package com.bea.wsrp.model.markup;

/**
 * The URL templates a consumer hands to a producer that writes its own URLs.
 */
public interface IUrlTemplates {
    String getDefaultTemplate();

    void setDefaultTemplate(String template);

    String getBlockingActionTemplate();

    void setBlockingActionTemplate(String template);

    String getRenderTemplate();

    void setRenderTemplate(String template);

    String getResourceTemplate();

    void setResourceTemplate(String template);

    /**
     * The secure templates repeat the plain ones in the same order (default, blocking action,
     * render, resource), and the secure standalone pair comes last, after plain standalone.
     */
    String getSecureDefaultTemplate();

    void setSecureDefaultTemplate(String template);

    String getSecureBlockingActionTemplate();

    void setSecureBlockingActionTemplate(String template);

    String getSecureRenderTemplate();

    void setSecureRenderTemplate(String template);

    String getSecureResourceTemplate();

    void setSecureResourceTemplate(String template);

    String getStandaloneTemplate();

    void setStandaloneTemplate(String template);

    String getSecureStandaloneTemplate();

    void setSecureStandaloneTemplate(String template);

}
