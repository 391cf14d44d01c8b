// Stand-in for the audio recorder library's record config: format, sample rate, PCM encoding.
package c.x.a.a.b;

import android.media.AudioFormat;

public class a_2 {
    public enum a_3 { WAV }

    public a_3 format = a_3.WAV;
    public int sampleRate = 16000;
    public int encoding = AudioFormat.ENCODING_PCM_16BIT;

    public void l(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void i(int encoding) {
        this.encoding = encoding;
    }
}
