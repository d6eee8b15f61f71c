/*
 * A TextView subclass with only the context constructor, so it cannot be inflated from XML.
 */
package app.ads;

import android.content.Context;
import android.widget.TextView;

/** The draggable floating button of the connection overlay. */
public final class FloatingView extends TextView {
    public FloatingView(Context context) {
        super(context);
    }
}
