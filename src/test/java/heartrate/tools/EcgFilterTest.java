/*
 * Both tests run each filter in place on a fixed array and compare the array afterwards.
 */
package heartrate.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** The ECG filters on plain signals, at both sampling rates. */
public class EcgFilterTest {

    @Test
    public void movingAveragesKeepASteadyLevel() {
        short[] a = steady(), b = steady(), c = steady(), d = steady();
        // The arguments 100 and 2 match steady()'s 200 values, taken as two channels of 100.
        new EcgFilter250Hz().shortMovingAverage(a, 100, 2);
        new EcgFilter250Hz().longMovingAverage(b, 100, 2);
        new EcgFilter500Hz().shortMovingAverage(c, 100, 2);
        new EcgFilter500Hz().longMovingAverage(d, 100, 2);
        // A flat input must come out unchanged from every moving average, at both rates.
        assertArrayEquals(steady(), a);
        assertArrayEquals(steady(), b);
        assertArrayEquals(steady(), c);
        assertArrayEquals(steady(), d);
    }

    @Test
    public void highPassAnswersASpikeAlikeOnBothSides() {
        short[] a = spike(), b = spike();
        new EcgFilter250Hz().highPass(a, 1000, 1);
        new EcgFilter500Hz().highPass(b, 1000, 1);
        // Sample 500 - d must equal sample 500 + d for every d from 1 to 200, e.g. a[499] ==
        // a[501], so the filtered spike must be symmetric in time.
        for (int d = 1; d <= 200; d++) {
            assertEquals("250 Hz, " + d + " samples out", a[500 - d], a[500 + d]);
            assertEquals("500 Hz, " + d + " samples out", b[500 - d], b[500 + d]);
        }
    }

    /** Two channels of 100 samples at level 800. */
    private static short[] steady() {
        short[] data = new short[200];
        Arrays.fill(data, (short) 800);
        return data;
    }

    /** One channel of 1000 samples, 0 but for 1000 at sample 500. */
    private static short[] spike() {
        short[] data = new short[1000];
        data[500] = 1000;
        return data;
    }
}
