// Stand-in for Titanium's TiUIView: holds the native view of a view proxy and its layout params.
package org.appcelerator.titanium.view;

import android.view.View;
import android.view.ViewGroup;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;

/**
 * Unlike Titanium's TiUIView, this stub drops the constructor's proxy, and processProperties and
 * propertyChanged do nothing.
 */
public class TiUIView
{
    public static class LayoutParams extends ViewGroup.LayoutParams
    {
        public boolean autoFillsWidth;
        public boolean autoFillsHeight;

        public LayoutParams()
        {
            super(WRAP_CONTENT, WRAP_CONTENT);
        }
    }

    private final LayoutParams layoutParams = new LayoutParams();
    private View nativeView;

    public TiUIView(TiViewProxy proxy)
    {
    }

    public void setNativeView(View view)
    {
        nativeView = view;
    }

    public View getNativeView()
    {
        return nativeView;
    }

    public LayoutParams getLayoutParams()
    {
        return layoutParams;
    }

    public void processProperties(KrollDict d)
    {
    }

    public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy)
    {
    }
}
