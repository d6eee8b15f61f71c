/*
 * Plain record of three untyped references, each null until set.
 */
package camera;

/** One focus request: the camera fragment (or controller), the focus point (geometry.Point) and the touch point (PointF). */
public final class FocusTask {
    public Object fragment;
    public Object point;
    public Object pointF;
}
