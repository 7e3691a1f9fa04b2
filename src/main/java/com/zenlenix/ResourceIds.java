package com.zenlenix;

import com.sydatro.forestrygis.R;

/**
 * The library's resource ids. Its resources live in the app, so each id is the app's R id.
 */
public final class ResourceIds {

    public static final class style {
        public static final int dialog = R.style.dialog;
        public static final int dialog_from_buttom_anim = R.style.dialog_from_buttom_anim;
        public static final int dialog_scale_anim = R.style.dialog_scale_anim;
    }

    public static final class layout {
        public static final int view_dialog_progress = R.layout.view_dialog_progress;
        public static final int view_dialog_permission = R.layout.view_dialog_permission;
    }

    public static final class id {
        public static final int tv_msg = R.id.tv_msg;
        public static final int btn_setting = R.id.btn_setting;
    }
}
