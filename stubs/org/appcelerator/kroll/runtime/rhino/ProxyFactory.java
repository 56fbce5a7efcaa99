// Stand-in for Titanium's ProxyFactory: makes the script object of a bound proxy class by its name.
package org.appcelerator.kroll.runtime.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class ProxyFactory
{
    public static Scriptable createRhinoProxy(Context context, Scriptable scope, String proxyName, Object[] args)
    {
        return KrollBindings.getProxyBinding(context, scope, proxyName, KrollBindings.externalBindings.get(proxyName))
            .construct(context, scope, args);
    }
}
