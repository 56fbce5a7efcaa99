/*
 * Stand-in for the chat service that the chat SDK talks to, which can't be had: a line-based server on loopback,
 * one message a line, fields split by tabs. Its console is the operator: a line of text goes to every connected
 * user, /online and /offline set the operator's presence, /url URL sends a URL.
 * Run: java -cp target/classes chatservice.ChatServer PORT APPID... (an app id written off:ID is disabled)
 */
package chatservice;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatServer implements Closeable
{
    private final ServerSocket server;
    private final PrintStream console;
    private final Set<String> apps = new HashSet<>();
    private final Set<String> disabledApps = new HashSet<>();
    private final List<User> users = new CopyOnWriteArrayList<>();
    private volatile boolean operatorOnline = true;
    private int remoteId;

    public ChatServer(int port, PrintStream console, String... appIds) throws IOException
    {
        this.console = console;
        for (String appId : appIds) {
            if (appId.startsWith("off:")) {
                disabledApps.add(appId.substring(4));
            } else {
                apps.add(appId);
            }
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::accept, "chat-server").start();
    }

    public static void main(String[] args) throws IOException
    {
        ChatServer chat = new ChatServer(Integer.parseInt(args[0]), System.out, Arrays.copyOfRange(args, 1, args.length));
        System.out.println("chat service on port " + chat.getPort() + ", serving " + String.join(" ", chat.apps)
            + "; type a message, /online, /offline or /url URL");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            chat.command(line);
        }
    }

    public int getPort()
    {
        return server.getLocalPort();
    }

    /** One line of the operator's console. */
    public synchronized void command(String line)
    {
        if (line.equals("/online") || line.equals("/offline")) {
            operatorOnline = line.equals("/online");
            broadcast("OPERATOR\t" + line.substring(1));
        } else if (line.startsWith("/url ")) {
            broadcast("URL\t" + line.substring(5).trim());
        } else if (!line.isBlank()) {
            broadcast("MESSAGE\t" + (++remoteId) + "\toperator\tOperator\ttext\t" + line);
        }
    }

    @Override
    public void close() throws IOException
    {
        server.close();
        for (User user : users) {
            user.socket.close();
        }
    }

    private void broadcast(String line)
    {
        for (User user : users) {
            user.out.println(line);
        }
    }

    private void accept()
    {
        try {
            while (true) {
                Socket socket = server.accept();
                new Thread(new User(socket), "chat-user").start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Tells each user whose peer is this user that it came or went. */
    private void presence(String userId, String state)
    {
        for (User user : users) {
            if (userId.equals(user.peer)) {
                user.out.println("USER\t" + userId + "\t" + state);
            }
        }
    }

    private final class User implements Runnable
    {
        final Socket socket;
        final PrintWriter out;
        String id;
        String peer;

        User(Socket socket) throws IOException
        {
            this.socket = socket;
            out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
        }

        @Override
        public void run()
        {
            try (socket; BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] fields = line.split("\t", -1);
                    if (fields[0].equals("HELLO") && fields.length >= 3 && !hello(fields)) {
                        return;
                    } else if (fields[0].equals("SET") && fields.length == 3 && id != null) {
                        console.println(id + " set " + fields[1] + " = " + fields[2]);
                    }
                }
            } catch (IOException e) {
                // the user went away
            } finally {
                if (users.remove(this)) {
                    console.println(id + " left");
                    presence(id, "offline");
                }
            }
        }

        /** Answers a user's HELLO; false when the user is refused. */
        private boolean hello(String[] fields)
        {
            String appId = fields[1];
            String refusal = disabledApps.contains(appId) ? "DISABLED" : apps.contains(appId) ? null : "AUTHFAILED";
            if (refusal != null) {
                out.println(refusal);
                console.println(fields[2] + " refused on app " + appId);
                return false;
            }
            id = fields[2];
            for (int i = 3; i < fields.length; i++) {
                if (fields[i].startsWith("peer=")) {
                    peer = fields[i].substring(5);
                }
            }
            console.println(id + " arrived on app " + appId + ": " + String.join(" ", Arrays.asList(fields).subList(3, fields.length)));
            users.add(this);
            out.println("CONNECTED");
            out.println("OPERATOR\t" + (operatorOnline ? "online" : "offline"));
            presence(id, "online");
            return true;
        }
    }
}
