/*
 * Saves and restores game progress in the device record store. openStore opens the store and, when
 * it is empty, adds a first record written with the flag set. saveGame overwrites that record with
 * the flag cleared. loadGame copies the record back into the GameScreen fields only when the flag
 * is cleared. Each load or save opens the store before its work and closes it afterwards.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Game save in record 1 of "savegame": a boolean flag, then six ints in the order score, stage,
 * level, levelSeconds, levelMinutes, baseSpeed. writeState and loadGame must keep the same
 * order.
 */
final class SaveGameStore
{
    /**
     * Set while a load or save is working and cleared by closeStore.
     */
    private RecordStore recordStore = null;

    GameScreen game = null;

    private String recordName = "savegame";
    /**
     * Starts true, and loadGame sets it from the stored flag, so it stays true until a record
     * written by saveGame has been read.
     */
    boolean fresh = true;

    SaveGameStore(GameScreen game)
    {
        this.game = game;
    }

    private final void openStore() throws RecordStoreException
    {
        if (this.recordStore == null)
        {
            // The second argument creates the store if it does not exist yet.
            this.recordStore = RecordStore.openRecordStore(this.recordName, true);
            System.out.println("RecordStore.openRecordStore(RECORDNAME, true);");
        }

        // Seeds the record that getRecord and setRecord use with id 1 in load and save. The seeded
        // record holds the current game values behind a set flag.
        if (this.recordStore.getNumRecords() == 0)
        {
            System.out.println("write for the first time");
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(byteOutput);
            this.writeState(output, true);
            byte[] data = byteOutput.toByteArray();
            this.recordStore.addRecord(data, 0, data.length);
            this.closeStream(output);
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

    public final void loadGame()
    {
        try
        {
            this.openStore();

            if (this.recordStore != null)
            {
                // Record ids in a record store start at 1, so this reads the seeded or saved
                // record.
                byte[] record = recordStore.getRecord(1);
                ByteArrayInputStream byteInput = new ByteArrayInputStream(record);
                DataInputStream input = new DataInputStream(byteInput);

                try
                {
                    this.fresh = input.readBoolean();

                    // A set flag means no saved game, and the game fields keep their current
                    // values.
                    if (!this.fresh)
                    {
                        this.game.score = input.readInt();
                        this.game.stage = input.readInt();
                        this.game.level = input.readInt();
                        this.game.levelSeconds = input.readInt();
                        this.game.levelMinutes = input.readInt();
                        this.game.baseSpeed = input.readInt();
                        // The clock restarts from the saved level time.
                        this.game.minutes = this.game.levelMinutes;
                        this.game.seconds = this.game.levelSeconds;
                    }

                    System.out.println("min " + this.game.levelMinutes + " sec " + this.game.levelSeconds);
                }
                catch (Exception ex)
                {
                    // A short record stops reading at the field that fails, so the fields read
                    // before it are already applied.
                    System.out.println(ex);
                }
            }

            this.closeStore();
        }
        catch (RecordStoreException e)
        {
            System.out.println("score = " + this.game.score);
        }
    }

    /**
     * Errors are printed and swallowed, so a failed write leaves a shorter byte array for the
     * caller to store.
     */
    private final void writeState(DataOutputStream dataOutputStream, boolean fresh)
    {
        try
        {
            dataOutputStream.writeBoolean(fresh);
            dataOutputStream.writeInt(this.game.score);
            dataOutputStream.writeInt(this.game.stage);
            dataOutputStream.writeInt(this.game.level);
            dataOutputStream.writeInt(this.game.levelSeconds);
            dataOutputStream.writeInt(this.game.levelMinutes);
            dataOutputStream.writeInt(this.game.baseSpeed);
        }
        catch (Exception exception)
        {
            System.out.println(exception);
        }
    }

    private final void closeStream(DataOutputStream stream)
    {
        try
        {
            stream.close();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

    public final void saveGame()
    {
        try
        {
            this.openStore();

            if (this.recordStore != null)
            {
                ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
                DataOutputStream output = new DataOutputStream(byteOutput);
                // Writing the flag as false marks the record as a real save for the next loadGame.
                this.writeState(output, false);
                byte[] data = byteOutput.toByteArray();
                // Overwrites record 1 in place, so there is only ever one save slot.
                recordStore.setRecord(1, data, 0, data.length);
                this.closeStream(output);
            }

            this.closeStore();
        }
        catch (RecordStoreException ignored)
        {
            ;
        }

        // Printed whether or not the save succeeded, since store errors are swallowed above.
        System.out.println("score = " + this.game.score);
    }
}
