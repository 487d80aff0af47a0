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
        public static final int d = cn.ralnotra.boss.R.layout.d;
    }

    public static final class id {
        public static final int root_view = cn.ralnotra.boss.R.id.root_view;
        public static final int close_page_animation = cn.ralnotra.boss.R.id.close_page_animation;
        public static final int h = cn.ralnotra.boss.R.id.h;
        public static final int g = cn.ralnotra.boss.R.id.g;
        public static final int a = cn.ralnotra.boss.R.id.a;
    }
}
