/*
 * Checks the module as a script sees it after HostTest registers HipmobChatGeneratedBindings.init:
 * the HipmobChat object and its EVENT_ constants, creating chat views with settings, setters and
 * getters, the order of start() and show(), layout events and disposal. Most tests observe their
 * effects through the lines that HostTest's ChatServer writes to its console, waiting for them
 * with waitForConsole. Others inspect the native Android view that the proxy created. Host adds
 * shown views to its Robolectric activity, so tests can check the view's layout parameters and its
 * measured size against its parent.
 */
package com.dorriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.ProxyFactory;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.robolectric.RobolectricTestRunner;

/** The module as a script reaches it, through HipmobChatGeneratedBindings.init(). */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest extends HostTest
{
    private View nativeView(String chat)
    {
        // peekView does not create a view, so the proxy that the expression yields must already
        // have been shown.
        return ((TiViewProxy) ((Proxy) host.eval(chat)).getProxy()).peekView().getNativeView();
    }

    @Test
    public void initRegistersTheModuleAndTheViewProxy()
    {
        // Host puts the module proxy in the scope as HipmobChat; this checks that the object it
        // wraps is a HipmobChatModule.
        assertTrue(((Proxy) host.eval("HipmobChat")).getProxy() instanceof HipmobChatModule);
        // Creating the view proxy by class name through ProxyFactory checks that the view proxy
        // was registered as well.
        Object chat = ProxyFactory.createRhinoProxy(host.context, host.scope, "com.dorriria.HipmobChatViewProxy", new Object[0]);
        assertTrue(((Proxy) chat).getProxy() instanceof HipmobChatViewProxy);
    }

    @Test
    public void constantsAreTheModulesEventNames() throws Exception
    {
        // Each public static EVENT_ field must read the same through the script, compared as
        // strings; the field's name serves as the failure message.
        for (Field field : HipmobChatModule.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getName().startsWith("EVENT_")) {
                assertEquals(field.getName(), field.get(null), eval("HipmobChat." + field.getName()));
            }
        }
    }

    @Test
    public void createdChatShowsWithItsSettingsAndFillsItsParent()
    {
        host.eval("var chat = HipmobChat.createHipmobChatView({appId: 'app', userId: 'ann', name: 'Ann', email: 'ann@example.com',"
            + " context: 'support', location: 'Oslo', peer: 'bob', peerPermission: 'read', permission: 'write',"
            + " placeholder: 'Say hello'}); show(chat); chat.start();");
        // The view reports its settings to the server in the order they were first set, followed
        // by data: entries. This line therefore fixes the order in which the module passes
        // settings on. data:com.hipmob.hostenv=titanium is user data that the script never
        // supplied.
        waitForConsole("ann arrived on app app: email=ann@example.com context=support location=Oslo name=Ann peer=bob"
            + " peerPermission=read permission=write data:com.hipmob.hostenv=titanium");
        View view = nativeView("chat");
        // 101 is the id of the message input inside the chat view; the placeholder setting ends up
        // as its hint.
        assertEquals("Say hello", ((EditText) view.findViewById(101)).getHint().toString());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        View parent = (View) view.getParent();
        // A positive width rules out the case where view and parent both still measure zero
        // because no layout has happened.
        assertTrue(view.getWidth() > 0);
        assertEquals(parent.getWidth(), view.getWidth());
        assertEquals(parent.getHeight(), view.getHeight());
    }

    @Test
    public void nonStringSettingAtCreationIsLeftOut()
    {
        // name: 5 is a number, so it is left out rather than converted, and the console line has
        // no name=; this also covers the constructor form of creating a view.
        host.eval("var chat = show(new HipmobChat.HipmobChatView({appId: 'app', userId: 'ann', name: 5, email: 'a@b'})); chat.start();");
        waitForConsole("ann arrived on app app: email=a@b data:com.hipmob.hostenv=titanium");
    }

    @Test
    public void viewBindingIsCachedAndReplacedByAnAssignedProxy()
    {
        // Reading HipmobChatView twice gives the identical object, so the binding is cached rather
        // than rebuilt on each read; assigning a proxy then replaces the cached value.
        assertEquals("true", eval("HipmobChat.HipmobChatView === HipmobChat.HipmobChatView"));
        assertEquals("true", eval("var chat = new HipmobChat.HipmobChatView({}); HipmobChat.HipmobChatView = chat;"
            + " HipmobChat.HipmobChatView === chat"));
    }

    @Test
    public void settingsReadBackReachTheChatAndTheService() throws Exception
    {
        host.eval("var chat = show(HipmobChat.createHipmobChatView({appId: 'app', userId: 'ann'}));"
            + "chat.start(); chat.placeholder = 'Say hello';");
        waitForConsole("ann arrived on app app: data:com.hipmob.hostenv=titanium");
        // A placeholder set after start() still reaches the input's hint.
        assertEquals("Say hello", ((EditText) nativeView("chat").findViewById(101)).getHint().toString());
        host.eval("chat.name = 'Ann'; chat.setEmail('ann@example.com');");
        // Settings changed while connected go to the server as SET lines, which it logs as 'ann
        // set name = Ann'.
        waitForConsole("ann set name = Ann");
        waitForConsole("ann set email = ann@example.com");

        // from a script thread, a setting waits for the UI thread to apply it
        Thread script = new Thread(() -> {
            // A second thread needs its own Rhino Context to run script against the shared scope.
            Context context = Context.enter();
            try {
                context.evaluateString(host.scope, "chat.location = 'Oslo'; chat.setContext('support');", "script", 1, null);
            } finally {
                Context.exit();
            }
        });
        script.start();
        // waitFor keeps running the main looper while the thread's setters wait for the UI thread.
        // Joining the thread here would stop the looper and block both threads.
        Host.waitFor(() -> !script.isAlive());
        waitForConsole("ann set location = Oslo");
        waitForConsole("ann set context = support");
        // The getters return what was set, whether it came from this thread or from the script
        // thread.
        assertEquals("Ann ann@example.com Oslo support Say hello",
            eval("[chat.name, chat.email, chat.location, chat.context, chat.placeholder].join(' ')"));
    }

    @Test
    public void setterWithoutArgumentIsAScriptError()
    {
        // A setter called with no argument must throw into the script, where the catch turns it
        // into 'error'.
        assertEquals("error", eval("var chat = HipmobChat.createHipmobChatView({});"
            + " try { chat.setName(); 'set' } catch (e) { 'error' }"));
    }

    @Test
    public void startBeforeTheViewDoesNothing()
    {
        host.eval("var chat = HipmobChat.createHipmobChatView({appId: 'app', userId: 'ann'}); chat.start();");
        // start() before show() has no native view to act on, and peekView confirms that none was
        // created.
        assertNull(((TiViewProxy) ((Proxy) host.eval("chat")).getProxy()).peekView());
        host.eval("show(chat); chat.start();");
        waitForConsole("ann arrived on app app: data:com.hipmob.hostenv=titanium");
        // Splitting on 'arrived' yields one more part than there are matches, so this asserts the
        // server saw exactly one HELLO and the early start() sent nothing.
        assertEquals(1, console.toString().split("arrived").length - 1);
    }

    @Test
    public void postlayoutFiresAfterLayout()
    {
        host.eval("var laidOut = 0; var chat = HipmobChat.createHipmobChatView({});"
            + "chat.addEventListener('postlayout', function() { laidOut++; }); show(chat);");
        // laidOut comes back as a string, so any value other than '0' means postlayout fired at
        // least once.
        Host.waitFor(() -> !eval("laidOut").equals("0"));
    }

    @Test
    public void disposeLetsANewRuntimeWorkAfresh()
    {
        host.eval("HipmobChat.createHipmobChatView({})");
        HipmobChatViewProxyPrototype old = HipmobChatViewProxyPrototype.getProxyPrototype();
        RhinoRuntime.dispose();
        // dispose must clear the cached prototypes of both the view proxy and the module, so that
        // a later runtime builds new ones.
        assertNull(HipmobChatViewProxyPrototype.getProxyPrototype());
        assertNull(HipmobChatModulePrototype.getProxyPrototype());

        // The old host is closed before the new one is built; HostTest.tearDown later closes the
        // replacement.
        host.close();
        host = new Host(HipmobChatGeneratedBindings::init);
        host.eval("var chat = show(HipmobChat.createHipmobChatView({appId: 'app', userId: 'ann'})); chat.start();");
        waitForConsole("ann arrived on app app: data:com.hipmob.hostenv=titanium");
        // A different prototype object shows that the new runtime built its own instead of reusing
        // the disposed one.
        assertNotSame(old, HipmobChatViewProxyPrototype.getProxyPrototype());
    }
}
