/*
 * Unchecked exception for a composition that loops back on itself; extending
 * InvalidCompositionException lets handlers of that broader type catch it too.
 */
package com.misarel.mx.java.exceptions;

public class CyclicCompositionException extends InvalidCompositionException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public CyclicCompositionException()
    {
    }
    
    public CyclicCompositionException(String message)
    {
        super(message);
    }
}
