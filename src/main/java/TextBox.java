import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Text wrapped to a width, cut into pages and revealed a few characters a frame.
public class TextBox {
	static String text;
	static int width;
	static Vector lines = new Vector();
	static int linesPerPage = 1;
	static int page;
	static int shown;

	// Breaks at '\n' and wherever the next character would overflow the width; Chinese text
	// may break between any two characters.
	static void layout(String s, int w, int h) {
		Font font = FishingGameCanvas.font;
		linesPerPage = Math.max(1, h / font.getHeight());
		if (s.equals(text) && w == width) {
			return;
		}
		text = s;
		width = w;
		lines.removeAllElements();
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '\n') {
				lines.addElement(s.substring(start, i));
				start = i + 1;
			} else if (i > start && font.substringWidth(s, start, i + 1 - start) > w) {
				lines.addElement(s.substring(start, i));
				start = i;
			}
		}
		lines.addElement(s.substring(start));
	}

	public static void drawPagedText(Graphics g, String s, int color, int x, int y, int w, int h) {
		layout(s, w, h);
		draw(g, -1, color, x, y);
	}

	// As drawPagedText, each line outlined in outlineColor.
	public static void drawText(Graphics g, String s, int outlineColor, int fillColor, int x,
			int y, int w, int h) {
		layout(s, w, h);
		draw(g, outlineColor, fillColor, x, y);
	}

	// Draws the current page as far as it is revealed; an outline of -1 draws none.
	static void draw(Graphics g, int outline, int fill, int x, int y) {
		int left = shown;
		int end = Math.min(lines.size(), (page + 1) * linesPerPage);
		for (int i = page * linesPerPage; i < end && left > 0; i++) {
			String line = (String) lines.elementAt(i);
			line = line.substring(0, Math.min(left, line.length()));
			left -= line.length();
			int ly = y + (i - page * linesPerPage) * FishingGameCanvas.fontHeight;
			if (outline != -1) {
				FishingGameCanvas.drawOutlinedString(g, line, x, ly, outline, fill);
			} else {
				g.setColor(fill);
				g.drawString(line, x, ly, 0);
			}
		}
	}

	// Reveals a few more characters of the page.
	public static void update() {
		if (!isDone()) {
			shown += 3;
		}
	}

	public static boolean isDone() {
		int chars = 0;
		int end = Math.min(lines.size(), (page + 1) * linesPerPage);
		for (int i = page * linesPerPage; i < end; i++) {
			chars += ((String) lines.elementAt(i)).length();
		}
		return shown >= chars;
	}

	public static boolean hasNextPage() {
		return (page + 1) * linesPerPage < lines.size();
	}

	public static void nextPage() {
		if (hasNextPage()) {
			page++;
			shown = 0;
		}
	}

	public static void prevPage() {
		if (page > 0) {
			page--;
			shown = 0;
		}
	}

	public static void reset() {
		page = 0;
		shown = 0;
	}
}
