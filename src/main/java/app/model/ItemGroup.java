package app.model;

/** An element node holding other nodes. */
public class ItemGroup extends BaseItem {
}
