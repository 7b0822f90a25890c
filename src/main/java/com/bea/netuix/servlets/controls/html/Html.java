/*
 * Renders the html root element with only dir and lang attributes. Unlike Bdo, it writes no core
 * or standard attribute set. beginRender opens the tag, endRender closes it, and getAttributes
 * mirrors the two attributes written.
 */
package com.bea.netuix.servlets.controls.html;

import com.bea.netuix.nf.UIControlException;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;

public class Html extends HtmlBase implements I18NAttrs {
    private static final Debug DEBUG = Debug.getInstance(Html.class);

    private static final String TAG_NAME = "html";
    private static final String START_TAG = "<html ";

    private static final String CLOSE_TAG = "</html>";

    private String dir = null;
    private String lang = null;

    /**
     * If super.beginRender returns false, the start tag is skipped and false goes back to the
     * caller.
     */
    public boolean beginRender(Writer writer) throws IOException, UIControlException {
        boolean rb = super.beginRender(writer);
        if (rb) {
            writer.write(START_TAG);

            renderAttribute(writer, "dir", getDir());
            renderAttribute(writer, "lang", getLang());
            writer.write(">");
        }
        return rb;
    }

    /**
     * Writes the close tag first, then lets the superclass finish.
     */
    public void endRender(Writer writer) throws IOException, UIControlException {
        writer.write(CLOSE_TAG);
        super.endRender(writer);
    }

    protected String getControlName() {
        return TAG_NAME;
    }

    /**
     * Adds the two attributes that beginRender writes to whatever the superclass supplies.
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

}
