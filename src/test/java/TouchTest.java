import org.junit.Test;

public class TouchTest extends GameHost {
	static void tap(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
	}

	@Test
	public void tapsInTheBottomCornersActAsTheSoftKeys() {
		toPlay();
		tap(10, 300);
		waitForState(8);
		tap(230, 300);
		waitForState(0);
	}
}
