/*
 * Stores short strings in a named RMS record store and reads them back newest first; each record
 * is one writeUTF-encoded string. Each open call builds a new instance, replaces the static single
 * field, and opens the store. Most operations close the store when they finish, so a fresh open is
 * needed before the next one. A bounded history rolls over by shifting records 2..max down one
 * slot and writing the new string into the last slot. The limited mode's count lives in the static
 * recordCount and is saved as one byte under "recordNum" in RmsImageCache; that key is the same
 * for every store name.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class RecordCache {

    // 单例实例，用于管理 RMS 缓存
    private static RecordCache single = null;

    // RMS 记录存储对象和相关变量
    private RecordStore recordStore = null; // 用于存储或读取记录的 RMS 存储对象
    private RecordEnumeration enumRecord = null; // RMS 记录枚举对象
    private String[] recordArray = null; // 存储记录值的数组
    private String recordStoreName = null; // 当前记录存储的名称
    private int maxRecordNum = 5; // 记录存储的最大记录数
    /**
     * Mirrors the saved one-byte counter. Counts round-trip only within 0..127, the range of a
     * byte read back through recordNum[0].
     */
    byte[] recordNum = new byte[]{(byte) 0}; // 记录当前存储记录数量的缓存数据
    /**
     * Static value, loaded from the saved byte by each openWithLimit. saveRecord and deleteRecord
     * change it, and getRecentRecords reads it.
     */
    public static int recordCount = 0; // 用于存储记录的数量的静态变量

    // 私有构造函数，防止外部实例化
    private RecordCache(String storeName) {
        // 使用指定的存储名称打开或创建记录存储
        try {
            this.recordStoreName = storeName;
            // The true flag creates the store if it does not exist. If opening fails, the
            // exception is only printed and recordStore stays null.
            recordStore = RecordStore.openRecordStore(storeName, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 带最大记录数限制的构造函数
    private RecordCache(String storeName, int maxnum) {
        try {
            this.recordStoreName = storeName;
            recordStore = RecordStore.openRecordStore(storeName, true);
            this.maxRecordNum = maxnum;

            // 获取当前记录的数量
            recordNum = RmsImageCache.getInstance().getEntry("recordNum");
            if (recordNum == null) {
                recordNum = new byte[]{(byte) 0}; // 初始化为 0
                RmsImageCache.getInstance().putEntry("recordNum", recordNum);
            }
            // Loads the saved counter into the static recordCount. The single-argument constructor
            // leaves it as it is.
            recordCount = recordNum[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 带最大记录数限制打开记录存储
    public static RecordCache openWithLimit(String storeName, int maxnum) {
        // Each call replaces the static single with a new instance and reopens the store, so
        // nothing carries over between calls.
        single = new RecordCache(storeName, maxnum);
        return single;
    }

    // 打开记录存储
    public static RecordCache open(String storeName) {
        single = new RecordCache(storeName);
        return single;
    }

    // 添加唯一记录到存储
    public void addUnique(String record) {
        // 将字符串编码为字节数据
        try {
            byte[] bRecord = encodeString(record);
            // Record IDs run from 1, and the loops assume IDs 1..count are contiguous. That holds
            // because this class only adds and overwrites records and never removes one.
            int count = recordStore.getNumRecords();

            // 检查记录是否唯一
            for (int i = 1; i <= count; i++) {
                // The comparison ignores case, so "Beijing" is not added when "beijing" is already
                // stored. The store is closed before the early return.
                if (record.equalsIgnoreCase(decodeString(recordStore.getRecord(i)))) {
                    recordStore.closeRecordStore();
                    return; // 如果记录已存在，直接返回
                }
            }

            // 如果记录唯一，则添加或更新记录
            if (count == maxRecordNum) {
                // 如果记录数达到最大值，覆盖最旧的记录
                for (int i = 1; i < maxRecordNum; i++) {
                    // With a limit of 5 and 5 records, IDs 2..5 move to 1..4, which drops the
                    // oldest record at ID 1. The new string then goes into ID 5.
                    byte[] b = recordStore.getRecord(i + 1);
                    recordStore.setRecord(i, b, 0, recordStore.getRecord(i + 1).length);
                }
                recordStore.setRecord(maxRecordNum, bRecord, 0, bRecord.length);
            } else {
                // 添加新记录
                recordStore.addRecord(bRecord, 0, bRecord.length);
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取所有记录
    public String[] getAllRecords() {
        try {
            int count = recordStore.getNumRecords();
            // 没有记录时不创建数组
            if (count != 0) {
                recordArray = new String[count];
                // 遍历并解码每条记录
                for (int i = 0; i < count; i++) {
                    // Reading from ID count down to 1 puts the newest record first. For an empty
                    // store the field is returned unchanged, and it is null on a newly opened
                    // instance.
                    recordArray[i] = decodeString(recordStore.getRecord(count - i));
                }
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordArray;
    }

    // 获取最近的记录
    public String[] getRecentRecords() {
        try {
            // Reads only the first recordCount IDs, newest first, so slots beyond the count left
            // by deleteRecord are ignored.
            if (recordCount != 0) {
                recordArray = new String[recordCount];
                // 遍历并解码最近的记录
                for (int i = 0; i < recordCount; i++) {
                    recordArray[i] = decodeString(recordStore.getRecord(recordCount - i));
                }
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordArray;
    }

    // 保存记录到存储中
    public void saveRecord(String record) {
        try {
            byte[] bRecord = encodeString(record);

            // 如果记录数达到最大值，覆盖最旧的记录
            if (recordCount == maxRecordNum) {
                for (int i = 1; i < maxRecordNum; i++) {
                    byte[] b = recordStore.getRecord(i + 1);
                    recordStore.setRecord(i, b, 0, recordStore.getRecord(i + 1).length);
                }
                recordStore.setRecord(maxRecordNum, bRecord, 0, bRecord.length);
            } else {
                // 如果未达到最大值，添加或更新记录
                if (recordStore.getNumRecords() > recordCount) {
                    recordStore.setRecord(recordCount + 1, bRecord, 0, bRecord.length);
                } else {
                    recordStore.addRecord(bRecord, 0, bRecord.length);
                }
                recordCount += 1;
                recordNum = new byte[]{(byte) recordCount};
                RmsImageCache.getInstance().putEntry("recordNum", recordNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the store even when writing threw.
            close();
        }
    }

    // 关闭记录存储
    public void close() {
        try {
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新指定索引的记录
    public void updateRecord(String record, int recordId) {
        try {
            byte[] bRecord = encodeString(record);
            // recordId is an RMS record ID counted from 1. setRecord replaces that record's bytes
            // in place.
            recordStore.setRecord(recordId, bRecord, 0, bRecord.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除指定索引的记录
    public void deleteRecord(int recordId) {
        try {
            int count = recordStore.getNumRecords();
            // 如果删除的记录不是最后一条，移动后续记录覆盖
            if (count != recordId) {
                for (int i = recordId; i < count; i++) {
                    byte[] b = recordStore.getRecord(i + 1);
                    recordStore.setRecord(i, b, 0, recordStore.getRecord(i + 1).length);
                }
            }
            // The lowered count is saved, so getRecentRecords stops at it and saveRecord treats
            // the last slot as free.
            recordCount -= 1;
            recordNum = new byte[]{(byte) recordCount};
            RmsImageCache.getInstance().putEntry("recordNum", recordNum);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解码字节数据为字符串
    public String decodeString(byte[] data) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        // readUTF expects the two-byte length prefix that encodeString writes. Bytes without that
        // form raise an IOException, which the callers print.
        String str = dis.readUTF();
        bais.close();
        dis.close();
        return str;
    }

    // 将字符串编码为字节数据
    public byte[] encodeString(String str) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeUTF(str);
        baos.close();
        dos.close();
        // DataOutputStream passes writes straight to the byte stream, so the array is complete
        // even though the streams were closed first.
        return baos.toByteArray();
    }
}
