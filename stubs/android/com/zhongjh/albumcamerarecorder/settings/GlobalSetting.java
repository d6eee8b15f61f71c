// Stand-in for the zhongjh album/camera picker, which is not served: a small working replacement
// that opens the system picker and copies what was picked into the app's own storage.
package com.zhongjh.albumcamerarecorder.settings;

import android.content.Intent;

import com.zhongjh.common.entity.SaveStrategy;

/** The picker's settings; forResult opens the system image picker for that request code. */
public final class GlobalSetting {
    public final MultiMediaSetting origin;
    public CameraSetting cameraSetting;
    public AlbumSetting albumSetting;
    public SaveStrategy saveStrategy;
    /** How many items may be picked; more than 1 allows several. */
    public int limit = 1;

    public GlobalSetting(MultiMediaSetting origin) {
        this.origin = origin;
    }

    public GlobalSetting cameraSetting(CameraSetting cameraSetting) {
        this.cameraSetting = cameraSetting;
        return this;
    }

    public GlobalSetting albumSetting(AlbumSetting albumSetting) {
        this.albumSetting = albumSetting;
        return this;
    }

    public GlobalSetting allStrategy(SaveStrategy saveStrategy) {
        this.saveStrategy = saveStrategy;
        return this;
    }

    /** maxSelectable (all kinds together) wins over maxImageSelectable when given; the other counts are not used. */
    public GlobalSetting maxSelectablePerMediaType(Integer maxSelectable, Integer maxImageSelectable,
                                                  Integer maxVideoSelectable, Integer maxAudioSelectable,
                                                  int alreadyImageCount, int alreadyVideoCount, int alreadyAudioCount) {
        this.limit = maxSelectable != null ? maxSelectable : maxImageSelectable;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // The result comes back to whoever the settings were made from.
        if (origin.fragment != null) {
            origin.fragment.startActivityForResult(intent, requestCode);
        } else {
            origin.activity.startActivityForResult(intent, requestCode);
        }
    }
}
