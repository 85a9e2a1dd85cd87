/*
 * Gives a descending order by reusing the ascending one: each rank is negated, so ranks 3, 1 and 2
 * sort as -3, -2 and -1, which puts them in the order 3, 2, 1.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;

public final class OrderDescendingByDefaults {

    public static IterableOps.IQueryDefSelect orderDescendingBy(IterableOps.IQueryDefOrderBy receiver, final Func1 rankFunction) {
        if(rankFunction == null) {
            throw new NullArgumentException("rankFunction");
        }

        return receiver.orderAscendingBy(new Func1() {
            @Override
            public Object invoke(Object element) {
                // rankFunction must return an Integer, or this cast throws ClassCastException.
                Integer result = (Integer)rankFunction.invoke(element);
                result = -result;
                return result;
            }
        });
    }
}
