/*
 * Applies collected dialog settings to a Dialog and its Window, then sends text, click and view
 * lookups by id through a DialogViewCache. DialogParams.apply has to run before setText or getView
 * can be relied on, because apply picks the cache's content view and hands it to the dialog. It
 * either replaces the cache with one built from a layout id or gives the given view to the
 * existing cache.
 */
package com.zenlenix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Holds a dialog's content; its view lookups go through a DialogViewCache.
 */
public class DialogHelper {

    private final Dialog dialog;
    private final Window window;
    /**
     * apply replaces this cache when a layout id is set; otherwise the first instance is kept and
     * receives the content view.
     */
    private DialogViewCache viewCache = new DialogViewCache();

    public DialogHelper(Dialog dialog, Window window) {
        this.dialog = dialog;
        this.window = window;
    }

    public void setText(int viewId, CharSequence text) {
        viewCache.setText(viewId, text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener clickListener) {
        viewCache.setOnClickListener(viewId, clickListener);
    }

    public <T extends View> T getView(int viewId) {
        return viewCache.getView(viewId);
    }

    /**
     * What BaseDialog.Builder collects; apply puts it on the dialog.
     */
    public static class DialogParams {
        public Context context;
        public int themeId;
        public View contentView;
        public int layoutId;
        /**
         * Keyed by view id; apply sets each entry only after the content view is in place, so the
         * ids resolve inside it.
         */
        public SparseArray<CharSequence> texts = new SparseArray<>();
        public SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();
        /**
         * Window size and placement used unless the builder changes them; apply passes them to
         * Window.setLayout and setGravity unchanged.
         */
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int gravity = Gravity.CENTER;
        /**
         * Zero means no window animation style is set.
         */
        public int animations;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnKeyListener keyListener;

        public DialogParams(Context context, int themeId) {
            this.context = context;
            this.themeId = themeId;
        }

        public void apply(DialogHelper helper) {
            // A non-zero layoutId takes precedence over contentView; when neither is set, a null
            // contentView is passed on.
            if (layoutId != 0) {
                helper.viewCache = new DialogViewCache(context, layoutId);
            } else {
                helper.viewCache.setContentView(contentView);
            }
            // The dialog shows the cache's view, so the texts and listeners set below land in the
            // view tree that is on screen.
            helper.dialog.setContentView(helper.viewCache.getContentView());
            for (int i = 0; i < texts.size(); i++) {
                helper.setText(texts.keyAt(i), texts.valueAt(i));
            }
            for (int i = 0; i < clickListeners.size(); i++) {
                helper.setOnClickListener(clickListeners.keyAt(i), clickListeners.valueAt(i));
            }
            helper.window.setGravity(gravity);
            helper.window.setLayout(width, height);
            if (animations != 0) {
                helper.window.setWindowAnimations(animations);
            }
        }
    }
}
