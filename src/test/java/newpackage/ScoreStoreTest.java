/*
 * Checks that ScoreStore keeps its scores in the GAMESCORE record store. After resetScores the
 * store holds three records of four zero bytes, and getScore(i) reads record i + 1 as a big-endian
 * int. Index 3 has no record and reads 0.
 */
package newpackage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoreStoreTest {

    @Test
    public void resetStoresThreeZeroScoresAndMissingRecordsReadZero() throws Exception {
        // Only the emulator host is needed here; no MIDlet is started.
        Phone.host();
        ScoreStore scores = new ScoreStore();
        scores.resetScores();
        RecordStore records = RecordStore.openRecordStore("GAMESCORE", false);
        assertEquals(3, records.getNumRecords());
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(new byte[4], records.getRecord(i + 1));
            assertEquals(0, scores.getScore(i));
        }
        records.setRecord(3, new byte[]{0, 0, 1, 2}, 0, 4);
        // Bytes 0, 0, 1, 2 read as 1 * 256 + 2 = 258, high byte first.
        assertEquals(258, scores.getScore(2));
        assertEquals(0, scores.getScore(3));
    }
}
