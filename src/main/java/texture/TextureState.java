package texture;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/** A preview's texture and the surface drawn into it; both are released once. */
public final class TextureState {
    public SurfaceTexture surfaceTexture;
    public Surface surface;
}
