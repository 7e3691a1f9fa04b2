/*
 * Holds a dialog's content view and caches findViewById results by view id in weak references.
 * Repeated lookups can then skip the tree walk while the cache never keeps a view alive on its
 * own. setText and setOnClickListener resolve views through getView and quietly do nothing for ids
 * that are not found.
 */
package com.zenlenix.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

class DialogViewCache {

    private View contentView = null;
    private SparseArray<WeakReference<View>> viewCache = new SparseArray<WeakReference<View>>();

    public DialogViewCache() {
    }

    public DialogViewCache(Context context, int layoutId) {
        this();
        final LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        // Inflating with no parent ignores the root element's layout_ attributes.
        contentView = inflater.inflate(layoutId, null);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setText(int viewId, CharSequence text) {
        // The id must refer to a TextView; any other view type makes the cast throw
        // ClassCastException.
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setText(text);
        }
    }

    public void setOnClickListener(int viewId, View.OnClickListener clickListener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    public <T extends View> T getView(int viewId) {
        final WeakReference<View> viewRef = viewCache.get(viewId);
        View view = viewRef != null ? viewRef.get() : null;
        // A lookup also misses when the cached reference was cleared by garbage collection; the
        // view is then searched again and re-cached.
        if (view == null) {
            view = contentView.findViewById(viewId);
            // Ids that are not found are not cached, so every later call searches the tree again.
            if (view != null) {
                viewCache.put(viewId, new WeakReference<View>(view));
            }
        }
        return (T) view;
    }


    public View getContentView() {
        return contentView;
    }
}
