/*
 * Places a rare type 8 and a big type 6 far apart, then sets progress to 2000 to raise the super
 * cannon. Keys stay locked until its step reaches 40, and one shot then catches both fish.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SuperShotTest extends GameHost {
	@Test
	public void fullProgressRaisesTheSuperCannonWhoseShotCatchesEveryFish() {
		toPlay();
		Fish rare = placeFish(40, 80, 8);
		Fish big = placeFish(200, 230, 6);
		FishingGameCanvas.progress = 2000;
		waitFor("the super cannon rises", new Condition() {
			public boolean holds() {
				return canvas.superShotOn;
			}
		});
		assertTrue(FishingGameCanvas.inputLockTicks > 0);
		waitFor("the keys are free", new Condition() {
			public boolean holds() {
				return canvas.superShotStep == 40 && FishingGameCanvas.inputLockTicks == 0;
			}
		});
		press(SELECT);
		waitFor("the super shot ends", new Condition() {
			public boolean holds() {
				return !canvas.superShotOn;
			}
		});
		assertEquals(1, rare.state);
		assertEquals(1, big.state);
	}
}
