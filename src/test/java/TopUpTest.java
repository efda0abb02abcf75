/*
 * Runs the bonus timer out twice. At 100 coins no popup appears; at 99, 9 coins are added, giving
 * 108.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TopUpTest extends GameHost {
	static void runBonusTimerOut() {
		canvas.bonusTimer = 50; // the last frame of the 400
		waitFor("the timer restarts", new Condition() {
			public boolean holds() {
				// The timer was set to 50, so passing 19000 means it has been set again.
				return canvas.bonusTimer > 19000;
			}
		});
	}

	@Test
	public void belowOneHundredCoinsNineAreGiven() {
		toPlay();
		FishingGameCanvas.coinBalance = 100;
		runBonusTimerOut();
		assertEquals(0, canvas.popups.size());
		FishingGameCanvas.coinBalance = 99;
		runBonusTimerOut();
		waitFor("9 coins are added", new Condition() {
			public boolean holds() {
				return FishingGameCanvas.coinBalance == 108;
			}
		});
	}
}
