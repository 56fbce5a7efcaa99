/*
 * Puts the native HipmobChatView widget inside a Titanium view proxy. createView builds
 * TiHipmobChatView, which creates the widget and turns its layout, URL, status, error and message
 * callbacks into Kroll events named by the HipmobChatModule constants. At creation it applies the
 * proxy's properties to the widget, and later changes to five properties reach the widget through
 * propertyChanged. The setters and start and stop can be called from any thread. Off the UI thread
 * they send a blocking message to a handler on the main looper, and that handler calls the same
 * method again on the UI thread.
 */
package com.dorriria;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.hipmob.android.ChatMessage;
import com.hipmob.android.HipmobChatView;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.AsyncResult;
import org.appcelerator.kroll.common.TiMessenger;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConfig;
import org.appcelerator.titanium.util.TiUIHelper;
import org.appcelerator.titanium.view.TiUIView;

@Kroll.proxy(creatableInModule=HipmobChatModule.class, propertyAccessors = {
    "context",
    "email",
    "location",
    "name",
    "placeholder"
})
public class HipmobChatViewProxy extends TiViewProxy
{
    // Standard debugging variables
    private static final String LCAT = "HipmobChatViewProxy";
    private static final boolean DBG = TiConfig.LOGD;

    // Distinct message codes for handler. Each one maps to exactly one proxy method, which is
    // re-run on the UI thread.
    private static final int MSG_START = 100000;
    private static final int MSG_STOP = 100001;
    private static final int MSG_SET_CONTEXT = 100002;
    private static final int MSG_SET_EMAIL = 100003;
    private static final int MSG_SET_LOCATION = 100004;
    private static final int MSG_SET_NAME = 100005;

    // Owns the native chat widget. The outer proxy is captured as container so that every callback
    // fires its event on the proxy that scripts listen to.
    private class TiHipmobChatView extends TiUIView
    {

        public TiHipmobChatView(TiViewProxy proxy)
        {
            super(proxy);

            final TiViewProxy container = proxy;
            // onLayout calls super first and only then fires the post-layout event, so scripts are
            // notified after the widget has placed its children.
            HipmobChatView chat = new HipmobChatView(proxy.getActivity()) {

                @Override
                protected void onLayout(boolean changed, int left, int top, int right, int bottom)
                {
                    super.onLayout(changed, left, top, right, bottom);
                    TiUIHelper.firePostLayoutEvent(container);
                }
            };

            setNativeView(chat);

            // The boolean that fireEvent returns is passed back to the widget as onURL's result.
            // The payload is {url: url}.
            chat.setURLListener(new HipmobChatView.URLListener() {
                public boolean onURL(String url){
                    KrollDict data = new KrollDict();
                    data.put("url", url);
                    return container.fireEvent(HipmobChatModule.EVENT_URL_RECEIVED, data);
                }
            });

            // Only the reconnecting callback is forwarded, and its payload is empty.
            chat.setExtendedStatusListener(new HipmobChatView.ExtendedStatusListener() {
                public void onReconnecting(){
                    KrollDict data = new KrollDict();
                    container.fireEvent(HipmobChatModule.EVENT_RECONNECTING, data);
                }
            });

            // Each error callback fires its own event constant with an empty payload.
            chat.setErrorListener(new HipmobChatView.ErrorListener() {

                public void onUserConnectionError(){
                    KrollDict data = new KrollDict();
                    container.fireEvent(HipmobChatModule.EVENT_ERROR_USER_CONNECTION, data);
                }

                public void onReconnectFailed(){
                    KrollDict data = new KrollDict();
                    container.fireEvent(HipmobChatModule.EVENT_ERROR_RECONNECT_FAILED, data);
                }

                public void onDisabled(){
                    KrollDict data = new KrollDict();
                    container.fireEvent(HipmobChatModule.EVENT_ERROR_DISABLED, data);
                }

                public void onAuthenticationFailed(){
                    KrollDict data = new KrollDict();
                    container.fireEvent(HipmobChatModule.EVENT_ERROR_AUTHENTICATION_FAILED, data);

                }

            });

            // User online and offline events carry the user string under "user". Operator and
            // connection events carry no data.
            chat.setStatusListener(new HipmobChatView.StatusListener() {

                @Override
                public void onUserOnline(String user){
                    KrollDict data = new KrollDict();
                    data.put("user", user);
                    container.fireEvent(HipmobChatModule.EVENT_USER_ONLINE, data);
                }


                @Override
                public void onUserOffline(String user){
                    KrollDict data = new KrollDict();
                    data.put("user", user);
                    container.fireEvent(HipmobChatModule.EVENT_USER_OFFLINE, data);
                }

                @Override
                public void onOperatorOnline(){
                    KrollDict data = new KrollDict();
                    container.fireEvent(HipmobChatModule.EVENT_OPERATOR_ONLINE, data);
                }

                @Override
                public void onOperatorOffline(){
                    KrollDict data = new KrollDict();
                    container.fireEvent(HipmobChatModule.EVENT_OPERATOR_OFFLINE, data);
                }

                @Override
                public void onDisconnected(){
                    KrollDict data = new KrollDict();
                    container.fireEvent(HipmobChatModule.EVENT_DISCONNECTED, data);
                }

                @Override
                public void onConnected(){
                    KrollDict data = new KrollDict();
                    container.fireEvent(HipmobChatModule.EVENT_CONNECTED, data);
                }

                @Override
                public void onMessageReceived(ChatMessage message){
                    KrollDict data = new KrollDict();
                    // The message body is stored under "text", not "body". The other keys are
                    // named after their getters.
                    data.put("from", message.getFrom());
                    data.put("text", message.getBody());
                    data.put("sender", message.getSender());
                    data.put("type", message.getType());
                    data.put("remoteId", message.getRemoteId());
                    container.fireEvent(HipmobChatModule.EVENT_MESSAGE_RECEIVED, data);
                }
                
            });

        }

