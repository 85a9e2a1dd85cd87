/*
 * NotImplementedException subclass for an unexpected declaration, with the same enum constructor
 * so an unmatched enum constant can be reported; handlers catching NotImplementedException catch
 * it too.
 */
package com.misarel.mx.java.exceptions;

import com.misarel.mx.java.ObjectOps;

public class UnexpectedDeclarationException extends NotImplementedException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public UnexpectedDeclarationException()
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public UnexpectedDeclarationException(String infoOrContext)
    {
        super(infoOrContext);
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    @SuppressWarnings("unchecked")
    public <T extends Enum> UnexpectedDeclarationException(T _enum)
    {
        // Builds the message itself and passes it to the parent's string constructor, giving the
        // same quoted Enum format as the parent's enum constructor.
        super("Enum '" + ObjectOps.tryToString(_enum) + "'");
    }
}
