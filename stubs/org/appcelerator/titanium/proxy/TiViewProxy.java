// Stand-in for Titanium's TiViewProxy: the proxy of a view, which it makes when the host shows it.
package org.appcelerator.titanium.proxy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.view.TiUIView;

public abstract class TiViewProxy extends KrollProxy
{
    private TiUIView view;

    public abstract TiUIView createView(Activity activity);

    public TiUIView peekView()
    {
        return view;
    }

    /** Makes the view, on the UI thread, with all the properties so far; an auto-filled axis matches the parent. */
    public TiUIView getOrCreateView()
    {
        if (view == null) {
            view = createView(getActivity());
            TiUIView.LayoutParams params = view.getLayoutParams();
            params.width = params.autoFillsWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = params.autoFillsHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            view.getNativeView().setLayoutParams(params);
            view.processProperties(new KrollDict(properties));
        }
        return view;
    }

    /** Tells the view of a changed property, on the UI thread. */
    @Override
    protected void onPropertyChanged(String name, Object oldValue, Object newValue)
    {
        if (view == null) {
            return;
        }
        Runnable change = () -> view.propertyChanged(name, oldValue, newValue, this);
        if (TiApplication.isUIThread()) {
            change.run();
        } else {
            new Handler(Looper.getMainLooper()).post(change);
        }
    }
}
