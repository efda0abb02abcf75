/*
 * Opens help, three UP presses away from row 0, and about, one DOWN away. In each it checks that
 * the text unfolds over several frames and that page keys stay on the single page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class HelpAboutTest extends GameHost {
	/**
	 * The first wait catches the page partly revealed, which proves the reveal is gradual; the
	 * second waits for all of it.
	 */
	static void waitForTheTextToUnfold() {
		waitFor("part of the page is shown", new Condition() {
			public boolean holds() {
				return TextBox.shown > 0 && !TextBox.isDone();
			}
		});
		waitFor("the page is shown", new Condition() {
			public boolean holds() {
				return TextBox.isDone();
			}
		});
	}

	@Test
	public void helpAndAboutUnfoldTheirTextAndPageOnlyWithinIt() {
		toMainMenu();
		press(UP);
		press(UP);
		press(UP);
		press(SELECT);
		waitForState(6);
		waitForTheTextToUnfold();
		// With the host's 13 px font the whole text fits on one page.
		assertFalse(TextBox.hasNextPage());
		press(DOWN);
		assertEquals(0, TextBox.page);
		press(SOFT_RIGHT);
		waitForState(3);
		press(DOWN);
		press(SELECT);
		waitForState(7);
		waitForTheTextToUnfold();
		press(UP);
		assertEquals(0, TextBox.page);
		press(SOFT_RIGHT);
		waitForState(3);
	}
}
