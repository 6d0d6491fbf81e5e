package pack;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the highest unlocked level, as text, in record 1 of the MIDP record store "score".
 * Store errors are printed and dropped, like the media errors in GameScreen.
 */
public final class ScoreStore {

    private static final String STORE_NAME = "score";

    /**
     * Returns the stored level, or 0 when nothing is stored yet.
     */
    public int load() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                if (store.getNumRecords() == 0) {
                    return 0;
                }
                return Integer.parseInt(new String(store.getRecord(1)));
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Stores the first value, as record 1 of the empty store.
     */
    public void save(String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            byte[] data = value.getBytes();
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored value.
     */
    public void update(String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            byte[] data = value.getBytes();
            store.setRecord(1, data, 0, data.length);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
