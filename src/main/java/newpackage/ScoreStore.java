/*
 * Stores scores as big-endian ints in the RMS record store named by storeName, one int per record.
 * The store is opened, or created, in the constructor. resetScores appends three zero records, and
 * getScore(i) reads record i+1, since RMS record IDs start at 1. Any failure is swallowed, and
 * getScore then returns 0.
 */
package newpackage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class ScoreStore {
    private RecordStore store = null;
    private String storeName = "GAMESCORE";
    
    public ScoreStore() {
        try {
            store = RecordStore.openRecordStore( storeName, true );
        } catch (Exception e) {
        }
    }    

    public final void resetScores() {

        final int[] scores = new int[3];

        for (int i=0; i<scores.length; i++) {
            
            scores[i] = 0;
        }
        
        ByteArrayOutputStream byteStream;
        DataOutputStream dataStream;
        byte [] rawBytes;

        try {           

            byteStream = new ByteArrayOutputStream();
            dataStream = new DataOutputStream( byteStream );

            for (int i=0; i<scores.length; i++) {

                dataStream.writeInt( scores[i] );  // each score goes into its own record
                dataStream.flush();
                rawBytes = byteStream.toByteArray();
                // addRecord appends a new record each time, so every call to resetScores adds
                // three more records after any that already exist.
                store.addRecord( rawBytes, 0,rawBytes.length );
                // Clearing the buffer keeps each record at its own 4 bytes. Without it, the second
                // record would hold 8 bytes, starting with the first score.
                byteStream.reset();
            }

            byteStream.close();
            dataStream.close();            
        } catch (Exception e) {
        }        
    }

    public final int getScore(int index) {

        int chosen = 0;
        byte[] rawData;
        ByteArrayInputStream byteStream;
        DataInputStream dataStream;

        try {
            
            rawData = new byte[50]; //This array is later in input stream as byte array.

            // ByteArrayInputStream reads from rawData itself, so filling rawData through getRecord
            // after the stream is wrapped around it still works.
            byteStream = new ByteArrayInputStream (rawData); 
            dataStream = new DataInputStream(byteStream);            

            // The record must fit in the 50-byte buffer; a 4-byte score does.
            store.getRecord( index+1, rawData, 0 );
            chosen = dataStream.readInt();
            
            byteStream.reset();
            byteStream.close();
            dataStream.close();
        } catch(Exception e) {
        }        
        
        return chosen;
    }
    
}
