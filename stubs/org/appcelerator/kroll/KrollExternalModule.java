// Stand-in for Titanium's KrollExternalModule: what the host calls to bootstrap a module it loads.
package org.appcelerator.kroll;

public interface KrollExternalModule
{
    void bootstrap();
}
