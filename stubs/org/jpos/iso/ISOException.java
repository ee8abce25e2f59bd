/*
 * Stand-in for jPOS (org.jpos.iso), which is AGPL and not used here: the exception its messages
 * throw.
 */
package org.jpos.iso;

public class ISOException extends Exception {
    public ISOException(String message, Throwable cause) {
        super(message, cause);
    }
}
