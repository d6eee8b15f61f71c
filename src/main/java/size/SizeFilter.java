package size;

/** Picks sizes. */
public interface SizeFilter {
    boolean accepts(Size size);
}
