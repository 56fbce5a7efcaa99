/*
 * Checks that loading the native library and then HipmobChatBootstrap.bootstrap, as Host's load
 * step, lets a script create a chat view backed by a HipmobChatViewProxy.
 */
package com.dorriria;

import static org.junit.Assert.assertTrue;

import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The module loaded as an external module: its native library, then HipmobChatBootstrap.bootstrap(). */
@RunWith(RobolectricTestRunner.class)
public class BootstrapTest
{
    @Test
    public void bootstrapRegistersTheBindingsNatively()
    {
        System.loadLibrary("hipmobchat");
        Host host = new Host(new HipmobChatBootstrap()::bootstrap);
        try {
            assertTrue(((Proxy) host.eval("HipmobChat.createHipmobChatView({})")).getProxy() instanceof HipmobChatViewProxy);
        } finally {
            // Closing in finally exits the Rhino context and disposes the runtime even when the
            // assertion fails.
            host.close();
        }
    }
}
