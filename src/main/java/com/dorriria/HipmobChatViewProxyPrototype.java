/*
 * Exposes a native chat view proxy to Rhino JavaScript as a prototype object with script methods
 * (setLocation, setEmail, setContext, setName, start, stop) and four writable properties
 * (location, email, name, context). Names are mapped to small integer ids by findPrototypeId and
 * findInstanceIdInfo, registered with arity in initPrototypeId, and dispatched by execIdCall or
 * the instance value accessors. Each call finds this class's prototype object in the receiver's
 * chain, takes its attached HipmobChatViewProxy, converts arguments to Java strings and forwards
 * them. The first exact-class instance is kept in a static field and serves as the prototype of
 * later instances until dispose clears it.
 */
package com.dorriria;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.appcelerator.titanium.proxy.TiViewProxyPrototype;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class HipmobChatViewProxyPrototype extends TiViewProxyPrototype
{
	/**
	 * Debug logging switch read once from the runtime config; every Log.d call below is guarded by
	 * it.
	 */
	private static final boolean DBG = TiConfig.LOGD;

	private static final String TAG = "HipmobChatViewProxyPrototype"; 
	/**
	 * Tags the function objects made in initPrototypeId so execIdCall can tell this class's
	 * methods from inherited ones; getClassName also reports it.
	 */
	private static final String CLASS_TAG = "HipmobChatViewProxy";
	
	/**
	 * Shared prototype instance: set by the first exact-class construction, read by getPrototype
	 * and getProxyPrototype, reset to null by dispose.
	 */
	private static HipmobChatViewProxyPrototype hipmobChatViewProxyPrototype;
	
	public static HipmobChatViewProxyPrototype getProxyPrototype()
	{
		return hipmobChatViewProxyPrototype;
	}
	
	/**
	 * After this, getProxyPrototype returns null and the next exact-class construction becomes the
	 * shared prototype again.
	 */
	public static void dispose()
	{
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		
		hipmobChatViewProxyPrototype = null;
	}
	
	public HipmobChatViewProxyPrototype()
	{
		// The class check keeps a subclass instance from claiming the slot, and only the first
		// instance registers, so later ones leave the field unchanged.
		if (hipmobChatViewProxyPrototype == null && getClass().equals(HipmobChatViewProxyPrototype.class)) {
			hipmobChatViewProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}
	
	@Override
	public Scriptable getPrototype()
	{
		// Forms the chain: the shared instance inherits from the view prototype, and every other
		// instance inherits from the shared one.
		if (this == hipmobChatViewProxyPrototype) {
			return TiViewProxyPrototype.getProxyPrototype();
		} else {
			return hipmobChatViewProxyPrototype;
		}
	}
	
	protected Class<? extends Proxy> getParent()
	{
		return TiViewProxyPrototype.class;
	}
	
	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		// Instances created from script get a HipmobChatViewProxy bound to this prototype's Rhino
		// object.
		return KrollProxy.createProxy(HipmobChatViewProxy.class, getRhinoObject(), args, creationUrl);
	}
	
	public void setLocation(org.mozilla.javascript.Context context, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setLocation()");
		}
		try { 
			// thisObj is the object found by execIdCall's chain walk; a failed cast or a null here
			// is caught below and rethrown to script like any other failure.
			HipmobChatViewProxy proxy = (HipmobChatViewProxy) ((Proxy) thisObj).getProxy();
			String arg0;
			// Only a missing argument is rejected; extra arguments are ignored, and the first is
			// coerced to a string whatever its script type.
			if (args.length < 1) {
				throw new IllegalArgumentException("setLocation: Invalid number of arguments. Expected 1 but got " + args.length);
			} 
			arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			proxy.setLocation(arg0);
		} catch (Throwable t) {
			// Wraps any Java throwable as a Rhino script error so the caller sees a catchable
			// JavaScript exception.
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	
	public void stop(org.mozilla.javascript.Context context, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "stop()");
		}
		try { 
			// Takes no arguments; any that are passed are ignored.
			HipmobChatViewProxy proxy = (HipmobChatViewProxy) ((Proxy) thisObj).getProxy();
			proxy.stop();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	
	public void setEmail(org.mozilla.javascript.Context context, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setEmail()");
		}
		try { 
			HipmobChatViewProxy proxy = (HipmobChatViewProxy) ((Proxy) thisObj).getProxy();
			String arg0;
			if (args.length < 1) {
				throw new IllegalArgumentException("setEmail: Invalid number of arguments. Expected 1 but got " + args.length);
			} 
			arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			proxy.setEmail(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	
	public void start(org.mozilla.javascript.Context context, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "start()");
		}
		try { 
			HipmobChatViewProxy proxy = (HipmobChatViewProxy) ((Proxy) thisObj).getProxy();
			proxy.start();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	
	public void setContext(org.mozilla.javascript.Context context, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setContext()");
		}
		try { 
			HipmobChatViewProxy proxy = (HipmobChatViewProxy) ((Proxy) thisObj).getProxy();
			String arg0;
			if (args.length < 1) {
				throw new IllegalArgumentException("setContext: Invalid number of arguments. Expected 1 but got " + args.length);
			} 
			arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			proxy.setContext(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	
	public void setName(org.mozilla.javascript.Context context, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setName()");
		}
		try { 
			HipmobChatViewProxy proxy = (HipmobChatViewProxy) ((Proxy) thisObj).getProxy();
			String arg0;
			if (args.length < 1) {
				throw new IllegalArgumentException("setName: Invalid number of arguments. Expected 1 but got " + args.length);
			} 
			arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			proxy.setName(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	
	/**
	 * Property setter reached through setInstanceIdValue; unlike setLocation it acts on this
	 * object's own proxy and has no argument count check.
	 */
	public void setter_location(Object value)
	{
		if (DBG) {
			Log.d(TAG, "set location");
		}
		HipmobChatViewProxy proxy = (HipmobChatViewProxy) getProxy();

		{
			proxy.setLocation(
				TypeConverter.jsObjectToJavaString(
					value,
					this
				)
			);
		}
	}
	
	/**
	 * Same conversion as setter_location, forwarded to setEmail.
	 */
	public void setter_email(Object value)
	{
		if (DBG) {
			Log.d(TAG, "set email");
		}
		HipmobChatViewProxy proxy = (HipmobChatViewProxy) getProxy();

		{
			proxy.setEmail(
				TypeConverter.jsObjectToJavaString(
					value,
					this
				)
			);
		}
	}
	
	public void setter_name(Object value)
	{
		if (DBG) {
			Log.d(TAG, "set name");
		}
		HipmobChatViewProxy proxy = (HipmobChatViewProxy) getProxy();

		{
			proxy.setName(
				TypeConverter.jsObjectToJavaString(
					value,
					this
				)
			);
		}
	}
	
	public void setter_context(Object value)
	{
		if (DBG) {
			Log.d(TAG, "set context");
		}
		HipmobChatViewProxy proxy = (HipmobChatViewProxy) getProxy();

		{
			proxy.setContext(
				TypeConverter.jsObjectToJavaString(
					value,
					this
				)
			);
		}
	}
	
	///////////////
	// PROTOTYPE //
	///////////////

	private static final int
		Id_constructor = 1,
		Id_setLocation = 2,
		Id_stop = 3,
		Id_setEmail = 4,
		Id_start = 5,
		Id_setContext = 6,
		Id_setName = 7;

	/**
	 * Highest prototype method id; ids run 1 to 7 with no gaps, so a new method must take the next
	 * number and this constant must follow it.
	 */
	public static final int MAX_PROTOTYPE_ID = Id_setName;

	protected int getMaxPrototypeId() 
	{
		return MAX_PROTOTYPE_ID;
	}

	/**
	 * Picks one candidate by length, and for 11 characters by first letter, then confirms the full
	 * text. Example: "stop" has length 4, gives Id_stop 3 and matches; "stor" reaches the same
	 * case but fails equals and yields 0, meaning not a method of this class. The identity test
	 * only skips equals when the same string object is passed.
	 */
	protected int findPrototypeId(String s) 
	{
		int id = 0;
		String X = null;
		switch (s.length()) {
			case 4:
				X = "stop";
				id = Id_stop;
				break;
			case 5:
				X = "start";
				id = Id_start;
				break;
			case 7:
				X = "setName";
				id = Id_setName;
				break;
			case 8:
				X = "setEmail";
				id = Id_setEmail;
				break;
			case 10:
				X = "setContext";
				id = Id_setContext;
				break;
			case 11:
				switch (s.charAt(0)) {
					case 'c':
						X = "constructor";
						id = Id_constructor;
						break;
					case 's':
						X = "setLocation";
						id = Id_setLocation;
						break;
				}
				break;
		}

		if (X != null && X != s && !X.equals(s)) {
			id = 0;
		} 
		return id;
	}

	/**
	 * Arity is the parameter count reported to script, 1 for the setters and 0 otherwise; ids
	 * outside this class's range go to the parent so its methods are still defined.
	 */
	@Override
	protected void initPrototypeId(int id) 
	{
		String s;
		int arity;
		switch (id) {
			case Id_constructor:
				arity = 0;
				s = "constructor";
				break;
			case Id_setLocation:
				arity = 1;
				s = "setLocation";
				break;
			case Id_stop:
				arity = 0;
				s = "stop";
				break;
			case Id_setEmail:
				arity = 1;
				s = "setEmail";
				break;
			case Id_start:
				arity = 0;
				s = "start";
				break;
			case Id_setContext:
				arity = 1;
				s = "setContext";
				break;
			case Id_setName:
				arity = 1;
				s = "setName";
				break;
			default:
				super.initPrototypeId(id);
				return;
		}

		// The CLASS_TAG passed here is what execIdCall later checks with hasTag.
		initPrototypeMethod(CLASS_TAG, id, s, arity);	
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) 
	{
		// Function objects tagged by a parent class share numeric ids with this class, so they are
		// handed back rather than dispatched by the switch below.
		if (!f.hasTag(CLASS_TAG)) {

			return super.execIdCall(f, cx, scope, thisObj, args);
		}

		// The receiver may be an object whose prototype chain leads here, so walk up until this
		// class is found. If none is found, thisObj ends as null and the call below throws a
		// script error.
		while(thisObj != null && !(thisObj instanceof HipmobChatViewProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}

		int id = f.methodId();
		switch(id) {
			case Id_constructor:
				// The constructor id builds its result from scope and args through jsConstructor
				// rather than acting on the receiver.
				return jsConstructor(scope, args);
			case Id_setLocation: {
				setLocation(cx, thisObj, args);
				// The script methods produce no value, so script sees undefined.
				return Undefined.instance;
			}
			case Id_stop: {
				stop(cx, thisObj, args);
				return Undefined.instance;
			}
			case Id_setEmail: {
				setEmail(cx, thisObj, args);
				return Undefined.instance;
			}
			case Id_start: {
				start(cx, thisObj, args);
				return Undefined.instance;
			}
			case Id_setContext: {
				setContext(cx, thisObj, args);
				return Undefined.instance;
			}
			case Id_setName: {
				setName(cx, thisObj, args);
				return Undefined.instance;
			}
			default:
				// Reached only if a function tagged for this class carries an id this switch does
				// not list.
				throw new IllegalArgumentException(String.valueOf(id));
		}	
	}
	
	///////////////////////
	// INSTANCE METHODS  //
	///////////////////////

	private static final int
		ISTART = 0,
		Id_location = 1 + ISTART,
		Id_email = 2 + ISTART,
		Id_name = 3 + ISTART,
		Id_context = 4 + ISTART;

	/**
	 * Highest property id; with ISTART at 0, properties occupy ids 1 to 4.
	 */
	public static final int MAX_INSTANCE_ID = Id_context;

	protected int getMaxInstanceId()
	{
		return MAX_INSTANCE_ID;
	}

	/**
	 * Same length-then-equals lookup as findPrototypeId. Example: "email" has length 5, matches
	 * Id_email 2, and returns instanceIdInfo(PERMANENT, 2), which packs the non-deletable
	 * attribute with the id; a failed match returns 0 and leaves the name to other lookups.
	 */
	protected int findInstanceIdInfo(String s) 
	{
		int id = 0;
		String X = null;
		switch (s.length()) {
			case 4:
				X = "name";
				id = Id_name;
				break;
			case 5:
				X = "email";
				id = Id_email;
				break;
			case 7:
				X = "context";
				id = Id_context;
				break;
			case 8:
				X = "location";
				id = Id_location;
				break;
			}
		if (X != null && X != s && !X.equals(s)) {
			id = 0;
		} 
		if (id == 0) {
			 return id;
		}
		 return instanceIdInfo(PERMANENT, ISTART + id);
	}

	/**
	 * Inverse of findInstanceIdInfo, mapping property ids back to their names; any other id
	 * throws.
	 */
	protected String getInstanceIdName(int id) 
	{
		switch (id - ISTART) {
			case Id_location:
				return "location";
			case Id_email:
				return "email";
			case Id_name:
				return "name";
			case Id_context:
				return "context";
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	protected Object getInstanceIdValue(int id, Scriptable target) 
	{
		// Falls back to this object when no prototype of this class lies on the target's chain,
		// including when target is null.
		HipmobChatViewProxyPrototype proto = this;
		while(target != null && !(target instanceof HipmobChatViewProxyPrototype)) {
			target = target.getPrototype();
		}

		if (target instanceof HipmobChatViewProxyPrototype) {
			proto = (HipmobChatViewProxyPrototype) target;
		}

		int instanceId = id - ISTART;
		switch (instanceId) {
			case Id_location: 
				return proto.getProperty("location");
			case Id_email: 
				return proto.getProperty("email");
			case Id_name: 
				return proto.getProperty("name");
			case Id_context: 
				return proto.getProperty("context");
			default:
				throw new IllegalArgumentException(String.valueOf(instanceId));
		}
	}

	protected void setInstanceIdValue(int id, Scriptable target, Object value) 
	{		
		Scriptable original = target;
		// Same chain walk as getInstanceIdValue, so a write on a derived object reaches the proxy
		// of the prototype found, or this one's if none is found.
		HipmobChatViewProxyPrototype proto = this;
		while(target != null && !(target instanceof HipmobChatViewProxyPrototype)) {
			target = target.getPrototype();
		}

		if (target instanceof HipmobChatViewProxyPrototype) {
			proto = (HipmobChatViewProxyPrototype) target;
		}

		int instanceId = id - ISTART;
		switch (instanceId) {
			case Id_location: 
				proto.setter_location(value);
				break;
			case Id_email: 
				proto.setter_email(value);
				break;
			case Id_name: 
				proto.setter_name(value);
				break;
			case Id_context: 
				proto.setter_context(value);
				break;
		default:
			// Unknown ids throw instead of silently dropping the value.
			throw new IllegalArgumentException(String.valueOf(instanceId));
	}
}

public String getClassName() 
{
	// Rhino reports this as the object's class name, the same string used as the function tag.
	return CLASS_TAG;
}


}
