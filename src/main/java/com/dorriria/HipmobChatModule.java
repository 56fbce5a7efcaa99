/*
 * Declares the top-level Kroll module that scripts use to create chat views and to read the names
 * of the events those views fire. Each constant is a string event name. HipmobChatViewProxy passes
 * these names to fireEvent, and scripts pass the same constants when they add listeners. The
 * values are repeated as literals in HipmobChatModulePrototype, which is where scripts actually
 * see them.
 */
package com.dorriria;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.TiConfig;

@Kroll.module
@Kroll.topLevel
public class HipmobChatModule extends KrollModule
{

	// Standard Debugging variables
	private static final String LCAT = "HipmobChatModule";
	private static final boolean DBG = TiConfig.LOGD;

	/**
	 * Each value is the exact event name a listener must use, so renaming a value silently breaks
	 * any listener that was registered under the old string.
	 */
	@Kroll.constant static final public String EVENT_URL_RECEIVED = "hipmob_event_urlreceived";
	@Kroll.constant static final public String EVENT_RECONNECTING = "hipmob_event_reconnecting";
	@Kroll.constant static final public String EVENT_ERROR_USER_CONNECTION = "hipmob_event_error_userconnection";
	@Kroll.constant static final public String EVENT_ERROR_RECONNECT_FAILED = "hipmob_event_error_reconnectfailed";
	@Kroll.constant static final public String EVENT_ERROR_DISABLED = "hipmob_event_disabled";
	@Kroll.constant static final public String EVENT_ERROR_AUTHENTICATION_FAILED = "hipmob_event_error_authenticationfailed";
	@Kroll.constant static final public String EVENT_USER_ONLINE = "hipmob_event_useronline";
	@Kroll.constant static final public String EVENT_USER_OFFLINE = "hipmob_event_useroffline";
	@Kroll.constant static final public String EVENT_OPERATOR_ONLINE = "hipmob_event_operatoronline";
	@Kroll.constant static final public String EVENT_OPERATOR_OFFLINE = "hipmob_event_operatoroffline";
	@Kroll.constant static final public String EVENT_CONNECTED = "hipmob_event_connected";
	@Kroll.constant static final public String EVENT_DISCONNECTED = "hipmob_event_disconnected";
	@Kroll.constant static final public String EVENT_MESSAGE_RECEIVED = "hipmob_event_messagereceived";
	@Kroll.constant static final public String EVENT_ERROR = "hipmob_event_error";
    @Kroll.constant static final public String EVENT_KEYBOARD_SHOW = "hipmob_event_keyboard_show";
    @Kroll.constant static final public String EVENT_KEYBOARD_HIDE = "hipmob_event_keyboard_hide";
}
