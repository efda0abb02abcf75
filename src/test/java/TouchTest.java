import org.junit.Test;

public class TouchTest extends GameHost {
	// Taps and lets go between two frames, once no key is held.
	static void tap(int x, int y) {
		waitForNoKeyHeld();
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
	}

	@Test
	public void eachTapInABottomCornerActsAsOnePressOfItsSoftKey() {
		toPlay();
		tap(10, 300);
		waitForState(8);
		tap(10, 300);
		waitForState(0);
		tap(230, 300);
		waitForState(12);
	}
}
