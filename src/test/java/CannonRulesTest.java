/*
 * Checks three cannon rules. Held left, the angle stops at 0. The gun level stops at 6 going up
 * and at 0 going down. A shot is refused inside the cooldown, and also when the balance is below
 * its cost.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CannonRulesTest extends GameHost {
	@Test
	public void angleAndLevelStayInBoundsAndAShotNeedsItsCostAndTheCooldown() throws Exception {
		toPlay();
		assertEquals(6, FishingGameCanvas.cannon.action);
		display().keyPressed(LEFT);
		waitFor("the cannon turns fully left", new Condition() {
			public boolean holds() {
				return FishingGameCanvas.cannon.action == 0;
			}
		});
		Thread.sleep(300); // held on past the bound
		display().keyReleased(LEFT);
		press(RIGHT);
		assertEquals(1, FishingGameCanvas.cannon.action);

		for (int i = 0; i < 7; i++) {
			press(UP);
		}
		assertEquals(6, canvas.gunLevel);
		int coins = FishingGameCanvas.coinBalance;
		press(SELECT);
		press(SELECT); // within the 5-frame cooldown
		// Only the first shot was charged: 7 coins at level 6.
		assertEquals(coins - 7, FishingGameCanvas.coinBalance);

		waitFor("the cooldown ends", new Condition() {
			public boolean holds() {
				return canvas.fireCooldown == 0;
			}
		});
		// One coin short of the 7 a level-6 shot costs, so the press fires nothing and the balance
		// stays 6.
		FishingGameCanvas.coinBalance = 6;
		press(SELECT);
		assertEquals(6, FishingGameCanvas.coinBalance);

		for (int i = 0; i < 7; i++) {
			press(DOWN);
		}
		assertEquals(0, canvas.gunLevel);
	}
}
