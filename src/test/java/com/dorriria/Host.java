package com.dorriria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.ProxyFactory;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;

/**
 * The Titanium host's part, for the tests and the example: an activity, a runtime whose global scope holds the module
 * object as HipmobChat, and show(view), which shows a view proxy's view in the activity, as a window would.
 */
public class Host
{
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final Context context = Context.enter();
    public final Scriptable scope = RhinoRuntime.initRuntime(context);

    /** Starts the runtime; load registers the module's bindings, as the host's loading of the module does. */
    public Host(Runnable load)
    {
        TiApplication.setCurrentActivity(activity);
        load.run();
        ScriptableObject.putProperty(scope, "HipmobChat", ProxyFactory.createRhinoProxy(context, scope, "com.dorriria.HipmobChatModule", new Object[0]));
        ScriptableObject.putProperty(scope, "show", new LambdaFunction(scope, "show", 1, (cx, scope, thisObj, args) -> onUiThread(() -> {
            View view = ((TiViewProxy) ((Proxy) args[0]).getProxy()).getOrCreateView().getNativeView();
            activity.addContentView(view, view.getLayoutParams());
            return args[0];
        })));
    }

    public Object eval(String script)
    {
        return context.evaluateString(scope, script, "script", 1, null);
    }

    /** Tears the runtime down, as the host does. */
    public void close()
    {
        RhinoRuntime.dispose();
        Context.exit();
    }

    /** Runs the task on the UI thread, and waits for it. */
    public static <T> T onUiThread(java.util.concurrent.Callable<T> task)
    {
        try {
            if (TiApplication.isUIThread()) {
                return task.call();
            }
            FutureTask<T> future = new FutureTask<>(task);
            new Handler(Looper.getMainLooper()).post(future);
            return future.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper on this, the UI thread, until the condition holds or the time is up; answers whether it held. */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return true;
    }

    public static void waitFor(BooleanSupplier condition)
    {
        try {
            assertTrue("timed out", runUntil(condition, 10000));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
