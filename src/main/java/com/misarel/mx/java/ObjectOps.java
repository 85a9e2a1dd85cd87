/*
 * Static helpers for everyday object chores: null-tolerant hashing, string conversion and
 * equality, class checks, a fluent class switch, and deep copying by serialization. Every hash
 * method folds its values into an int with the same multiply-by-31 step, and null counts as 0
 * through tryHashCode. genericEquals chooses between equals() and identity by checking for common
 * value types or the CompareWithEqualsMethod marker. The deep clone writes a subject into a
 * private growable byte buffer and reads it back through a matching input stream that shares that
 * same array.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ObjectOps {

    /**
     * Gates the extra warnings that genericEquals and tryToString can log through Logger.
     */
    private static final boolean ALLOW_ASSERTIONS = false;
    private static final int HASH_CODE_BASE = 0;
    private static final int HASH_CODE_MULT = 31;

    /**
     * Text that tryToString returns for a null subject when no other default is given.
     */
    public static final String NULL_REFERENCE_TO_STRING_RESULT = "<NULL>";
    public static final Func1<Object, String> TO_STRING = new Func1<Object, String>() {
        @Override
        public String invoke(Object a) {
            // String concatenation turns null into the text "null", not
            // NULL_REFERENCE_TO_STRING_RESULT; use tryToString for the latter.
            return "" + a;
        }
    };

    public static final Func1<Object, String> GET_SIMPLE_CLASS_NAME = new Func1<Object, String>() {
        @Override
        public String invoke(Object a) {
            // Throws NullPointerException for a null argument, since getClass is called on it
            // directly.
            return a.getClass().getSimpleName();
        }
    };

    private static int applyHashCodeContributionTo(int buffer, int subject) {
        // Each step multiplies the running value by 31 and adds the next hash; int overflow simply
        // wraps around.
        return buffer * HASH_CODE_MULT + subject;
    }

    private static int applyHashCodeContributionTo(int buffer, Object subject) {
        // Null subjects contribute 0 through tryHashCode.
        return applyHashCodeContributionTo(buffer, tryHashCode(subject));
    }

    private static int applyVarArgsHashCodeContributionTo(int buffer, Object... subjects) {
        // A null varargs array, as from computeHashCodeForVarArgs((Object[]) null), leaves the
        // buffer unchanged.
        if (subjects != null) {
            for(Object subject : subjects) {
                buffer = applyHashCodeContributionTo(buffer, subject);
            }
        }

        return buffer;
    }

    public static int computeHashCodeFor(Object subject) {
        // Starting from 0, a single value hashes to its own hashCode, or to 0 when null.
        return applyHashCodeContributionTo(HASH_CODE_BASE, subject);
    }

    public static int computeHashCodeFor(Object a, Object b) {
        // Order matters: with hashes 3 and 5, (0*31+3)*31+5 gives 98, while swapping them gives
        // 5*31+3 = 158.
        int buffer = HASH_CODE_BASE;
        buffer = applyHashCodeContributionTo(buffer, a);
        buffer = applyHashCodeContributionTo(buffer, b);
        return buffer;
    }

    public static int computeHashCodeFor(Object a, Object b, Object c) {
        int buffer = HASH_CODE_BASE;
        buffer = applyHashCodeContributionTo(buffer, a);
        buffer = applyHashCodeContributionTo(buffer, b);
        buffer = applyHashCodeContributionTo(buffer, c);
        return buffer;
    }

    public static int computeHashCodeFor(Object a, Object b, Object c, Object d) {
        int buffer = HASH_CODE_BASE;
        buffer = applyHashCodeContributionTo(buffer, a);
        buffer = applyHashCodeContributionTo(buffer, b);
        buffer = applyHashCodeContributionTo(buffer, c);
        buffer = applyHashCodeContributionTo(buffer, d);
        return buffer;
    }

    public static int computeHashCodeFor(Object a, Object b, Object c, Object d, Object e) {
        int buffer = HASH_CODE_BASE;
        buffer = applyHashCodeContributionTo(buffer, a);
        buffer = applyHashCodeContributionTo(buffer, b);
        buffer = applyHashCodeContributionTo(buffer, c);
        buffer = applyHashCodeContributionTo(buffer, d);
        buffer = applyHashCodeContributionTo(buffer, e);
        return buffer;
    }

    /**
     * Gives the same result as the fixed-arity overloads for the same values in the same order; an
     * empty array yields 0.
     */
    public static int computeHashCodeForVarArgs(Object... subjects) {
        return applyVarArgsHashCodeContributionTo(HASH_CODE_BASE, subjects);
    }

    /**
     * Typed wrapper around TO_STRING so callers can get a Func1 for a specific T; null still
     * becomes "null".
     */
    public static <T> Func1<T, String> createGenericToStringFunc() {
        return new Func1<T, String>() {
            @Override
            public String invoke(T a) {
                return ObjectOps.TO_STRING.invoke(a);
            }
        };
    }

    /**
     * Both null gives true; otherwise a's own equals decides, so a non-null a against a null b
     * depends on that equals.
     */
    public static <T> boolean equals(@Nullable T a, @Nullable T b) {
        if (null == a) {
            return null == b;
        } else {
            return a.equals(b);
        }
    }

    /**
     * Clean version of the default equals. no need to handle full comparison for Object vs Object.
     * Mainly for primitives which are wrapped in class types, and require instance comparison,
     * otherwise this is inferring a primitive comparison.
     */
    public static <T> boolean genericEquals(@Nullable T a, @Nullable T b) {
        // Warns when the two classes share only Object as a common superclass.
        if (ALLOW_ASSERTIONS) {
            switch (BoolComparison.evaluate(null != a, null != b)) {
                case AB:
                    if (ClassOps.findFirstCommonSuperclass(a.getClass(), b.getClass()) == Object.class) {
                        Logger.DIRECT.w(ObjectOps.class,
                            "Possible unintended Object-vs-Object comparison at:\n" +
                                ThreadOps.currentStackTraceToMultiLineString());
                    }
                    break;
                default:
                    break;
            }
        }

        // A null a equals only a null b, and past this point a null b is never equal.
        if (null == a) {
            return null == b;
        } else if (null == b) {
            return false;
        } else if (a instanceof Integer || a instanceof Long ||
            a instanceof Boolean ||
            a instanceof Character || a instanceof String ||
            a instanceof Float || a instanceof Double)
        {
            // Listed value types compare by content, so two separate Integer instances holding
            // 1000 are equal; wrappers such as Short or Byte are not in the list and fall through
            // to the checks below.
            return a.equals(b);
        } else if (
            ClassOps.isAnnotationPresentInInheritedHierarchy(a.getClass(), CompareWithEqualsMethod.class)
            && ClassOps.isAnnotationPresentInInheritedHierarchy(b.getClass(), CompareWithEqualsMethod.class))
        {
            // Both classes must carry CompareWithEqualsMethod somewhere in their inherited
            // hierarchy; if only one does, the comparison falls back to identity.
            return a.equals(b);
        }
        else
        {
            //when in doubt!
            return a == b;
        }
    }

    //TODO: this may need a better name
    public static <T> Class<T> getClassWithTypeParam(Object subject) {
        // Rejects null before calling getClass; the later cast to Class<T> is unchecked, so T is
        // whatever the caller asks for and is not checked against the runtime class.
        if (null == subject) {
            throw new NullArgumentException("subject");
        }

        //noinspection unchecked
        return (Class<T>)subject.getClass();
    }

    //TODO: wouldn't it be better to have the annotation on the method that requires it instead
    // of the (equals) method of the object itself??
    //keyword: suppression
    @Retention(RetentionPolicy.RUNTIME)
    public @interface CompareWithEqualsMethod {
    }

    @Deprecated
    public static <T> boolean equalsValueSafe(T a, T b) {
        // Compares by reference identity, so two equal but distinct objects give false.
        if (null == a) {
            return null == b;
        } else {
            return a == b;
        }
    }

    @Deprecated
    public static <T> boolean equalsRefSafe(T a, T b) {
        // Same logic as equals: both null is true, otherwise a.equals(b).
        if (null == a) {
            return null == b;
        } else {
            return a.equals(b);
        }
    }

    //TODO: unit test
    public static <T> boolean isInstanceOfAny(Object subject, Class<? extends T>... args) {
        // Stops at the first class that accepts subject; a null subject or an empty class list
        // gives false.
        for (Class<? extends T> currArg : args) {
            if (currArg.isInstance(subject)) {
                return true;
            }
        }

        return false;
    }

    //TODO: unit test
    public static <T> boolean isInstanceOfAny(Object subject, Iterable<Class<? extends T>> args) {
        // Same as the varargs form, over any Iterable of classes.
        for (Class<? extends T> currArg : args) {
            if (currArg.isInstance(subject)) {
                return true;
            }
        }

        return false;
    }

    //TODO: unit test
    public static <T> boolean isNullableInstanceOf(Class<T> _class, @Nullable Object instanceRef) {
        // A null class is rejected before instanceRef is looked at, so it throws even when
        // instanceRef is null.
        if (null == _class) {
            throw new NullArgumentException("_class");
        }

        // A null reference is never an instance of any class.
        if (null == instanceRef) {
            return false;
        }

        return _class.isInstance(instanceRef);
    }

    //TODO: this should have a test for each of these cases: 'access modifiers', 'static contexts' and 'generic type parameters'
    public static <T> InstanceClassSwitchStatement<T> switchOnClass(T instanceRef) {
        // Starts a chain: call handleCase for each candidate class in order, then optionally
        // throwIfNone.
        return new InstanceClassSwitchStatement<T>(instanceRef);
    }

    //TODO: decide whether or not to dissolve this class
    public static final class InstanceClassSwitchStatement<T> {
        /**
         * Value being matched; the constructor guarantees it is non-null.
         */
        private final T instanceRef;

        /**
         * Set once the first matching case has run; every later handleCase call then returns
         * without doing anything.
         */
        private boolean hasExecuted;

        private InstanceClassSwitchStatement(T instanceRef) {
            if (null == instanceRef) {
                throw new NullArgumentException("instanceRef");
            }

            this.instanceRef = instanceRef;
        }

        //TODO: unit test
        public <U extends T> InstanceClassSwitchStatement<T> handleCase(Class<U> subclass, Action1<U> handler) {
            // The handler is checked before anything else, so a null handler fails anywhere in the
            // chain, even after a case has run.
            if (null == handler) {
                throw new NullArgumentException("handler");
            }

            // Cases are tried in call order, so a case for a superclass placed before one for its
            // subclass takes the value first.
            if (hasExecuted) {
                return this;
            }

            //subclass.isInstance(instanceRef) won't work
            if (!subclass.isAssignableFrom(instanceRef.getClass())) {
                return this;
            }

            // Marked before the handler runs, so a handler that throws still leaves the switch
            // finished.
            hasExecuted = true; //once and only once

            //noinspection unchecked
            handler.invoke((U)instanceRef);

            return this;
        }

        public void throwIfNone() {
            if (!hasExecuted) {
                // The message names the runtime class of the value, so the unhandled type shows in
                // the failure.
                throw new NotImplementedException("Instance class: " + ClassOps.composeDisplayNameFor(instanceRef.getClass()));
            }
        }
    }

    @PendingTests
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T makeSerializationBasedDeepCloneOf(T subject) {
        // The whole object graph must be serializable; a NotSerializableException or any other
        // IOException, and a missing class on read, are rethrown wrapped in RuntimeException.
        if (null == subject) {
            throw new NullArgumentException("subject");
        }

        try {
            FastByteArrayOutputStream_ForSerializationBasedDeepClone fastOutputStream = new FastByteArrayOutputStream_ForSerializationBasedDeepClone();
            ObjectOutputStream objectWriter = new ObjectOutputStream(fastOutputStream);
            objectWriter.writeObject(subject);
            objectWriter.flush();
            // Closing flushes the object stream so every byte is in the buffer before the reader
            // is built on it.
            objectWriter.close();

            // The reader sees only the first size bytes of the writer's array, with no separate
            // copy.
            ObjectInputStream inputObjectReader = new ObjectInputStream(fastOutputStream.getInputStream());
            return (T)inputObjectReader.readObject();
        } catch(IOException e) {
            throw new RuntimeException(e);
        } catch(ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static class FastByteArrayOutputStream_ForSerializationBasedDeepClone
        extends OutputStream
    {
        /**
         * Backing array; only the first size bytes hold written data.
         */
        protected byte[] buf = null;
        protected int size = 0;

        public FastByteArrayOutputStream_ForSerializationBasedDeepClone() {
            // Starts with 5 * 1024 = 5120 bytes.
            this(5 * 1024);
        }

        public FastByteArrayOutputStream_ForSerializationBasedDeepClone(int initSize) {
            this.size = 0;
            this.buf = new byte[initSize];
        }

        private void verifyBufferSize(int sz) {
            // Grows to at least double: with a 5120-byte buffer holding 5000 bytes, writing 300
            // more needs 5300, so the new array has max(5300, 10240) = 10240 bytes and the old
            // contents are copied over.
            if (sz > buf.length) {
                byte[] old = buf;
                buf = new byte[Math.max(sz, 2 * buf.length)];
                System.arraycopy(old, 0, buf, 0, old.length);
            }
        }

        public byte[] getByteArray() {
            // Returns the live backing array, including any unused tail past size.
            return buf;
        }

        public InputStream getInputStream() {
            return new FastByteArrayInputStream_ForSerializationBasedDeepClone(buf, size);
        }

        public int getSize() {
            return size;
        }

        public void reset() {
            // Keeps the allocated array and only rewinds the write position.
            size = 0;
        }

        @Override public final void write(byte[] b) {
            // Each write first ensures room for the new total, then copies and advances size.
            verifyBufferSize(size + b.length);
            System.arraycopy(b, 0, buf, size, b.length);
            size += b.length;
        }

        @Override public final void write(byte[] b, int off, int len) {
            verifyBufferSize(size + len);
            System.arraycopy(b, off, buf, size, len);
            size += len;
        }

        @Override public final void write(int b) {
            verifyBufferSize(size + 1);
            // Only the low 8 bits of b are stored, as OutputStream.write(int) specifies.
            buf[size++] = (byte)b;
        }
    }

    private static class FastByteArrayInputStream_ForSerializationBasedDeepClone
        extends InputStream
    {
        /**
         * Array shared with the output stream; count limits how much of it may be read and pos is
         * the next byte to read.
         */
        protected byte[] buf = null;
        protected int count = 0;
        protected int pos = 0;

        public FastByteArrayInputStream_ForSerializationBasedDeepClone(byte[] buf, int count) {
            this.buf = buf;
            this.count = count;
        }

        @Override public final int available() {
            return count - pos;
        }

        @Override public final int read() {
            // Masking with 0xff returns bytes as 0 to 255, keeping -1 free to mean end of data.
            return pos < count ? (buf[pos++] & 0xff) : -1;
        }

        @Override public final long skip(long n) {
            // Clamps to what remains: with pos 10 and count 12, skip(5) moves by 2 and returns 2;
            // a negative n returns 0 and does not move.
            if (pos + n > count) {
                n = count - pos;
            }

            if (n < 0) {
                return 0;
            }

            pos += n;
            return n;
        }

        @Override public final int read(byte[] b, int off, int len) {
            // Returns -1 at end, otherwise copies at most the remaining bytes and reports how
            // many.
            if (pos >= count) {
                return -1;
            }

            if (pos + len > count) {
                len = count - pos;
            }

            System.arraycopy(buf, pos, b, off, len);
            pos += len;
            return len;
        }
    }

    public static int tryHashCode(@Nullable Object subject) {
        // Null counts as 0.
        return null != subject ? subject.hashCode() : 0;
    }

    public static String tryToString(@Nullable Object subject) {
        return tryToString(subject, NULL_REFERENCE_TO_STRING_RESULT);
    }

    public static String tryToString(@Nullable Object subject, String defaultOutput) {
        if (ALLOW_ASSERTIONS && null != subject && subject.toString().equals(defaultOutput)) {
            Logger.DIRECT.w(ObjectOps.class, "subject.toString().equals(defaultOutput)");
        }

        // The default is returned only for a null subject; a non-null subject whose toString
        // equals it is returned as is.
        return null != subject ? subject.toString() : defaultOutput;
    }

    /**
     * Returns a if non-null, else b; if both are null the policy decides: ASSIGN_NULL and
     * ASSIGN_DEFAULT_OTHERWISE_NULL return null, while ASSIGN_DEFAULT and THROW_EXCEPTION throw
     * NullArgumentException.
     */
    public static <T> T firstNonNull(NullResultPolicy nullResultPolicy, T a, T b) {
        if (null != a) {
            return a;
        } else if (null != b) {
            return b;
        } else {
            switch (nullResultPolicy) {
                case ASSIGN_NULL:
                case ASSIGN_DEFAULT_OTHERWISE_NULL: return null;
                case ASSIGN_DEFAULT:
                case THROW_EXCEPTION: throw new NullArgumentException("Specified null-result policy ('" + nullResultPolicy.name() + "') asserts that at least one of the provided arguments is not null.");
            }

            // Reached only by a policy constant not handled in the switch above.
            throw new NotImplementedException();
        }
    }

    /**
     * Same policies as the two-argument form; b is scanned in order and its first non-null entry
     * wins, so firstNonNull(p, null, null, x, y) returns x.
     */
    @SafeVarargs
    public static <T> T firstNonNull(NullResultPolicy nullResultPolicy, T a, T... b) {
        if (null != a) {
            return a;
        } else {
            for (T curr : b) {
                if (null != curr) {
                    return curr;
                }
            }

            //fall back:
            switch (nullResultPolicy) {
                case ASSIGN_NULL:
                case ASSIGN_DEFAULT_OTHERWISE_NULL: return null;
                case ASSIGN_DEFAULT:
                case THROW_EXCEPTION: throw new NullArgumentException("Specified null-result policy ('" + nullResultPolicy.name() + "') asserts that at least one of the provided arguments is not null.");
            }

            throw new NotImplementedException();
        }
    }

    /**
     * no instances!
     */
    private ObjectOps() {
    }
}
