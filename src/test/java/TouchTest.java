import org.junit.Test;

public class TouchTest extends GameHost {
	// Taps and lets go between two frames, waits for the screen it leads to, then for the frame
	// after, so the next tap is a fresh press.
	static void tap(int x, int y, int state) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		waitForState(state);
		waitFor("the tap is let go", new Condition() {
			public boolean holds() {
				return FishingGameCanvas.heldKeys == 0;
			}
		});
	}

	@Test
	public void eachTapInABottomCornerActsAsOnePressOfItsSoftKey() {
		toPlay();
		tap(10, 300, 8);
		tap(10, 300, 0);
		tap(230, 300, 12);
	}
}
