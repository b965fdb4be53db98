package unnamed;

/**
 * 回调的响应监听
 *
 */
public class ResponseHandler extends ResponseListener {
	
	RouteBookScreen listener;
	private RouteBookLoader buffer = null;
	
	/**
	 * 构造函数
	 * @param listener
	 */
	public ResponseHandler(RouteBookScreen listener){
		buffer = new RouteBookLoader();
		this.listener = listener;
	}


    public void onRedirect() {
    }

    public void onData(byte[] response) {
        byte[] array = response;
    	// If the transform throws, the untouched bytes are loaded instead. Load failures are only
    	// printed, and the listener gets nothing.
    	try {
            response = ByteTransform.transform(response);
        } catch (Exception ex) {
            response = array;
        }
        try {
            buffer.loadBook(response,listener);
        } catch (Exception e) {
            
            e.printStackTrace();
        }
    }

    public void onFailure() {
    }
    
}
