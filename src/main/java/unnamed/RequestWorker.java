package unnamed;

/**<p>Title:
 * 请求工人,取得请求，提交给更多的请求线程处理</p>
 * 由请求管理者指示工作
 */
public class RequestWorker extends Thread {
	private static RequestWorker instance = null;
	private HttpRequest currentRequest = null;
	private BaseRequest currentHandler = null;
	/**
	 * A zero-length array is used only as a monitor. RequestManager.notifyWorker wakes waiters on
	 * it.
	 */
	public byte[] lock = new byte[0];
	/**
	 * Set with lock held by each wakeup, and cleared by waitForWork, so a wakeup that comes
	 * between the run loop's checks and the wait is not lost.
	 */
	public boolean woken = false;

	/**
	 * The thread starts on construction. getInstance keeps it to one worker.
	 */
	public RequestWorker() { 
		start();
	}

	public static synchronized RequestWorker getInstance() {
		if (instance == null) {
			instance = new RequestWorker();
		}
		return instance;
	}

	public void run() {
		while (true) {
			try { //不断取出请求 逐个处理
				if (RequestManager.getInstance().pendingCount() > 0) { //当前有待处理的请求
					// A new handler starts only while runningHandlers is below maxHandlers, and
					// submit, cancel or reset bring a wakeup.
					if ((GlobalConfig.runningHandlers) < (GlobalConfig.maxHandlers)) {
						currentRequest = RequestManager.getInstance().takeRequest(); //取出请求
						// A request taken stays queued until its dispatch cancels it, so it is
						// marked at once, or the next take would return it again. When every
						// queued request is already running, nothing is started or counted.
						if (currentRequest != null && currentRequest.getUrl() != null) {
							currentRequest.setState((byte) 0);
							//创建并启动一个处理线程-------
							currentHandler = RequestFactory.getInstance().createRequest(); //请求创建
							// cancel lowers the count holding the manager's lock, so it is raised
							// under the same lock.
							synchronized (RequestManager.getInstance()) {
								GlobalConfig.runningHandlers++;
							}
							startHandler(); //新建请求线程
						}
						else { //等待-----
							waitForWork();
						}
					}
					else { //等待-----
						waitForWork();
					}
				}
				else {//等待-----
					waitForWork();
				}
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
		}//while
	}

	//等待-----------------------------
	private void waitForWork() {
		synchronized (lock) {
			try {
				// A wakeup since the last wait returns at once. The run loop rechecks the pending
				// count and the limit each time.
				if (!woken) {
					lock.wait();
				}
				woken = false;

			}
			catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	//启动请求处理---------------------------
	private void startHandler() {
		new RequestThread(this).start();
	}

	/**
	 * These static accessors let RequestThread read or replace the worker's current request and
	 * handler.
	 */
	static BaseRequest getHandler(RequestWorker requestWorker) {
		return requestWorker.currentHandler;
	}

	static HttpRequest getRequest(RequestWorker requestWorker) {
		return requestWorker.currentRequest;
	}

	static BaseRequest setHandler(RequestWorker requestWorker,
								  BaseRequest baseRequest) {
		requestWorker.currentHandler = baseRequest;
		return baseRequest;
	}

	static HttpRequest setRequest(RequestWorker requestWorker,
								  HttpRequest httpRequest) {
		requestWorker.currentRequest = httpRequest;
		return httpRequest;
	}


}
