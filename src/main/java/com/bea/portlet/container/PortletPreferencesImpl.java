/*
 * Holds a window's preferences as an ordered map. At construction it is copied from the
 * application's stored values for the window id or, when none are stored, from the portlet's
 * defaults. Reads and writes work only on that copy. store hands a further copy back to the
 * application, and only in the action or event phase. Keys the portlet info marks read-only make
 * setValues and reset throw ReadOnlyException.
 */
package com.bea.portlet.container;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.ReadOnlyException;
import javax.portlet.ValidatorException;

/**
 * A portlet window's preferences: those stored for the window, else the defaults of
 * portlet.xml. Changes are kept by store(), which only the action and event phases may call.
 */
public class PortletPreferencesImpl implements PortletPreferences
{
    private final PortletWindow window;
    private final String phase;
    private final Map<String, String[]> values;

    public PortletPreferencesImpl(PortletWindow window, String phase)
    {
        this.window = window;
        this.phase = phase;
        Map<String, String[]> stored = window.getApp().getStoredPreferences(window.getId());
        // Because of the copy, edits do not reach the stored or default maps until store. Only a
        // null stored map falls back to the defaults, so an empty stored map still wins.
        values = new LinkedHashMap<String, String[]>(stored != null ? stored : window.getInfo().getPreferences());
    }

    public boolean isReadOnly(String key)
    {
        if (key == null)
            throw new IllegalArgumentException("null key");
        return window.getInfo().isReadOnlyPreference(key);
    }

    public String getValue(String key, String def)
    {
        String[] v = getValues(key, null);
        // A missing key or an empty array gives def. Otherwise only the first value is returned.
        return v == null || v.length == 0 ? def : v[0];
    }

    public String[] getValues(String key, String[] def)
    {
        if (key == null)
            throw new IllegalArgumentException("null key");
        // containsKey separates a key stored with a null array, which returns null, from a missing
        // key, which returns def.
        return values.containsKey(key) ? values.get(key) : def;
    }

    public void setValue(String key, String value) throws ReadOnlyException
    {
        setValues(key, new String[] { value });
    }

    public void setValues(String key, String[] values) throws ReadOnlyException
    {
        if (isReadOnly(key))
            throw new ReadOnlyException("Preference " + key + " is read-only");
        // The caller's array is kept as given, not copied.
        this.values.put(key, values);
    }

    public Enumeration<String> getNames() { return Collections.enumeration(values.keySet()); }
    public Map<String, String[]> getMap() { return Collections.unmodifiableMap(values); }

    public void reset(String key) throws ReadOnlyException
    {
        if (isReadOnly(key))
            throw new ReadOnlyException("Preference " + key + " is read-only");
        // Falls back to the portlet.xml default. With no default, the key is removed, so getValue
        // then returns the caller's default.
        String[] def = window.getInfo().getPreferences().get(key);
        if (def == null)
            values.remove(key);
        else
            values.put(key, def);
    }

    public void store() throws IOException, ValidatorException
    {
        // The render and resource phases get an IllegalStateException before anything reaches the
        // application.
        if (!PortletRequest.ACTION_PHASE.equals(phase) && !PortletRequest.EVENT_PHASE.equals(phase))
            throw new IllegalStateException("store() called in the " + phase + " phase");
        // A new copy is passed, so later edits through this object do not change the map handed
        // over here.
        window.getApp().storePreferences(window.getId(), new LinkedHashMap<String, String[]>(values));
    }
}
