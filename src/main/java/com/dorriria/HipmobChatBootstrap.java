/*
 * Delegates the runtime's module bootstrap call to a native method.
 */
package com.dorriria;

import org.appcelerator.kroll.KrollExternalModule;

public class HipmobChatBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
		nativeBootstrap();
	}

    private native void nativeBootstrap();
}
