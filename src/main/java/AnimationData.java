import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Image;

// The actions of one sprite sheet: each action a list of frames, each frame a rectangle of image.
public class AnimationData {
	Image image;
	// [action][frame] = { x, y, width, height }
	short[][][] frames;

	// A .anim resource holds the action count, then per action its frame count and per frame x,
	// y, width and height, each a big-endian short.
	public void load(String resource, Image image) throws IOException {
		this.image = image;
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream(resource));
		try {
			frames = new short[in.readShort()][][];
			for (int a = 0; a < frames.length; a++) {
				frames[a] = new short[in.readShort()][4];
				for (int f = 0; f < frames[a].length; f++) {
					for (int i = 0; i < 4; i++) {
						frames[a][f][i] = in.readShort();
					}
				}
			}
		} finally {
			in.close();
		}
	}
}
