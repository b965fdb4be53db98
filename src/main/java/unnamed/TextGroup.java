/*
 * Named group of items in a Vector; setItems replaces the whole vector and getItems returns that
 * same reference.
 */
package unnamed;

import java.util.Vector;

public class TextGroup {

private  String name="";
private Vector items=new Vector(1);
public TextGroup() {
}
public void setName(String name1) {
  this.name=name1;
}
public Vector getItems() {
  return this.items;
}
public void setItems(Vector items1) {
  this.items=items1;
}
}
