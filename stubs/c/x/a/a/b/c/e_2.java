// Stand-in for the audio recorder library's state listener.
package c.x.a.a.b.c;

import c.x.a.a.b.b_2.h_2;

public interface e_2 {
    void onError(String error);

    void a(h_2 state);
}
