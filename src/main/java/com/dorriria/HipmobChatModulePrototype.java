/*
 * Rhino prototype that exposes HipmobChatModule to scripts. The first instance of this exact class
 * becomes a static singleton. Other instances chain to that singleton, and the singleton chains to
 * KrollModulePrototype. Methods are looked up by numeric id and run through execIdCall, which
 * handles the constructor and createHipmobChatView. A permanent HipmobChatView property is read
 * and written through id-based accessors; these find the nearest module prototype on the chain and
 * resolve the view proxy binding lazily. dispose clears the singleton so that a later construction
 * registers a new one.
 */
package com.dorriria;

import org.appcelerator.kroll.common.Log;
import org.mozilla.javascript.Scriptable;

public class HipmobChatModulePrototype
	extends org.appcelerator.kroll.KrollModulePrototype
{
	private static final boolean DBG = org.appcelerator.kroll.common.TiConfig.LOGD;

	private static final String TAG = "HipmobChatModulePrototype";
	private static final String CLASS_TAG = "HipmobChatModule";

	/**
	 * Set by the first exact-class constructor and cleared by dispose; getPrototype uses it to
	 * build the chain.
	 */
	private static HipmobChatModulePrototype hipmobChatModulePrototype;

	public static HipmobChatModulePrototype getProxyPrototype() {
		return hipmobChatModulePrototype;
	}
	public static void dispose() {
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		hipmobChatModulePrototype = null;
	}

	public HipmobChatModulePrototype () {
		// Subclass instances, and any instance built while the singleton exists, are neither
		// stored nor registered, but they still receive the constants below.
		if ((hipmobChatModulePrototype == null) && (getClass().equals(HipmobChatModulePrototype.class)))
		{
			hipmobChatModulePrototype = this;
			org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}

		isModule = true;

		// These literals are copies of the HipmobChatModule constants, so a change on either side
		// has to be made on both.
		putConst("EVENT_ERROR_RECONNECT_FAILED", this, "hipmob_event_error_reconnectfailed");
		putConst("EVENT_OPERATOR_OFFLINE", this, "hipmob_event_operatoroffline");
		putConst("EVENT_CONNECTED", this, "hipmob_event_connected");
		putConst("EVENT_RECONNECTING", this, "hipmob_event_reconnecting");
		putConst("EVENT_KEYBOARD_HIDE", this, "hipmob_event_keyboard_hide");
		putConst("EVENT_KEYBOARD_SHOW", this, "hipmob_event_keyboard_show");
		putConst("EVENT_ERROR_DISABLED", this, "hipmob_event_disabled");
		putConst("EVENT_MESSAGE_RECEIVED", this, "hipmob_event_messagereceived");
		putConst("EVENT_USER_ONLINE", this, "hipmob_event_useronline");
		putConst("EVENT_USER_OFFLINE", this, "hipmob_event_useroffline");
		putConst("EVENT_ERROR_USER_CONNECTION", this, "hipmob_event_error_userconnection");
		putConst("EVENT_ERROR_AUTHENTICATION_FAILED", this, "hipmob_event_error_authenticationfailed");
		putConst("EVENT_DISCONNECTED", this, "hipmob_event_disconnected");
		putConst("EVENT_OPERATOR_ONLINE", this, "hipmob_event_operatoronline");
		putConst("EVENT_URL_RECEIVED", this, "hipmob_event_urlreceived");
		putConst("EVENT_ERROR", this, "hipmob_event_error");

	}

@Override
	public Scriptable getPrototype()
	{
		if (this == hipmobChatModulePrototype) {
			return org.appcelerator.kroll.KrollModulePrototype.getProxyPrototype();
		} else {
			return hipmobChatModulePrototype;
		}
	}

	@Override
	protected Class<? extends org.appcelerator.kroll.runtime.rhino.Proxy> getParent()
	{
		return org.appcelerator.kroll.KrollModulePrototype.class;
	}

	@Override
	protected org.appcelerator.kroll.KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		return org.appcelerator.kroll.KrollProxy.createProxy(com.dorriria.HipmobChatModule.class, getRhinoObject(), args, creationUrl);
	}

	// Local properties
	private Object API_HipmobChatView = null;



	/**
	 * Method ids start at 1 because 0 means not found. MAX_PROTOTYPE_ID must equal the highest id
	 * so the base class knows how many slots to set up.
	 */
	private static final int
		Id_constructor = 1,
		Id_createHipmobChatView = 2;
	public static final int MAX_PROTOTYPE_ID = Id_createHipmobChatView;

	@Override
	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	/**
	 * Only one name exists per length, so the length picks the candidate and the equality check
	 * confirms it. For example, "constructor" (11 chars) gives id 1, "constructoX" (also 11) fails
	 * equals and gives 0, and a 5-char name gives 0.
	 */
	protected int findPrototypeId(String s)
		{
		int id = 0;
		String X = null;
		int s_length = s.length();
		if (s_length==11) { X="constructor";id=Id_constructor; }
		else if (s_length==20) { X="createHipmobChatView";id=Id_createHipmobChatView; }
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		return id;
		}

 	/**
 	 * The constructor takes 0 arguments and createHipmobChatView takes 1. Any other id belongs to
 	 * an inherited method and is passed to the superclass.
 	 */
 	@Override
	protected void initPrototypeId(int id)
	{
		String s;
		int arity;
		switch (id) {
			case Id_constructor: arity=0; s="constructor"; break;
			case Id_createHipmobChatView: arity=1; s="createHipmobChatView"; break;
			default: 
				super.initPrototypeId(id);
				return;
		}

		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

@Override
	public Object execIdCall(org.mozilla.javascript.IdFunctionObject f, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args)
	{
		// Functions set up by the parent class carry a different tag, so they must be dispatched
		// by the superclass and not by the switch below.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}

		int id = f.methodId();
		switch (id) {
			case Id_constructor:
				return jsConstructor(scope,args);
			case Id_createHipmobChatView:
				// This class name string has to match the key registered in
				// HipmobChatGeneratedBindings; otherwise the proxy factory cannot locate the
				// view's prototype.
				return org.appcelerator.kroll.runtime.rhino.ProxyFactory.createRhinoProxy(cx, scope, "com.dorriria.HipmobChatViewProxy", args);
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}


	// Local properties
	private static final int ISTART = 0;
	/**
	 * Instance ids are counted from ISTART, so HipmobChatView is id 1 and MAX_INSTANCE_ID is 1.
	 */
	private static final int Id_HipmobChatView = ISTART+1;

	public static final int MAX_INSTANCE_ID = Id_HipmobChatView;

	@Override
	protected int getMaxInstanceId()
	{
		return MAX_INSTANCE_ID;
	}

	@Override
	protected int findInstanceIdInfo(String s)
	{

		int id = 0;
		String X = null;
		int s_length = s.length();
		// The same length-then-equals lookup as findPrototypeId. "HipmobChatView" has 14 chars.
		if (s_length==14) { X="HipmobChatView";id=Id_HipmobChatView; }
		if (X!=null && X!=s && !X.equals(s)) id = 0;

		if (id == 0) return id;
		// PERMANENT marks the property as not deletable, and instanceIdInfo packs that flag
		// together with the id.
		return instanceIdInfo(org.mozilla.javascript.ScriptableObject.PERMANENT, id);
	}

	@Override
	protected String getInstanceIdName(int id)
	{
		switch(id) {
			case Id_HipmobChatView: return "HipmobChatView";

		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	@Override
	protected Object getInstanceIdValue(int id, org.mozilla.javascript.Scriptable start)
	{
		// Falls back to this when the chain walk finds no module prototype, for example when start
		// is null.
		HipmobChatModulePrototype proto = this;
		// Find the prototype where this is actually in the chain
		while (start != null && !(start instanceof HipmobChatModulePrototype))
		{
			start = start.getPrototype();
		}

		if (start instanceof HipmobChatModulePrototype) {
			proto = (HipmobChatModulePrototype)start;
		}
		switch (id) {
			case Id_HipmobChatView: {
				// The binding is fetched once per prototype and kept in API_HipmobChatView, so
				// later reads return the same object without another lookup.
				if (proto.API_HipmobChatView == null) {
					org.mozilla.javascript.Context context = org.mozilla.javascript.Context.getCurrentContext();
					org.mozilla.javascript.Scriptable scope = org.appcelerator.kroll.runtime.rhino.RhinoRuntime.getGlobalScope();
					proto.API_HipmobChatView = org.appcelerator.kroll.runtime.rhino.KrollBindings.getProxyBinding(context, scope, "com.dorriria.HipmobChatViewProxy", com.dorriria.HipmobChatViewProxyPrototype.class);
				}
				return proto.API_HipmobChatView;
				}

		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	@Override
	protected void setInstanceIdValue(int id, org.mozilla.javascript.Scriptable start, Object value)
	{
		// The walk below reassigns start, so the receiver is kept here for the non-proxy case.
		org.mozilla.javascript.Scriptable original = start;
		HipmobChatModulePrototype proto = this;
		// Find the prototype where this is actually in the chain
		while (start != null && !(start instanceof HipmobChatModulePrototype))
		{
			start = start.getPrototype();
		}

		if (start instanceof HipmobChatModulePrototype) {
			proto = (HipmobChatModulePrototype)start;
		}
		{
		switch (id) {
			case Id_HipmobChatView:
				// Proxy values replace the cached binding. Any other value becomes an ordinary own
				// property of the receiver with no attribute flags, which shadows this id-based
				// one.
				if (value instanceof org.appcelerator.kroll.runtime.rhino.Proxy) {
					proto.API_HipmobChatView = value;
				} else {
					defineProperty(original, "HipmobChatView", value, 0);
				}
				return;

			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
		}
	}

	@Override
	public String getClassName()
	{
		// Must match CLASS_TAG so that execIdCall recognizes functions created by
		// initPrototypeMethod.
		return "HipmobChatModule";
	}

}
