/*
 * Keeps a persistent RMS cache of byte arrays under two schemes: Long keys stored in a ring of up
 * to capacity positions (100 by default) spread over four slot stores of 25 records each and
 * indexed by a header store, and String names stored in a payload store with a parallel name
 * store. One background thread, started by the private constructor behind getInstance, loads the
 * header index and then drains two queues. Data from enqueueData is written to the ring, and map
 * tiles from queueImage are either decoded from the cache and handed to the canvas or requested
 * over HTTP. The queues share pendingLock for waiting and waking, while the helper methods that
 * open, read, add and replace records serialize on storeLock. closeAll closes the stores and nulls
 * the queues, which ends the worker loop.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Runnable so that the singleton is also the body of its own worker thread.
 */
public class RmsImageCache implements Runnable {
	private static RmsImageCache instance = null;
	// ----------------
	private int[] slotIds;
	/**
	 * Slot stores named "1" to "4"; a ring position maps to store cursor/25+1 and record
	 * cursor%25, so each store holds up to 25 records.
	 */
	private RecordStore[] slotStores;
	private final static String nameFive = String.valueOf(5);
	private final static String payloadStoreName = String.valueOf(6);
	private final static String keyStoreName = String.valueOf(7);
	// very simple storage of a Long-based key and a byte []
	private Vector keys = null; // id ref
	private Vector keyPositions = null; // store & rec
	/**
	 * Maps an entry name to the payload record ID that holds its bytes; filled from the key store
	 * by loadIndex.
	 */
	private Hashtable keyIndex = null;
	private RecordStore indexStore = null;
	/**
	 * 1-based ring position; it wraps to 1 once it passes capacity or the fourth slot store, and
	 * is saved with capacity in header record 1.
	 */
	private int writeCursor = 1; // next write position
	private RecordStore headerStore = null;
	private RecordStore payloadStore = null;
	private RecordStore keyStore = null;
	private Hashtable openStores = null;
	private Vector pendingData = null;  // byte []
	private Vector pendingKeys = null; // Long
	/**
	 * Guards the two data queues together and is the monitor the worker waits on; enqueueData,
	 * queueImage and closeAll notify it.
	 */
	private byte[] pendingLock = new byte[0];  
	/**
	 * Serializes the store calls made by the helper methods, so the worker and callers such as
	 * readPayload or putEntry do not interleave them.
	 */
	private byte[] storeLock = new byte[0]; 
	/**
	 * Stays false until loadHeader has rebuilt keys and keyPositions; readPayload returns null
	 * meanwhile.
	 */
	private boolean ready = false;

	/**
	 * Once true, writeRecord overwrites the record at the cursor instead of appending.
	 */
	private boolean full  = false;
	private boolean dirty = false;
	
	/**
	 * Number of ring positions; lowered when a slot store runs short of space, and read back from
	 * the header on start.
	 */
	private int capacity = 100;

	public byte[] spareBuffer = new byte[0];
	private Vector pendingImages;          // MapTile
	private byte[] scratchBuffer = new byte[0];
	/**
	 * Set by each queueImage call; processImage uses the most recent canvas and request manager.
	 */
	private MapCanvas imageListener;
	private RequestManager requester;

