/*
 * Returns the value of the first attribute on the reader's current element whose local name equals
 * attributeName, ignoring namespaces, or null if none matches.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.markerAnnotations.Nullable;

import javax.xml.stream.XMLStreamReader;

public final class XMLStreamReaderOps
{
    private XMLStreamReaderOps()
    {
    }

    public static @Nullable String tryFindAttributeValue(
        final XMLStreamReader reader,
        final String attributeName)
    {
        for (int i = 0; i < reader.getAttributeCount(); ++i)
            if (ObjectOps.genericEquals(reader.getAttributeLocalName(i), attributeName))
                return reader.getAttributeValue(i);
        return null;
    }
}
