/*
 * Plays audio files from a registry of named tracks through one android MediaPlayer, and records
 * progress in an integer state. Every change to that state posts the notifier Runnable through a
 * main-looper Handler. addTrack registers a name and file path. play and forceReload look the name
 * up, load the path with loadSource, prepare it synchronously with prepare, and hand off to
 * startWhenReady, whose background thread waits for the prepared flag and then starts playback.
 * The state left by each step decides what the next play call does: seek and start, prepare again,
 * or reload the source. resetPlayer rebuilds the maps and the player, and release frees the player
 * and leaves the field null.
 */
package app.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

//=====Clase======================================================================================================================================================

public class AudioPlayer {

    //=====Diccionarios=======================================================================
    public HashMap<Integer, String> tracks;
    /**
     * Maps each track name to its file path; registering a name again keeps its slot in tracks but
     * takes the new path here.
     */
    public HashMap<String, String> trackPaths;
    /**
     * addTrack sets each registered name to 0 here.
     */
    public HashMap<String, Integer> trackStates;
    //===========ESTADOS======================================================================
    protected static final int ALL_ACTIONS_TERMINATED_OK = 0;
    /**
     * Also returned by addTrack when it fails and set by the error listener; play handles it in
     * its default branch, which reloads the source.
     */
    protected static final int NOTHING_HAPPENED = -1;
    protected static final int SOURCE_TRACK_IS_SETTED_OK = 1;
    /**
     * Set after a successful prepare; play can then seek and start without reloading.
     */
    protected static final int IS_READY_TO_PLAY = 2;
    /**
     * Set once the start thread calls start; play handles it in its default branch, which reloads
     * the source.
     */
    protected static final int ACTION_STARTED = 3;
    protected static final int ACTION_ENDED = 4;
    /**
     * Set by the completion listener when a track plays to its end; play treats it like a paused
     * track.
     */
    protected static final int NOT_READY = 5;
    /**
     * Set by stop and release; a stopped MediaPlayer must be prepared again before it can start,
     * so play prepares it first.
     */
    protected static final int STOPPED = 6;
    //----------------------------------------------------
    protected static final int ERROR_IN_LOADED_TRACK_LIST = -11;
    /**
     * The negative codes are failures: -11 to -13 come from loadSource and -21 to -23 from
     * prepare. play and forceReload go no further when a step leaves a code other than the success
     * code they expect.
     */
    protected static final int ERROR_IN_SETTING_SOURCE_TRACK_STEP_1 = -12;
    protected static final int ERROR_IN_SETTING_SOURCE_TRACK_STEP_2 = -13;
    protected static final int ERROR_IN_PREPARE_STEP_1 = -21;
    protected static final int ERROR_IN_PREPARE_STEP_2 = -22;
    protected static final int ERROR_IN_PREPARE_STEP_3 = -23;
    //========Variables=======================================================================
    public String trackLoaded;
    /**
     * Last status passed to setState; play and forceReload read it to choose their next step.
     */
    public int state;
    /**
     * Cleared by prepare and set by the player's prepared listener; the start thread polls it.
     */
    public boolean prepared;
    //========Objetos=========================================================================
    public MediaPlayer player;
    /**
     * Bound to the main looper and created lazily by ensureHandler.
     */
    public Handler handler;
    /**
     * Posted to handler by every setState call, so it runs on the main thread after each state
     * change.
     */
    public Runnable notifier;
    //========================================================================================

    public AudioPlayer() {

        trackLoaded = "";
        state = ALL_ACTIONS_TERMINATED_OK;
        prepared = false;

        notifier = new Runnable() {
            @Override
            public void run() {
                try {

                    final int actualState = state;
                } catch (Exception e) {
                    AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:Handler_EstMP", Log.getStackTraceString(e));
                }
            }
        };


        AppUtils.logDebug("+++ MLA_MediaPlayer +++");

        try {

            ensureHandler();
            // Builds the empty maps and a fresh player, ending in ALL_ACTIONS_TERMINATED_OK.
            resetPlayer();

        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:MLA_MediaPlayer", Log.getStackTraceString(e));
        }

    }

    //========Metodos=========================================================================
    public void clearLists() {

        AppUtils.logDebug("+++ LimpLista +++");

        try {

            // Each map is emptied and then nulled; after that, addTrack finds tracks null and
            // rebuilds everything through resetPlayer.
            if (tracks != null) {
                tracks.clear();
                tracks = null;
            }

            if (trackPaths != null) {
                trackPaths.clear();
                trackPaths = null;
            }

            if (trackStates != null) {
                trackStates.clear();
                trackStates = null;
            }

        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:LimpLista", Log.getStackTraceString(e));
        }

    }

