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
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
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
        ScriptableObject.putProperty(scope, "show", new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
            {
                onUiThread(() -> {
                    View view = ((TiViewProxy) ((Proxy) args[0]).getProxy()).getOrCreateView().getNativeView();
                    activity.addContentView(view, view.getLayoutParams());
                    return view;
                });
                return args[0];
            }
        });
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

    /** Runs the main looper on this, the UI thread, until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
