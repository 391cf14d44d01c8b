package c.l.a.i;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * 播放器界面的基类：s 为播放器，d0() 给出内容视图，g0() 在其后做设置；播放器随界面暂停、恢复、释放
 */
public abstract class a_2<T extends VideoView> extends AppCompatActivity {

    public T s;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(d0());
        g0();
    }

    public abstract View d0();

    public void g0() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (s != null) {
            s.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (s != null) {
            s.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (s != null) {
            s.release();
        }
    }

    @Override
    public void onBackPressed() {
        if (s == null || !s.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
