package com.bea.netuix.servlets.controls.html;

/**
 * The attributes of elements that take the keyboard focus.
 */
public interface KeyboardAttrs {
    String getAccesskey();

    void setAccesskey(String accesskey);

    String getTabindex();

    void setTabindex(String tabindex);

    String get_onblur();

    void set_onblur(String onblur);

    String get_onfocus();

    void set_onfocus(String onfocus);
}
