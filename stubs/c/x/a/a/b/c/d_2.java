package c.x.a.a.b.c;

import java.io.File;

/** Stand-in for the audio recorder library's result listener: receives the finished record file. */
public interface d_2 {
    void a(File file);
}
