/*
 * Checked exception wrapping the cause when opening or reconnecting a camera fails.
 */
package com.renvozo.facefactory.camera;

public class CameraOpenException extends Exception
{
    public CameraOpenException(Throwable cause)
    {
        super(cause);
    }
}
