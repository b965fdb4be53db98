/*
 * Declares a single method through which a BaseItem is handed to an implementer.
 */
package unnamed;

public interface Callback {
    public void onEvent(BaseItem item);
}
