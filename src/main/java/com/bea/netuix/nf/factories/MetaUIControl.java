/*
 * Holds one parsed markup element (its tag, control class, attribute properties and child
 * elements) and turns a tree of them into controls. A node built with a parent appends itself to
 * that parent's children, so a parser builds the tree just by nesting constructor calls.
 * createControl makes an instance of the class and applies each property through a setter that is
 * found by reflection once and cached on the UIControlProperty. It then recurses: children whose
 * class is a UIControlData become data on the control, and the rest become child controls,
 * optionally filtered by a node set.
 */
package com.bea.netuix.nf.factories;

import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlData;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.controls.page.Book;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * One markup element of a control tree: the control class, its properties and its children.
 * createControl makes the controls; each property goes to the control through its setter,
 * set&lt;Name&gt; or set_&lt;name&gt;, its value converted to the setter's boolean or int.
 */
public class MetaUIControl implements Serializable {
    private final String tagName;
    private final Class controlClass;
    private final MetaUIControl parent;
    private final List<UIControlProperty> properties = new ArrayList<UIControlProperty>();
    private final List<MetaUIControl> children = new ArrayList<MetaUIControl>();

    public MetaUIControl(String tagName, Class controlClass, MetaUIControl parent) {
        this.tagName = tagName;
        this.controlClass = controlClass;
        this.parent = parent;
        if (parent != null) {
            // Appending here keeps children in document order, and createControl adds them in that
            // same order.
            parent.children.add(this);
        }
    }

    public String getTagName() {
        return tagName;
    }

    public Class getControlClass() {
        return controlClass;
    }

    public MetaUIControl getParent() {
        return parent;
    }

    public List<MetaUIControl> getChildren() {
        return children;
    }

    public void addProperty(UIControlProperty property) {
        properties.add(property);
    }

    /**
     * Returns the first property with exactly this name, or null if there is none; unlike the
     * setter lookup in resolve, case matters here.
     */
    public String getPropertyValue(String name) {
        for (UIControlProperty property : properties) {
            if (property.getPropertyName().equals(name)) return property.getPropertyValue();
        }
        return null;
    }

    public UIControl createControl() throws UIControlException {
        return createControl(null);
    }

    /**
     * @param nodes the nodes to create controls for, or null for all; data is always created
     */
    public UIControl createControl(Set<MetaUIControl> nodes) throws UIControlException {
        // The node this is called on is always created, whatever the set holds; a child that fails
        // the filter is skipped along with its whole subtree, since only children that pass are
        // recursed into.
        UIControl control = create(UIControl.class);
        for (MetaUIControl child : children) {
            // Data children are checked first and ignore the filter, so a data class is never
            // added as a child control.
            if (UIControlData.class.isAssignableFrom(child.controlClass)) {
                control.addControlData(child.createData());
            } else if (nodes == null || nodes.contains(child)) {
                control.addChild(child.createControl(nodes));
            }
        }
        // The Book gets the full list of child nodes, including those the filter skipped and the
        // data nodes.
        if (control instanceof Book) {
            ((Book) control).setPageNodes(children);
        }
        return control;
    }

    private UIControlData createData() throws UIControlException {
        UIControlData data = create(UIControlData.class);
        for (MetaUIControl child : children) {
            data.addChild(child.createData());
        }
        return data;
    }

    private <T> T create(Class<T> type) throws UIControlException {
        T control;
        try {
            control = type.cast(controlClass.getDeclaredConstructor().newInstance());
            for (UIControlProperty property : properties) {
                // The setter and the converted value are cached on the property object the first
                // time, so later createControl calls on the same node reuse them.
                if (property.getPropertyMethod() == null) {
                    resolve(property);
                }
                property.getPropertyMethod().invoke(control, property.getParamValue());
            }
        } catch (InvocationTargetException e) {
            // An exception thrown inside the constructor or setter is unwrapped, so the reported
            // cause is the control's own.
            throw new UIControlException(tagName, e.getCause());
        } catch (ReflectiveOperationException | IllegalArgumentException | ClassCastException e) {
            throw new UIControlException(tagName + ": " + e, e);
        }
        return control;
    }

    private void resolve(UIControlProperty property) throws UIControlException {
        String name = property.getPropertyName();
        // getMethods lists public methods, inherited ones included, and the first match wins; for
        // example, the property title matches setTitle or settitle (case is ignored) or exactly
        // set_title.
        for (Method method : controlClass.getMethods()) {
            if (method.getParameterCount() == 1
                    && (method.getName().equalsIgnoreCase("set" + name) || method.getName().equals("set_" + name))) {
                // The value is converted once, here; a non-numeric value for an int setter throws
                // NumberFormatException, which is an IllegalArgumentException, so create reports
                // it as a UIControlException.
                property.setParamValue(convert(method.getParameterTypes()[0], property.getPropertyValue()));
                property.setPropertyMethod(method);
                return;
            }
        }
        throw new UIControlException(NetUIxExceptionTextFormatterFactory.getFormatter().unknownControlProperty(tagName, name));
    }

    private static Object convert(Class type, String value) {
        // Boolean.valueOf gives true only for "true" in any case, so "yes" becomes false; types
        // other than boolean and int get the raw string.
        if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(value);
        if (type == int.class || type == Integer.class) return Integer.valueOf(value);
        return value;
    }
}
