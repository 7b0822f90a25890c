package com.bea.netuix.servlets.controls.html;

import com.bea.netuix.servlets.controls.NetUIxControl;

import java.io.IOException;
import java.io.Writer;

import weblogic.servlet.security.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base of the HTML element controls: writes and lists their attributes. A String attribute is
 * written as name="value" (escaped) when it is not null; a boolean one as name="name" when true.
 */
public abstract class HtmlBase extends NetUIxControl {
    protected abstract String getControlName();

    /**
     * The attributes of the element, as they are rendered.
     */
    protected Attributes getAttributes() {
        return new AttributesImpl();
    }

    protected void addAttribute(Attributes attr, String name, String value) {
        if (value != null) {
            ((AttributesImpl) attr).addAttribute("", name, name, "CDATA", value);
        }
    }

    protected void addAttribute(Attributes attr, String name, boolean value) {
        if (value) {
            addAttribute(attr, name, name);
        }
    }

    protected void renderAttribute(Writer writer, String name, String value) throws IOException {
        if (value != null) {
            writer.write(name + "=\"" + escape(value) + "\" ");
        }
    }

    protected void renderAttribute(Writer writer, String name, boolean value) throws IOException {
        if (value) {
            renderAttribute(writer, name, name);
        }
    }

    static String escape(String value) {
        return Utils.encodeXSS(value);
    }
}
