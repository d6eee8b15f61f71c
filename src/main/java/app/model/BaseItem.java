package app.model;

/** An element node that app.runner.Editor kind 4 wraps. */
public class BaseItem {
}
