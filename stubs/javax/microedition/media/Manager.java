/*
 * STAND-IN for the handset's MMAPI Manager (JSR-135), not the real media player.
 * MicroEmulator's own player needs a sound device, which these machines lack: without one it
 * stays STARTED for ever, and with one it closes itself at the end of a clip instead of going
 * back to PREFETCHED. The game waits for PREFETCHED after its jingle, so this silent player
 * stands in: it reads the clip with javax.sound.midi for its length, keeps JSR-135's states and,
 * once started, goes back to PREFETCHED when the clip has played its loop count (-1: never).
 * Its classes come before MicroEmulator's jar on the classpath (stubs/ is a source folder).
 */
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;

public final class Manager {

	public static Player createPlayer(InputStream stream, String type) throws IOException,
			MediaException {
		if (stream == null) {
			throw new IllegalArgumentException("no stream");
		}
		try {
			long length = MidiSystem.getSequence(new BufferedInputStream(stream))
					.getMicrosecondLength() / 1000;
			return new SilentPlayer(type, length);
		} catch (InvalidMidiDataException e) {
			throw new MediaException(e.toString());
		}
	}

	static final class SilentPlayer implements Player {
		private final String type;
		private final long length;
		private int state = UNREALIZED;
		private int loopCount = 1;
		// how long the current run has played before its last stop, and when it last started
		private long played;
		private long startedAt;
		// counts starts and stops, so a run's timer knows whether it is still the current run
		private int run;

		SilentPlayer(String type, long length) {
			this.type = type;
			this.length = length;
		}

		public synchronized void realize() {
			checkOpen();
			if (state == UNREALIZED) {
				state = REALIZED;
			}
		}

		public synchronized void prefetch() {
			realize();
			if (state == REALIZED) {
				state = PREFETCHED;
			}
		}

		public synchronized void start() {
			prefetch();
			if (state == STARTED) {
				return;
			}
			state = STARTED;
			startedAt = System.currentTimeMillis();
			final int myRun = ++run;
			if (loopCount == -1) {
				return;
			}
			final long remaining = length * loopCount - played;
			Thread timer = new Thread(new Runnable() {
				public void run() {
					synchronized (SilentPlayer.this) {
						long end = startedAt + remaining;
						long now;
						while (run == myRun && (now = System.currentTimeMillis()) < end) {
							try {
								SilentPlayer.this.wait(end - now);
							} catch (InterruptedException e) {
								return;
							}
						}
						if (run == myRun) {
							// the end of the media: back to PREFETCHED, from the start again
							state = PREFETCHED;
							played = 0;
						}
					}
				}
			});
			timer.setDaemon(true);
			timer.start();
		}

		public synchronized void stop() {
			checkOpen();
			if (state == STARTED) {
				played += System.currentTimeMillis() - startedAt;
				state = PREFETCHED;
				run++;
				notifyAll();
			}
		}

		public synchronized void deallocate() {
			checkOpen();
			stop();
			if (state == PREFETCHED) {
				state = REALIZED;
			}
		}

		public synchronized void close() {
			if (state != CLOSED) {
				stop();
				state = CLOSED;
			}
		}

		public synchronized void setLoopCount(int count) {
			if (state == STARTED || state == CLOSED) {
				throw new IllegalStateException();
			}
			if (count == 0) {
				throw new IllegalArgumentException("loop count 0");
			}
			loopCount = count;
		}

		public synchronized int getState() {
			return state;
		}

		public long getDuration() {
			return length * 1000;
		}

		public String getContentType() {
			return type;
		}

		public long setMediaTime(long now) {
			return 0;
		}

		public long getMediaTime() {
			return 0;
		}

		public void addPlayerListener(PlayerListener listener) {
		}

		public void removePlayerListener(PlayerListener listener) {
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public Control getControl(String type) {
			return null;
		}

		private void checkOpen() {
			if (state == CLOSED) {
				throw new IllegalStateException("closed");
			}
		}
	}
}
