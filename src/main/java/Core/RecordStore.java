package Core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The game's save: the first record of a MIDP record store, read and written as a sequence of
 * strings and ints.
 * <p/>
 * open() starts a sequence that either reads the saved record from its beginning or writes a new
 * one, which close() stores.
 */
public final class RecordStore {

	private String name;
	private DataInputStream in = null;
	private ByteArrayOutputStream bytes = null;
	private DataOutputStream out = null;
	private boolean reading = false;

	public RecordStore(String name) {
		this.name = name;
	}

	/**
	 * @param create If the record store is created when missing.
	 * @return If a saved record was read.
	 */
	public final boolean open(boolean create) {
		in = null;
		reading = false;
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
		javax.microedition.rms.RecordStore store = null;
		try {
			store = javax.microedition.rms.RecordStore.openRecordStore(name, create);
			if (store.getNumRecords() > 0) {
				in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
		return in != null;
	}

	/**
	 * @return The next int, -1 past the end of the record.
	 */
	public final int readInt() {
		reading = true;
		try {
			return in.readInt();
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * @return The next string, empty past the end of the record.
	 */
	public final String readString() {
		reading = true;
		try {
			return in.readUTF();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Writes the given number of low bytes of the value, the highest first.
	 */
	public final void write(int value, byte size) {
		try {
			for (int i = size - 1; i >= 0; i--) {
				out.write(i < 4 ? value >>> (i << 3) : 0);
			}
		} catch (Exception e) {
		}
	}

	public final void writeInt(int value) {
		write(value, (byte) 4);
	}

	public final void writeString(String text) {
		try {
			out.writeUTF(text == null ? "" : text);
		} catch (Exception e) {
		}
	}

	/**
	 * Stores what was written since open(), unless the sequence read the saved record.
	 */
	public final void close() {
		if (bytes != null && bytes.size() > 0 && !reading) {
			javax.microedition.rms.RecordStore store = null;
			try {
				store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
				byte[] data = bytes.toByteArray();
				if (store.getNumRecords() > 0) {
					store.setRecord(1, data, 0, data.length);
				} else {
					store.addRecord(data, 0, data.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (store != null) store.closeRecordStore();
			} catch (Exception e) {
			}
		}
		in = null;
		bytes = null;
		out = null;
	}
}
