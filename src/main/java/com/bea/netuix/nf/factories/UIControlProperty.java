/*
 * Holds one named string property of a markup control, together with a reflective method and a
 * parameter value that callers attach later. Two properties are equal when name and value match,
 * and the hash follows the same pair except for two property names.
 */
package com.bea.netuix.nf.factories;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * For markup tags to contain properties.  The property method is transient
 * and is not serialized.
 */
public class UIControlProperty implements Serializable {

    private String propertyName;
    private String propertyValue;
    /**
     * Transient, so after deserialization this is null until setPropertyMethod is called again.
     */
    private transient Method propertyMethod;
    private Object paramValue;

    public UIControlProperty(String propertyName, String propertyValue) {
        assert propertyName != null;
        assert propertyValue != null : "null propertyValue for propertyName="+propertyName;

        // Interning lets equal names and values share one string instance.
        this.propertyName = propertyName.intern();
        this.propertyValue = propertyValue.intern();
    }

    public String getPropertyName() {
        return this.propertyName;
    }

    public String getPropertyValue() {
        return this.propertyValue;
    }

    /**
     * The value must be non-null, since intern is called on it.
     */
    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue.intern();
    }

    public Method getPropertyMethod() {
        return this.propertyMethod;
    }
    
    public void setPropertyMethod(Method method) {
        this.propertyMethod = method;
    }

    public Object getParamValue() {
        return this.paramValue;
    }

    public void setParamValue(Object value) {
        this.paramValue = value;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || o.getClass() != UIControlProperty.class) return false;

        final UIControlProperty uiControlProperty = (UIControlProperty) o;

        // The method and parameter value play no part in equality.
        if (this.propertyName.equals(uiControlProperty.propertyName) &&
                this.propertyValue.equals(uiControlProperty.propertyValue))
            return true;

        return false;
    }

    public int hashCode() {
        // markupType and description properties all hash to 0,
        // whatever their value.
        if (propertyName.equalsIgnoreCase("markupType") || 
            propertyName.equalsIgnoreCase("description")) {
            return 0;
        }
        
        int result;
        result = propertyName.hashCode();
        // For example, name "a" and value "b" give 29 * 97 + 98 = 2911.
        result = 29 * result + propertyValue.hashCode();

        return result;
    }

    public String toString() {
        return this.getPropertyName() + ':' + this.getPropertyValue();
    }
}
