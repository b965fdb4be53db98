/*
 * Runs one HttpRequest over a MIDP HttpConnection and hands the finished request back to its
 * handler. execute starts a worker thread on run, which connects through connect (buildUrl, then
 * openConnection), sends any POST body with openOutput and writeBody, opens the reply with
 * openInput and reads it with readResponse into the task's body and state. A reply whose
 * Content-Type is WML makes run repeat the whole request once through performRequest before
 * reading. The connection and both streams are fields shared by these steps, and run always ends
 * in closeAll. Task states 0, 1 and 2 mark a request as started, succeeded and failed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpLoader extends BaseRequest {
	/**
	 * These hold the connection and streams of the request in progress. The close helpers set each
	 * one back to null, so closeAll may be called any number of times.
	 */
	private HttpConnection connection = null;
	private OutputStream outputStream = null;
	private InputStream inputStream = null;
	/**
	 * The request being run, set by execute before the worker starts; the other methods read its
	 * type, method, form data and cancel flag from it.
	 */
	private HttpRequest task = null;

	public synchronized void execute(HttpRequest httpRequest) {
		this.task = httpRequest;

		//所有请求从第一个状态开始
		this.task.setState((byte) 0);

		listener = this.task.getHandler();
		// run is synchronized on this same object, so the worker can only enter it while the
		// calling thread does not hold the lock. run ends with notifyAll to wake any thread
		// waiting here.
		worker = new Thread(this);
		worker.start();

		try {
			waitForResult();
			// A worker still running after the wait is interrupted before the handler is called.
			if (worker.isAlive()) {
				worker.interrupt();
			}

		} catch (SecurityException e) {
			// Any exception from the wait marks the task failed. The finally block still
			// dispatches the task, and an exception thrown by the handler is swallowed.
			this.task.setState((byte) 2);
		} catch (ConnectionNotFoundException ex) {
			this.task.setState((byte) 2);
		} catch (IOException ex) {
			this.task.setState((byte) 2);
		} catch (Exception ex) {
			this.task.setState((byte) 2);
		} finally {
			try {
				if (listener != null)
					listener.dispatch(this.task);
			} catch (Exception e) {

			}
		}
	}

	public boolean connect() {
		// A cancelled task opens nothing. A failed open releases any partial streams.
		if (task.isCancelled()) {
			return false;
		}

		// 给URI拼装好命令字段
		String serverURI = buildUrl();
		if (openConnection(serverURI)) {
			return true;
		}

		closeAll();
		return false;
	}

	public void closeAll() {
		if (inputStream != null)
			closeInput();
		if (outputStream != null)
			closeOutput();
		if (connection != null)
			closeConnection();
	}

	public String buildUrl() {
		StringBuffer buf = new StringBuffer(16);

		buf.append("http://");
		// connectionType 2 always sends to this fixed address. The real host goes in
		// X-Online-Host instead.
		if (2 == GlobalConfig.connectionType) {
			buf.append("10.0.0.172:80");
			if (task.getType() == 1) {
				buf.append(GlobalConfig.handmapPath);
			}
		} else if (1 == GlobalConfig.connectionType) {
			// The host depends on the task type: 3 uses imageHost, 2 uses serverHost, 5 to 8 use
			// lushuHost and all others use serverHost. openConnection picks the same hosts for
			// X-Online-Host.
			if (task.getType() == 3) {
				buf.append(GlobalConfig.imageHost);
			} else if (task.getType() == 2) {
				buf.append(GlobalConfig.serverHost);
			} else if (5 == task.getType()
					|| 6 == task.getType()
					|| 7 == task.getType()
					|| 8 == task.getType()) {
				buf.append(GlobalConfig.lushuHost);

			} else {
				buf.append(GlobalConfig.serverHost);
			}

			// Type 3 gets appCode as its port and no path. Types 2 and 5 to 8 get neither a port
			// nor a path. All other types get serverPort and handmapPath.
			if (task.getType() == 3) {
				buf.append(":");
				buf.append(GlobalConfig.appCode);
			} else if (task.getType() != 2
					&& 5 != task.getType()
					&& 6 != task.getType()
					&& 7 != task.getType()
					&& 8 != task.getType()) {
				buf.append(":");
				buf.append(GlobalConfig.serverPort);
				buf.append(GlobalConfig.handmapPath);
			}
		}

		buf.append(task.getUrl());

		if ("GET".equalsIgnoreCase(task.getMethod())) {
			// Type 2 appends name=value& pairs right after the URL with no separator. Each value
			// is URL-encoded as UTF-8, fields whose value is null are skipped, and a trailing &
			// remains.
			if (task.getType() == 2) {
				for (int j = 0, size = task.getFormValues().size(); j < size; j++) {
					String tmp = (String) task.getFormValues().elementAt(j);
					if (tmp != null) {
						buf.append(((String) task.getFormNames().elementAt(j)));
						buf.append("=");
						buf.append(UrlEncoder.encode(tmp, "utf-8"));
						buf.append("&");
					}
				}
			} else if (5 == task.getType()
					|| 6 == task.getType()
					|| 7 == task.getType()
					|| 8 == task.getType()) {
				// Types 5 to 8 join buildPostData's text with &, other types with ?, and both only
				// when names and values are non-null.
				if (null != task.getFormNames() && null != task.getFormValues()) {
					buf.append("&");
					buf.append(super.buildPostData(task.getFormNames(), task.getFormValues()));
				}
			} else if (null != task.getFormNames() && null != task.getFormValues()) {
				buf.append("?");
				buf.append(super.buildPostData(task.getFormNames(), task
						.getFormValues()));
			}
		}
		return buf.toString();
	}

	private boolean openConnection(String urlStr) {
		try {
			System.out.println("**********openHTTP url = " + urlStr );
			GlobalConfig.requestLog += "**********openHTTP url = " + urlStr + "\n";
			// The third argument asks Connector to raise timeout exceptions.
			connection = (HttpConnection) Connector.open(urlStr,Connector.READ_WRITE, true);
			connection.setRequestMethod(task.getMethod());

			// Headers are copied row by row, each row holding a name and then a value. Under
			// connectionType 2, X-Online-Host is set inside this loop, so it is sent only when the
			// task has at least one header row.
			for (int i = 0, count = task.getHeaders().length; i < count; i++) {
				connection.setRequestProperty(task.getHeaders()[i][0], task
						.getHeaders()[i][1]);
				/*添加经代理请求的目标host信息*/
				if (2 == GlobalConfig.connectionType) {
					if (task.getType() == 3) {
						connection.setRequestProperty("X-Online-Host",
								GlobalConfig.imageHost + ":"
										+ GlobalConfig.appCode);
					} else if (task.getType() == 2) {
						connection.setRequestProperty("X-Online-Host",
								GlobalConfig.serverHost);
					} else if (5 == task.getType()
							|| 6 == task.getType()
							|| 7 == task.getType()
							|| 8 == task.getType()) {
						connection.setRequestProperty("X-Online-Host",
								GlobalConfig.lushuHost);
					} else {
						connection.setRequestProperty("X-Online-Host",
								GlobalConfig.serverHost + ":"
										+ GlobalConfig.serverPort);
					}
				}
			}
			return true;
		} catch (SecurityException e) {
			// A SecurityException, which MIDP raises when network permission is denied, clears
			// enabledFlag and shows an error screen. readResponse checks enabledFlag before
			// counting tile kilobytes.
			GlobalConfig.enabledFlag = false;
			// For type 3 the alert shows only while showNetworkAlert is set, and it is cleared
			// after one alert.
			if (task.getType() == 3) {
				///网络错误时是否弹出错误提示
				if (!GlobalConfig.showNetworkAlert) {
					return false;
				}
				MainMenuScreen.mapScreen.changeState(100);
				ConfirmScreen alert = new ConfirmScreen("错误提示", MainMenuScreen.mapScreen.mainScreen,
						GlobalConfig.networkFailedAlert);
				ScreenManager.show(GlobalConfig.display, alert);
				GlobalConfig.showNetworkAlert = false;
			} else {
				ConfirmScreen alert;
				// Type 2 always returns to the main map screen. Other types return to task.screen
				// when it is set, and to the main screen otherwise. changeState(100) runs only
				// when the alert returns to the main screen.
				if (task.getType() == 2) {
					MainMenuScreen.mapScreen.changeState(100);
					alert = new ConfirmScreen("错误提示", MainMenuScreen.mapScreen.mainScreen,
							GlobalConfig.networkFailedAlert);
				} else if (task.screen != null) {
					System.out.println("-=========task.backScreen != null");
					if (task.screen == MainMenuScreen.mapScreen.mainScreen) {
						MainMenuScreen.mapScreen.changeState(100);
					}
					alert = new ConfirmScreen("错误提示", task.screen,
							GlobalConfig.networkFailedAlert);
				} else {
					MainMenuScreen.mapScreen.changeState(100);
					alert = new ConfirmScreen("错误提示", MainMenuScreen.mapScreen.mainScreen,
							GlobalConfig.networkFailedAlert);
				}
				ScreenManager.show(GlobalConfig.display, alert);
			}
			return false;
		} catch (Exception ex) {
			// Any other failure to open returns false with no message, and connect then releases
			// whatever was opened.
			return false;
		}
	}

	private void closeConnection() {
		try {
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch (Exception e) {
			// The field is cleared even when close throws, so a later closeAll does not retry it;
			// closeOutput and closeInput work the same way.
			connection = null;
		}
	}

	/**
	 * Returns false when the task is cancelled or the stream cannot be opened, and run then marks
	 * a POST failed.
	 */
	private boolean openOutput() {
		if (task.isCancelled()) {
			return false;
		}

		try {
			outputStream = connection.openOutputStream();
		} catch (Exception e) {
			return false;
		}
		return (outputStream != null);
	}

	private void closeOutput() {
		try {
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (Exception ex) {
			outputStream = null;
		}
	}

	/**
	 * Only status 200 counts as success, except that a 404 on a type 3 request sets notFound and
	 * also returns true, so readResponse can substitute the bundled image. Any other status
	 * returns false with the stream still open, and run's final closeAll releases it.
	 */
	private boolean openInput() {
		if (task.isCancelled()) {
			return false;
		}
		try {
			inputStream = connection.openDataInputStream();
			/*对错误的响应码的处理*/
			if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
				return true;
			} else if(connection.getResponseCode() == HttpConnection.HTTP_NOT_FOUND){
				System.out.println("getResponseCode = HttpConnection.HTTP_NOT_FOUND");
				if (task.getType() == 3) {
					task.setNotFound(true);
					return true;
				}
			}
		} catch (IOException exp) {
			// An I/O error releases everything before failure is reported.
			closeAll();
		}

		return false;
	}

	private void closeInput() {
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (Exception ex) {
			inputStream = null;
		}
	}

	/**
	 * With no output stream nothing is written, yet true is returned. A write error returns false.
	 */
	private boolean writeBody(byte[] body) {
		if (task.isCancelled()) {
			return false;
		}
		try {
			if (outputStream != null) {
				outputStream.write(body, 0, body.length);
			}
		} catch (Exception ex) {
			return false;
		}

		return true;
	}

	public void onFinish() {
		System.gc();
	}

	/**
	 * Returns true only when Content-Type is present and contains the WML type.
	 */
	private boolean isWmlResponse() throws IOException {
		String contentType = connection.getHeaderField("Content-Type");
		if (contentType == null
				|| contentType.indexOf("text/vnd.wap.wml") == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Repeats the request from scratch: it closes the first connection, reconnects, resends any
	 * POST body and reopens input. Unlike run, it ignores whether the body write succeeded.
	 */
	protected boolean performRequest() {
		closeAll();
		if (connect()) {
			if ("POST".equalsIgnoreCase(task.getMethod())) {
				if (openOutput()) {
					writeBody(super.buildPostData(task.getFormNames(), task
							.getFormValues()).getBytes());
				}
			}
			if (openInput()) {
				return true;
			}
		}
		return false;
	}

	private void readResponse() throws IOException {
		// State 3 on the task stops reading before any byte is taken.
		if (task.getState() == 3) {
			closeAll();
			return;
		}

		System.out.println("**********fetch http URL: "+connection.getURL());
		GlobalConfig.requestLog += "**********fetch http URL: "+connection.getURL()+"\n";
		// getLength is -1 when the length is unknown, which selects the read-to-end branch below.
		int totalBytes = (int) connection.getLength();

		// Kilobytes are counted by integer division, so 2500 bytes add 2 and a length of -1 adds
		// 0.
		if (task.getType() == 8) {

			// 计数器
			GlobalConfig.counter += totalBytes / 1024;
		}

		// Type 3 adds to tileKb and sets pendingFlag only while enabledFlag is still set; a
		// SecurityException in openConnection clears it.
		if (task.getType() == 3) {
			if (GlobalConfig.enabledFlag) {

				// 计数器
				GlobalConfig.tileKb += totalBytes / 1024;
				GlobalConfig.pendingFlag = true;
			}

			// A 404 flagged by openInput replaces the reply with the local image. The state
			// becomes 1 if the image loads and 2 otherwise.
			if (task.isNotFound()) {
				byte[] body = loadNoMapImage(totalBytes);
				if (body != null) {
					System.out.println("setResponse");
					task.setBody(body);
					task.setNotFound(false);
					closeAll();
					task.setState((byte) 1);
				} else {
					System.out.println("set Task.TASK_FAILED");
					task.setState((byte) 2);
				}
				closeAll();
				return;
			}
		}

		/** *************************进行实际传输****************************************** */
		int count = 0;
		int readBytes = 0;
		byte[] body = null;
		if (totalBytes > 0) {
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int offset = 0;
			readBytes = totalBytes;
			// Each read asks for at most one 1024-byte chunk or what remains. So 2500 bytes take
			// reads of up to 1024, 1024 and 452, or more reads if the stream returns less. A read
			// of -1 ends the loop early.
			while (offset != readBytes && count >= 0) {
				if (task.isCancelled()) {
					// Returning here leaves the body unset. run closes the streams.
					return;
				}
				count = inputStream.read(chunk, 0, Math.min(chunk.length, readBytes - offset));
				if (count > 0) {
					received.write(chunk, 0, count);
					offset += count;
				}
			}
			// The bytes received so far become the body even when the declared length was not
			// reached.
			body = received.toByteArray();
			received.close();
			// A stream that ends before the declared length fails the task.
			task.setState(offset == readBytes ? (byte) 1 : (byte) 2);
		} else if (totalBytes < 0 || "chunked".equals(connection.getHeaderField("Transfer-Encoding"))) {
			System.out.println("chunked");
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			int b = -1;

			while((b = inputStream.read()) >= 0)
				buf.write(b);
			// A body of unknown length is read to the end of the stream. An empty one returns
			// without setting the body, and run closes the streams. A zero length sets a null body.
			if(buf != null && buf.size() != 0){
				body = buf.toByteArray();
				buf.close();
				buf = null;
				task.setState((byte) 1);
			}else{
				System.out.println("buf.size == 0");
				return;
			}
		}

		/** *****************************接收最后处理数据********************************************* */
		task.setBody(body);
		closeAll();
	}

	/**
	 * Reads /nomap.png from the application resources once and keeps it in
	 * GlobalConfig.cachedBytes, so later 404s reuse it. An empty resource leaves the cache null
	 * and returns null, which makes readResponse fail the task.
	 */
	private byte[] loadNoMapImage(int length) throws IOException {

		System.out.println("loadNoMapImageByteArray");
		byte[] reply = null;

		if (GlobalConfig.cachedBytes == null) {

			System.out.println("Constant.noMap != null");

			InputStream in = this.getClass().getResourceAsStream("/nomap.png");
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			int b = -1;
			while ((b = in.read()) >= 0) {
				buf.write(b);
			}
			in.close();
			if (buf.size() == 0) {
				return GlobalConfig.cachedBytes;
			}
			GlobalConfig.cachedBytes = buf.toByteArray();
			reply = GlobalConfig.cachedBytes;
		} else {
			reply = GlobalConfig.cachedBytes;
		}
		return reply;
	}

	public synchronized void run() {
		try {
			// A failed connect, or an input that does not open, sets state 2.
			if (connect()) {

				if ("POST".equalsIgnoreCase(task.getMethod())) {
					if (!openOutput() || !writeBody(super.buildPostData(task.getFormNames(), task
								.getFormValues()).getBytes())) {
						task.setState((byte) 2);
					}
				}
				// A POST whose body was not sent has failed, and its reply is not read.
				if (task.getState() != 2 && openInput()) {
					// A WML reply is dropped and the request is repeated once through
					// performRequest. A failed repeat sets state 2.
					if (isWmlResponse()) {
						if (performRequest()) {
							readResponse();
						} else {
							task.setState((byte) 2);
						}
					} else {
						readResponse();
					}
				} else {
					task.setState((byte) 2);
				}
			} else {
				task.setState((byte) 2);
			}

		} catch (java.io.IOException ex) {
			// An exception is printed and stored in error, but the task state stays as it was.
			ex.printStackTrace();
			error = ex;
		} catch (SecurityException ex) {
			ex.printStackTrace();
			error = ex;
		} catch (Exception ex) {
			ex.printStackTrace();
			error = ex;
		}
		// Whatever ended the request, its streams and connection are released. Then any thread
		// waiting on this object is woken, including after an exception.
		closeAll();
		notifyAll();
	}
}
