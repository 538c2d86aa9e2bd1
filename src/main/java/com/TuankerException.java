/*
 * Checked exception built from a message, a cause or both, optionally with an integer status code;
 * getStatusCode returns -1 when a constructor without a code was used.
 */
package com;

public class TuankerException extends Exception {
    private static final long serialVersionUID = -2623309261327598087L;

    private int statusCode = -1;
    public TuankerException(Exception cause) {
        super(cause);
    }
    public TuankerException(String msg) {
        super(msg);
    }
    public TuankerException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }
    public TuankerException(String msg, Exception cause) {
        super(msg, cause);
    }
    public TuankerException(String msg, Exception cause, int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
    }
    public int getStatusCode() {
        return this.statusCode;
    }
}