    /**
     * Positions run from 0 up to the number of distinct names minus 1, in the order the names were
     * first added; any other position yields null.
     */
    public String getTrackName(int pos) {

        if (tracks.containsKey(pos)) {
            return tracks.get(pos);
        }

        return null;
    }

    /**
     * Registers a track only if path is an existing regular file. Returns 1 once name and path are
     * both non-empty, even when the path names no file. An empty name or a null or empty path
     * returns NOTHING_HAPPENED, and a null name throws inside the try and also ends as
     * NOTHING_HAPPENED.
     */
    public int addTrack(String name, String path) {
        AppUtils.logDebug("+++ AddAudio +++");
        //--------------------------------------------------------------------------------------------
        if (player == null || tracks == null || state == NOTHING_HAPPENED) {
            resetPlayer();
        }
        //--------------------------------------------------------------------------------------------
        try {

            if (!name.equals("") && path != null && !path.equals("")) {

                File file = new File(path);

                if (file.isFile()) {
                    if (!tracks.containsValue(name)) {
                        // The key is the current size, so positions stay 0, 1, 2 with no gaps;
                        // adding a, b, then a again gives keys 0 and 1 only.
                        tracks.put(tracks.size(), name);
                    }
                    trackPaths.put(name, path);
                    trackStates.put(name, 0);
                }

                return 1;
            }

        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:AddAudio", Log.getStackTraceString(ex));
        }
        //--------------------------------------------------------------------------------------------
        AppUtils.logDebug("--- AddAudio (-1) ---");

        return NOTHING_HAPPENED;
    }

