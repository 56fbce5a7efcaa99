package com.dorriria;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RobolectricTestRunner;

/**
 * The example's host, under Robolectric: loads the module as Titanium loads an external module, and runs the script
 * -Dscript on a script thread of its own while this, the UI thread, runs the main looper, until the script calls
 * done() or -Dlimit seconds have passed. The script has HipmobChat, show(view), print(..) and done().
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExample
{
    private volatile boolean done;

    @Test
    public void run() throws Exception
    {
        System.loadLibrary("hipmobchat");
        Host host = new Host(new HipmobChatBootstrap()::bootstrap);
        ScriptableObject.putProperty(host.scope, "print", new LambdaFunction(host.scope, "print", 1, (cx, scope, thisObj, args) -> {
            System.out.println(Context.toString(args[0]));
            return args[0];
        }));
        ScriptableObject.putProperty(host.scope, "done", new LambdaFunction(host.scope, "done", 0, (cx, scope, thisObj, args) -> done = true));
        String path = System.getProperty("script");
        String source = Files.readString(Path.of(path));
        Thread script = new Thread(() -> {
            Context context = Context.enter();
            try {
                context.evaluateString(host.scope, source, path, 1, null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                done = true;
            } finally {
                Context.exit();
            }
        }, "script");
        script.start();
        Host.runUntil(() -> done, 1000 * Long.getLong("limit", 60));
        host.close();
    }
}
