/*
 * Contract for objects that expose an int rank.
 */
package com.misarel.mx.java.interfaces;

public interface IRanked {

    int getRank();

}
