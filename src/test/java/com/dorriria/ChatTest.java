/*
 * Drives chat views from scripts against the ChatServer that HostTest starts, and waits until each
 * expected event line appears in the script's heard array. The CHAT script defines chat(settings,
 * events), which shows a view, listens to the HipmobChat.EVENT_ constants named in events and
 * records lines such as 'ann CONNECTED'. Each test then steers the server with command() or
 * close() to cause the next event. Waiting goes through Host.waitFor, which runs the main looper,
 * so listener calls posted to the UI thread get delivered.
 */
package com.dorriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat's events, as scripts hear them from a chat view that the host showed. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends HostTest
{
    /** chat(settings, events) shows and starts a chat whose listeners of the events write what they hear into heard. */
    private static final String CHAT = "var heard = [];"
        + "function chat(settings, events) {"
        + "  var chat = show(HipmobChat.createHipmobChatView(settings));"
        + "  events.split(' ').forEach(function (name) {"
        + "    chat.addEventListener(HipmobChat['EVENT_' + name], function (e) {"
        + "      heard.push([settings.userId, name, e.user, e.text && [e.from, e.text, e.sender, e.type, e.remoteId].join('/'),"
        + "        e.url].filter(Boolean).join(' '));"
        + "    });"
        + "  });"
        + "  chat.start();"
        + "  return chat;"
        + "}";

    private void waitToHear(String event)
    {
        // indexOf looks for a whole entry, so the expected string must match the full line the
        // listener built; waitFor fails the test after 10 seconds.
        Host.waitFor(() -> eval("heard.indexOf('" + event + "') >= 0").equals("true"));
    }

    @Test
    public void scriptsHearTheChatEvents() throws Exception
    {
        host.eval(CHAT + "chat({appId: 'app', userId: 'ann', peer: 'bob'}, 'CONNECTED OPERATOR_ONLINE OPERATOR_OFFLINE"
            + " USER_ONLINE USER_OFFLINE MESSAGE_RECEIVED RECONNECTING ERROR_RECONNECT_FAILED');");
        // The server answers a HELLO with CONNECTED and then the operator's presence, so ann hears
        // both in this order.
        waitToHear("ann CONNECTED");
        waitToHear("ann OPERATOR_ONLINE");
        server.command("/offline");
        waitToHear("ann OPERATOR_OFFLINE");

        host.eval("var bob = chat({appId: 'app', userId: 'bob'}, 'DISCONNECTED');");
        // ann hears bob arrive only because ann's settings named bob as peer.
        waitToHear("ann USER_ONLINE bob");
        server.command("Hello, Ann");
        // The listener joins from/text/sender/type/remoteId; this is the server's first operator
        // message, so its remoteId is 1, giving 'operator/Hello, Ann/Operator/text/1'.
        waitToHear("ann MESSAGE_RECEIVED operator/Hello, Ann/Operator/text/1");
        host.eval("bob.stop();");
        waitToHear("bob DISCONNECTED");
        waitToHear("ann USER_OFFLINE bob");

        server.close();
        // Closing the server drops ann's connection, so the view first reports reconnecting and
        // then fails its one retry against the closed port.
        waitToHear("ann RECONNECTING");
        waitToHear("ann ERROR_RECONNECT_FAILED");
    }

    @Test
    public void scriptsHearTheErrors() throws Exception
    {
        String errors = "'ERROR_AUTHENTICATION_FAILED ERROR_DISABLED ERROR_USER_CONNECTION'";
        host.eval(CHAT + "chat({appId: 'unknown', userId: 'ann'}, " + errors + "); chat({appId: 'gone', userId: 'bob'}, " + errors + ");");
        waitToHear("ann ERROR_AUTHENTICATION_FAILED");
        waitToHear("bob ERROR_DISABLED");
        server.close();
        // With the server closed this chat cannot connect at all, which is reported as a user
        // connection error, not a reconnect failure.
        host.eval("chat({appId: 'app', userId: 'cid'}, " + errors + ");");
        waitToHear("cid ERROR_USER_CONNECTION");
        // Three entries, one for each chat, show that every chat heard only its own error.
        assertEquals("3", eval("heard.length"));
    }

    @Test
    public void urlThatNoListenerTakesOpensInTheView()
    {
        host.eval(CHAT + "var ann = chat({appId: 'app', userId: 'ann'}, 'CONNECTED');");
        waitToHear("ann CONNECTED");
        server.command("/url https://example.com/one");
        // With no URL_RECEIVED listener the view starts an ACTION_VIEW activity;
        // peekNextStartedActivity leaves it queued for getNextStartedActivity below.
        Host.waitFor(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/one", opened.getDataString());

        host.eval("ann.addEventListener(HipmobChat.EVENT_URL_RECEIVED, function (e) { heard.push(e.url); });");
        server.command("/url https://example.com/two");
        waitToHear("https://example.com/two");
        // Once the script listens for URL_RECEIVED, no activity is started for the URL, so the
        // queue stays empty.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }
}
