/*
 * Reads the "game0" record back by hand to check that a catch is saved once its reward has landed.
 * It then checks that loadProgress restores score and progress from that record.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveTest extends GameHost {
	// score, coins and progress as the save record holds them, after its 36 flags
	static int[] savedRecord() throws Exception {
		RecordStore store = RecordStore.openRecordStore("game0", false);
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		assertEquals(48, record.length);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(record, 36, 12));
		return new int[] { in.readInt(), in.readInt(), in.readInt() };
	}

	@Test
	public void aCatchIsSavedOnceItsRewardLandsAndIsReadBack() throws Exception {
		toPlay();
		// Entering play has already saved a balance of 300.
		assertEquals(300, savedRecord()[1]);
		canvas.random = new FixedRandom();
		clearTheSea();
		final Fish fish = placeFish(120, 200, 0);
		press(SELECT);
		waitFor("the catch is saved", new Condition() {
			public boolean holds() {
				return fish.state == 1 && canvas.popups.isEmpty() && canvas.caughtFish.isEmpty()
						&& !canvas.dirty;
			}
		});
		int[] saved = savedRecord();
		assertEquals(FishingGameCanvas.score, saved[0]);
		// 299 plus the reward: the 300 saved on entering play, less the 1-coin shot, plus the
		// catch.
		assertEquals(299 + fish.reward(), saved[1]);
		assertEquals(FishingGameCanvas.progress, saved[2]);

		FishingGameCanvas.score = 0;
		FishingGameCanvas.progress = 0;
		canvas.loadProgress();
		assertEquals(fish.reward(), FishingGameCanvas.score);
		assertEquals(fish.reward(), FishingGameCanvas.progress);
	}
}
