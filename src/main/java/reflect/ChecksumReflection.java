package reflect;

import java.util.zip.CRC32;

/** The checksum class and its update(byte[], int, int) and getValue() methods, for calls by reflection (CRC32 when no class is given). */
public final class ChecksumReflection {
    public Object checksumClass;
    public Object updateMethod;
    public Object valueMethod;

    public ChecksumReflection(Object source) {
        Class type = source != null ? (Class) source : CRC32.class;
        checksumClass = type;
        try {
            updateMethod = type.getMethod("update", byte[].class, int.class, int.class);
            valueMethod = type.getMethod("getValue");
        } catch (NoSuchMethodException ignored) { }
    }
}
