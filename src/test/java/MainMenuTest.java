/*
 * UP from row 0 wraps to row 5 and DOWN wraps back to 0. Key 5 or the left soft key opens the
 * selected row.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest extends GameHost {
	@Test
	public void upAndDownWrapRoundAndFiveOrTheLeftSoftKeyOpensTheRow() {
		toMainMenu();
		press(UP);
		assertEquals(5, canvas.menuSelection);
		press(DOWN);
		assertEquals(0, canvas.menuSelection);
		press(DOWN);
		press(KEY_5);
		waitForState(FishingGameCanvas.stateMoreGames);
		press(SOFT_RIGHT);
		waitForState(3);
		press(DOWN);
		press(SOFT_LEFT);
		waitForState(4);
	}
}
