/*
 * Formats a log tag from a class's simple name, left-justified in 40 characters and followed by an
 * owner marker, which defaults to "[F]".
 */
package com.misarel.mx.java;

public class LogTag {
    String tag;
    String owner;

    public LogTag(Class classType, String owner) {
        this.tag = classType.getSimpleName();
        this.owner = owner;
    }

    public LogTag(Class classType) {
        this(classType, "[F]");
    }

    static public String create(Class classType, String owner) {

        // %-40s pads shorter names with spaces so owners line up; longer names are not cut.
        return String.format("Acme %-40s" + owner, classType.getSimpleName());
    }

    static public String create(Class classType) {

        return create(classType, "[F]");
    }

    @Override
    public String toString() {

        // Uses the same format as create, so new LogTag(c, o).toString() equals create(c, o).
        return String.format("Acme %-40s" + owner, tag);
    }
}
