// Stand-in for the face check SDK (obfuscated names kept, see c.s.b.q.b_2): its login listener,
// a() on success, b(error) on failure.
package c.s.b.p;

public interface b_2 {
    void a();

    void b(c.s.b.o.a_2 error);
}
