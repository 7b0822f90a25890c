/*
 * Parses inline portal markup with MetaUIControlFactory and checks createControl: attribute values
 * are converted to the types of the control's setters, and an attribute with no setter fails with
 * a message that names the element and the attribute.
 */
package com.bea.netuix.nf.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.controls.html.Area;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class MetaUIControlTest {
    private static MetaUIControl parse(String markup) throws Exception {
        return MetaUIControlFactory.parse(new ByteArrayInputStream(markup.getBytes()), null);
    }

    @Test
    public void propertiesAreConvertedToTheSettersTypes() throws Exception {
        MetaUIControl meta = parse("<area nohref='true' onblur='b' alt='x'/>");
        Area area = (Area) meta.createControl();
        assertTrue(area.isNohref());
        assertEquals("b", area.get_onblur());
        assertEquals("x", area.getAlt());
        // Any value other than "true" gives false here, so "yes" turns nohref off.
        assertFalse(((Area) parse("<area nohref='yes'/>").createControl()).isNohref());
    }

    @Test
    public void aPropertyWithoutASetterIsAnErrorNamingIt() throws Exception {
        try {
            parse("<map><area bogus='1'/></map>").createControl();
            fail();
        } catch (UIControlException e) {
            // The element is nested inside map, yet the message still names area, the element that
            // holds the bad attribute.
            assertEquals("The control of the element area has no property bogus", e.getMessage());
        }
    }
}
