package com.bea.netuix.servlets.controls.html;

/**
 * The dir and lang attributes.
 */
public interface I18NAttrs {
    String getDir();

    void setDir(String dir);

    String getLang();

    void setLang(String lang);
}
