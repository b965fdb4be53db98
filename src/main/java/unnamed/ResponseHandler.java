package unnamed;

/**
 * 回调的响应监听
 *
 */
public class ResponseHandler extends ResponseListener {
	
	RouteBookScreen listener;
	private RouteBookLoader loader = null;
	
	/**
	 * 构造函数
	 * @param listener
	 */
	public ResponseHandler(RouteBookScreen listener){
		loader = new RouteBookLoader();
		this.listener = listener;
	}


    public void onFailure() {
    }

    public void onData(byte[] response) {
        byte[] array = response;
    	// If the transform throws, the untouched bytes are loaded instead. On a load failure the
    	// listener stops waiting and keeps what it shows.
    	try {
            response = ByteTransform.transform(response);
        } catch (Exception ex) {
            response = array;
        }
        try {
            loader.loadBook(response,listener);
        } catch (Exception e) {
            
            e.printStackTrace();
            listener.busy = false;
            listener.setRightText("返回");
            ScreenManager.refresh(listener);
        }
    }

    public void onCancel() {
    }
    
}
