/*
 * Holds a saved route as public strings. The first constructor fills name, city, the two place
 * names and the map arguments. The second fills start and end city, place name and coordinates,
 * plus kind.
 */
package unnamed;

/**
 * A saved bus (bt) or driving (dn) route.
 */
public class RouteRecord {
	public String name, city, startName, endName, mapArgs, remark, kind;
	public String startCity, startLon, startLat, endLon, endLat, endCity;

	public RouteRecord(String name, String city, String sname, String ename, String map, String type) {
		this.name = name;
		this.city = city;
		startName = sname;
		endName = ename;
		mapArgs = map;
	}

	/**
	 * Fields that a constructor does not set stay null, so a reader must know which constructor
	 * built the record.
	 */
	public RouteRecord(String name, String scity, String sname, String slo, String sla, String ecity,
			String ename, String elo, String ela, String kind, String type) {
		this.name = name;
		startCity = scity;
		startName = sname;
		startLon = slo;
		startLat = sla;
		endCity = ecity;
		endName = ename;
		endLon = elo;
		endLat = ela;
		this.kind = kind;
	}
}
