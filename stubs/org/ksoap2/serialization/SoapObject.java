// Stand-in for org.ksoap2.serialization.SoapObject (kSOAP2 library, not served here); not the library.
// An XML element of a SOAP message: namespace, name and its child elements as ordered named properties
// (a nested element is a SoapObject, a leaf element its text as a String).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(String name) {
        int i = names.indexOf(name);
        if (i < 0) throw new RuntimeException("illegal property: " + name);
        return values.get(i);
    }
}
