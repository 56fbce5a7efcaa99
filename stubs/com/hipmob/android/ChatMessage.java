// Stand-in for the chat SDK's ChatMessage: one message from the chat service.
package com.hipmob.android;

public class ChatMessage
{
    private final String remoteId;
    private final String from;
    private final String sender;
    private final String type;
    private final String body;

    public ChatMessage(String remoteId, String from, String sender, String type, String body)
    {
        this.remoteId = remoteId;
        this.from = from;
        this.sender = sender;
        this.type = type;
        this.body = body;
    }

    public String getRemoteId()
    {
        return remoteId;
    }

    public String getFrom()
    {
        return from;
    }

    public String getSender()
    {
        return sender;
    }

    public String getType()
    {
        return type;
    }

    public String getBody()
    {
        return body;
    }
}
