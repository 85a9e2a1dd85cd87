/*
 * Checks that ValueSortedList iterates by its values in both directions, and that
 * ActionOps.forceGetGenericTypeParam returns null for a lambda.
 */
package com.misarel.mx.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.misarel.mx.java.elements.primitive.Action1;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Cases for mx.java utilities that have no test class of their own. */
public class MxJavaUtilTest {

    @Test
    public void valueSortedListAscendingYieldsSmallestValueFirst() {
        final ValueSortedList<String> list = new ValueSortedList<>();
        // The second argument is the sort value: Ascending yields 1, 2, 3 and Descending yields 3,
        // 2, 1.
        list.add("one", 1);
        list.add("two", 2);
        list.add("three", 3);

        final List<String> ascending = new ArrayList<>();
        for (final String s : list.Ascending) ascending.add(s);
        final List<String> descending = new ArrayList<>();
        for (final String s : list.Descending) descending.add(s);

        assertEquals(List.of("one", "two", "three"), ascending);
        assertEquals(List.of("three", "two", "one"), descending);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void forceGetGenericTypeParamOfALambdaGivesNoTypeInsteadOfThrowing() {
        // A lambda carries no resolvable type argument, so null is expected instead of an
        // exception.
        final Action1<String> lambda = s -> { };

        assertNull(ActionOps.forceGetGenericTypeParam(lambda));
    }
}
