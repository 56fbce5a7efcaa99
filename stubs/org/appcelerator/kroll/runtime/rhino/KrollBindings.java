// Stand-in for Titanium's KrollBindings: the proxy classes that modules bind, and their constructors.
package org.appcelerator.kroll.runtime.rhino;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;

public class KrollBindings
{
    static final Map<String, Class<? extends Proxy>> externalBindings = new ConcurrentHashMap<>();

    public static void addExternalBinding(String proxyName, Class<? extends Proxy> binding)
    {
        externalBindings.put(proxyName, binding);
    }

    /** The constructor of a bound class: the "constructor" method of its shared prototype, made on first use. */
    public static Function getProxyBinding(Context context, Scriptable scope, String proxyName, Class<? extends Proxy> binding)
    {
        try {
            Proxy prototype = (Proxy) binding.getMethod("getProxyPrototype").invoke(null);
            if (prototype == null) {
                prototype = Proxy.share(binding.getDeclaredConstructor().newInstance());
                ((IdFunctionObject) prototype.get("constructor", prototype)).markAsConstructor(prototype);
            }
            return (Function) prototype.get("constructor", prototype);
        } catch (ReflectiveOperationException e) {
            throw Context.throwAsScriptRuntimeEx(e);
        }
    }
}
