// Stand-in for the zhongjh album/camera picker, which is not served: a small working replacement.
package com.zhongjh.albumcamerarecorder.settings;

import com.zhongjh.common.enums.MimeType;

import java.util.Set;

/** Camera options; the system picker the replacement opens has no camera settings. */
public final class CameraSetting {
    public Set<MimeType> mimeTypes;

    public CameraSetting mimeTypeSet(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }
}