	private RmsImageCache() {
		keys = new Vector(10);
		keyPositions = new Vector(10);
		pendingImages = new Vector(10);

		pendingData = new Vector(10);
		pendingKeys = new Vector(10);
		openStores = new Hashtable(10);
		keyIndex = new Hashtable(10);
		// get the record stores
		try {
			headerStore = openStore("0", true);   // header and Long key index
			payloadStore = openStore(payloadStoreName, true); // byte [] records
			keyStore = openStore(keyStoreName, true); // name - payload record id
			// Failures to open stores are swallowed above, leaving the affected fields null.
			slotIds = new int[4];
			slotStores = new RecordStore[4];
			for (int i=0; i<4; i++) {
				slotIds[i] = i+1;
				slotStores[i] = openStore(slotIds[i]+"", true);
			}

		} catch (RecordStoreFullException ex) {
		} catch (RecordStoreException ex) {
		}
		// Only the name index is loaded here; the Long-key header is loaded by the worker on its
		// first pass, because ready is still false.
		loadIndex();
		// ---------------
		new Thread(this).start();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance and one worker thread.
	 */
	public static synchronized RmsImageCache getInstance() {
		if (instance == null) {
			instance = new RmsImageCache();
		}
		return instance;
	}

	/**
	 * Each pass loads the header if needed, waits on pendingLock while both queues are empty, then
	 * handles at most one data item and one tile, and pauses 100 ms before the next pass.
	 */
	public void run() {
		// closeAll empties the queues for good, and the thread ends.
		while (pendingData != null) {
			try {
				byte [] b = null;
				Long l = null;
				try {
					if (!ready) {
						long markTask = System.currentTimeMillis();						
						System.out.println("1111111");
						loadHeader();
					}
					synchronized (pendingLock) {
						if (pendingData.size() == 0 && pendingImages.size() == 0) {
							// One notify from enqueueData, queueImage or closeAll ends the wait;
							// the queues are checked again after it.
							pendingLock.wait();
						}
					}
					if (pendingData.size()>0) {
						synchronized (pendingLock) {
							// The head is only peeked here, so the slow write runs outside the
							// lock while producers keep adding.
							b = (byte [])pendingData.elementAt(0);
							l = (Long)pendingKeys.elementAt(0);
						}
						writeRecord(l, b);
						// An element is removed only after it has been processed, and only if it
						// is still there, because clearQueue or closeAll can empty the queues
						// meanwhile. Both queues change together under pendingLock, so
						// enqueueData sees them of equal length.
						synchronized (pendingLock) {
							if (pendingData.size()>0) {
								pendingData.removeElementAt(0);
								pendingKeys.removeElementAt(0);
							}
						}
					}
					if (pendingImages.size() > 0) {
						// The tile stays at the head until processImage returns; clearQueue may
						// empty the queue meanwhile, hence the size check before removal.
						processImage((MapTile)pendingImages.elementAt(0));
						if (pendingImages.size() > 0) {
							pendingImages.removeElementAt(0);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					b = null;
					try {
						// Sleeping in finally paces the loop even after a failure.
						Thread.sleep(100);
					} catch (InterruptedException ie) { }
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Adds a key and its bytes as one pair; the equal-length check keeps the two queues aligned,
	 * and a call made while they differ adds nothing.
	 */
	public void enqueueData(Long l, byte[] b) {
		synchronized (pendingLock) {
			if (pendingData.size() == pendingKeys.size()) {
				pendingData.addElement(b);
				pendingKeys.addElement(l);
				pendingLock.notify();
			}
		}
	}

	/**
	 * Finds the key by linear search in keys, splits its packed position into a slot store name
	 * (high byte) and record ID (low byte), and reads that record; returns null before the header
	 * is loaded, for an unknown key, or on any failure. Example: position 519 gives store "2",
	 * record 7.
	 */
	public byte[] readPayload(Long l) {
		byte[] b = null;
		int indexId = 0, pos = 0;
		DataInputStream dis = null;
		String recordStoreId;
		try {
			if (!ready) {
				return b;
			}
			if (keys.contains(l)) {
				indexId = keys.indexOf(l);
				Integer pos1 = (Integer)keyPositions.elementAt(indexId);
				recordStoreId = String.valueOf(highByte(pos1));
				pos = lowByte(pos1);
				// Slot stores are cached by openStore, so this returns the already open instance.
				RecordStore rs = openStore(recordStoreId,false);
				return readRecord(rs,pos);
			} else {
				return null;
			}
		} catch (Exception ex) {
			return b;
		} finally {
			try {
				if (dis != null) { 
					dis.close();
				}
			} catch (Exception ex) { }
			dis = null;
		}
	}

	/**
	 * An existing name has its payload record and key record replaced in place; a new name gets a
	 * payload record appended and a key record (UTF name, then payload ID) appended. keyIndex is
	 * updated either way, and failures are only printed.
	 */
	public void putEntry(String name, byte[] data) {

		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(buf);
		int pos = 0;
		byte [] bytes = null;
		try {
			if (keyIndex.containsKey(name)) {
				pos = ((Integer)keyIndex.get(name)).intValue();
				replaceRecord(payloadStore, pos, data, 0, data.length);
				// and update the index item
				buf.reset();
				dout.writeUTF(name);
				dout.writeInt(pos);
				bytes = buf.toByteArray();
				// The key record is rewritten under the payload's record ID, which matches its own
				// ID while both stores receive one record per new name in the same order.
				replaceRecord(keyStore, pos, bytes, 0, bytes.length);

				keyIndex.put(name,new Integer(pos));
			} else {
				pos = appendRecord(payloadStore, data, 0, data.length);
				// and add the index item
				buf.reset();
				dout.writeUTF(name);
				dout.writeInt(pos);
				bytes = buf.toByteArray();
				appendRecord(keyStore, bytes, 0, bytes.length);

				keyIndex.put(name,new Integer(pos));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				dout.close();
				buf.close();
			} catch (IOException ioe) {

			}
			dout = null;
			buf = null;
			bytes = null;
		}
	}

	/**
	 * An unknown name makes keyIndex.get return null, so intValue throws NullPointerException,
	 * which is turned into a null result.
	 */
	public byte[] getEntry(String name) {
		try {
			int index;
			byte[] b = null;
			index = ((Integer)keyIndex.get(name)).intValue();
			b = readRecord(payloadStore,index);
			return b;
		} catch (NullPointerException ex1) {
			return null;
		} catch (Exception ex2) {
			ex2.printStackTrace();
		}
		return null;
	}

	/**
	 * Closes every cached store, then empties and nulls the indexes and queues; nulling
	 * pendingData is what makes run leave its loop.
	 */
	public void closeAll() {
		for (Enumeration e = openStores.elements(); e.hasMoreElements(); ) {
			try {
				((RecordStore)e.nextElement()).closeRecordStore();
			} catch (Exception ex) {

			}
		}

		if (keys != null) {
			keys.removeAllElements();
		}
		keys = null;
		if (keyPositions != null) {
			keyPositions.removeAllElements();
		}
		keyPositions = null;

		if (pendingData != null) {
			pendingData.removeAllElements();
		}
		pendingData = null;

		if (pendingImages != null) {
			pendingImages.removeAllElements();
			pendingImages = null;
		}

		if (pendingKeys != null) {
			pendingKeys.removeAllElements();
		}
		pendingKeys = null;

		if (openStores != null) {
			openStores.clear();
		}

		openStores = null;

		// Wakes the worker, which then finds the queues gone and ends.
		synchronized (pendingLock) {
			pendingLock.notify();
		}
	}

	/**
	 * Reads key store record IDs 1 through the record count, each a UTF name followed by an int
	 * payload record ID; a failed read stops the loop and keeps the names read so far.
	 */
	private void loadIndex() {
		byte[] b = null;
		ResettableByteStream bais = null;
		DataInputStream dis = null;
		int currentNumRecs = 0;
		try {
			// ---- read the name index from the key store ---- //
			currentNumRecs = keyStore.getNumRecords();
			for (int i = 1; i <= currentNumRecs; i++) {
				b = readRecord(keyStore, i);
				bais = new ResettableByteStream(b);
				dis = new DataInputStream(bais);
				String name = dis.readUTF();
				int startAt = dis.readInt();
				keyIndex.put(name,new Integer(startAt));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// avoid closing the RMS store but close the streams
			try {
				if (dis != null) {
					dis.close();
				}
				if (bais != null) {
					bais.close();
				}
			} catch (Exception ex2) { }
			dis = null;
			bais = null;
			b = null;
		}
	}

	/**
	 * Maps writeCursor to a slot store and record, appends or overwrites that slot record, mirrors
	 * the key and packed position into keys, keyPositions and the header store, then advances the
	 * cursor and rewrites header record 1.
	 */
	private void writeRecord(Long l, byte[] b) {
		long markTask = System.currentTimeMillis();
		ByteArrayOutputStream byteStream = null;
		DataOutputStream out = null;
		byte[] dt = null;
		try {
			byte arstoreId;
			byte arrecordId;

			if (writeCursor > capacity) {
				// (Re)start at the beginning
				full = true;
				arstoreId= 1;
				arrecordId =1;
				writeCursor =1;
			} else {
				// 25 records per slot store
				arstoreId = (byte)(writeCursor / 25 + 1);
				arrecordId = (byte)(writeCursor % 25);
				if (arrecordId == 0) {
					arstoreId--;
					arrecordId = 25;
				} else if (arstoreId > 4){
					// (Re)start at the beginning
					full = true;
					arstoreId = 1;
					arrecordId = 1;
					writeCursor = 1;
				}
			}

			byteStream = new ByteArrayOutputStream();
			out = new DataOutputStream(byteStream);

			Integer i = packIndex(arstoreId, arrecordId);
			// ---- put the record in a slotStore ---- //
			if (full) {
				// overwrite the record at the cursor; header record 1 holds the counters
				replaceRecord(slotStores[arstoreId-1], arrecordId, b, 0, b.length);
				// keys element k matches header record k+2, so cursor-1 here and cursor+1 below
				// name the same entry; both lists must already hold that element from the first
				// round.
				keys.setElementAt(l,writeCursor-1);
				keyPositions.setElementAt(i,writeCursor-1);
				byteStream.reset();
				out.writeLong(l.longValue());
				out.writeInt(i.intValue());
				dt = byteStream.toByteArray();
				replaceRecord(headerStore, writeCursor+1, dt, 0, dt.length);
			} else {
				appendRecord(slotStores[arstoreId-1], b, 0, b.length);
				keys.addElement(l);
				keyPositions.addElement(i);

				byteStream.reset();
				out.writeLong(l.longValue());
				out.writeInt(i.intValue());
				dt = byteStream.toByteArray();
				appendRecord(headerStore, dt, 0, dt.length);
				// Under 102400 free bytes freezes the ring at its size: with 40 keys stored,
				// capacity becomes 39, the cursor becomes 41 below, and the next write wraps to
				// position 1.
				if (slotStores[arstoreId-1].getSizeAvailable()<102400) {
					full = true;
					capacity = keys.size()-1;
				}
			}
			writeCursor = writeCursor +1;

			// update the stats and resave
			byteStream.reset();
			// Record 1 is rewritten after every successful write, so a restart resumes at the same
			// cursor.
			out.writeInt(writeCursor);
			out.writeInt(capacity);
			dt = byteStream.toByteArray();
			replaceRecord(headerStore,1,dt,0,dt.length);
		} catch (InvalidRecordIDException ije) {
			ije.printStackTrace();
			resetAll();
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (byteStream != null) {
					byteStream.close();
				}
			} catch (Exception ex0) {

			}
			byteStream = null;
			out = null;
			b = null;
		}
	}


	/**
	 * Deletes and recreates the four slot stores and the header store, clears the key lists and
	 * cursor, and lets loadHeader write a fresh counter record; named entries survive, and
	 * capacity keeps its current value.
	 */
	public void resetStores() {
		try {
			for (int i=0; i<4; i++) {
				slotStores[i].closeRecordStore();
				RecordStore.deleteRecordStore(slotIds[i]+"");
				slotIds[i] = i+1;
				slotStores[i] = RecordStore.openRecordStore(slotIds[i]+"", true);
				openStores.put(slotIds[i]+"", slotStores[i]);
			}
			writeCursor = 1;
			full = false;
			keys.removeAllElements();
			keyPositions.removeAllElements();
			headerStore.closeRecordStore();
			RecordStore.deleteRecordStore("0");
			headerStore = RecordStore.openRecordStore("0", true);
			openStores.put("0", headerStore);
			System.out.println("initindex");
			loadHeader();
		} catch(Exception fe){
			fe.printStackTrace();
		}
	}

	/**
	 * Deletes every cached store, including the payload and key stores, clears keys, keyPositions
	 * and keyIndex, reopens the seven stores empty and rewrites the header counters; capacity is
	 * left as it was.
	 */
	public void resetAll() {
		for (Enumeration e = openStores.elements(); e.hasMoreElements(); ) {
			try {
				RecordStore rs = (RecordStore)e.nextElement();
				String name = rs.getName();
				rs.closeRecordStore();
				RecordStore.deleteRecordStore(name);
			} catch (Exception ex) { }
		}
		// Cleared before reopening so openStore creates new stores instead of returning the closed
		// cached ones.
		openStores.clear();
		writeCursor = 1;
		keys.removeAllElements();
		keyPositions.removeAllElements();
		keyIndex.clear();
		try {
			headerStore = openStore("0", true);   // header and Long key index
			payloadStore = openStore(payloadStoreName, true); // byte [] records
			keyStore = openStore(keyStoreName, true); // name - payload record id
			for (int i=0; i<4; i++) {
				slotIds[i] = i+1;
				slotStores[i] = openStore(slotIds[i]+"", true);
			}
		} catch (RecordStoreFullException ex) {
		} catch (RecordStoreException ex) {

		}
		full = false;
		loadIndex();
		System.out.println("resetAllRMS");
		loadHeader();
	}

	/**
	 * With no header records it writes the initial counter record; otherwise record 1 gives the
	 * cursor and capacity, and each following record appends one key and position in record order.
	 * ready is set at the end even if reading failed.
	 */
	private void loadHeader() {
		ResettableByteStream bais = null;
		DataInputStream dis = null;
		// Sized for the largest header record: a long key plus an int position is 12 bytes, while
		// the counter record uses the first 8.
		byte[] rawData = new byte[12];
		int currentNumRecs = 0;
		try {
			// ---- setup the work space for all the records ---- //
			// the first record in the header store holds the write cursor and the capacity,
			// the following ones hold a Long key and its slot position
			currentNumRecs = headerStore.getNumRecords();
			if (currentNumRecs == 0) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				DataOutputStream dout = new DataOutputStream(buf);
				buf.reset();
				dout.writeInt(writeCursor);
				dout.writeInt(capacity);
				byte[] bytes = buf.toByteArray();
				appendRecord(headerStore, bytes, 0, bytes.length);
				ready = true;
				return;
			}

			bais = new ResettableByteStream(rawData);
			dis = new DataInputStream(bais);
			int i = 0;
			long l = 0;
			int tmpCurrentNumRecs = 1;
			readRecordInto(headerStore, tmpCurrentNumRecs, rawData, 0);
			// point the stream at the freshly read record
			bais.replaceBuffer(rawData);
			writeCursor = dis.readInt();
			capacity = dis.readInt();
			// The record count includes counter record 1, so 101 records with capacity 100 means
			// every position has been written.
			if (currentNumRecs > capacity) {
				full = true;
			}
			while (tmpCurrentNumRecs < currentNumRecs) {
				tmpCurrentNumRecs++;
				try {
					readRecordInto(headerStore, tmpCurrentNumRecs, rawData, 0);
				} catch (Exception ex_1) {
					ex_1.printStackTrace();
				}
				bais.replaceBuffer(rawData);
				l = dis.readLong();
				i = dis.readInt();
				keys.addElement(new Long(l));
				keyPositions.addElement(new Integer(i));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// avoid closing the RMS store but close the streams
			try {
				if (dis != null) {
					dis.close();
				}
				if (bais != null) {
					bais.close();
				}
				System.gc();
			} catch (IOException ex2) { }
		}
		ready = true;
	}

	/**
	 * Copies a record into the caller's array at offset and returns its length; the array must be
	 * large enough to hold it.
	 */
	private int readRecordInto(RecordStore rec, int id, byte[] b, int offset) throws RecordStoreException {
		int size = 0;
		synchronized(storeLock) {
			size = rec.getRecord(id, b, offset);
		}
		return size;
	}
	private byte [] readRecord(RecordStore rec, int id) throws RecordStoreException {
		byte [] b = null;
		synchronized(storeLock) {
			b = rec.getRecord(id);
		}
		return b;
	}
	/**
	 * Returns the cached store for a name if present; otherwise opens it, caching it only when
	 * create is true, so a store opened with create false is opened again on each call.
	 */
	private RecordStore openStore(String id, boolean create) throws RecordStoreException {
		if (openStores.containsKey(id)) {
			return (RecordStore)openStores.get(id);
		}
		RecordStore RS = null;
		synchronized(storeLock) {
			RS = RecordStore.openRecordStore(id,create);
		}
		if (create) {
			openStores.put(id,RS);
		}
		return RS;
	}

	private int appendRecord(RecordStore rec, byte[] b, int offset, int length) throws RecordStoreException {
		int recordId = 0;
		synchronized(storeLock) {
			recordId = rec.addRecord(b, offset, length);
		}
		return recordId;
	}
	private void replaceRecord(RecordStore rec, int id, byte[] b, int offset, int length) throws RecordStoreException {
		
		synchronized(storeLock) {
			rec.setRecord(id, b, offset, length);
		}
	}

	/**
	 * Bits 8 to 15 give the store number, e.g. 519 >> 8 = 2.
	 */
	private byte highByte(Integer i) {
		return (byte)(i.intValue()>>8);
	}
	/**
	 * The shifts keep the value as is for small positions, and the byte cast keeps bits 0 to 7,
	 * e.g. 519 gives 7.
	 */
	private byte lowByte(Integer i) {
		return (byte)(i.intValue()<<8>>8);
	}
	// store id in the high byte, record id in the low byte
	private Integer packIndex(byte piece, byte rec) {
		// Computed with a double multiply and truncated back to int; store 2, record 7 gives 7 +
		// 512 = 519.
		return new Integer((int)(((0xff & rec)+(0xff & piece)*256D)));
	}

	/**
	 * Serves a tile from the ring cache when its key is found and the bytes decode, passing it to
	 * the canvas; on a miss it submits a GET for the tile's URL whose DataLoader reports to the
	 * same canvas. Cached bytes that fail to decode leave icon null and the tile is not passed on.
	 */
	private void processImage(MapTile tile) {
		try {
			byte[] data = readPayload(tile.key);
			if (data == null) {
				HttpRequest r1 = new HttpRequest(tile.url, "GET", null, null, (byte) 3, new DataLoader(imageListener, tile));
				requester.submit(r1);
			} else {

				try {
					tile.icon = Image.createImage(data, 0, data.length);
				} catch (Exception ex) {
					ex.printStackTrace();
					tile.icon = null;
				}

				if (tile.icon != null) {
					imageListener.addTile(tile);
				}
			}


		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	/**
	 * Records the canvas and request manager for processImage, adds the tile unless closeAll has
	 * run, and wakes the worker.
	 */
	public void queueImage(MapTile tile, MapCanvas canvas, RequestManager reqm) {
		imageListener = canvas;
		requester = reqm;
		if (pendingImages != null) {
			pendingImages.addElement(tile);
		}
		synchronized (pendingLock) {
			pendingLock.notify();
		}
	}
	/**
	 * Drops queued tiles only; queued data writes stay.
	 */
	public void clearQueue() {
		if (pendingImages != null) {
			pendingImages.removeAllElements();
		}
	}
}
