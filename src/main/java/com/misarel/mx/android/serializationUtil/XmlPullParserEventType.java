/*
 * Lists the XmlPullParser event kinds as enum constants. Each constant carries the int of the
 * XmlPullParser constant with the same name, and a lookup table maps that int back to the enum
 * constant.
 */
package com.misarel.mx.android.serializationUtil;

import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.interfaces.IReadableTable;

public enum XmlPullParserEventType {
    CDSECT(5),
    COMMENT(9),
    DOCDECL(10),
    END_DOCUMENT(1),
    END_TAG(3),
    ENTITY_REF(6),
    IGNORABLE_WHITESPACE(7),
    PROCESSING_INSTRUCTION(8),
    START_DOCUMENT(0),
    START_TAG(2),
    TEXT(4)
    ;

    /**
     * Filled in by the static block once all constants exist; for example, it maps 2 to START_TAG.
     */
    public static final IReadableTable<Integer, XmlPullParserEventType> CONST_BINDINGS;

    static {
        CONST_BINDINGS = EnumOps.generateReadonlyLookupTableFor(XmlPullParserEventType.class,
                new Func1<XmlPullParserEventType, Integer>() {
                    @Override
                    public Integer invoke(XmlPullParserEventType xmlPullParserEventType) {
                        return xmlPullParserEventType.AssociatedConst;
                    }
                });
    }

    public final int AssociatedConst;

    XmlPullParserEventType(int associatedConst) {
        this.AssociatedConst = associatedConst;
    }
}
