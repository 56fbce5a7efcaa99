package com.dorriria;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import chatservice.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.mozilla.javascript.Context;

/** A test's host, with a chat service on a free port that serves the app "app" and the disabled app "gone". */
public abstract class HostTest
{
    protected final ByteArrayOutputStream console = new ByteArrayOutputStream();
    protected ChatServer server;
    protected Host host;

    @Before
    public void setUp() throws Exception
    {
        server = new ChatServer(0, new PrintStream(console, true), "app", "off:gone");
        System.setProperty("hipmob.server", "localhost:" + server.getPort());
        host = new Host(HipmobChatGeneratedBindings::init);
    }

    @After
    public void tearDown() throws Exception
    {
        host.close();
        server.close();
    }

    protected String eval(String script)
    {
        return Context.toString(host.eval(script));
    }

    protected void waitForConsole(String line)
    {
        Host.waitFor(() -> console.toString().contains(line + "\n"));
    }
}
