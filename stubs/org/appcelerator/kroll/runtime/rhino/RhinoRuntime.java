// Stand-in for Titanium's RhinoRuntime: the host's global scope, made when the runtime starts.
package org.appcelerator.kroll.runtime.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class RhinoRuntime
{
    private static Scriptable globalScope;

    public static Scriptable getGlobalScope()
    {
        return globalScope;
    }

    public static Scriptable initRuntime(Context context)
    {
        globalScope = context.initStandardObjects();
        return globalScope;
    }

    /** Tears the runtime down, with the bindings and every prototype class in use. */
    public static void dispose()
    {
        KrollBindings.externalBindings.clear();
        KrollGeneratedBindings.dispose();
        globalScope = null;
    }
}
