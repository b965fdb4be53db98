package unnamed;

final class RequestThread extends Thread
{
	private final RequestWorker owner;
	private final BaseRequest _handler;
	private final HttpRequest _request;

	RequestThread (RequestWorker owner)
	{
		this.owner = owner;
		// Taken on the worker's thread, before it loops and takes the next pair.
		_handler = RequestWorker.getHandler(owner);
		_request = RequestWorker.getRequest(owner);

		// Both are cleared before the callback runs, so this pair is handled only once.
		RequestWorker.setHandler(owner, null);
		RequestWorker.setRequest(owner, null);
	}

	public void run ()
	{
		try
		{
			if (_handler != null && _request != null)
			{
				_handler.execute(_request);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			// Runs even if execute threw or was skipped.
			if (_handler != null)
				_handler.onFinish();
		}
	}
}