    /**
     * Rebuilds the maps first and then the player; initPlayer stops and releases any old player
     * before making the new one.
     */
    public void resetPlayer() {
        AppUtils.logDebug("+++ ResetMP +++");
        //--------------------------------------------------------------------------------------------
        try {

            initLists();
            initPlayer();

        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:ResetMP", Log.getStackTraceString(ex));
        }
        //--------------------------------------------------------------------------------------------
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Loads and prepares song even when it is already the loaded track, and starts it only when
     * mustStart is true; a failed step leaves its error code in state and ends the chain.
     */
    public void forceReload(String song, boolean mustStart) {
        AppUtils.logDebug("+++ forzarRecarga +++");
        //--------------------------------------------------------------------
        try {

            if (player == null) {
                resetPlayer();
            }

            if (song == null || song.equals("")) {
                return;
            }

            if (!tracks.containsValue(song)) {
                return;
            }

            trackLoaded = song;

            // loadSource resets the player first, so a track that was playing stops here.
            setState(loadSource(trackPaths.get(song)));

            if (state == SOURCE_TRACK_IS_SETTED_OK) {
                setState(prepare());
            }

            if (state == IS_READY_TO_PLAY && mustStart) {
                startWhenReady();
            }

        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:forzarRecarga", Log.getStackTraceString(ex));
        }
        //--------------------------------------------------------------------
    }

    /**
     * Seeks by replaying the loaded track from newPos milliseconds. With a 180000 ms track, 179999
     * is accepted, while 180000 or anything below 0 is ignored.
     */
    public void setPosition(int newPos) {
        AppUtils.logDebug("+++ cambPosActMPTR +++");
        //--------------------------------------------------------------------------------------------------------
        try {

            if (trackLoaded == null) {
                return;
            }

            if (newPos < 0 || newPos >= player.getDuration()) {
                return;
            }

            // play stops the player before its switch without changing state, so a track that was
            // playing (ACTION_STARTED) falls into the default branch and is reloaded, prepared and
            // sought before it restarts.
            play(trackLoaded, newPos);

        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:cambPosActMPTR", Log.getStackTraceString(ex));
        }
        //--------------------------------------------------------------------------------------------------------
    }

    /**
     * Acts only while playing; STOPPED then makes play prepare again before starting.
     */
    public void stop() {

        if (player.isPlaying()) {

            player.stop();
            setState(STOPPED);
            AppUtils.logDebug(" ++++ Stop ++++ ");
        }

    }

    /**
     * Pauses the current track while it plays. ACTION_ENDED keeps it prepared, so play resumes it
     * where it stopped.
     */
    public void pause() {

        if (player.isPlaying()) {

            player.pause();
            setState(ACTION_ENDED);
            AppUtils.logDebug(" ++++ Pause ++++ ");
        }

    }

    /**
     * Plays newTrack from diff milliseconds in, where 0 means no seek. It shares the object lock
     * with release and with the start thread's start call, so release cannot null the player while
     * play runs.
     */
    public final synchronized void play(String newTrack, int diff) {

        AppUtils.logDebug("+++ AccMotorAudio +++");

        try {

            if (player == null) {
                resetPlayer();
            }

            // A running playback is halted before any lookup, so even an empty or unknown name
            // stops playback.
            if (player.isPlaying()) {
                player.stop();
            }

            if (newTrack == null || newTrack.equals("")) {
                return;
            }

            if (!tracks.containsValue(newTrack)) {
                return;
            }

            // Una pista distinta de la cargada siempre se carga de nuevo
            int current = newTrack.equals(trackLoaded) ? state : NOTHING_HAPPENED;

            switch (current) {
                // Prepared, paused or finished: the player can seek and start as it is, with no
                // reload.
                case IS_READY_TO_PLAY:
                case ACTION_ENDED:
                case NOT_READY:
                    if (diff != 0) {
                        player.seekTo(diff);
                        AppUtils.logDebug(" +++ SeekTo +++ ");
                    }
                    break;

                // Source set but not prepared, or stopped: both need prepare before start. With a
                // seek the source is loaded again first, which resets the player; with diff 0 only
                // prepare runs.
                case SOURCE_TRACK_IS_SETTED_OK:
                case STOPPED: {
                    if (diff != 0) {
                        setState(loadSource(trackPaths.get(trackLoaded)));
                    }

                    setState(prepare());

                    if (diff != 0) {
                        player.seekTo(diff);
                        AppUtils.logDebug(" +++ SeekTo +++ ");
                    }

                    if (state != IS_READY_TO_PLAY) {
                        return;
                    }
                }
                break;

                // Every other state, including ACTION_STARTED, the initial status and the error
                // codes, gets a full load of the new path, then prepare and seek.
                default:
                    trackLoaded = newTrack;
                    setState(loadSource(trackPaths.get(newTrack)));
                    if (state == SOURCE_TRACK_IS_SETTED_OK) {
                        setState(prepare());
                    }
                    if (diff != 0) {
                        player.seekTo(diff);
                        AppUtils.logDebug(" +++ SeekTo +++ ");
                    }
                    if (state != IS_READY_TO_PLAY) {
                        return;
                    }
                    break;
            }

            // Start happens on startWhenReady's thread, so play returns before playback begins.
            startWhenReady();

        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:AccMotorAudio", Log.getStackTraceString(ex));
        }

    }

    /**
     * Stops and frees the player and nulls the field, but keeps the track maps; play and
     * forceReload create a new player through resetPlayer when they find the field null.
     */
    public final synchronized void release() {

        AppUtils.logDebug("+++ LimpiarMemoria +++");

        try {

            if (player.isPlaying()) {
                player.stop();
                setState(STOPPED);
                AppUtils.logDebug(" ++++ Stop ++++ ");
            }

            player.release();
            player = null;
            setState(ALL_ACTIONS_TERMINATED_OK);

        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:LimpiarMemoria", Log.getStackTraceString(e));
        }

    }

    /**
     * Points the player at path and returns SOURCE_TRACK_IS_SETTED_OK, or a negative code for the
     * step that failed. The player is reset first so setDataSource is accepted after an earlier
     * load, and a null or empty path returns before the player is touched.
     */
    public final int loadSource(String path) {
        AppUtils.logDebug("+++ Cargar +++");
        //--------------------------------------------------------------------------------------------------------
        try {

            if (path == null || path.equals("")) {
                return ERROR_IN_LOADED_TRACK_LIST;
            }

            player.reset();

            try {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } catch (Exception e1) {
                e1.printStackTrace();
                return ERROR_IN_SETTING_SOURCE_TRACK_STEP_1;
            }

            try {
                player.setDataSource(path);
            } catch (Exception e1) {
                e1.printStackTrace();
                return ERROR_IN_SETTING_SOURCE_TRACK_STEP_2;
            }

            return SOURCE_TRACK_IS_SETTED_OK;

        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:Cargar", Log.getStackTraceString(ex));
        }
        //--------------------------------------------------------------------------------------------------------

        return ERROR_IN_LOADED_TRACK_LIST;
    }

    /**
     * Stores the status and queues notifier on the main looper; Handler.post passes the work to
     * the main thread, so this can be called from the start thread as well.
     */
    public final void setState(int newState) {

        try {

            this.state = newState;
            ensureHandler();
            if (handler != null) {
                handler.post(notifier);
            }

        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:EstAudioAct", Log.getStackTraceString(ex));
        }

    }

    public final void startWhenReady() {
        AppUtils.logDebug("+++ HiloEsperarStart +++");
        //--------------------------------------------------------------------------------------------------------
        ensureHandler();

        try {

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polling every 250 ms for at most 250 rounds bounds the wait at 62,500 ms.
                    // The do-while always sleeps once, so start comes at least 250 ms after the
                    // call even when prepared is already true.
                    int delay = 25000 / 100;
                    int cont = 0;

                    AppUtils.logDebug("+++ EsperarCargarAudio +++");

                    do {
                        try {

                            SystemClock.sleep(delay);
                            cont++;

                        } catch (Exception ex) {
                            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:EsperarCargarAudio", Log.getStackTraceString(ex));
                            break;
                        }
                    }
                    while (!prepared && cont < 250);

                    // Reached when prepared is true, when the wait ran out, or when sleep threw;
                    // start is called in all three cases (prepare() has already returned) unless
                    // release() dropped the player meanwhile; release holds the same lock. It uses
                    // the current player field, not one captured at launch.
                    synchronized (AudioPlayer.this) {
                        if (player == null) {
                            return;
                        }
                        player.start();
                        setState(ACTION_STARTED);
                    }

                    AppUtils.logDebug(" +-+-+ Start +-+-+ ");
                }
            });

