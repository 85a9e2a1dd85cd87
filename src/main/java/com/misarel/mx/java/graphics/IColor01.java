/*
 * Read-only RGBA view; the Mutable setters return the concrete TSelf, which lets ColorOps chain
 * writes generically.
 */
package com.misarel.mx.java.graphics;

public interface IColor01
{
    float getA();

    float getB();

    float getG();

    float getR();

    interface Mutable<TSelf extends Mutable> extends IColor01
    {
        TSelf setA(float value);

        TSelf setB(float value);

        TSelf setG(float value);

        TSelf setR(float value);
    }
}
