/*
 * Builds one flat file name in the app-private files area, encoding optional directory segments, a
 * name and an extension in a single string. Segments are joined with DIR_SEPARATOR and the
 * extension is joined with a dot, so any segment containing the separator, a dot or a slash is
 * rejected. Instances are created through the Def1 to Def4 chain, which fixes the order context,
 * name, extension, dirs. exists and delete then act on that name in the context's files directory.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.Context;

import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.exceptions.NullArgumentException;

@Deprecated
public final class LocalFilePath {
    /**
     * Should not be used in the file name / parent directory names segments
     */
    public static final String DIR_SEPARATOR = "_";

    /**
     * Example: dirs "a" and "b", name "img" and extension "jpg" give "a_b_img.jpg".
     */
    public final String AsString;
    /**
     * Inside this class the simple name Context refers to this field rather than the android type,
     * so the calls in delete and exists go to the instance.
     */
    public final Context Context;

    private LocalFilePath(final Context context, final String name,
                          final String extension,
                          final String dirOptionalFirst, final String... dirAdditional) {
        if (context == null)
            throw new NullArgumentException("context");

        Context = context;

        // Extra directories are allowed only after a first one, which is why a null first
        // directory with extras is rejected.
        if (dirOptionalFirst == null && dirAdditional.length > 0)
            throw new IllegalArgumentException("dirOptionalFirst == null && dirAdditional.length > 0");

        final StringBuilder dirPathSb = new StringBuilder();

        if (dirOptionalFirst != null) {
            if (!isValidPathSegment(dirOptionalFirst))
                throw new IllegalArgumentException("!isValidPathSegment(dirOptionalFirst)");

            // A separator follows every directory, including the last, so the name is joined
            // directly after it.
            dirPathSb.append(dirOptionalFirst).append(DIR_SEPARATOR);

            for (int i = 0; i < dirAdditional.length; ++i) {
                if (!isValidPathSegment(dirAdditional[i]))
                    throw new IllegalArgumentException("!isValidPathSegment(dirAdditional[i=" + i + "])");

                dirPathSb.append(dirAdditional[i]).append(DIR_SEPARATOR);
            }
        }

        // Validation throws IllegalArgumentException naming the first segment that fails.
        if (!isValidPathSegment(name))
            throw new IllegalArgumentException("!isValidPathSegment(name)");

        final String parentDirs = dirPathSb.toString();
        final String fileNameNoExt = parentDirs + name;

        // The extension is checked after the name, with the same rules, because the dot before it
        // is the only dot allowed.
        if (!isValidPathSegment(extension))
            throw new IllegalArgumentException("!isValidPathSegment(extension)");

        AsString = fileNameNoExt + "." + extension;
    }

    /**
     * A null segment throws NullPointerException at the first contains call.
     */
    private static boolean isValidPathSegment(final String arg) {
        // Shouldn't contain DIR_SEPARATOR, which is used to delimit file path segments
        if (arg.contains(DIR_SEPARATOR))
            return false;

        // Shouldn't contain ".", which is used to delimit a file name and its extension
        if (arg.contains("."))
            return false;

        // Shouldn't contain "/"
        return !arg.contains("/");
    }

    public boolean delete() {
        // deleteFile returns false when the file could not be deleted.
        return Context.deleteFile(AsString);
    }

    public boolean exists() {
        // Lists the names in the context's files directory and looks for AsString among them.
        return ArrayOps.containsRefIn(Context.getFilesDir().list(), AsString);
    }

    public static Def1 newInstance() {
        // Each step returns an anonymous object that captures the earlier arguments; nothing is
        // validated until setDir builds the instance.
        return new Def1() {
            @Override
            public Def2 setContext(final Context context) {
                return new Def2() {
                    @Override
                    public Def3 setName(final String name) {
                        return new Def3() {
                            @Override
                            public Def4 setExtension(final String extension) {
                                return new Def4() {
                                    @Override
                                    public LocalFilePath setDir(final String dirOptionalFirst,
                                                                final String... dirAdditional) {
                                        return new LocalFilePath(context,
                                                name, extension, dirOptionalFirst, dirAdditional);
                                    }
                                };
                            }
                        };
                    }
                };
            }
        };
    }

    /**
     * Def1 to Def4 each expose one setter, so the compiler enforces the order context, name,
     * extension, directories.
     */
    public interface Def1 {
        Def2 setContext(final Context context);
    }

    public interface Def4 {
        LocalFilePath setDir(final String dirOptionalFirst, final String... dirAdditional);
    }

    public interface Def3 {
        Def4 setExtension(final String extension);
    }

    public interface Def2 {
        Def3 setName(final String name);
    }
}
