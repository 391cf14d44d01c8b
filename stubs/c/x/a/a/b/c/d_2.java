// Stand-in for the audio recorder library's result listener: receives the finished record file.
package c.x.a.a.b.c;

import java.io.File;

public interface d_2 {
    void a(File file);
}
