package unnamed;

/**
 * Singleton access to the shared request queue.
 */
public class SessionStack implements RequestChannel{
	
	private static SessionStack instance;
	
	/**
	 * Instantiates the single instance.
	 */
	private SessionStack() {
	}
	
	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized SessionStack getInstance(){
		if (instance==null){
			instance = new SessionStack();
		}
		return instance;
	}
	
	/**
	 * Enqueue.
	 * 
	 * @param object the object
	 */
	public void enqueue(HttpRequest object) {
		queue.addElement(object);
	}
	
	/**
	 * Removes all requests.
	 */
	public void clear() {
		queue.removeAllElements();
	}
	
	/**
	 * Returns the newest request whose state is -1, without removing it.
	 * 
	 * @return the request, or null if there is none
	 */
	public HttpRequest dequeue() {
		// Scans from the end, so the newest request with state -1 wins; index i - 1 runs from size
		// - 1 down to 0. The request stays queued, so callers must remove it themselves.
		int size = queue.size();
		for (int i = size ; i > 0 ; i -- ){
			HttpRequest temp = (HttpRequest)queue.elementAt(i - 1); // !!!注意加减一问题
			if (temp.getState() == -1){
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * Size.
	 * 
	 * @return the int
	 */
	public int size() {
		return queue.size();
	}
	
	public void remove(HttpRequest curReq){
		queue.removeElement(curReq);
	}

}
