// Stand-in for Titanium's KrollDict: the properties and event data of a proxy.
package org.appcelerator.kroll;

import java.util.HashMap;
import java.util.Map;

public class KrollDict extends HashMap<String, Object>
{
    public KrollDict()
    {
    }

    public KrollDict(Map<String, Object> map)
    {
        super(map);
    }
}
