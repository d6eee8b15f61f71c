package pool;

/** Makes a new buffer for a pool. */
public interface BufferFactory {
    Object createBuffer();
}
