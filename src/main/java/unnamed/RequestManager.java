package unnamed;

/**<p>Title:请求调度管理器</p>
 * 请求队列与会话堆栈的管理类
 */
public class RequestManager {

	private static RequestManager instance = null;

	private RequestWorker worker = null;
	/**
	 * Only the channel touched by the last submit or cancel is seen by pendingCount, isEmpty and
	 * takeRequest.
	 */
	private RequestChannel currentChannel = null; //指向请求队列 或 会话堆栈

	private RequestManager() {
		worker = RequestWorker.getInstance();
	}

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	//返回请求队列或 会话堆栈中的元素个数
	public int pendingCount() {
		if (currentChannel != null) {
			return currentChannel.size();
		}
		return 0;
	}

	//提交网络请求,-----------------------
	//对提交的请求进行分类 1.进入请求队列 2.进入会话堆栈
	public synchronized void submit(HttpRequest req) {

		//类型 3 的请求
		if (req.getType() == 3) {
			// Type 3 requests pile up in the queue without clearing it.
			currentChannel = RequestQueue.getInstance(); //获取请求队列
		} else {
			currentChannel = SessionStack.getInstance(); //用户请求-获取会话堆栈-------------
			// A new user request discards every older session entry and sets runningHandlers to
			// 0, so only the newest one remains.
			if (!isEmpty()) {
				this.reset(); //非空时先清空
			}
		}
		//将请求放入 请求队列 或 会话堆栈中-----------------
		currentChannel.enqueue(req);

		//通知请求工人 从队列 或 堆栈中读取数据
		notifyWorker();
	}

	/**
	 * Returns null when no channel has been chosen yet or the current one is empty.
	 */
	public synchronized HttpRequest takeRequest() { //从队列或 堆栈中提取请求
		if (isEmpty()) {
			return null;
		} else { //如果队列非空-----------
			return currentChannel.dequeue();
		}
	}

	public boolean isEmpty() {
		if ( (currentChannel == null) || (currentChannel.size() == 0)) {
			return true;
		} else {
			return false;
		}
	}

	//从队列或 或 堆栈中 取消请求
	public synchronized void cancel(HttpRequest req) {

		//判断是从请求队列 还是 从会话堆栈中取消-------------------
		if (req.getType() == 3) { //类型 请求队列
			currentChannel = RequestQueue.getInstance();
		} else { //类型 会话堆栈
			currentChannel = SessionStack.getInstance();
		}
		currentChannel.remove(req);
		// Each cancel lowers the running-handler count by one and wakes the worker.
		GlobalConfig.runningHandlers--;

		notifyWorker();
	}

	//唤醒请请求工人 工作
	private void notifyWorker() {
		// notifyAll must hold worker.lock, or it throws IllegalMonitorStateException.
		synchronized (worker.lock) {
			worker.woken = true;
			worker.lock.notifyAll();
		}
	}

	//清空队列 或 堆栈
	public synchronized void reset() {
		//1.清空 请求队列中 或 会话堆栈中 的所有元素-----
		if (currentChannel != null) {
			currentChannel.clear();
		}
		//2.工人 处于空闲状态-----
		GlobalConfig.runningHandlers = 0;
		//3.唤醒请求工人工作-----
		notifyWorker();
	}

}