        /**
         * super runs first so the standard view properties are applied before the chat-specific
         * ones. Each key is applied only when its value is a String, so a non-string value such as
         * appId 42 is skipped without any error. appId, userId, peer, peerPermission and
         * permission are read only here, because propertyChanged does not handle them.
         */
        @Override
        public void processProperties(KrollDict d)
        {
        	super.processProperties(d);
        	HipmobChatView chat = (HipmobChatView)getNativeView();

        	// This user data is set every time processProperties runs, before any of the optional
        	// keys.
        	chat.setUserData("com.hipmob.hostenv", "titanium");

			if (d.containsKey("appId")) {
        		Object o = d.get("appId");
        		if (o instanceof String) {
        			chat.setAppId(o.toString());
        		}
        	}

			if (d.containsKey("userId")) {
        		Object o = d.get("userId");
        		if (o instanceof String) {
        			chat.setUserID(o.toString());
        		}
        	}

			if (d.containsKey("email")) {
        		Object o = d.get("email");
        		if (o instanceof String) {
        			chat.setEmail(o.toString());
        		}
        	}

			if (d.containsKey("context")) {
        		Object o = d.get("context");
        		if (o instanceof String) {
        			chat.setContext(o.toString());
        		}
        	}

			if (d.containsKey("location")) {
        		Object o = d.get("location");
        		if (o instanceof String) {
        			chat.setLocation(o.toString());
        		}
        	}

			if (d.containsKey("name")) {
        		Object o = d.get("name");
        		if (o instanceof String) {
        			chat.setName(o.toString());
        		}
        	}

			if (d.containsKey("placeholder")) {
        		Object o = d.get("placeholder");
        		if (o instanceof String) {
        			((EditText)chat.findViewById(101)).setHint(o.toString());
        		}
        	}

			if (d.containsKey("peer")) {
        		Object o = d.get("peer");
        		if (o instanceof String) {
        			chat.setPeer(o.toString());
        		}
        	}

			if (d.containsKey("peerPermission")) {
        		Object o = d.get("peerPermission");
        		if (o instanceof String) {
        			chat.setPeerPermission(o.toString());
        		}
        	}

			if (d.containsKey("permission")) {
        		Object o = d.get("permission");
        		if (o instanceof String) {
        			chat.setPermission(o.toString());
        		}
        	}

        }

