import java.util.Vector;

// Fish that swim together from one start along one heading.
public class FishGroup {
	public int originX;
	public int originY;
	public AnimationPlayer anim;
	public Vector fishes = new Vector();

	// path is one of 16 headings 22.5 degrees apart, turning clockwise on screen from straight
	// down: 0 down, 4 left, 8 up, 12 right. speed is in pixels per frame.
	public FishGroup(int x, int y, int type, int path, int speed) {
		originX = x;
		originY = y;
		anim = new AnimationPlayer();
		anim.setAnimation(FishingGameCanvas.fishAnims[type]);
		anim.setAction(0);
		double heading = Math.toRadians(path * 22.5);
		fishes.addElement(new Fish(x, y, type, -Math.sin(heading) * speed, Math.cos(heading)
				* speed));
	}
}
