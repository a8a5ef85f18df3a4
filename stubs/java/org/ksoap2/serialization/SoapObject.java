/*
 * Stand-in for ksoap2-android, which no registry serves: just the members the app calls.
 */
package org.ksoap2.serialization;

import java.util.Vector;

/**
 * A SOAP element with named properties in order: a nested SoapObject for an element holding
 * elements or nothing, a String for an element holding text.
 */
public class SoapObject {

    private final String namespace;
    private final String name;
    private final Vector<String> names = new Vector<String>();
    private final Vector<Object> values = new Vector<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public String getPropertyName(int index) {
        return names.elementAt(index);
    }

    public Object getProperty(int index) {
        return values.elementAt(index);
    }

    /** The first property of that name, or null when there is none. */
    public Object getProperty(String name) {
        int index = names.indexOf(name);
        return index < 0 ? null : values.elementAt(index);
    }

    public int getPropertyCount() {
        return values.size();
    }

    public boolean hasProperty(String name) {
        return names.contains(name);
    }

    /** The property's text, or "" when it is missing or not text. */
    public String getPrimitivePropertySafelyAsString(String name) {
        Object value = getProperty(name);
        return value instanceof String ? (String) value : "";
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            text.append(names.elementAt(i)).append('=').append(values.elementAt(i)).append("; ");
        }
        return text.append('}').toString();
    }
}
