/*
 * Checks that CityStore returns the name and coordinates of the most recently saved city when two
 * are saved in a row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CityStoreTest {
    @Test
    public void lastSavedCityIsReadBack() {
        MemoryRms.install();
        CityStore.getInstance().saveCity("上海", 12147000, 3123000);
        CityStore.getInstance().saveCity("广州", 11326000, 2313000);
        assertEquals("广州", CityStore.getInstance().getCityName());
        assertEquals(11326000, CityStore.getInstance().getCityLongitude());
        assertEquals(2313000, CityStore.getInstance().getCityLatitude());
    }
}
