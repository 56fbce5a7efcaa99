/*
 * Stand-in for Titanium's Rhino Proxy: the script object of a native KrollProxy. The first object of each
 * prototype class is the shared prototype that serves the class's methods; the others are script objects.
 */
package org.appcelerator.kroll.runtime.rhino;

import org.appcelerator.kroll.KrollProxySupport;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.IdScriptableObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public abstract class Proxy extends IdScriptableObject
{
    private static final String TAG = "Proxy";
    private static final int Id_addEventListener = 1;

    protected boolean isModule;
    private KrollProxySupport proxy;

    /** Makes a new prototype object the shared prototype of its class, serving its methods in the runtime's scope. */
    protected static <T extends Proxy> T share(T prototype)
    {
        Scriptable scope = RhinoRuntime.getGlobalScope();
        prototype.setParentScope(scope);
        prototype.setPrototype(getObjectPrototype(scope));
        prototype.activatePrototypeMap(prototype.getMaxPrototypeId());
        KrollGeneratedBindings.registerUsedPrototypeClass(prototype.getClass());
        return prototype;
    }

    public KrollProxySupport getProxy()
    {
        return proxy;
    }

    public Scriptable getRhinoObject()
    {
        return this;
    }

    public Object getProperty(String name)
    {
        return proxy.getProperty(name);
    }

    /** Makes a script object of this class, with its native proxy, as `new` on the class's constructor does. */
    public Scriptable jsConstructor(Scriptable scope, Object[] args)
    {
        try {
            Proxy object = getClass().getDeclaredConstructor().newInstance();
            object.setParentScope(getTopLevelScope(scope));
            object.proxy = object.createProxy(null, args);
            return object;
        } catch (ReflectiveOperationException e) {
            throw Context.throwAsScriptRuntimeEx(e);
        }
    }

    protected KrollProxySupport createProxy(String creationUrl, Object[] args)
    {
        return null;
    }

    protected Class<? extends Proxy> getParent()
    {
        return null;
    }

    @Override
    public String getClassName()
    {
        return TAG;
    }

    protected int getMaxPrototypeId()
    {
        return Id_addEventListener;
    }

    @Override
    protected int findPrototypeId(String name)
    {
        return "addEventListener".equals(name) ? Id_addEventListener : 0;
    }

    @Override
    protected void initPrototypeId(int id)
    {
        initPrototypeMethod(TAG, id, "addEventListener", 2);
    }

    @Override
    public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        if (!f.hasTag(TAG)) {
            return super.execIdCall(f, cx, scope, thisObj, args);
        }
        ((Proxy) thisObj).proxy.addEventListener(Context.toString(args[0]), (Function) args[1]);
        return Undefined.instance;
    }

    protected Object getInstanceIdValue(int id, Scriptable start)
    {
        throw new IllegalArgumentException(String.valueOf(id));
    }

    protected void setInstanceIdValue(int id, Scriptable start, Object value)
    {
        throw new IllegalArgumentException(String.valueOf(id));
    }

    @Override
    protected final Object getInstanceIdValue(int id)
    {
        return getInstanceIdValue(id, this);
    }

    @Override
    protected final void setInstanceIdValue(int id, Object value)
    {
        setInstanceIdValue(id, this, value);
    }

    /** A property that is neither the object's own nor its class's reads the native proxy's property. */
    @Override
    public Object get(String name, Scriptable start)
    {
        Object value = super.get(name, start);
        Object property = value == NOT_FOUND && proxy != null ? proxy.getProperty(name) : null;
        return property != null ? property : value;
    }

    /** A property that a script assigns, and that is neither the object's own nor its class's, goes to the proxy. */
    @Override
    public void put(String name, Scriptable start, Object value)
    {
        if (proxy == null || start != this || findInstanceIdInfo(name) != 0 || super.has(name, start)) {
            super.put(name, start, value);
        } else {
            proxy.setPropertyAndFire(name, value instanceof CharSequence ? value.toString() : value);
        }
    }
}
