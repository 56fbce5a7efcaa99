/*
 * Registers the view proxy and module class names with their Rhino prototype classes, so scripts
 * can resolve them by name.
 */
package com.dorriria;

public class HipmobChatGeneratedBindings {
	public static void init() {
		org.appcelerator.kroll.runtime.rhino.KrollBindings.addExternalBinding("com.dorriria.HipmobChatViewProxy", com.dorriria.HipmobChatViewProxyPrototype.class);
		org.appcelerator.kroll.runtime.rhino.KrollBindings.addExternalBinding("com.dorriria.HipmobChatModule", com.dorriria.HipmobChatModulePrototype.class);
	}
}