            t.start();

        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:HiloEsperarStart", Log.getStackTraceString(ex));
        }
        //--------------------------------------------------------------------------------------------------------
    }

    /**
     * Creates the main-looper handler only once; Looper.getMainLooper works from any thread, so
     * this may run off the main thread.
     */
    public final void ensureHandler() {

        if (handler != null) {
            return;
        }

        try {

            handler = new Handler(Looper.getMainLooper());

        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:EstAudioAct handleHECA", Log.getStackTraceString(ex));
        }

    }

    /**
     * Prepares synchronously, so on success the player is ready when this returns. prepared is
     * cleared first so a flag left from an earlier track is not taken for this one, and each
     * exception type maps to its own negative code.
     */
    public final int prepare() {

        AppUtils.logDebug("+++ Prepare +++");

        try {

            prepared = false;
            player.prepare();

            return IS_READY_TO_PLAY;

        } catch (IllegalStateException ex) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:Prepare-21", Log.getStackTraceString(ex));
            return ERROR_IN_PREPARE_STEP_1;
        } catch (IllegalArgumentException ex) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:Prepare-22", Log.getStackTraceString(ex));
            return ERROR_IN_PREPARE_STEP_2;
        } catch (IOException ex) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:Prepare-23", Log.getStackTraceString(ex));
            return ERROR_IN_PREPARE_STEP_3;
        }

    }

    /**
     * clearLists runs first, so maps still referenced elsewhere are emptied, not just replaced.
     */
    public final void initLists() {

        AppUtils.logDebug("+++ IniLista +++");

        try {

            clearLists();
            tracks = new HashMap<>();
            trackPaths = new HashMap<>();
            trackStates = new HashMap<>();

        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:IniLista", Log.getStackTraceString(ex));
        }

    }

    /**
     * Releases any existing player, then creates one with the music stream type and three
     * listeners, and reports ALL_ACTIONS_TERMINATED_OK.
     */
    public final void initPlayer() {
        AppUtils.logDebug("+++ IniMP +++");
        //--------------------------------------------------------------------------------------------------------
        try {

            if (player != null) {

                if (player.isPlaying()) {
                    player.stop();
                }

                player.release();
                player = null;

            }

            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // NOT_READY lets play restart a finished track by seeking and starting,
                    // without reloading.
                    setState(NOT_READY);
                }
            });

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Read by the start thread to end its wait.
                    prepared = true;
                }
            });

            // Returning true keeps MediaPlayer from also calling the completion listener, so the
            // state stays NOTHING_HAPPENED and the next play reloads the reset player.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    if (mp.isPlaying()) {
                        mp.stop();
                    }

                    // reset returns the player to idle, so the next loadSource can set a data
                    // source.
                    mp.reset();

                    setState(NOTHING_HAPPENED);

                    return true;
                }
            });

            setState(ALL_ACTIONS_TERMINATED_OK);

        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibG_MLA_MediaPlayer:IniMP", Log.getStackTraceString(ex));
        }
        //--------------------------------------------------------------------------------------------------------
    }

}
