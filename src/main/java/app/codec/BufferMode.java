/*
 * One class whose integer mode picks its behaviour. As a size filter it compares width, height or
 * area with value, and as a buffer factory it makes a direct byte buffer or a codec buffer. The
 * Context constructor sets mode 3 and registers a battery-change receiver. getInstance lazily
 * builds one shared object in mode 0.
 */
package app.codec;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaCodec;

import java.nio.ByteBuffer;

import pool.BufferFactory;

import receiver.PdfSignOptions;

import size.Size;
import size.SizeFilter;

public final class BufferMode implements SizeFilter, BufferFactory {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile BufferMode instance;
    public final int mode;
    public int value;

    public BufferMode(int mode) {
        this.mode = mode;
        // Only mode 4 sets value to 1; other modes keep 0 from this constructor.
        if (mode != 4) {
            return;
        }
        this.value = 1;
    }

    public BufferMode(Context context) {
        this.mode = 3;
        try {
            // Any failure while registering is swallowed, which leaves the object built but
            // without a receiver.
            context.registerReceiver(new PdfSignOptions(this), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Throwable th) {
            // Registration failures are ignored.
        }
    }

    public static BufferMode getInstance() {
        if (instance == null) {
            synchronized (BufferMode.class) {
                if (instance == null) {
                    instance = new BufferMode(0);
                }
            }
        }
        return instance;
    }

    @Override
    public final boolean accepts(Size size) {
        // Modes 6 to 10 pick a single bound, and every other mode, 0 included, requires an area of
        // at least value. For example, 20 by 30 gives 600 and passes when value is 500.
        switch (this.mode) {
            case 6:
                return size.width <= this.value;
            case 7:
                return size.width >= this.value;
            case 8:
                return size.height <= this.value;
            case 9:
                return size.height >= this.value;
            case 10:
                return size.height * size.width <= this.value;
            default:
                return size.height * size.width >= this.value;
        }
    }

    @Override
    public final Object createBuffer() {
        switch (this.mode) {
            // Mode 12 returns a direct buffer with capacity value; every other mode returns a
            // CodecBuffer whose index is value.
            case 12:
                return ByteBuffer.allocateDirect(this.value);
            default:
                CodecBuffer codecBuffer = new CodecBuffer();
                codecBuffer.index = this.value;
                codecBuffer.info = new MediaCodec.BufferInfo();
                return codecBuffer;
        }
    }

    @Override
    public final int hashCode() {
        switch (this.mode) {
            case 4:
                return this.value;
            default:
                return super.hashCode();
        }
    }

    public BufferMode(int value, int mode) {
        this.mode = mode;
        this.value = value;
    }
}
