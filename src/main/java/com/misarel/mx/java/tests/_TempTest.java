/*
 * Strips trailing tab characters, one per loop pass, and prints input and result for strings
 * ending in zero, one and two tabs.
 */
package com.misarel.mx.java.tests;

final class _TempTest {
    private static void handle(String input){
        System.out.println("\n" + input);

        String output = input;

        // An empty string never ends with a tab, so the loop stops there without calling
        // substring.
        while(true){
            if(output.endsWith("\t")){
                output = output.substring(0, output.length() - 1);
                continue;
            }

            break;
        }

        System.out.println(output + "\n");
    }

    public static void main(String[] args){
        handle("jsadhlkajhdlkahdkajhdkaldmlasd");
        handle("jsadhlkajhdlkahdkajhdkaldmlasd\t");
        handle("jsadhlkajhdlkahdkajhdkaldmlasd\t\t");
    }
}
