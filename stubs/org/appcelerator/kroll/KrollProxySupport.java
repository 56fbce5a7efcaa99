// Stand-in for Titanium's KrollProxySupport: what a script object asks of its native proxy.
package org.appcelerator.kroll;

import org.mozilla.javascript.Function;

public interface KrollProxySupport
{
    Object getProperty(String name);

    void setPropertyAndFire(String name, Object value);

    void addEventListener(String event, Function listener);
}
