/*
 * Compares a timestamp with one taken two hours after it. The first check uses exact equals, then
 * equalsAtResolution runs at minute, hour and day resolution, printing both timestamps with each
 * result.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.mx.java.time.Timestamp;

final class TimestampTests {
    public static void main(String[] args){
        Timestamp t0 = Timestamp.now();

        // Two hours, given as a double amount of HOURS.
        TimeSpan _2h = TimeSpan.fromUnit(TimeUnit.HOURS, 2.0);

        Timestamp t1 = t0.after(_2h);

        evaluateEquals(t0, t1);
        evaluateEqualsAtResolution(TimeUnit.MINUTES, t0, t1);
        evaluateEqualsAtResolution(TimeUnit.HOURS, t0, t1);
        evaluateEqualsAtResolution(TimeUnit.DAYS, t0, t1);
    }

    private static void evaluateEquals(Timestamp a, Timestamp b){
        StringBuilder sb = new StringBuilder();

        sb.append("evaluateEquals(...)\n");
        sb.append("\ta: " + a + "\n");
        sb.append("\tb: " + b + "\n");
        sb.append("\t>> " + a.equals(b) + "\n");

        System.out.print(sb);
    }

    /**
     * Same layout as evaluateEquals, with the resolution printed before the two timestamps.
     */
    private static void evaluateEqualsAtResolution(TimeUnit resolution, Timestamp a, Timestamp b){
        StringBuilder sb = new StringBuilder();

        sb.append("evaluateEqualsAtResolution(...)\n");
        sb.append("\tres: " + resolution + "\n");
        sb.append("\ta: " + a + "\n");
        sb.append("\tb: " + b + "\n");
        sb.append("\t>> " + a.equalsAtResolution(resolution, b) + "\n");

        System.out.print(sb);
    }
}
