// Stand-in for Modern UI's MeasureSpec: packs a size and a mode into one int.
package icyllis.modernui.view;

public class MeasureSpec {

    private static final int MODE_MASK = 3 << 30;

    public static final int UNSPECIFIED = 0;
    public static final int EXACTLY = 1 << 30;
    static final int AT_MOST = 2 << 30;

    private MeasureSpec() {
    }

    public static int makeMeasureSpec(int size, int mode) {
        return size & ~MODE_MASK | mode & MODE_MASK;
    }

    public static int getMode(int measureSpec) {
        return measureSpec & MODE_MASK;
    }

    public static int getSize(int measureSpec) {
        return measureSpec & ~MODE_MASK;
    }
}
