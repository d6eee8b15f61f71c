/*
 * Computes a 32-bit checksum by creating the checksum class held in ChecksumReflection through
 * reflection, passing it the first length bytes and reading its value. A failure in any reflective
 * step falls back to the all-ones 32-bit value. The result is then wrapped as a ChecksumValue.
 */
package app.ads;

import java.lang.reflect.Method;
import java.util.Arrays;

import reflect.ChecksumReflection;

/**
 * 通过反射调用校验类计算 32 位校验值，失败时使用 0xFFFFFFFF
 */
public final class ReflectiveDecoder extends ChecksumAlgorithm {
    public final ChecksumReflection reflector;

    public ReflectiveDecoder(int mode, int flags) {
        this.bitWidth = 32;
        this.mode = mode;
        this.flags = flags;
        this.reflector = new ChecksumReflection(null);
    }

    @Override
    public final ChecksumValue compute(int length, byte[] data) {
        long value;
        ChecksumReflection reflection = this.reflector;
        try {
            Object checksum = ((Class) reflection.checksumClass).newInstance();
            try {
                ((Method) reflection.updateMethod).invoke(checksum, data, 0, Integer.valueOf(length));
                try {
                    value = ((Long) ((Method) reflection.valueMethod).invoke(checksum, new Object[0])).longValue();
                } catch (Exception ignored) {
                    throw new ChecksumException();
                }
            } catch (Exception ignored) {
                throw new ChecksumException();
            }
        } catch (Exception ignored) {
            // The inner handlers rethrow as ChecksumException, which this outer handler catches,
            // so a failure at any of the three steps ends up here.
            value = 4294967295L;
        }
        long[] words = {value};
        int count = 1;
        // Trailing zero words are trimmed, so a checksum of 0 gives an empty array and any other
        // value gives a single word.
        while (count > 0 && words[count - 1] == 0) {
            count--;
        }
        return new ChecksumValue(Arrays.copyOf(words, count));
    }
}
