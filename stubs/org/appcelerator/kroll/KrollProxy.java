// Stand-in for Titanium's KrollProxy: the native side of a script object, with its properties and listeners.
package org.appcelerator.kroll;

import android.app.Activity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.appcelerator.titanium.TiApplication;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class KrollProxy implements KrollProxySupport
{
    protected final KrollDict properties = new KrollDict();
    private final Map<String, List<Function>> listeners = new ConcurrentHashMap<>();
    private Scriptable rhinoObject;

    /**
     * Builds the proxy of a script object. The creation dictionary, the first argument, gives its first
     * properties, with script strings as java.lang.String.
     */
    public static KrollProxy createProxy(Class<? extends KrollProxy> proxyClass, Scriptable rhinoObject, Object[] args, String creationUrl)
    {
        try {
            KrollProxy proxy = proxyClass.getDeclaredConstructor().newInstance();
            proxy.rhinoObject = rhinoObject;
            if (args.length > 0 && args[0] instanceof Scriptable) {
                Scriptable dict = (Scriptable) args[0];
                for (Object id : dict.getIds()) {
                    Object value = ScriptableObject.getProperty(dict, id.toString());
                    proxy.properties.put(id.toString(), value instanceof CharSequence ? value.toString() : value);
                }
            }
            return proxy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity getActivity()
    {
        return TiApplication.getAppCurrentActivity();
    }

    public Object getProperty(String name)
    {
        return properties.get(name);
    }

    public void setPropertyAndFire(String name, Object value)
    {
        Object oldValue = properties.put(name, value);
        onPropertyChanged(name, oldValue, value);
    }

    protected void onPropertyChanged(String name, Object oldValue, Object newValue)
    {
    }

    public void addEventListener(String event, Function listener)
    {
        listeners.computeIfAbsent(event, name -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /**
     * Calls the script listeners of the event, on this thread, each with the data as a script object.
     * Answers whether any listener took the event.
     */
    public boolean fireEvent(String event, KrollDict data)
    {
        List<Function> heard = listeners.getOrDefault(event, List.of());
        Context context = Context.enter();
        try {
            Scriptable scope = ScriptableObject.getTopLevelScope(rhinoObject);
            for (Function listener : heard) {
                Scriptable object = context.newObject(scope);
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    ScriptableObject.putProperty(object, entry.getKey(), Context.javaToJS(entry.getValue(), scope));
                }
                listener.call(context, scope, rhinoObject, new Object[] { object });
            }
        } finally {
            Context.exit();
        }
        return !heard.isEmpty();
    }
}
