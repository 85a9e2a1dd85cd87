/*
 * Prints how String.split breaks URL-like strings at '?', and then breaks the part after the first
 * '?' at '&'.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.ArrayOps;

final class StringSplitBehaviourTest {
    
    private static void evaluate(String... tests) {
        
        for(String s : tests) {
            
            // split takes a regular expression, so '?' is escaped. "shop??shopId=2&productId=2"
            // gives shop, an empty string and the query, so split[1] is empty.
            String [] split = s.split("\\?");
            
            System.out.println(s + ":");
            System.out.println(ArrayOps.toMultiLineString(split));
            System.out.println();
            
            // Strings without '?', and the empty string, split into one element and print no args
            // section.
            if(split.length < 2) {
                continue;
            }
            
            System.out.println("args: ");
            System.out.println(ArrayOps.toMultiLineString(split[1].split("\\&")));
            System.out.println();
            
            System.out.println();
            
        }
        
    }

    public static void main(String[] args) {
        StringSplitBehaviourTest.evaluate(
                "kjlhasdjkasdkjlhasdk",
                "kjlhas?djkasdkjlhasdk",
                "shop?shopId=2&productId=2",
                "shopId=2&productId=2",
                "shop??shopId=2&productId=2",
                "shop?shopId=2&productId=2",
                ""
        );
    }
}
