/*
 * Wraps a text dictionary that is retained on construction and must be written as an indirect
 * object. The string constructor builds a fresh dictionary with its type and text entries.
 * putEntry stores a value and marks the wrapper modified. getText returns null when no text string
 * is found.
 */
package document.structure;

import app.ads.ObjectWrapper;

import pdf.AdRuntime;
import pdf.BaseObject;
import pdf.NameKey;
import pdf.StreamBuffer;

public final class TextNode extends ObjectWrapper {
    public TextNode(AdRuntime adRuntime) {
        super(adRuntime);
        retain();
    }

    @Override
    public final boolean mustBeIndirect() {
        return true;
    }

    public TextNode(String text) {
        this(new AdRuntime());
        putEntry(NameKey.TYPE, NameKey.TEXT_NODE);
        putEntry(NameKey.TEXT, new StreamBuffer(text, null));
    }

    public final String getText() {
        StreamBuffer text = ((AdRuntime) this.wrapped).getAsString(NameKey.TEXT);
        if (text != null) {
            return text.getValue();
        }
        return null;
    }

    public final void putEntry(NameKey key, BaseObject value) {
        ((AdRuntime) this.wrapped).put(key, value);
        markModified();
    }
}
