/*
 * IllegalArgumentException for a count in an argument that falls outside its bounds; it does not
 * extend ArgumentOutOfBoundsException, so catching that type misses it.
 */
package com.misarel.mx.java.exceptions;

public class CountInArgumentOutOfBoundsException extends IllegalArgumentException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public CountInArgumentOutOfBoundsException()
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public CountInArgumentOutOfBoundsException(String infoOrContext)
    {
        super(infoOrContext);
    }
}
