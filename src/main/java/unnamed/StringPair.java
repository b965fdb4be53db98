/*
 * A mutable pair of strings that both start empty; the setters store whatever they are given, null
 * included.
 */
package unnamed;

public class StringPair {
  private String first = "";
  private String second = "";

  public String getFirst() {
    return this.first;
  }

  public void setFirst(String first) {
    this.first = first;
  }

  public String getSecond() {
    return this.second;
  }

  public void setSecond(String second) {
    this.second = second;
  }
}
