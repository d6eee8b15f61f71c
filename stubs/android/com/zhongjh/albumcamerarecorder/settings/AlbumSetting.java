// Stand-in for the zhongjh album/camera picker, which is not served: a small working replacement.
package com.zhongjh.albumcamerarecorder.settings;

import com.zhongjh.common.enums.MimeType;

import java.util.Set;

/** Album options, kept as given; the system picker shows its own album. */
public final class AlbumSetting {
    public final boolean mediaTypeExclusive;
    public Set<MimeType> mimeTypes;
    public boolean countable;
    public boolean originalEnable;
    public int maxOriginalSize;

    public AlbumSetting(boolean mediaTypeExclusive) {
        this.mediaTypeExclusive = mediaTypeExclusive;
    }

    public AlbumSetting mimeTypeSet(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public AlbumSetting countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public AlbumSetting originalEnable(boolean originalEnable) {
        this.originalEnable = originalEnable;
        return this;
    }

    public AlbumSetting maxOriginalSize(int maxOriginalSize) {
        this.maxOriginalSize = maxOriginalSize;
        return this;
    }
}
