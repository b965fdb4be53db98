/*
 * Callback interface through which a finished Surface is handed back to a listener.
 */
package unnamed;

public interface ResultListener {
  public void onResult(Surface surface);
}
