/*
 * Request queue contract; the queue field is one static Vector shared by all implementers.
 */
package unnamed;

import java.util.Vector;

/**<p>Title:
 * 请求队列(网络请求实际执行的队列)</p>*/

public interface RequestChannel {

	Vector queue = new Vector(17);

	void enqueue(HttpRequest req);

	HttpRequest dequeue();

	void clear();

	int size();

	void remove(HttpRequest req);
}
