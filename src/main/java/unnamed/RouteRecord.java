package unnamed;

/**
 * A saved bus (bt) or driving (dn) route. The dn fields hold the ends in the mapScreen order
 * FavoritesPage copies them in.
 */
public class RouteRecord {
	public String name, city, startName, endName, mapArgs, remark, kind;
	public String startLon, endLon, endLat, startLonStr, endLatStr, startCoordLon;

	public RouteRecord(String name, String city, String sname, String ename, String map, String type) {
		this.name = name;
		this.city = city;
		startName = sname;
		endName = ename;
		mapArgs = map;
	}

	public RouteRecord(String name, String scity, String sname, String slo, String sla, String ecity,
			String ename, String elo, String ela, String kind, String type) {
		this.name = name;
		startLon = scity;
		startName = sname;
		endLon = slo;
		endLat = sla;
		startCoordLon = ecity;
		endName = ename;
		startLonStr = elo;
		endLatStr = ela;
		this.kind = kind;
	}
}
