/*
 * Holds one untyped task reference, null until assigned.
 */
package camera;

/** Holds a focus task (a camera.FocusTask). */
public final class FocusHolder {
    public Object task;
}
