/*
 * Filters interleaved multi-channel ECG samples in place, where sample n of channel c sits at
 * n*channelCount + c. The caller chooses among four independent passes: a sinc-based high-pass, a
 * fixed-point resonator notch, and 4- and 8-point moving averages. Each pass mirrors the block's
 * edges into its own work arrays, filters one channel at a time, and copies an aligned stretch
 * back. Its result therefore depends only on its arguments and the constant fields. The order
 * setters and init manage a separate windowSize/counter setting and buffers.
 */
package heartrate.tools;

public class EcgFilter500Hz {
    private final int sampleCount = 2 * 200;
    private final int offsetA = 0;
    private final int offsetB = 0;
    private final int offsetC = 0;
    private final int stageOrderA = 9;
    private final int stageOrderB = 10;
    private final int stageOrderC = 12;
    private final int stageOrderD = 8;
    public int windowSize;
    private int phase;
    private int lowOrder;
    private int highOrder;
    private int midOrder;
    private short[][] buffer1;
    private short[][] buffer2;
    private short[][] buffer3;
    private short[][] buffer4;
    private short[][] buffer5;
    private short[][] buffer6;
    private long[][] state;
    public int counter;
    double pi = Math.PI;
    /**
     * cos(100π/500) = cos(0.2π) ≈ 0.809, scaled by 65536 to about 53020. notch multiplies a state
     * value by it and shifts right by 15, which gives 2·cos(0.2π)·s, the feedback term of a
     * two-pole resonator.
     */
    double cosFactor = Math.cos(((pi * 100.0) / 500.0)) * 65536.0;

    public EcgFilter500Hz() {
    }

    /**
     * Later checks overwrite earlier ones, so highOrder (420) wins over midOrder (120), which wins
     * over lowOrder (50). With all three at zero, windowSize keeps its previous value, which is 0
     * on a new object. counter restarts on every call.
     */
    public void resetWindow() {
        counter = 0;
        if (lowOrder !=0 ) {
            windowSize = 50;
        }
        if (midOrder != 0) {
            windowSize = 120;
        }
        if (highOrder != 0) {
            windowSize = 420;
        }
    }

    public void enableHighOrder() {
        highOrder = stageOrderD;
        resetWindow();
    }

    public void disableHighOrder() {
        highOrder = 0;
        resetWindow();
    }

    public void setLowOrder12() {
        lowOrder = stageOrderC;
        resetWindow();
    }

    public void setLowOrder10() {
        lowOrder = stageOrderB;
        resetWindow();
    }

    public void clearLowOrder() {
        lowOrder = 0;
        resetWindow();
    }

    public void setMidOrder9() {
        midOrder = stageOrderA;
        resetWindow();
    }

    public void clearMidOrder() {
        midOrder = 0;
        resetWindow();
    }

    /**
     * Clearing all orders first leaves windowSize unchanged. The state rows are seeded per channel
     * with 1, 40 and 60, the same seeds notch uses locally.
     */
    public void init() {
        phase = 0;
        counter = 0;
        disableHighOrder();
        clearMidOrder();
        clearLowOrder();
        buffer1 = new short[sampleCount][18];
        buffer2 = new short[sampleCount][18];
        buffer3 = new short[sampleCount][18];
        buffer4 = new short[sampleCount][18];
        buffer5 = new short[sampleCount][18];
        buffer6 = new short[sampleCount][18];
        state = new long[3][18];
        // 逐通道开始
        for (short i = 0; i < 18; i++) {
            // 恢复上次中间数据
            state[0][i] = 1;
            state[1][i] = 40;
            state[2][i] = 60;
            // 逐点开始
            for (short j = 0; j < sampleCount; j++) {
                // 重置数据数组
                buffer1[j][i] = 0;
                buffer2[j][i] = 0;
                buffer3[j][i] = 0;
                buffer4[j][i] = 0;
                buffer5[j][i] = 0;
                buffer6[j][i] = 0;
            }
        }
    }

