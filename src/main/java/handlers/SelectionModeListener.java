package handlers;

/** Told when the PDF page list enters or leaves selection mode, or its selection changes. */
public interface SelectionModeListener {
    void setSelectionMode(boolean enabled);
}