        /**
         * One of the five keys is forwarded only when the new value is non-null and differs from
         * the old one; otherwise the call falls through to super. For example, name "A" to "B"
         * calls setName("B"), while "A" to "A" or "A" to null goes to super. Here values are
         * converted with toString, unlike processProperties, which skips anything that is not a
         * String.
         */
        @Override
        public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy)
        {
        	HipmobChatView chat = (HipmobChatView)getNativeView();

        	if ("name".equals(key) && (newValue != null) && !newValue.equals(oldValue)) {
        		chat.setName(newValue.toString());
        	} else if ("email".equals(key) && (newValue != null) && !newValue.equals(oldValue)) {
        		chat.setEmail(newValue.toString());
        	} else if ("context".equals(key) && (newValue != null) && !newValue.equals(oldValue)) {
        		chat.setContext(newValue.toString());
        	} else if ("location".equals(key) && (newValue != null) && !newValue.equals(oldValue)) {
        		chat.setLocation(newValue.toString());
        	} else if ("placeholder".equals(key) && (newValue != null) && !newValue.equals(oldValue)) {
	        	((EditText)chat.findViewById(101)).setHint(newValue.toString());
	        } else {
	        	super.propertyChanged(key, oldValue, newValue, proxy);
	        }
        }
        
    }

    @Override
    public TiUIView createView(Activity activity)
    {
        // Both autofill flags are set on the layout params, so the view fills its parent's width
        // and height.
        TiUIView v = new TiHipmobChatView(this);
        v.getLayoutParams().autoFillsHeight = true;
        v.getLayoutParams().autoFillsWidth = true;
        return v;
    }

    // Off the UI thread, the caller blocks until handler runs setContext on the main thread. There
    // isUIThread is true, so the call reaches setPropertyAndFire and the change arrives at
    // propertyChanged.
    public void setContext(String c)
    {
        if (!TiApplication.isUIThread()) {
            // Issue a blocking call
            TiMessenger.sendBlockingMainMessage(handler.obtainMessage(MSG_SET_CONTEXT), c);
        } else {
            // Already on UI thread, just do this action
            setPropertyAndFire("context", c);
        }
    }

    // Follows the same thread routing as setContext, for the email property.
    public void setEmail(String c)
    {
        if (!TiApplication.isUIThread()) {
            // Issue a blocking call
            TiMessenger.sendBlockingMainMessage(handler.obtainMessage(MSG_SET_EMAIL), c);
        } else {
            // Already on UI thread, just do this action
            setPropertyAndFire("email", c);
        }
    }

    // Follows the same thread routing as setContext, for the location property.
    public void setLocation(String l)
    {
        if (!TiApplication.isUIThread()) {
            // Issue a blocking call
            TiMessenger.sendBlockingMainMessage(handler.obtainMessage(MSG_SET_LOCATION), l);
        } else {
            // Already on UI thread, just do this action
            setPropertyAndFire("location", l);
        }
    }

    // Follows the same thread routing as setContext, for the name property.
    public void setName(String n)
    {
        if (!TiApplication.isUIThread()) {
            // Issue a blocking call
            TiMessenger.sendBlockingMainMessage(handler.obtainMessage(MSG_SET_NAME), n);
        } else {
            // Already on UI thread, just do this action
            setPropertyAndFire("name", n);
        }
    }

    // peekView does not create a view, so calling start before the view exists does nothing. Off
    // the UI thread the caller blocks while handler calls start again on the main thread, and that
    // call peeks the view again.
    public void start()
    {
        TiUIView view = this.peekView();
        if (view != null) {
            if (TiApplication.isUIThread()) {
                HipmobChatView chat = (HipmobChatView)view.getNativeView();
                if (chat != null)
                    chat.start();
            } else
                TiMessenger.sendBlockingMainMessage(handler.obtainMessage(MSG_START));
        }
    }

    // Follows the same routing as start, but stopping calls destroy on the widget.
    public void stop()
    {
        TiUIView view = this.peekView();
        if (view != null) {
            if (TiApplication.isUIThread()) {
                HipmobChatView chat = (HipmobChatView)view.getNativeView();
                if (chat != null)
                    chat.destroy();
            } else
                TiMessenger.sendBlockingMainMessage(handler.obtainMessage(MSG_STOP));
        }
    }

    // The handler is bound to the main messenger's looper, so every case runs on the UI thread.
    // Each case takes the AsyncResult that sendBlockingMainMessage put in msg.obj and re-runs the
    // method. It then calls setResult(null), which releases the blocked caller; a case that never
    // set a result would leave the caller waiting.
    private final Handler handler = new Handler(TiMessenger.getMainMessenger().getLooper(), new Handler.Callback() {
        public boolean handleMessage(Message msg)
        {
            AsyncResult result = null;
            switch(msg.what) {
                case MSG_START: {
                    result = (AsyncResult)msg.obj;
                    start();
                    result.setResult(null);
                    return true;
                }
                case MSG_STOP: {
                    result = (AsyncResult)msg.obj;
                    stop();
                    result.setResult(null);
                    return true;
                }
                case MSG_SET_CONTEXT: {
                    result = (AsyncResult)msg.obj;
                    // The argument is passed through as it is, null included, as a direct UI-thread call does.
                    setContext((String)result.getArg());
                    result.setResult(null);
                    return true;
                }
                case MSG_SET_EMAIL: {
                    result = (AsyncResult)msg.obj;
                    setEmail((String)result.getArg());
                    result.setResult(null);
                    return true;
                }
                case MSG_SET_LOCATION: {
                    result = (AsyncResult)msg.obj;
                    setLocation((String)result.getArg());
                    result.setResult(null);
                    return true;
                }
                case MSG_SET_NAME: {
                    result = (AsyncResult)msg.obj;
                    setName((String)result.getArg());
                    result.setResult(null);
                    return true;
                }
            }
            // For any other code it returns false, so the Handler goes on to its own
            // handleMessage.
            return false;
        }
    });

}