    /***
     * 高通滤波
     * @param ecgDatas 传入的需要滤波的数据
     * @param bufferLength 待滤波的数据长度
     * @param channelCount 待滤波的数据通道数
     */
    public void highPass(short[] ecgDatas, int bufferLength, int channelCount) {
        // Needs bufferLength ≥ 361, because the head mirror reads sample 360 (offset*2). The work
        // arrays hold 360 reflected head samples (360 down to 1, so sample 0 is not repeated),
        // then the block, then 180 tail samples starting from the last one, which therefore
        // appears twice. For example, bufferLength 1000 gives filterLengthA 1540.
        int index, bufJ, i, k, tapOffset;
        int offset = stageOrderC * 15, filterLengthA = bufferLength + offset * 3;
        long[] coeff = new long[stageOrderC * 2 + 1];
        long lFix1 = 100000;
        long sum;

        short[] output = new short[filterLengthA];
        short[] input = new short[filterLengthA];

        // 准备系数数组
        for (i = 1; i < 23; i++) {
            double coeffValue = (-Math.sin(i * 2 * pi * 0.7 / 50.0) / (i * pi)) * lFix1;
            coeff[22 - i] = (long) coeffValue;
        }
        coeff[22] = 97200;
        // 逐通道开始
        for (int channelIndex = 0; channelIndex < channelCount; channelIndex++) {
            for (index = 0; index < offset * 2; index++) {
                input[index] = (short) (ecgDatas[(offset * 2 - index) * channelCount + channelIndex] - offsetA);
            }
            for (index = 0; index < bufferLength; index++) {
                input[index + offset * 2] = (short) (ecgDatas[index * channelCount + channelIndex] - offsetA);
            }
            for (index = bufferLength, bufJ = 0; index < (bufferLength + offset); index++, bufJ++) {
                input[index + offset * 2] = (short) (ecgDatas[(bufferLength - 1 - bufJ) * channelCount + channelIndex] - offsetA);
            }

            for (index = offset * 2; index < filterLengthA; index++) {
                sum = 0;
                // Pair k lies 176 - 8k = 8i samples from the centre, with i = 22 - k, so each
                // weight meets the samples 8i before and after index-176. For example, k = 21
                // reads index-168 and index-184.
                for (k = 0; k < 22; k++) {
                    tapOffset = k * 8;
                    // Sums 22 tap pairs spaced 8 samples apart, each pair 176-tapOffset either
                    // side of the centre tap at index-176. The farthest read is index-352.
                    sum += (coeff[k]) * ((input[index - tapOffset] + input[tapOffset + index - 352]));
                }
                sum += (coeff[22]) * (input[index - 176]);
                // The division removes the ×100000 scale, truncating toward zero. The short cast
                // keeps only the low 16 bits when the result falls outside the short range.
                output[index] = (short) (sum / lFix1);
            }
            // 处理完一个通道
            for (index = 0; index < bufferLength; index++) {
                // The offset 536 is the 360-sample head plus the 176-sample centre delay, so
                // output[n + 536] is centred on input[n + 360], which is sample n. The channel's
                // column is already copied into input, so writing over it here does not affect
                // this channel's result.
                ecgDatas[index * channelCount + channelIndex] = output[index + 536];
            }

        }
    }


