/*
 * Static string helpers for joining with separators, list-style summaries, capitalisation, URL
 * encoding, placeholder formatting, splitting around a character and null-tolerant comparisons.
 * The split family is layered: the substring helpers take one half of a split, each split finds
 * the character with a tryGet search, and splitAtIndex cuts around it. The public Func constants
 * are reusable transforms and a comparator for code that takes Func1 or Func2 callbacks.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.elements.primitive.Func2;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.exceptions.UnexpectedDeclarationException;
import com.misarel.mx.java.markerAnnotations.NonNull;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class StringOps
{
    private StringOps()
    {
    }

    @PendingTests
    public static String appendEndToEndSeparatedBy(
        final char separator,
        final String[] strings)
    {
        return appendEndToEndSeparatedBy(Character.toString(separator), strings);
    }

    /**
     * Puts the separator only between elements, so ",", {"a","b","c"} gives "a,b,c". A single
     * element comes back unchanged and an empty array gives the empty string.
     */
    @PendingTests
    public static String appendEndToEndSeparatedBy(
        final String separator,
        final String[] strings)
    {
        if (strings.length == 0)
            return "";

        String str = strings[0];

        for (int i = 1; i < strings.length; ++i)
            str += (separator + strings[i]);

        return str;
    }

    @PendingTests
    public static String appendEndToEndSeparatedBy(
        final char separator,
        final String firstString,
        final String secondString,
        final String... additionalStrings)
    {
        return appendEndToEndSeparatedBy("" + separator, firstString, secondString, additionalStrings);
    }

    /**
     * Turns each element into text through elementToStringFunc with ArrayOps.convertTo, then joins
     * the results with the array overload.
     */
    @PendingTests
    public static <T> String appendEndToEndSeparatedBy(
        final String separator,
        final T[] elements,
        final Func1<T,String> elementToStringFunc)
    {
        return appendEndToEndSeparatedBy(
            separator,
            ArrayOps.convertTo(String.class, elements, elementToStringFunc));
    }

    @PendingTests
    public static String appendEndToEndSeparatedBy(
        final String separator,
        final String firstString,
        final String secondString,
        final String... additionalStrings)
    {
        // The two fixed strings seed the result, so there is no leading or trailing separator and
        // each additional string brings its own separator.
        String str = (firstString + separator + secondString);

        for (int i = 0; i < additionalStrings.length; ++i)
            str += (separator + additionalStrings[i]);

        return str;
    }

    public static final Func1<String, String> NO_CHANGE = new Func1<String, String>()
    {
        @Override
        public String invoke(final String arg)
        {
            return arg;
        }
    };

    public static final Func1<String, String> CAPITALIZE_ALL = new Func1<String, String>()
    {
        @Override
        public String invoke(final String arg)
        {
            return arg.toUpperCase();
        }
    };

    /**
     * Upper-cases the first character and each letter after a space, so "hello big world" becomes
     * "Hello Big World". An empty argument throws inside capitalizeFirstLetter.
     */
    public static final Func1<String, String> CAPITALIZE_FIRST_LETTER_OF_WORDS = new Func1<String, String>()
    {
        @Override
        public String invoke(final String arg)
        {
            return capitalizeLetterAfterCharIn(capitalizeFirstLetter(arg), ' ');
        }
    };

    public static final Func1<String, String> SURROUND_WITH_BRACKETS = new Func1<String, String>()
    {
        @Override
        public String invoke(final String arg)
        {
            return ("{" + arg + "}");
        }
    };

    /**
     * The empty string is special-cased to "{ }" so it gets one space instead of two.
     */
    public static final Func1<String, String> SURROUND_WITH_BRACKETS_PADDED = new Func1<String, String>()
    {
        @Override
        public String invoke(final String arg)
        {
            if (arg.equals(""))
                return ("{ }");
            return ("{ " + arg + " }");
        }
    };

    /**
     * String.compareTo compares UTF-16 char values, so uppercase ASCII letters sort before
     * lowercase ones ("Z" before "a").
     */
    public static final Func2<String, String, Integer> SORT_ALPHABETICAL = new Func2<String, String, Integer>()
    {
        @Override
        public Integer invoke(final String a, final String b)
        {
            return a.compareTo(b);
        }
    };

    /**
     * The leading elements are separated by ", " and the last one follows the final word, so
     * "and", "x", "y", "z" yields "x, y and z". No arguments give null, and a single argument is
     * returned as is.
     */
    public static @Nullable String asSummation(
        final String finalSeparatingWord,
        final String... args)
    {
        if (args.length == 0)
            return null;

        if (args.length == 1)
            return args[0];

        final StringBuilder sb = new StringBuilder();

        sb.append(args[0]);

        for (int i = 1; i < args.length - 1; ++i)
        {
            sb.append(", ");
            sb.append(args[i]);
        }

        sb.append(" ").append(finalSeparatingWord).append(" ");
        sb.append(args[args.length-1]);

        return sb.toString();
    }

    /**
     * Same layout as the string overload, but each element is turned into text through
     * argToStringFunc, which is called once per element.
     */
    public static @Nullable <T> String asSummation(
        final String finalSeparatingWord,
        final Func1<T,String> argToStringFunc,
        final T... args)
    {
        if (args.length == 0)
            return null;

        if (args.length == 1)
            return (argToStringFunc.invoke(args[0]));

        final StringBuilder sb = new StringBuilder();

        sb.append(argToStringFunc.invoke(args[0]));

        for (int i = 1; i < args.length - 1; ++i)
        {
            sb.append(", ");
            sb.append(argToStringFunc.invoke(args[i]));
        }

        sb.append(" ").append(finalSeparatingWord).append(" ");
        sb.append(argToStringFunc.invoke(args[args.length-1]));

        return sb.toString();
    }

    /**
     * Input must be non-empty, since substring(0, 1) throws on an empty string.
     */
    public static String capitalizeFirstLetter(final String input)
    {
        return (input.substring(0, 1).toUpperCase() + input.substring(1));
    }

    public static String capitalizeLetterAfterCharIn(
        final String string,
        final char _char)
    {
        final char[] chars = string.toCharArray();
        // Stopping two before the end keeps nextIndex inside the array. A marker in the final
        // position has no follower and is skipped.
        final int lastIndex = (chars.length - 2);

        for (int i = 0; (i <= lastIndex); ++i)
        {
            if (chars[i] == _char)
            {
                final int nextIndex = (i + 1);
                // Only a letter directly after the marker changes: "ab cd" with ' ' becomes "ab
                // Cd", while "a 1b" stays as it is.
                if (Character.isLetter(chars[nextIndex]))
                    chars[nextIndex] = CharOps.toUpperCase(chars[nextIndex]);
            }
        }

        return new String(chars);
    }

    public static int compare(final @NonNull String a, final @NonNull String b)
    {
        if (a == null)
            throw new NullArgumentException("a");
        if (b == null)
            throw new NullArgumentException("b");
        return a.compareTo(b);
    }

    /**
     * URL-form decoding, so "a+b%21" becomes "a b!". Every Java platform must support UTF-8, so
     * the checked exception is only rethrown unchecked.
     */
    public static String decodeUTF8(final String arg)
    {
        try
        {
            return URLDecoder.decode(arg, "UTF-8");
        }
        catch (final UnsupportedEncodingException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * URL-form encoding, in which spaces become "+" and reserved characters become %XX escapes of
     * their UTF-8 bytes.
     */
    public static String encodeUTF8(final String arg)
    {
        try
        {
            return URLEncoder.encode(arg, "UTF-8");
        }
        catch (final UnsupportedEncodingException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Null and "" count as equal, so null, "" is true and null, "x" is false.
     */
    public static boolean equals__treatNullRefAsEmptyString(
        final @Nullable String a,
        final @Nullable String b)
    {
        return (yieldNonNullOtherwiseEmpty(a).equals(yieldNonNullOtherwiseEmpty(b)));
    }

    /**
     * Replaces each exact "{i}" with the text of args[i], with "null" as the fallback given to
     * ObjectOps.tryToString, so "{0} of {1}" with 3, 5 yields "3 of 5". Replacement runs index by
     * index over the growing result, so inserted text containing "{1}" is replaced in the next
     * pass. Tokens such as "{0:N}", or ones with no matching argument, stay as written.
     */
    public static String formatCSharpStyle(
        final String format,
        final Object... args)
    {
        String outcome = format;

        for (int i = 0; i < args.length; ++i)
        {
            outcome = outcome.replace(
                ("{" + i + "}"),
                ObjectOps.tryToString(args[i], "null"));
        }

        return outcome;
    }

    /**
     * True only for 0 <= index < length, so every index is out of range for the empty string.
     */
    public static boolean isIndexInRangeOf(final String input, final int index)
    {
        if (index < 0)
            return false;
        return (index < input.length());
    }

    public static boolean isNullOrEmpty(final @Nullable String subjectRef)
    {
        return ((subjectRef == null) || subjectRef.equals(""));
    }

    /**
     * Removes at most one trailing occurrence: "a//" with '/' gives "a/".
     */
    public static String removeLastCharIfPresentFrom(
        final String string,
        final char targetedChar)
    {
        if (string.isEmpty())
            return string;

        if (string.charAt(string.length() - 1) != targetedChar)
            return string;

        return string.substring(0, string.length() - 1);
    }

    /**
     * A count of zero or less yields the empty string.
     */
    public static String repeat(final String string, final int count)
    {
        String result = "";

        for (int i = 0; i < count; ++i)
            result += string;

        return result;
    }

    /**
     * When the char is absent this throws InvalidOperationException naming the string and the
     * char. "a.b.c" split at '.' gives {"a", "b.c"}.
     */
    public static String[] splitAtFirstCharOccurrence(
        final String string,
        final char _char)
    {
        final Integer index = tryGetIndexOfFirstCharOccurrence(string, _char);

        if (index == null)
        {
            throw new InvalidOperationException(
                formatCSharpStyle(
                    "The given string (\"{0}\") does not contain the specified character ('{1}').",
                    string,
                    _char));
        }

        return splitAtIndex(string, index);
    }

    /**
     * The char at index is left out of both parts: "key=value" at 3 gives {"key", "value"}. Index
     * 0 yields an empty first part and the last index an empty second part.
     */
    @PendingTests
    public static String[] splitAtIndex(
        final String input,
        final int index)
    {
        if (!isIndexInRangeOf(input, index))
            throw new ArgumentOutOfBoundsException("index");

        return new String[] {
            ((index > 0) ? input.substring(0, index) : ""),
            ((index < input.length() - 1) ? input.substring(index + 1, input.length()) : "") };
    }

    /**
     * Searches from the end, so "a.b.c" split at '.' gives {"a.b", "c"}.
     */
    public static String[] splitAtLastCharOccurrence(
        final String string,
        final char _char)
    {
        final Integer index = tryGetIndexOfLastCharOccurrence(string, _char);

        if (index == null)
        {
            throw new InvalidOperationException(
                formatCSharpStyle(
                    "The given string (\"{0}\") does not contain the specified character ('{1}').",
                    string,
                    _char));
        }

        return splitAtIndex(string, index);
    }

    /**
     * An empty iterable yields false, and an empty string among args matches any subject.
     */
    public static boolean startsWithAny(
        final String subject,
        final Iterable<String> args)
    {
        for (final String arg : args)
        {
            if (subject.startsWith(arg))
                return true;
        }

        return false;
    }

    /**
     * This and the next three helpers return one half of a split, so they throw
     * InvalidOperationException when the char is absent.
     */
    public static String substringAfterFirstCharOccurrence(
        final String string,
        final char _char)
    {
        return splitAtFirstCharOccurrence(string, _char)[1];
    }

    public static String substringAfterLastCharOccurrence(
        final String string,
        final char _char)
    {
        return splitAtLastCharOccurrence(string, _char)[1];
    }

    public static String substringBeforeFirstCharOccurrence(
        final String string,
        final char _char)
    {
        return splitAtFirstCharOccurrence(string, _char)[0];
    }

    public static String substringBeforeLastCharOccurrence(
        final String string,
        final char _char)
    {
        return splitAtLastCharOccurrence(string, _char)[0];
    }

    public static String surround(
        final String string,
        final String arg)
    {
        return (arg + string + arg);
    }

    /**
     * The result never exceeds maxCharCount chars: "abcdefgh", 5, "..." keeps 5 - 3 = 2 chars and
     * yields "ab...". Inputs already within the limit are returned untouched.
     */
    public static String truncateIfTooLong(
        final String input,
        final int maxCharCount,
        final String truncatedOutputPostfix)
    {
        if (maxCharCount < truncatedOutputPostfix.length())
            throw new IllegalArgumentException("maxCharCount < truncatedOutputPostfix.length()");

        if (input.length() <= maxCharCount)
            return input;

        return (input.substring(
            0,
            (maxCharCount - truncatedOutputPostfix.length()))
                + truncatedOutputPostfix);
    }

    /**
     * The boxed result is null, not -1, when the char is absent.
     */
    public static @Nullable Integer tryGetIndexOfFirstCharOccurrence(
        final String string,
        final char _char)
    {
        for (int i = 0; (i < string.length()); ++i)
            if (string.charAt(i) == _char)
                return i;

        return null;
    }

    /**
     * The scan runs from the end, so the first hit is the last occurrence.
     */
    public static @Nullable Integer tryGetIndexOfLastCharOccurrence(
        final String string,
        final char _char)
    {
        for (int i = (string.length() - 1); (i >= 0); --i)
            if (string.charAt(i) == _char)
                return i;

        return null;
    }

    /**
     * BoolComparison.evaluate receives whether each argument is non-null. When both are present, a
     * wins only if it is strictly longer, so equal lengths return b.
     */
    public static String yieldLongestNullable(
        final @Nullable String a,
        final @Nullable String b)
    {
        switch (BoolComparison.evaluate(a != null, b != null))
        {
            case NEITHER:
                return null;
            case A:
                return a;
            case B:
                return b;
            case AB:
                return ((a.length() > b.length()) ? a : b);
            default:
                throw new UnexpectedDeclarationException();
        }
    }

    /**
     * Maps null to "" through RefOps.yieldIfNotNull, so callers can call String methods on the
     * result.
     */
    public static @NonNull String yieldNonNullOtherwiseEmpty(
        final @Nullable String nullableArg)
    {
        return RefOps.yieldIfNotNull(nullableArg, "");
    }

    /**
     * Uses <= where yieldLongestNullable uses >, so equal lengths return a.
     */
    public static String yieldShortestNullable(
        final @Nullable String a,
        final @Nullable String b)
    {
        switch (BoolComparison.evaluate(a != null, b != null))
        {
            case NEITHER:
                return null;
            case A:
                return a;
            case B:
                return b;
            case AB:
                return ((a.length() <= b.length()) ? a : b);
            default:
                throw new UnexpectedDeclarationException();
        }
    }
}
