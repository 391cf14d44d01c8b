// Stand-in for the screen scanner's listener (c.a.a, obfuscated name kept).
package c.a.a.b.d;

public interface c_2 {
    void a(c.a.a.b.a_2 result);
}
