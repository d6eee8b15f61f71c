package texture;

/** A preview texture's holder: its owner keeps the texture state. */
public final class TextureHolder {
    public Owner owner;

    public static final class Owner {
        public TextureState state;
    }
}
