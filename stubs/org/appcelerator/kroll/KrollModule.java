// Stand-in for Titanium's KrollModule: the proxy of a module object.
package org.appcelerator.kroll;

public class KrollModule extends KrollProxy
{
}
