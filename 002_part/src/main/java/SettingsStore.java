/*
 * Keeps the sound and vibration flags as two bytes in record 1 of the "Settings" store: byte 0 for
 * sound, byte 1 for vibration, with 1 meaning on. Every read or write opens the store, seeding the
 * record on first use, and then closes it again. The getters report false on any error, and the
 * setters ignore errors.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class SettingsStore
{
    /**
     * Default record written when the store is empty, so both flags start on.
     */
    private byte[] settingsData = {1, 1};

    private RecordStore recordStore = null;

    private final void openStore() throws RecordStoreException
    {
        if (this.recordStore == null)
        {
            this.recordStore = RecordStore.openRecordStore("Settings", true);
        }

        // The first record added to an empty store gets id 1, which readFlag and writeFlag rely
        // on.
        if (this.recordStore.getNumRecords() == 0)
        {
            this.recordStore.addRecord(this.settingsData, 0, this.settingsData.length);
        }
    }

    private final void closeStore() throws RecordStoreException
    {
        if (this.recordStore != null)
        {
            this.recordStore.closeRecordStore();
            this.recordStore = null;
        }
    }

    /**
     * Any error, including a missing record, reads as false, the same as a stored off.
     */
    public final boolean isSoundOn()
    {
        try
        {
            return this.readFlag(0);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public final boolean isVibrationOn()
    {
        try
        {
            return this.readFlag(1);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public final void setSoundOn(boolean flag)
    {
        try
        {
            this.writeFlag(flag, 0);
        }
        catch (Exception ignored)
        {
            ;
        }
    }

    public final void setVibrationOn(boolean flag)
    {
        try
        {
            this.writeFlag(flag, 1);
        }
        catch (Exception ignored)
        {
            ;
        }
    }

    private final void writeFlag(boolean flag, int index) throws RecordStoreException
    {
        this.openStore();
        this.settingsData = this.recordStore.getRecord(1);

        if (flag)
        {
            this.settingsData[index] = 1;
        }
        else
        {
            this.settingsData[index] = 0;
        }

        // Both bytes are rewritten from the record as stored, so the other flag keeps its value.
        this.recordStore.setRecord(1, this.settingsData, 0, this.settingsData.length);
        this.closeStore();
    }

    private final boolean readFlag(int index) throws RecordStoreException
    {
        this.openStore();
        boolean result = false;
        byte[] record;

        // Only a byte equal to 1 reads as on; a null record reads as off.
        if ((record = this.recordStore.getRecord(1)) != null && record[index] == 1)
        {
            result = true;
        }

        this.closeStore();
        return result;
    }
}
