/*
 * Keeps one current city, a name plus two int coordinates, in a record store named nowCity.
 * saveCity writes a UTF string followed by two ints into record 1. Each getter calls loadCity to
 * read that record back before returning a field. When the store holds no records, the getters
 * return the same name and numbers the fields start with. Each getInstance call opens the store
 * anew, and saveCity, like a loadCity that finds records, closes it when done.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class CityStore
{
	private static CityStore instance = null;
	private RecordStore store = null;

	private String cityName = "北京";
	private int cityLongitude = 11640969;
	private int cityLatitude = 3989949;

	private CityStore()
	{
		try
		{
			store = RecordStore.openRecordStore("nowCity", true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static CityStore getInstance()
	{
		// A new instance is built on every call, so each caller opens the record store again.
		instance = new CityStore();
		return instance;
	}

	public void saveCity(String city, int longitude, int latitude)
	{
		city.getBytes();

		try
		{
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(byteOut);

			dos.writeUTF(city);
			dos.writeInt(longitude);
			dos.writeInt(latitude);

			dos.flush();
			byte[] outputData = byteOut.toByteArray();
			// Record ids start at 1, so the first addRecord creates id 1, and later saves
			// overwrite that id with setRecord.
			if (store.getNumRecords() == 0)
			{ //第一次插入数据
				store.addRecord(outputData, 0, outputData.length);
			}
			else
			{ //保存规定的标志为index的数据
				store.setRecord(1, outputData, 0, outputData.length);
			}
			byteOut.reset();
			byteOut.close();
			dos.close();
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private boolean loadCity()
	{
		// The input stream wraps this same buffer, so each getRecord fills the bytes that the
		// readers then parse; if getRecord throws because a record is longer than 100 bytes, the
		// catch below still ends in a return of true.
		byte[] data = new byte[100]; //最大支持100个Byte
		try
		{
			if (store.getNumRecords() == 0)
			{
				return false;
			}
			ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(byteIn);
			for (int i = 1; i <= store.getNumRecords(); i++)
			{
				store.getRecord(i, data, 0);
				cityName = dis.readUTF();
				cityLongitude = dis.readInt();
				cityLatitude = dis.readInt();
				// reset rewinds to offset 0 so the next record is parsed from the start of the
				// buffer; with several records the values of the last one are kept.
				byteIn.reset();
			}

			byteIn.close();
			dis.close();
			store.closeRecordStore();
		}
		catch (Exception e)
		{}
		return true;
	}

	public String getCityName()
	{
		if (loadCity())
		{
			return cityName;
		} //读取失败则返回"北京"
		return "北京";
	}

	public int getCityLongitude()
	{
		if (loadCity())
		{
			return cityLongitude;
		}
		return 11640969;
	}

	public int getCityLatitude()
	{
		if (loadCity())
		{
			return cityLatitude;
		}
		return 3989949;
	}

}
