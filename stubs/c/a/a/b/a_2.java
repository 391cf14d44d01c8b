// Stand-in for the screen scanner's result (c.a.a, obfuscated name kept): the text read.
package c.a.a.b;

public class a_2 {
    private final String text;

    public a_2(String text) {
        this.text = text;
    }

    public String a() {
        return text;
    }
}
