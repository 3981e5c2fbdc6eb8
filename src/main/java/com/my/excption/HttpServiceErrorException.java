/*
 * Checked exception with an optional detail message, so code that throws it must declare or catch
 * it.
 */
package com.my.excption;

public class HttpServiceErrorException extends Exception
{
    private static final long serialVersionUID = 1L;

    public HttpServiceErrorException()
    {
    }

    public HttpServiceErrorException(String msg)
    {
        super(msg);
    }
}
