// Stand-in for the image preview library's loader holder (c.o.g_2): keeps the loader the app gives.
package c.o;

public class g_2 {
    private static final g_2 INSTANCE = new g_2();
    private PreviewLoader loader;

    public static g_2 a() {
        return INSTANCE;
    }

    public void c(PreviewLoader loader) {
        this.loader = loader;
    }

    public PreviewLoader b() {
        return loader;
    }
}
