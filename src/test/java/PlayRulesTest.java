import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class PlayRulesTest extends GameHost {
	// Presses and releases the key between two frames, once no key is held.
	static void tap(int code) {
		waitForNoKeyHeld();
		display().keyPressed(code);
		display().keyReleased(code);
	}

	@Test
	public void tapsRollsSpawnsCatchBoxAndSuperShotFollowTheirRules() {
		toMainMenu();
		// A key pressed and released between two frames counts once, and so does the next tap.
		tap(DOWN);
		waitFor("one row down", new Condition() {
			public boolean holds() {
				return canvas.menuSelection == 1;
			}
		});
		tap(DOWN);
		waitFor("a second row down", new Condition() {
			public boolean holds() {
				return canvas.menuSelection == 2;
			}
		});
		press(UP);
		press(UP);
		press(SELECT);
		waitForState(0);

		FixedRandom random = new FixedRandom();
		canvas.random = random;
		// A 1% fish is not caught on a roll of 1.
		random.value = 2;
		assertFalse(canvas.rollCatch(0, 8));

		// A roll of 99 spawns the rarest fish.
		random.value = 198;
		final Object before = canvas.fishGroups.isEmpty() ? null : canvas.fishGroups.lastElement();
		waitFor("a new fish", new Condition() {
			public boolean holds() {
				return !canvas.fishGroups.isEmpty() && canvas.fishGroups.lastElement() != before;
			}
		});
		assertEquals(8, ((Fish) ((FishGroup) canvas.fishGroups.lastElement()).fishes.elementAt(0)).type);

		// A net fired at level 0 catches with the level-0 box though the cannon is raised in flight.
		random.value = 0;
		clearTheSea();
		Fish hit = placeFish(120, 60, 0);
		Fish beside = placeFish(150, 60, 0);
		press(SELECT);
		for (int i = 0; i < 6; i++) {
			press(UP);
		}
		waitFor("the net bursts", new Condition() {
			public boolean holds() {
				return canvas.bullets.isEmpty();
			}
		});
		assertEquals(6, canvas.gunLevel);
		assertEquals(1, hit.state);
		assertEquals(0, beside.state);

		// Progress of exactly the target gives one super shot and starts again from 0.
		FishingGameCanvas.progress = 2000;
		waitFor("the super shot", new Condition() {
			public boolean holds() {
				return canvas.superShotOn;
			}
		});
		waitFor("progress starts again", new Condition() {
			public boolean holds() {
				return FishingGameCanvas.progress == 0;
			}
		});
	}
}