    // 陷波滤波，去除工频干扰
    public void notch(short[] ecgDatas, int bufferLength, int channelCount) {
        // Needs channelCount ≤ 18 (the state is 3x18) and bufferLength ≥ 151, because the head
        // mirror reads sample 150. The state is reseeded to 1, 40, 60 on every call, so nothing
        // carries over between blocks. The 200 extra slots are a 150-sample head and a 50-sample
        // tail, mirrored as in highPass.
        long[][]  notchState = new long[3][18];
        short[] output;
        short[] input;
        int BP_WIDTH = 50, BP_BUFL_SIZE = bufferLength + 4 * BP_WIDTH;
        long correction;

        // 重置数据数组
        output = new short[BP_BUFL_SIZE];
        input = new short[BP_BUFL_SIZE];
        // 恢复中间数据
        for (short channelIndex = 0; channelIndex < 18; channelIndex++){
            notchState[0][channelIndex] = 1;
            notchState[1][channelIndex] = 40;
            notchState[2][channelIndex] = 60;
         }
        for (int channelIndex = 0; channelIndex < channelCount; channelIndex++) {
            for (int index=0; index < 3 * BP_WIDTH; index++) {
                input[index] = ecgDatas[(3 * BP_WIDTH - index) * channelCount + channelIndex];
            }

            for (int index=0; index < bufferLength; index++) {
                input[index + 3 * BP_WIDTH] = ecgDatas[index * channelCount + channelIndex];
            }

            for (int index=bufferLength, bufferIndex = 0; index < (bufferLength + BP_WIDTH); index++, bufferIndex++) {
                input[index + 3 * BP_WIDTH] = ecgDatas[(bufferLength - 1 - bufferIndex) * channelCount + channelIndex];
            }
            // Each step predicts s0 = 2cos·s1 - s2, then moves s0 by 1/256 (arithmetic >>8,
            // floored) of the change in the residual x - s since the previous sample. This lets s
            // follow the component at the resonator's frequency. The output is x minus the low 16
            // bits of s0, and the state shifts afterwards.
            for (int index=4; index < BP_BUFL_SIZE; index++) {
                // Se actualiza la estructura generica para otro paso del filtro (IIR poblation structure)
                notchState[0][channelIndex] = ((long) (notchState[1][channelIndex] * cosFactor) >> 15) - notchState[2][channelIndex];
                correction = input[index] - notchState[0][channelIndex] - (input[index - 1] - notchState[1][channelIndex]);
                notchState[0][channelIndex] += (correction) >> 8;
                output[index - 4] = (short) (input[index] - (short) notchState[0][channelIndex]);
                notchState[2][channelIndex] = notchState[1][channelIndex];
                notchState[1][channelIndex] = notchState[0][channelIndex];
            }
            // 处理一个通道
            for (int index=0; index < bufferLength; index++) {
                // output[n + 146] came from input[n + 150] (146 + 4), which is sample n, so the
                // pass adds no delay.
                ecgDatas[index * channelCount + channelIndex] = output[index + 146];
            }
        }
    }

    /*-----------------------------------------------------------------------------
     * 4点滑动平均滤波:
     * s(n) = s(n-1) + x(n) - x(n-4), y(n) = s(n) / 4
     */
    public void shortMovingAverage(short[] ecgDatas, int bufferLength, int channelCount) {
        // Needs channelCount ≤ 18 (sums is 2x18) and bufferLength ≥ 21, because the head mirror
        // reads sample 20. The head and tail are 20 mirrored samples each, giving bufferLength +
        // 40 slots.
        int window, sum, change;
        int[][] sums = new int[2][18];
        short[] output;
        short[] input;
        // 设置第一个滤波器的宽度对象
        int SD_BUFFER_SIZE = bufferLength + 2 * 20;
        // 重置数据数组
        for (short channelIndex = 0; channelIndex < 18; channelIndex++) {
            sums[0][channelIndex] = 0;
            sums[1][channelIndex] = 0;
        }
        output = new short[SD_BUFFER_SIZE];
        input = new short[SD_BUFFER_SIZE];
        for (int channelIndex= 0; channelIndex < channelCount; channelIndex++) {
            for (int i=0; i < 20; i++) {
                input[i] = ecgDatas[(20 - i) * channelCount + channelIndex];
            }

            for (int i=0; i < bufferLength; i++) {
                input[i + 20] = ecgDatas[i * channelCount + channelIndex];
            }

            for (int i=bufferLength, iBuf = 0; i < (bufferLength + 20); i++, iBuf++) {
                input[i + 20] = ecgDatas[(bufferLength - 1 - iBuf) * channelCount + channelIndex];
            }
            // 逐点开始
            window = 4;
            // Seeding with input[1..4] makes the first step (i = 5) hold input[2..5]. Each
            // output[i - 5] is then the floored mean of input[i-3..i].
            for (int i=1; i <= window; i++) {
                sums[0][channelIndex] += input[i];
            }
            for (int i=5; i < SD_BUFFER_SIZE; i++) {
                // The running sum adds input[i] and drops input[i-4], starting from the sum of
                // input[1..4]. >>2 divides by 4, rounding toward negative infinity.
                change = input[i] - input[i - window];
                sum = sums[0][channelIndex] + change;
                sums[1][channelIndex] = sum;
                sums[0][channelIndex] = sum;
                output[i - window - 1] = (short) (sum >> 2);
            }
            // 处理完一个通道，重置指针
            for (int i=0; i < bufferLength; i++) {
                // output[n + 16] comes from i = n + 21, the mean of input[n+18..n+21], which is
                // samples n-2..n+1, centred on n - 0.5. For n = 0 these are samples 2, 1, 0, 1,
                // taken through the head mirror.
                ecgDatas[i * channelCount + channelIndex] = output[i + 20 - window];
            }
        }
    }

