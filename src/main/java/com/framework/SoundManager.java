/*
 * Keeps loaded sound effects and music players keyed by file name, so repeated requests reuse
 * them. playSound and playBgm load from assets on demand before playing, so callers need no
 * separate load step. The clear methods stop first, then unload or release, and drop the entry so
 * that a later play loads the file again.
 */
package com.framework;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sound effects through one SoundPool and music through a MediaPlayer per file, both kept by file
 * name. Files are read from assets (or from the file system when asset is false); a file that
 * cannot be opened fails quietly.
 */
public class SoundManager {
	private Context context;
	/**
	 * At most eight effect streams sound at once.
	 */
	SoundPool pool = new SoundPool.Builder().setMaxStreams(8).build();
	Map<String, Integer> sounds = new HashMap<String, Integer>();
	/**
	 * Holds only the latest stream id per file: a second play of the same file overwrites the
	 * first, which stopSound can then no longer reach.
	 */
	Map<String, Integer> streams = new HashMap<String, Integer>();
	Map<String, MediaPlayer> bgms = new HashMap<String, MediaPlayer>();

	public SoundManager(Context context) {
		this.context = context;
	}

	public void vibrate(int duration) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration);
	}

	public void loadSound(String file, boolean asset) {
		// A file already loaded is skipped, which keeps playSound's load-before-play cheap after
		// the first call.
		if (sounds.containsKey(file)) return;
		try {
			if (asset) {
				AssetFileDescriptor afd = context.getAssets().openFd(file);
				sounds.put(file, pool.load(afd, 1));
				afd.close();
			} else {
				sounds.put(file, pool.load(file, 1));
			}
		} catch (Exception e) {
		}
	}

	// loop is SoundPool's loop count: 0 plays once, -1 loops until stopped.
	public void playSound(String file, int loop) {
		// Always loads from assets. A file-system sound must be loaded beforehand with asset
		// false; the containsKey check then skips this call.
		loadSound(file, true);
		Integer id = sounds.get(file);
		if (id != null) streams.put(file, pool.play(id, 1f, 1f, 1, loop, 1f));
	}

	public void stopSound(String file) {
		Integer stream = streams.remove(file);
		if (stream != null) pool.stop(stream);
	}

	public void stopAllSounds() {
		// Iterates over a copy of the keys because stopSound removes entries from streams during
		// the loop.
		for (String file : new ArrayList<String>(streams.keySet())) stopSound(file);
	}

	public void clearSound(String file) {
		stopSound(file);
		Integer id = sounds.remove(file);
		if (id != null) pool.unload(id);
	}

	public void clearAllSounds() {
		for (String file : new ArrayList<String>(sounds.keySet())) clearSound(file);
	}

	public void loadBgm(String file, boolean asset, boolean play) {
		MediaPlayer mp = bgms.get(file);
		if (mp == null) {
			mp = new MediaPlayer();
			try {
				if (asset) {
					AssetFileDescriptor afd = context.getAssets().openFd(file);
					mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
				} else {
					mp.setDataSource(file);
				}
				mp.prepare();
			} catch (Exception e) {
				// A player that failed to open is released and not stored, so the next call for
				// that file tries again.
				mp.release();
				return;
			}
			bgms.put(file, mp);
		}
		if (play && !mp.isPlaying()) mp.start();
	}

	// Without force, music that is already playing keeps playing; force starts it over.
	public void playBgm(String file, boolean loop, boolean force) {
		loadBgm(file, true, false);
		MediaPlayer mp = bgms.get(file);
		if (mp == null) return;
		mp.setLooping(loop);
		// A stopped MediaPlayer must be prepared before it can start again. Calling stop and then
		// prepare puts a playing or a stopped player back at the beginning either way.
		if (force || !mp.isPlaying()) {
			try {
				mp.stop();
				mp.prepare();
				mp.seekTo(0);
				mp.start();
			} catch (Exception e) {
			}
		}
	}

	public void stopBgm(String file) {
		MediaPlayer mp = bgms.get(file);
		// The player stays in bgms, so playBgm can prepare and restart it later.
		if (mp != null) mp.stop();
	}

	public void stopAll() {
		stopAllSounds();
		for (MediaPlayer mp : bgms.values()) mp.stop();
	}

	public void clearBgm(String file) {
		MediaPlayer mp = bgms.remove(file);
		if (mp != null) mp.release();
	}

	public void clearAllBgm() {
		for (String file : new ArrayList<String>(bgms.keySet())) clearBgm(file);
	}
}
