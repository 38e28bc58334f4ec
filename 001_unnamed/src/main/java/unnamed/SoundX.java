package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Sound slots played through javax.microedition.media. Each slot holds one pack entry (a WAV data
 * chunk). A slot counts as playing from its start until it is stopped or reaches its end; a sound
 * the device cannot open plays silently.
 */
public final class SoundX implements PlayerListener {

	private ResourceLoader loader;

	private Player[] players;

	private long[] keys;

	private boolean[] playing;

	private boolean[] pending;

	private int[] loops;

	public final void init(ResourceLoader loader, int slots) {
		this.loader = loader;
		players = new Player[slots];
		keys = new long[slots];
		playing = new boolean[slots];
		pending = new boolean[slots];
		loops = new int[slots];
	}

	public final void release() {
		for (int i = 0; i < players.length; i++) {
			stop(i);
			close(i);
		}
		loader = null;
	}

	/**
	 * Fills the slots from (key, flag) pairs; a slot whose flag is 1 starts at once when sound is
	 * on.
	 */
	public final void play(long[] pairs) {
		for (int i = 0; i < pairs.length / 2 && i < players.length; i++) {
			stop(i);
			close(i);
			keys[i] = pairs[i * 2];
			if (pairs[i * 2 + 1] == 1 && GameEngine.buttonState[1] != 0) {
				play(i, 100, 1);
			}
		}
	}

	/**
	 * Starts a slot; loops -1 repeats it until stopped.
	 */
	public final void play(int slot, int volume, int loopCount) {
		stop(slot);
		loops[slot] = loopCount;
		playing[slot] = true;
		pending[slot] = false;
		try {
			if (players[slot] == null) {
				DataChunk c = loader.getChunk(keys[slot]);
				players[slot] = Manager.createPlayer(new ByteArrayInputStream(c.data, c.offset, c.length), "audio/x-wav");
				players[slot].addPlayerListener(this);
				players[slot].realize();
				players[slot].prefetch();
			}
			Player p = players[slot];
			p.setLoopCount(loopCount);
			VolumeControl v = (VolumeControl) p.getControl("VolumeControl");
			if (v != null) {
				v.setLevel(volume);
			}
			p.start();
		} catch (Exception e) {
			// no audio device or no data: the slot plays silently
		}
	}

	public final boolean isPlaying(int slot) {
		return playing[slot];
	}

	/**
	 * Stops every playing slot and remembers it for playPending.
	 */
	public final void pause() {
		for (int i = 0; i < players.length; i++) {
			if (playing[i]) {
				stop(i);
				pending[i] = true;
			}
		}
	}

	public final void playPending() {
		for (int i = 0; i < players.length; i++) {
			if (pending[i]) {
				play(i, 100, loops[i]);
			}
		}
	}

	/**
	 * A slot that has not got a player never reports its end: a single play of it ends on the
	 * next tick.
	 */
	public final void tickSound() {
		for (int i = 0; i < players.length; i++) {
			if (playing[i] && players[i] == null && loops[i] != -1) {
				playing[i] = false;
			}
		}
	}

	public final void playerUpdate(Player p, String event, Object data) {
		if (PlayerListener.END_OF_MEDIA.equals(event)) {
			for (int i = 0; i < players.length; i++) {
				if (players[i] == p && loops[i] != -1) {
					playing[i] = false;
				}
			}
		}
	}

	public final void stop(int slot) {
		playing[slot] = false;
		if (players[slot] != null) {
			try {
				players[slot].stop();
			} catch (Exception e) {
				// already stopped
			}
		}
	}

	private void close(int slot) {
		if (players[slot] != null) {
			players[slot].close();
			players[slot] = null;
		}
	}
}
