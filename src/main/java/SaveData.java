/*
 * Reads and writes one array of ints in a single RMS record, opening and closing the store on
 * every call; getLevelCount builds on load, so each call rereads the store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The record store "save" holds one record of five ints; the fifth is the highest level reached.
 */
public class SaveData {
	private static final String STORE_NAME = "save";

	/**
	 * Five zeros when nothing is saved yet or the store cannot be read.
	 */
	public int[] load() {
		int[] values = new int[5];
		try {
			// The true flag creates a missing store, so a first run finds no records and returns
			// the zeros.
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int i = 0; i < values.length; i++) {
					values[i] = in.readInt();
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	public void save(int[] values) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < values.length; i++) {
				out.writeInt(values[i]);
			}
			byte[] record = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			if (store.getNumRecords() > 0) {
				store.setRecord(1, record, 0, record.length);
			} else {
				store.addRecord(record, 0, record.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The levels unlocked in the level grid: the highest level reached, at least 1.
	 */
	public int getLevelCount() {
		// Example: on a fresh store load gives all zeros, so max(1, 0) returns 1; a saved 5
		// returns 5.
		return Math.max(1, load()[4]);
	}
}
