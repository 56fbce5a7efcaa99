// Stand-in for Titanium's AsyncResult: the argument of a blocking message and the result its sender waits for.
package org.appcelerator.kroll.common;

import java.util.concurrent.CountDownLatch;

public class AsyncResult
{
    private final Object arg;
    private final CountDownLatch done = new CountDownLatch(1);
    private Object result;

    public AsyncResult(Object arg)
    {
        this.arg = arg;
    }

    public Object getArg()
    {
        return arg;
    }

    public void setResult(Object result)
    {
        this.result = result;
        done.countDown();
    }

    public Object getResult()
    {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }
}
