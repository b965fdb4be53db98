package unnamed;

public class TrackListLoader
{
	private ItemList data = new ItemList();

	public TrackListLoader()
	{
	}

	/**
	 * Only RouteBookDetailScreen and PoiListScreen receive the parsed data. busy is cleared whether or
	 * not parsing and display succeed; on a failure the canvas stays shown.
	 */
	public void handleResponse (byte[] responseData, PagedMenuCanvas canvas)
	{
		try
		{
			data = new TrackListParser ().parse (responseData);
			if (canvas instanceof RouteBookDetailScreen)
			{
				((RouteBookDetailScreen) canvas).setRouteData(data);
				((RouteBookDetailScreen) canvas).showMap();
			}
			else if (canvas instanceof PoiListScreen)
			{
				((PoiListScreen)canvas).context.setRouteData(data);
				((PoiListScreen)canvas).setRouteSet(data);
				 ((PoiListScreen)canvas).showRouteOnMap();
			}

			canvas.busy = false;
			canvas.setRightText("返回");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			canvas.busy = false;
			canvas.setRightText("返回");
			ScreenManager.refresh(canvas);
		}
	}

}
