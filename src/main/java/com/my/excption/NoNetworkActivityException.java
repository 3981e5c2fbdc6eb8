/*
 * Checked exception that can carry an optional message, which callers must declare or catch.
 */
package com.my.excption;

public class NoNetworkActivityException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NoNetworkActivityException()
    {
    }

    public NoNetworkActivityException(String msg)
    {
        super(msg);
    }
}
