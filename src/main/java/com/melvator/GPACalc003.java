/*
 * Keeps the trial state in a record store. initResources opens the store and pads it with empty
 * records until the activation record and the launch-count record exist. The getters and setters
 * then store each value as one eight-byte long in its own record. A failed open, or a record that
 * is empty or unreadable, makes the reads return 0. self holds the single instance between
 * initResources and freeResources.
 */
package com.melvator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GPACalc003 {
	public static GPACalc003 self;

	private static final String STORE_NAME = "GPACalc";

	// record ids: the activation value, then the count of trial launches used
	private static final int ACTIVATION_RECORD = 1;

	private static final int LAUNCHES_RECORD = 2;

	private RecordStore store;

	public static final void initResources() {
		self = new GPACalc003();
		try {
			self.store = RecordStore.openRecordStore(STORE_NAME, true);
			// Record ids start at 1, so a new store gets two empty records here, with ids 1 and 2;
			// a store that already has both gets none.
			while (self.store.getNextRecordID() <= LAUNCHES_RECORD)
				self.store.addRecord(null, 0, 0);
		} catch (RecordStoreException e) {
		}
	}

	public static final void freeResources() {
		if (self == null) return;
		try {
			self.store.closeRecordStore();
		} catch (Exception e) {
		}
		self = null;
	}

	public final long getActivationValue() {
		return read(ACTIVATION_RECORD);
	}

	public final void setActivationValue(long value) {
		write(ACTIVATION_RECORD, value);
	}

	public final int getLaunchesUsed() {
		// The count is kept as a long and narrowed to int here.
		return (int) read(LAUNCHES_RECORD);
	}

	public final void setLaunchesUsed(int launches) {
		write(LAUNCHES_RECORD, launches);
	}

	// an empty or unreadable record reads as 0
	private long read(int id) {
		try {
			byte[] data = store.getRecord(id);
			if (data == null || data.length < 8) return 0;
			return new DataInputStream(new ByteArrayInputStream(data)).readLong();
		} catch (Exception e) {
			return 0;
		}
	}

	private void write(int id, long value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeLong(value);
			store.setRecord(id, bytes.toByteArray(), 0, 8);
		} catch (RecordStoreException e) {
		} catch (IOException e) {
		}
	}
}
