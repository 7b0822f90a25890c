package com.bea.wsrp.consumer.controls;

/**
 * The content of a proxy portlet's window, with its presentation class and style.
 */
public class ProxyPortletContent {
    private String presentationClass;
    private String presentationStyle;

    public String getPresentationClass() {
        return presentationClass;
    }

    public void setPresentationClass(String presentationClass) {
        this.presentationClass = presentationClass;
    }

    public String getPresentationStyle() {
        return presentationStyle;
    }

    public void setPresentationStyle(String presentationStyle) {
        this.presentationStyle = presentationStyle;
    }
}
