// Stand-in for Titanium's TiMessenger: hands messages to the UI thread (the main looper) and waits for them.
package org.appcelerator.kroll.common;

import android.os.Looper;
import android.os.Message;

public class TiMessenger
{
    private static final TiMessenger mainMessenger = new TiMessenger();

    public static TiMessenger getMainMessenger()
    {
        return mainMessenger;
    }

    public Looper getLooper()
    {
        return Looper.getMainLooper();
    }

    public static Object sendBlockingMainMessage(Message message)
    {
        return sendBlockingMainMessage(message, null);
    }

    /** Sends the message with an AsyncResult holding arg in its obj, and waits until its handler sets the result. */
    public static Object sendBlockingMainMessage(Message message, Object arg)
    {
        AsyncResult result = new AsyncResult(arg);
        message.obj = result;
        message.sendToTarget();
        return result.getResult();
    }
}
