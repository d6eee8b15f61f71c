package app.preview;

/** The texture state of a TextureView preview. */
public final class TextureHolder extends TextureState {
}
