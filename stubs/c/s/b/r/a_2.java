// Stand-in for the face check SDK (obfuscated names kept, see c.s.b.q.b_2): its check models.
package c.s.b.r;

public class a_2 {
    public enum c_2 {
        NUM, REFLECTION, ACT
    }
}
