/*
 * Holds one PDF object for a structure wrapper and passes modify and flush marks on to it;
 * subclasses say whether the object must be indirect.
 */
package app.ads;

import pdf.BaseObject;

/** Base of the PDF structure-tree wrappers in document/structure: holds one PDF object. */
public abstract class ObjectWrapper {
    public final BaseObject wrapped;
    // A retained wrapper keeps its object in memory after flushing.
    public boolean retained;

    public ObjectWrapper(BaseObject wrapped) {
        this.wrapped = wrapped;
    }

    /** Whether the wrapped object must be written as an indirect object. */
    public abstract boolean mustBeIndirect();

    public void retain() {
        retained = true;
    }

    public void markModified() {
        wrapped.setModified();
    }

    public void flush() {
        // Sets only the wrapped object's flushed flag; nothing is written here.
        wrapped.flushed = true;
    }
}
