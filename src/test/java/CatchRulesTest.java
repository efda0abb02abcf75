/*
 * Covers the catch path for a fish placed still at 120, 200. The shot's coin is taken at once, but
 * the reward reaches coins, score and progress only after the fish has struggled and its popup has
 * landed. A second test checks that the catch box depends on the fish type.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CatchRulesTest extends GameHost {
	@Test
	public void aCaughtFishStrugglesThenItsRewardIsCredited() {
		toPlay();
		FixedRandom random = new FixedRandom();
		// value stays 0, so by FixedRandom's rule (0 >>> 1) % n every roll the canvas draws is 0.
		canvas.random = random;
		// Removes every other fish, so only the placed one can meet the net.
		clearTheSea();
		final Fish fish = placeFish(120, 200, 0);
		int coins = FishingGameCanvas.coinBalance;
		int score = FishingGameCanvas.score;
		int progress = FishingGameCanvas.progress;
		press(SELECT);
		waitFor("the fish is caught", new Condition() {
			public boolean holds() {
				return fish.state == 1;
			}
		});
		assertEquals(coins - 1, FishingGameCanvas.coinBalance);
		waitFor("the reward lands", new Condition() {
			public boolean holds() {
				return canvas.caughtFish.isEmpty() && canvas.popups.isEmpty();
			}
		});
		// By the time the reward lands, caughtTicks has passed 12, so the struggle outlasts 12
		// ticks.
		assertTrue(fish.caughtTicks > 12);
		assertEquals(coins - 1 + fish.reward(), FishingGameCanvas.coinBalance);
		assertEquals(score + fish.reward(), FishingGameCanvas.score);
		assertEquals(progress + fish.reward(), FishingGameCanvas.progress);
	}

	@Test
	public void theCatchBoxFollowsEachFishTypesSize() {
		start();
		// type 8 is 150 x 40, type 0 16 x 16, type 6 60 x 80, type 5 60 x 60
		assertTrue(canvas.intersects(192, 100, 198, 106, new Fish(120, 100, 8, 0, 0)));
		assertFalse(canvas.intersects(192, 100, 198, 106, new Fish(120, 100, 0, 0, 0)));
		assertTrue(canvas.intersects(120, 137, 126, 143, new Fish(120, 100, 6, 0, 0)));
		assertFalse(canvas.intersects(120, 137, 126, 143, new Fish(120, 100, 5, 0, 0)));
	}
}
