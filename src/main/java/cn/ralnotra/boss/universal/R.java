package cn.ralnotra.boss.universal;

/**
 * Resource ids of the universal pages; the resources live in the app's res folder, so each id is
 * the app R's.
 */
public final class R {
    private R() {
    }

    public static final class layout {
        public static final int rn_layout = cn.ralnotra.boss.R.layout.rn_layout;
        public static final int feedback_popup = cn.ralnotra.boss.R.layout.feedback_popup;
    }

    public static final class id {
        public static final int root_view = cn.ralnotra.boss.R.id.root_view;
        public static final int close_page_animation = cn.ralnotra.boss.R.id.close_page_animation;
        public static final int feedback_thumbnail = cn.ralnotra.boss.R.id.feedback_thumbnail;
        public static final int feedback_close = cn.ralnotra.boss.R.id.feedback_close;
        public static final int feedback_guide = cn.ralnotra.boss.R.id.feedback_guide;
    }
}
