// Stand-in for the face check SDK (obfuscated names kept, see c.s.b.q.b_2): its error, a() code,
// b() description, c() domain, d() reason.
package c.s.b.o;

public class a_2 {
    private final String domain, code, desc, reason;

    public a_2(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String a() {
        return code;
    }

    public String b() {
        return desc;
    }

    public String c() {
        return domain;
    }

    public String d() {
        return reason;
    }
}
