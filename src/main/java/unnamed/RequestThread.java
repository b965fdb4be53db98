package unnamed;

final class RequestThread extends Thread
{
	private final RequestWorker owner;

	RequestThread (RequestWorker owner)
	{
		this.owner = owner;
	}

	public void run ()
	{
		BaseRequest _handler = RequestWorker.getHandler(owner);
		HttpRequest _request = RequestWorker.getRequest(owner);

		// Both are cleared before the callback runs, so this pair is handled only once.
		RequestWorker.setHandler(owner, (BaseRequest) null);
		RequestWorker.setRequest(owner, (HttpRequest) null);

		try
		{
			if (_handler != null && _request != null)
			{
				_handler.onResponse(_request);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			// Runs even if onResponse threw or was skipped.
			if (_handler != null)
				_handler.onStart();
		}
	}
}