    /*-----------------------------------------------------------------------------
    8点滑动平均滤波:
    s(n) = s(n-1) + x(n) - x(n-8), y(n) = s(n) / 8
    ----------------------------------------------------------------------------*/
    public void longMovingAverage(short[] ecgDatas, int bufferLength, int channelCount) {
        int window, sum, change;
        int[][] sums = new int[2][18];
        short[] output;
        short[] input;
        // 设置第二滤波器宽度对象
        int LD_BUFFER_SIZE = bufferLength + 2 * 20;
        // 重置数据数组
        for (short channelIndex = 0; channelIndex < 18; channelIndex++) {
            sums[0][channelIndex] = 0;
            sums[1][channelIndex] = 0;
        }
        output = new short[LD_BUFFER_SIZE];
        input = new short[LD_BUFFER_SIZE];
        for (int channelIndex= 0; channelIndex < channelCount; channelIndex++) {
            for(int i=0; i < 20; i++) {
                input[i] = ecgDatas[(20 - i) * channelCount + channelIndex];
            }

            for(int i=0; i < bufferLength; i++) {
                input[i + 20] = ecgDatas[i * channelCount + channelIndex];
            }

            for(int i=bufferLength, iBuf=0; i < (bufferLength + 20); i++, iBuf++) {
                input[i + 20] = ecgDatas[(bufferLength - 1 - iBuf) * channelCount + channelIndex];
            }
            window = 8;
            // Seeding with input[1..8] makes the step at i = 9 hold input[2..9]. Each output[i -
            // 9] is the floored mean of input[i-7..i].
            for (int i=1; i <= window; i++) {
                sums[0][channelIndex] += input[i];
            }
            // Same scheme over 8 samples, starting from the sum of input[1..8], with the same
            // limits on bufferLength and channelCount. >>3 divides by 8, rounding toward negative
            // infinity.
            for (int i=9; i < LD_BUFFER_SIZE; i++) {
                change = input[i] - input[i - window];
                sum = sums[0][channelIndex] + change;
                sums[1][channelIndex] = sum;
                sums[0][channelIndex] = sum;
                output[i - window - 1] = (short) (sum >> 3);
            }
            for (int i=0; i < bufferLength; i++) {
                // output[n + 14] comes from i = n + 23, the mean of input[n+16..n+23], which is
                // samples n-4..n+3, also centred on n - 0.5. For n < 4 the earlier samples come
                // from the head mirror.
                ecgDatas[i * channelCount + channelIndex] = output[i + 22 - window];
            }
        }
    }
}
