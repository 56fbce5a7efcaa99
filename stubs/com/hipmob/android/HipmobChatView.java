/*
 * Stand-in for the chat SDK's HipmobChatView: a LinearLayout holding the message input (id 101) that talks to the
 * chat service stand-in, chatservice.ChatServer, over TCP, one line a message, fields split by tabs. The system
 * property hipmob.server names the service (host:port, default localhost:4477).
 */
package com.hipmob.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HipmobChatView extends LinearLayout
{
    public interface URLListener
    {
        boolean onURL(String url);
    }

    public interface ExtendedStatusListener
    {
        void onReconnecting();
    }

    public interface ErrorListener
    {
        void onUserConnectionError();

        void onReconnectFailed();

        void onDisabled();

        void onAuthenticationFailed();
    }

    public interface StatusListener
    {
        void onUserOnline(String user);

        void onUserOffline(String user);

        void onOperatorOnline();

        void onOperatorOffline();

        void onConnected();

        void onDisconnected();

        void onMessageReceived(ChatMessage message);
    }

    private static final long RECONNECT_PAUSE_MS = 500;

    private final Handler ui = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "hipmob-writer");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, String> userData = new LinkedHashMap<>();
    private String appId = "";
    private String userId = "";
    private URLListener urlListener;
    private ExtendedStatusListener extendedStatusListener;
    private ErrorListener errorListener;
    private StatusListener statusListener;
    private volatile Socket socket;
    private volatile boolean started;

    public HipmobChatView(Context context)
    {
        super(context);
        EditText input = new EditText(context);
        input.setId(101);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setURLListener(URLListener listener)
    {
        urlListener = listener;
    }

    public void setExtendedStatusListener(ExtendedStatusListener listener)
    {
        extendedStatusListener = listener;
    }

    public void setErrorListener(ErrorListener listener)
    {
        errorListener = listener;
    }

    public void setStatusListener(StatusListener listener)
    {
        statusListener = listener;
    }

    public synchronized void setAppId(String appId)
    {
        this.appId = appId;
    }

    public synchronized void setUserID(String userId)
    {
        this.userId = userId;
    }

    public void setName(String name)
    {
        set("name", name);
    }

    public void setEmail(String email)
    {
        set("email", email);
    }

    public void setContext(String context)
    {
        set("context", context);
    }

    public void setLocation(String location)
    {
        set("location", location);
    }

    public void setPeer(String peer)
    {
        set("peer", peer);
    }

    public void setPeerPermission(String peerPermission)
    {
        set("peerPermission", peerPermission);
    }

    public void setPermission(String permission)
    {
        set("permission", permission);
    }

    public synchronized void setUserData(String key, String value)
    {
        userData.put(key, value);
    }

    /** Connects to the chat service off the UI thread, and says who the user is. */
    public void start()
    {
        if (started) {
            return;
        }
        started = true;
        String address = System.getProperty("hipmob.server", "localhost:4477");
        Thread connection = new Thread(() -> connect(address, false), "hipmob-connection");
        connection.setDaemon(true);
        connection.start();
    }

    /** Disconnects from the chat service. */
    public void destroy()
    {
        started = false;
        Socket connected = socket;
        socket = null;
        if (connected != null) {
            close(connected);
            ui.post(() -> {
                if (statusListener != null) {
                    statusListener.onDisconnected();
                }
            });
        }
    }

    private synchronized void set(String key, String value)
    {
        settings.put(key, value);
        send("SET\t" + key + "\t" + field(value));
    }

    private synchronized String hello()
    {
        StringBuilder line = new StringBuilder("HELLO\t").append(field(appId)).append('\t').append(field(userId));
        settings.forEach((key, value) -> line.append('\t').append(key).append('=').append(field(value)));
        userData.forEach((key, value) -> line.append("\tdata:").append(key).append('=').append(field(value)));
        return line.toString();
    }

    private static String field(String value)
    {
        return String.valueOf(value).replaceAll("[\t\r\n]", " ");
    }

    /** Sends a line to the service, when connected, off the UI thread. */
    private void send(String line)
    {
        Socket connected = socket;
        if (connected == null) {
            return;
        }
        byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
        writer.execute(() -> {
            try {
                connected.getOutputStream().write(bytes);
            } catch (IOException e) {
                close(connected);
            }
        });
    }

    /** Runs one connection to its end; a connection lost while started is tried once more after a pause. */
    private void connect(String address, boolean again)
    {
        int colon = address.lastIndexOf(':');
        Socket connection;
        try {
            connection = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        } catch (IOException | RuntimeException e) {
            started = false;
            ui.post(() -> {
                if (errorListener != null) {
                    if (again) {
                        errorListener.onReconnectFailed();
                    } else {
                        errorListener.onUserConnectionError();
                    }
                }
            });
            return;
        }
        synchronized (this) {
            socket = connection;
            send(hello());
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] fields = line.split("\t", -1);
                if (fields[0].equals("AUTHFAILED") || fields[0].equals("DISABLED")) {
                    started = false;
                }
                ui.post(() -> receive(fields));
            }
        } catch (IOException e) {
            // the connection is lost: handled below
        }
        close(connection);
        if (socket != connection) {
            return;
        }
        socket = null;
        if (!started) {
            return;
        }
        ui.post(() -> {
            if (extendedStatusListener != null) {
                extendedStatusListener.onReconnecting();
            }
        });
        try {
            Thread.sleep(RECONNECT_PAUSE_MS);
        } catch (InterruptedException e) {
            return;
        }
        if (started) {
            connect(address, true);
        }
    }

    private static void close(Socket connection)
    {
        try {
            connection.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Turns one line of the service into a listener call, on the UI thread. */
    private void receive(String[] fields)
    {
        switch (fields[0]) {
            case "URL":
                if (urlListener == null || !urlListener.onURL(fields[1])) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fields[1])));
                }
                return;
            case "AUTHFAILED":
                if (errorListener != null) {
                    errorListener.onAuthenticationFailed();
                }
                return;
            case "DISABLED":
                if (errorListener != null) {
                    errorListener.onDisabled();
                }
                return;
        }
        if (statusListener == null) {
            return;
        }
        boolean online = fields.length > 1 && fields[fields.length - 1].equals("online");
        switch (fields[0]) {
            case "CONNECTED":
                statusListener.onConnected();
                break;
            case "OPERATOR":
                if (online) {
                    statusListener.onOperatorOnline();
                } else {
                    statusListener.onOperatorOffline();
                }
                break;
            case "USER":
                if (online) {
                    statusListener.onUserOnline(fields[1]);
                } else {
                    statusListener.onUserOffline(fields[1]);
                }
                break;
            case "MESSAGE":
                statusListener.onMessageReceived(new ChatMessage(fields[1], fields[2], fields[3], fields[4], fields[5]));
                break;
        }
    }
}
