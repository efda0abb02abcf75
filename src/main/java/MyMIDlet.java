import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MyMIDlet extends MIDlet {
	public static MyMIDlet instance;
	FishingGameCanvas canvas;

	public MyMIDlet() {
		instance = this;
	}

	protected void startApp() {
		// The host calls startApp again after a pause; the game keeps its one canvas.
		if (canvas == null) {
			canvas = new FishingGameCanvas();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		notifyDestroyed();
	}
}
