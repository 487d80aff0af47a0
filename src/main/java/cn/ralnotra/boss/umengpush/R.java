package cn.ralnotra.boss.umengpush;

/**
 * The push library's R: its short field names point at the push resources of the app's table (a
 * library's names are its own, so they cannot clash with another library's layout.d).
 */
public final class R {
    public static final class layout {
        public static final int a = cn.ralnotra.boss.R.layout.push_notification_small;
        public static final int b = cn.ralnotra.boss.R.layout.push_notification_big;
        public static final int c = cn.ralnotra.boss.R.layout.push_mfr_message;
        public static final int d = cn.ralnotra.boss.R.layout.push_in_app;
    }

    public static final class id {
        public static final int a = cn.ralnotra.boss.R.id.push_image;
        public static final int b = cn.ralnotra.boss.R.id.push_icon;
        public static final int c = cn.ralnotra.boss.R.id.push_content;
        public static final int d = cn.ralnotra.boss.R.id.push_title;
    }

    public static final class drawable {
        public static final int a = cn.ralnotra.boss.R.drawable.push_small_icon;
    }
}
