package geometry;

/** A point in the camera's focus coordinates. */
public final class Point {
}
