/*
 * Parses an XML string once, in the constructor, into a table that maps each element's dotted
 * path, such as "root.item", to a list of entries in document order. Each entry holds the
 * attributes and text of one occurrence of that element. Lookups go through getEntryData, which
 * treats a path with one entry as a single value and a path with several entries as an array that
 * needs an index. The find methods filter a path's entries with a predicate instead. Parser and
 * I/O failures are rethrown as the nested InstantiationException.
 */
package com.misarel.mx.android.serializationUtil;

import androidx.annotation.Nullable;

import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.LazyInitStrictHashtable;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IReadableTable;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class XmlDataMap {
    /**
     * Gives an empty list for a path on its first lookup, so the parser can append entries without
     * checking whether the path already exists.
     */
    private final LazyInitStrictHashtable<String, LinkedList<EntryData>> contents =
            new LazyInitStrictHashtable<String, LinkedList<EntryData>>() {
                @Override
                protected LinkedList<EntryData> onInitializeFromKey(String key) {
                    return new LinkedList<>();
                }
            };

    /**
     * The InstantiationException in this signature is the nested class below, which shadows
     * java.lang.InstantiationException.
     */
    public XmlDataMap(final String xml) throws InstantiationException {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));

            LinkedList<String> propertyPathStack = new LinkedList<>();
            // Runs parallel to propertyPathStack and holds the joined path at each depth, so TEXT
            // events can find the current path without joining the names again.
            LinkedList<String> propertyPathStackAsString = new LinkedList<>();

            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        propertyPathStack.addLast(parser.getName());
                        // For <a><b x="1">t</b></a>, the second START_TAG gives the path "a.b",
                        // appends an entry to that path's list and records x=1 in the new entry.
                        String elemProperty = IterableOps.elementsToStringSeparatedBy(".",
                                propertyPathStack);

                        propertyPathStackAsString.addLast(elemProperty);

                        contents.get(elemProperty).addLast(new EntryData());

                        for (int i = 0; i < parser.getAttributeCount(); ++i) {
                            contents.get(elemProperty).getLast().__getAttrMap().add(parser.getAttributeName(i),
                                    parser.getAttributeValue(i));
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // Pops both stacks together so they stay at the same depth.
                        propertyPathStack.removeLast();
                        propertyPathStackAsString.removeLast();
                        break;
                    case XmlPullParser.TEXT:
                        String elemValue = parser.getText();

                        // Text goes to the newest entry at the current path; a later TEXT event
                        // inside the same element replaces the earlier value.
                        contents.get(propertyPathStackAsString.getLast()).getLast().value = elemValue;
                        break;
                    case XmlPullParser.START_DOCUMENT:
                    case XmlPullParser.END_DOCUMENT:
                    default:
                        break;
                }

                event = parser.next();
            }

        } catch (XmlPullParserException | IOException ex) {
            throw new InstantiationException(ex);
        }
    }

    /**
     * A missing path is rejected; exactly one entry means index must be null, and more than one
     * means an index must be given. With two <item> elements under <root>,
     * getPropertyValue("root.item") throws while getPropertyArrayElementValue("root.item", 1)
     * returns the second. Index 0 on a single-entry path also throws, and an index past the end
     * fails in LinkedList.get.
     */
    private EntryData getEntryData(final String key, @Nullable final Integer index) {
        if (!contents.containsKey(key))
            throw new IllegalArgumentException("Could not find entry for path " + '"' + key + '"' + '.');

        if (contents.get(key).size() == 1) {
            if (index != null)
                throw new IllegalArgumentException("Index was provided but is not an array.");
        } else {
            if (index == null)
                throw new IllegalArgumentException("Is array but no index was provided.");
        }

        return (index != null) ?
                contents.get(key).get(index) :
                contents.get(key).getFirst();
    }

    /**
     * Iterate through the contents of the object. Useful when the data to find is unknown and
     * you want to process everything in the object.
     *
     * @param action The action to perform on every entry. The first argument indicates the "path"
     *               to the entry and the second argument is a collection of the data associated
     *               with the property.
     */
    public void __iterateThroughContents(final Action2<String, Iterable<IEntryData>> action) {
        // Passes each path once, together with all its entries in document order.
        for (String property : this.contents.__getInternalInstance().__getKeys()) {
            action.invoke(property, IterableOps.convertToCommonSuperclass(this.contents.get(property)));
        }
    }

    /**
     * Unlike the get methods, this method and tryFindPropertyArrayElement skip the
     * single-versus-array check, so they also work on a path with one entry; matches come back in
     * document order.
     */
    public Iterable<IEntryData> findPropertyArrayElements(final String key,
                                                          final Func1<IEntryData, Boolean> whereClause) {
        if (whereClause == null)
            throw new NullArgumentException("whereClause");

        ArrayList<IEntryData> foundList = new ArrayList<>();

        for (int i = 0; i < this.contents.get(key).size(); i++) {
            if (whereClause.invoke(this.contents.get(key).get(i))) {
                foundList.add(this.contents.get(key).get(i));
            }
        }

        return foundList;
    }

    public String getPropertyArrayElementAttr(final String key, final String attrName, final int index) {
        final EntryData e = this.getEntryData(key, index);
        return e.__getAttrMap().get(attrName);
    }

    public String getPropertyArrayElementValue(final String key, final int index) {
        final EntryData e = this.getEntryData(key, index);
        return e.value;
    }

    public String getPropertyAttr(final String key, final String attrName) {
        final EntryData e = this.getEntryData(key, null);
        return e.__getAttrMap().get(attrName);
    }

    public String getPropertyValue(final String key) {
        final EntryData e = this.getEntryData(key, null);
        return e.value;
    }

    @Nullable
    public IEntryData tryFindPropertyArrayElement(final String key,
                                                   final Func1<IEntryData, Boolean> isFilterMatch) {
        if (isFilterMatch == null)
            throw new NullArgumentException("whereClause");

        for (int i = 0; i < this.contents.get(key).size(); i++) {
            if (isFilterMatch.invoke(this.contents.get(key).get(i)))
                return this.contents.get(key).get(i);
        }

        return null;
    }

    public interface IEntryData {
        StrictHashtable<String, String> __getAttrMap();

        IReadableTable<String, String> getAttrMap();

        String getValue();
    }

    /**
     * The value stays null until a TEXT event arrives for its element; the attribute table is
     * created on first access, and getAttrMap returns that same table through the read-only
     * interface.
     */
    private static final class EntryData implements IEntryData {
        private StrictHashtable<String, String> attrMap;
        public String value;

        @Override
        public StrictHashtable<String, String> __getAttrMap() {
            if (this.attrMap == null) {
                this.attrMap = new StrictHashtable<>();
            }

            return this.attrMap;
        }

        @Override
        public IReadableTable<String, String> getAttrMap() {
            return this.__getAttrMap();
        }

        @Override
        public String getValue() {
            return this.value;
        }
    }

    public static final class InstantiationException extends Exception {
        public InstantiationException(final Throwable cause) {
            super(cause);
        }

        public InstantiationException(final String message) {
            super(message);
        }
    }
}
