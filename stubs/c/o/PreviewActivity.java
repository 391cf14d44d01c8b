// Stand-in for the image preview library's screen (c.o.*): pages through the urls with the given loader,
// starting at the index, with a dot indicator; a tap closes it.
package c.o;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class PreviewActivity extends Activity {
    public ViewPager pager;
    public TextView dots;
    private List<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra("urls");
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PreviewActivity.this);
                image.setOnClickListener(v -> finish());
                g_2.a().b().load(image, urls.get(position));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        dots = new TextView(this);
        dots.setTextColor(Color.WHITE);
        dots.setVisibility(getIntent().getBooleanExtra("dot", false) ? View.VISIBLE : View.GONE);
        ViewPager.SimpleOnPageChangeListener dotter = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < urls.size(); i++) {
                    text.append(i == position ? "●" : "○");
                }
                dots.setText(text);
            }
        };
        pager.addOnPageChangeListener(dotter);
        root.addView(pager);
        root.addView(dots, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        int index = getIntent().getIntExtra("index", 0);
        pager.setCurrentItem(index);
        dotter.onPageSelected(index);
    }
}
