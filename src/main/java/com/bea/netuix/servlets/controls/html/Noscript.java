/*
 * Renders a noscript element with the core attributes plus dir and lang. beginRender opens it and
 * endRender closes it, so content rendered in between sits inside the element. getAttributes
 * exposes the same dir and lang values that the start tag carries.
 */
package com.bea.netuix.servlets.controls.html;

import com.bea.netuix.nf.UIControlException;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;

public class Noscript extends HtmlCore implements I18NAttrs {
    private static final Debug DEBUG = Debug.getInstance(Noscript.class);

    private static final String TAG_NAME = "noscript";
    private static final String START_TAG = "<noscript ";

    private static final String CLOSE_TAG = "</noscript>";

    private String dir = null;
    private String lang = null;
    private String text;

    /**
     * When super.beginRender returns false, nothing is written and false is returned.
     */
    public boolean beginRender(Writer writer) throws IOException, UIControlException {
        boolean rb = super.beginRender(writer);
        if (rb) {
            writer.write(START_TAG);

            renderCoreAttributes(writer);

            renderAttribute(writer, "dir", getDir());
            renderAttribute(writer, "lang", getLang());
            writer.write(">");
        }

        return rb;
    }

    /**
     * The close tag comes first, then the superclass's endRender.
     */
    public void endRender(Writer writer) throws IOException, UIControlException {
        writer.write(CLOSE_TAG);
        super.endRender(writer);
    }

    protected String getControlName() {
        return TAG_NAME;
    }

    /**
     * Kept in step with the dir and lang attributes that beginRender writes.
     */
    protected Attributes getAttributes() {
        Attributes attr = super.getAttributes();

        addAttribute(attr, "dir", getDir());
        addAttribute(attr, "lang", getLang());
        return attr;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String newLang) {
        this.lang = newLang;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String newDir) {
        this.dir = newDir;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String newText) {
        this.text = newText;
    }
}
