/*
 * Smooths RSSI readings by keeping the last five samples in a circular buffer of milliwatt values
 * and returning their mean converted back to dBm.
 */
package com.vellatra.recosdk;

public class RssiFilter  {
    private int sampleIndex;

    protected RssiFilter() {
        super();
        samples = new double[NUM_SAMPLES];
        reset();
    }

    private void reset() {
        for (int i = 0; i < NUM_SAMPLES; i++) {
            samples[i] = 0;
        }

        sampleIndex = 0;
    }

    private int average() {
        int count = 0;
        double sum = 0;

        for (int i = 0; i < NUM_SAMPLES; i++) {
            // A zero slot counts as unfilled, so before five samples arrive, the mean covers only
            // those added.
            if (samples[i] != 0) {
                sum += samples[i];
                count += 1;
            }
        }

        return BeaconUtils.milliwattsToDbm(sum/count);
    }

    private double[] samples;
    private final int NUM_SAMPLES = 5;

    protected int addSample(int dbm) {
        // Averaging is done in milliwatts: for -50 and -70 dBm the mean is 5.05e-6 mW, which gives
        // -53 dBm rather than -60.
        samples[sampleIndex] = BeaconUtils.dbmToMilliwatts(dbm);
        sampleIndex += 1;

        if (sampleIndex >= NUM_SAMPLES) {
            sampleIndex %= NUM_SAMPLES;
        }

        return average();
    }
}
