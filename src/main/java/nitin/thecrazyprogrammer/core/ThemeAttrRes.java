package nitin.thecrazyprogrammer.core;

import nitin.thecrazyprogrammer.videoplayer.R;

/**
 * Resource ids used by the core helpers and the theme code.
 */
public final class ThemeAttrRes {
    public static final class AttrIds {
        public static final int colorAccent = R.attr.colorAccent;
        public static final int colorPrimary = R.attr.colorPrimary;
        public static final int colorPrimaryDark = R.attr.colorPrimaryDark;
    }

    public static final class Attr {
        public static final int colorAccent = R.attr.colorAccent;
    }

    public static final class Bools {
        public static final int status = R.bool.status;
    }

    public static final class Layouts {
        public static final int non_availability_screen = R.layout.non_availability_screen;
    }

    public static final class Ids {
        public static final int button = R.id.button;
        public static final int image = R.id.image;
        public static final int msg = R.id.msg;
    }

    public static final class Strings {
        public static final int cancel = R.string.cancel;
        public static final int grant = R.string.grant;
        public static final int msg_how_to_give_permission_from_settings = R.string.msg_how_to_give_permission_from_settings;
        public static final int ok = R.string.ok;
        public static final int paid_message = R.string.paid_message;
        public static final int permission_required = R.string.permission_required;
        public static final int upgrade = R.string.upgrade;
    }
}
