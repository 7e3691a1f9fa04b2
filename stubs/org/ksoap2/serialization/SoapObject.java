/*
 * Stand-in for ksoap2's SoapObject (ksoap2 is not served): a named element with its properties
 * in order; a property is text or a nested SoapObject.
 */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
    final String namespace;
    final String name;
    final LinkedHashMap<String, Object> properties = new LinkedHashMap<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        // A repeated name replaces the earlier value in its first place here, while ksoap2 keeps
        // both entries in its property list.
        properties.put(name, value);
        return this;
    }

    public Object getProperty(String name) {
        if (!properties.containsKey(name)) {
            throw new RuntimeException("illegal property: " + name);
        }
        return properties.get(name);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (Map.Entry<String, Object> p : properties.entrySet()) {
            sb.append(p.getKey()).append('=').append(p.getValue()).append("; ");
        }
        return sb.append('}').toString();
    }
}
