// Stand-in for the audio recorder library's record state (the states its callers switch on).
package c.x.a.a.b.b_2;

public enum h_2 {
    RECORDING, PAUSE, STOP
}
