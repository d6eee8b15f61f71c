package app.codec;

import android.media.MediaCodec;

/** A codec buffer index and its info. */
public final class CodecBuffer {
    public int index;
    public MediaCodec.BufferInfo info;
}
