package b5;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

/** Camera library internal: a camera2 engine's flash: o is the flash in force, i0 the request builder, h0 the session, d the state. */
public final class s_2 {
    public CaptureRequest.Builder i0;
    public CameraCaptureSession h0;
    public final State d = new State();
    public a5.f_2 o = a5.f_2.OFF;

    /** Puts the flash o into the builder; true when it differs from the old one. */
    public boolean f0(CaptureRequest.Builder builder, a5.f_2 old) {
        builder.set(CaptureRequest.FLASH_MODE, o == a5.f_2.OFF ? CaptureRequest.FLASH_MODE_OFF : CaptureRequest.FLASH_MODE_TORCH);
        return o != old;
    }

    /** Applies the builder as the repeating request. */
    public void i0() {
        try {
            h0.setRepeatingRequest(i0.build(), null, null);
        } catch (CameraAccessException e) {
            throw m0(e);
        }
    }

    public static RuntimeException m0(CameraAccessException e) {
        return new RuntimeException(e);
    }

    public static final class State {
        public j5.e_2 f = j5.e_2.OFF;
    }
}
