/*
 * Checks the HTML controls built from portal markup. A parsed tree of html, title, bdo, noscript,
 * textarea, map and area controls is run through a UIContext into a mock response. The output is
 * compared both with the markup that expect builds from each control's getAttributes and with a
 * literal string. A second test calls Textarea.renderAttribute directly for escaping, null and
 * boolean values.
 */
package com.bea.netuix.servlets.controls.html;

import static org.junit.Assert.assertEquals;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.factories.MetaUIControlFactory;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.xml.sax.Attributes;

public class HtmlControlsTest {
    /**
     * readonly='false' must be left out of the output, disabled='d' kept as given, and
     * nohref='true' rendered as nohref="nohref".
     */
    private static final String MARKUP = "<portal><html lang='en'><title dir='ltr'/>"
            + "<bdo class='c' style='s' lang='de'/><noscript id='n' title='t'/>"
            + "<textarea accesskey='k' tabindex='2' onselect='x' disabled='d' readonly='false' onkeyup='u'/>"
            + "<map name='m' onfocus='f'><area nohref='true' onmouseover='o' coords='1'/></map></html></portal>";

    /** Each control's tag holds the attributes set on it, in the order getAttributes lists them. */
    @Test
    public void controlsRenderTheAttributesGetAttributesLists() throws Exception {
        UIControl root = MetaUIControlFactory.parse(new ByteArrayInputStream(MARKUP.getBytes()), null).createControl();
        MockHttpServletResponse response = new MockHttpServletResponse();
        new UIContext(new MockHttpServletRequest(), response, null).run(root);
        StringBuilder expected = new StringBuilder();
        // Starting at the first child skips the portal root, which writes no tag of its own; the
        // output begins with the html tag.
        expect(root.getChild(0), expected);
        assertEquals(expected.toString(), response.getContentAsString());
        // The literal pins the order: textarea writes onkeyup before accesskey and map writes
        // onfocus before name, so the order follows getAttributes, not the markup.
        assertEquals("<html lang=\"en\" ><title dir=\"ltr\" ></title><bdo class=\"c\" style=\"s\" lang=\"de\" ></bdo>"
                + "<noscript id=\"n\" title=\"t\" ></noscript><textarea onkeyup=\"u\" accesskey=\"k\" tabindex=\"2\" "
                + "onselect=\"x\" disabled=\"d\" ></textarea><map onfocus=\"f\" name=\"m\" >"
                + "<area onmouseover=\"o\" coords=\"1\" nohref=\"nohref\" /></map></html>", response.getContentAsString());
    }

    /**
     * Appends the tag a control should render: its name, then each attribute as name="value"
     * followed by a space, then either "/>" for an Area, or '>' with the children appended
     * recursively and a closing tag. Values are appended unescaped, which holds only for MARKUP's
     * plain values.
     */
    private static void expect(UIControl control, StringBuilder sb) {
        HtmlBase html = (HtmlBase) control;
        Attributes attributes = html.getAttributes();
        sb.append('<').append(html.getControlName()).append(' ');
        for (int i = 0; i < attributes.getLength(); i++) {
            sb.append(attributes.getQName(i)).append("=\"").append(attributes.getValue(i)).append("\" ");
        }
        // An area is an empty element: it gets no closing tag and no children.
        if (control instanceof Area) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        for (UIControl child : control.getChildren()) {
            expect(child, sb);
        }
        sb.append("</").append(html.getControlName()).append('>');
    }

    @Test
    public void attributeValuesAreEscapedAndFalseBooleansLeftOut() throws Exception {
        StringWriter writer = new StringWriter();
        Textarea textarea = new Textarea();
        // All five of < & > " ' are escaped.
        textarea.renderAttribute(writer, "a", "<&>\"'");
        // A null value and a false boolean write nothing; true writes the attribute's own name as
        // its value, d="d", and every written attribute ends with a space.
        textarea.renderAttribute(writer, "b", (String) null);
        textarea.renderAttribute(writer, "c", false);
        textarea.renderAttribute(writer, "d", true);
        assertEquals("a=\"&lt;&amp;&gt;&quot;&#39;\" d=\"d\" ", writer.toString());
    }
}
