/*
 * Checked exception that AddapptrHandler throws when a placement name is already registered.
 */
package com.misarel.content.core.addapptr;

public class AddapptrException extends Exception {
    public AddapptrException(String message) {
        super(message);
    }
}
