/*
 * Reaches play after answering no at the sound prompt, then fires once. It checks that exactly one
 * net flies and the balance drops by one coin.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartToPlayTest extends GameHost {
	@Test
	public void noAtTheSoundPromptLeadsThroughTheMenuToPlayWhereANetCostsItsCoins() {
		toPlay();
		assertFalse(canvas.soundOn);
		final int coins = FishingGameCanvas.coinBalance;
		press(SELECT);
		waitFor("the net flies", new Condition() {
			public boolean holds() {
				return canvas.bullets.size() == 1;
			}
		});
		assertEquals(coins - 1, FishingGameCanvas.coinBalance);
	}
}
