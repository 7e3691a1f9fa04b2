/*
 * A Dialog subclass built through a fluent Builder. The Builder stores content view, texts, click
 * listeners, size, gravity, animation and cancel settings in a DialogHelper.DialogParams. create()
 * constructs the dialog with the chosen theme, hands those params to the dialog's DialogHelper,
 * and then applies cancelability and listeners. After creation, setText, setOnClickListener and
 * getView on the dialog all go through the same DialogHelper.
 */
package com.zenlenix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.zenlenix.R;
import com.zenlenix.util.DisplayUtils;

public class BaseDialog extends Dialog {

    public DialogHelper dialogHelper;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        // dialogHelper is created only by this themed constructor, which is the one the Builder's
        // create uses.
        dialogHelper = new DialogHelper(this, getWindow());
    }

    public void setText(int viewId, CharSequence text) {
        dialogHelper.setText(viewId, text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener clickListener) {
        dialogHelper.setOnClickListener(viewId, clickListener);
    }

    public <T extends View> T getView(int viewId) {
        return dialogHelper.getView(viewId);
    }


    public static class Builder {
        private DialogHelper.DialogParams params;

        public Builder(Context context) {
            // The single-argument Builder uses the R.style.dialog theme.
            this(context, R.style.dialog);
        }

        public Builder(Context context, int theme) {
            params = new DialogHelper.DialogParams(context, theme);
        }

        public Builder setContentView(View contentView) {
            // The two setContentView overloads clear each other's field, so whichever is called
            // last decides the content.
            params.contentView = contentView;
            params.layoutId = 0;
            return this;
        }

        public Builder setContentView(int layoutId) {
            params.contentView = null;
            params.layoutId = layoutId;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            // Entries are keyed by view id, so a repeated id replaces the earlier text.
            params.texts.put(viewId, text);
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener onClickListener) {
            params.clickListeners.put(viewId, onClickListener);
            return this;
        }

        public Builder fullWidth() {
            // MATCH_PARENT is stored as-is without dp conversion; a later setWidth call replaces
            // it.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder formBotton(boolean isAnimation) {
            if (isAnimation) {
                params.animations = R.style.dialog_from_buttom_anim;
            }
            // Gravity becomes BOTTOM either way; the slide animation is added only when
            // isAnimation is true.
            params.gravity = Gravity.BOTTOM;
            return this;
        }

        public Builder setWidth(int width) {
            // Width is given in dp and stored in pixels, so setWidth(300) stores 300 dp converted
            // for the screen density.
            params.width = DisplayUtils.dp2px(params.context, width);
            return this;
        }

        public Builder setHeight(int height) {
            params.height = DisplayUtils.dp2px(params.context, height);
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            params.width = DisplayUtils.dp2px(params.context, width);
            params.height = DisplayUtils.dp2px(params.context, height);
            return this;
        }

        public Builder addDefaultAnimation() {
            params.animations = R.style.dialog_scale_anim;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setAnimations(int styleAnimation) {
            params.animations = styleAnimation;
            return this;
        }

        public BaseDialog create() {
            final BaseDialog dialog = new BaseDialog(params.context, params.themeId);
            params.apply(dialog.dialogHelper);
            dialog.setCancelable(params.cancelable);
            // Touch-outside cancelling is switched on only for cancelable dialogs; when cancelable
            // is false it is left unchanged.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // Cancel and dismiss listeners are set even when null, while the key listener is set
            // only if one was given.
            dialog.setOnCancelListener(params.cancelListener);
            dialog.setOnDismissListener(params.dismissListener);
            if (params.keyListener != null) {
                dialog.setOnKeyListener(params.keyListener);
            }
            return dialog;
        }

        /**
         * Convenience for create() followed by show(); it returns the dialog so the caller can
         * dismiss it later.
         */
        public BaseDialog show() {
            final BaseDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
