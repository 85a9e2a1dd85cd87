/*
 * Prints StringOps.removeLastCharIfPresentFrom with '.' for four inputs: a string ending in '.',
 * one without it, the empty string and a lone '.'. All results go into one buffer, which is
 * printed once at the end.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.StringOps;

final class SubstringTests {
    
    private static void evaluate(String... tests){
        
        StringBuilder sb = new StringBuilder();
        
        for(int x = 0; x < tests.length; x++) {
            // The newline goes only between entries, so the output has no trailing line break.
            if(x > 0) {
                sb.append("\n");
            }
            sb.append("Evaluating \"" + tests[x] + "\"...");
            
            sb.append("\nRESULT: ");
            try {
                sb.append("\"" + StringOps.removeLastCharIfPresentFrom(tests[x], '.') + "\"");
            } catch(Exception e) {
                // A thrown exception is recorded by its simple class name in place of a result, so
                // every input still gets a line.
                sb.append(e.getClass().getSimpleName());
            }
        }
        
        System.out.print(sb);
        
    }

    public static void main(String[] args) {
        SubstringTests.evaluate(
                "asdfg.",
                "asdfg",
                "",
                "."
        );
    }
}
