// Stand-in for the image preview library's builder (c.o.a_2): opens PreviewActivity on the items at an index.
package c.o;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public enum a_3 { Dot }

    private final Activity activity;
    private final Intent intent;

    private a_2(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, PreviewActivity.class);
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    public void c(List<? extends PreviewItem> items) {
        ArrayList<String> urls = new ArrayList<>();
        for (PreviewItem item : items) {
            urls.add(item.getUrl());
        }
        intent.putStringArrayListExtra("urls", urls);
    }

    public void b(int index) {
        intent.putExtra("index", index);
    }

    public void d(a_3 type) {
        intent.putExtra("dot", type == a_3.Dot);
    }

    public void e() {
        activity.startActivity(intent);
    }
}
