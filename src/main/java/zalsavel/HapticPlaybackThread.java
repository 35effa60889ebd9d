/*
 * Runs haptic playback on its own high-priority Looper thread, driven by numbered messages posted
 * to its handler: 3 creates the source and sets strength, 1 polls until a start sample exists, 2
 * starts playback at a timecode, 4 stops and rewinds, 5 pauses, 8 forwards a stop and 9 tears
 * everything down. Playback is a chain: playNext reads the sample at currentTimecode and schedules
 * a PlaybackSampleTask, which writes it to the endpoint, advances the timecode by sampleDuration
 * and posts loopTask to call playNext again. positionLock guards the timecodes and lastTickUptime,
 * queueLock guards pendingSamples, and results go back through resultHandler as messages 6, 7 and
 * 8.
 */
package zalsavel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.immersion.content.EndpointWarp;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class HapticPlaybackThread
  extends Thread
{
  /**
   * Handed to both HapticWriter and HapticEngineFactory.create, so the worker and the source share
   * one key.
   */
  public final String cacheKey;
  public Context context;
  public HapticSource source;
  public EndpointWarp endpoint;
  public FileCache cache;
  /**
   * Sample tasks posted to the handler but not yet run, kept so cancelPending can pull them back
   * out of the queue.
   */
  public ArrayList pendingSamples;
  public int startTimecode;
  /**
   * Integer.MIN_VALUE here suppresses the ready message 6 that checkPlayback would otherwise send.
   */
  public int sampleOffset;
  public int currentTimecode;
  public int lastTimecode;
  /**
   * Milliseconds added to playbackUptime for the next sample; it grows by sampleDuration per
   * scheduled sample and is reset to 0 on start and stop.
   */
  public int sampleTimeOffset;
  public long playbackUptime;
  /**
   * Stays 0 until message 3 finds a source; while it is 0 every sample is scheduled at the same
   * uptime and the timecode never advances.
   */
  public int sampleDuration = 0;
  public int retryCount;
  public Handler handler;
  public final Handler resultHandler;
  public Looper looper;
  public OpenFlag gate;
  public HapticWriter worker;
  private final PlaybackClock clock = new PlaybackClock();
  
  public long lastTickUptime;
  public Object positionLock = new Object();
  public Object queueLock = new Object();
  public boolean stopped = false;
  public boolean playing = false;
  /**
   * Set in run() once the looper and handler exist and cleared at teardown; both changes are
   * followed by notifyAll on this thread object so waiting callers wake.
   */
  public volatile boolean ready = false;
  public volatile boolean finished = false;
  private boolean unityBuild = false;
  public final Runnable checkTask = new PlaybackCheckTask();
  public final Runnable loopTask = new PlaybackLoopTask();
  
  @Override
  public final void run()
  {
    // -19 on Android's -20 to 19 scale is just below the most urgent level.
    android.os.Process.setThreadPriority(-19);
    Looper.prepare();
    this.looper = Looper.myLooper();
    this.handler = new PlaybackHandler();
    this.worker = new HapticWriter(this.cacheKey, this.handler, this.unityBuild, this.cache);
    this.worker.start();
    // ready and the notifyAll come after handler is assigned, so a caller woken here can post
    // messages at once; Looper.loop then blocks until message 9 quits the looper.
    this.ready = true;
    synchronized (this)
    {
      notifyAll();
    }
    Looper.loop();
  }
  
  /**
   * Does nothing unless playing; each call schedules at most one sample, and the chain continues
   * only because that sample's task posts loopTask back.
   */
  public void playNext()
  {
    if (this.playing) {
      int position;
      int timecode;
      long when;
      long expectedTimestamp;
      // Both timecodes are read together under the lock so a running sample task cannot advance
      // one between the two reads.
      synchronized (this.positionLock)
      {
        timecode = this.currentTimecode;
        position = this.lastTimecode;
      }
      byte[] sample;
      int sampleIndex;
      long duration;
      try
      {
        sample = this.source.readSample(timecode);
        sampleIndex = this.source.sampleIndexAt(timecode);
        duration = this.source.durationAt((long) timecode);
      }
      catch (ProcessingException e)
      {
        // A read failure stops playback and reports message 7 with the failing timecode; no task
        // is queued, so the chain ends here.
        this.playing = false;
        this.resultHandler.sendMessage(this.resultHandler.obtainMessage(7, timecode, 0));
        return;
      }
      if (sample != null)
      {
        // Example: with playbackUptime 1000 and sampleDuration 20 the first sample runs at uptime
        // 1020 and sampleTimeOffset becomes 20, so the next one runs at 1040.
        when = this.playbackUptime + this.sampleTimeOffset;
        PlaybackSampleTask task = new PlaybackSampleTask(timecode, position, sample, sampleIndex, duration);
        synchronized (this.queueLock)
        {
          // Added before posting, under the same lock cancelPending holds, so a cancel can find
          // and remove it.
          this.pendingSamples.add(task);
        }
        expectedTimestamp = when + this.sampleDuration;
        this.handler.postAtTime(task, expectedTimestamp);
        this.sampleTimeOffset += this.sampleDuration;
        this.clock.lastRealtime = SystemClock.elapsedRealtime();
      }
      else
      {
        // No more samples: reset the playback position and stop.
        synchronized (this.positionLock)
        {
          this.currentTimecode = 0;
          this.lastTimecode = 0;
        }
        this.sampleTimeOffset = 0;
        this.playbackUptime = 0L;
        this.playing = false;
      }
    }
  }
  
  public HapticPlaybackThread(Context applicationContext, String cacheKey, Handler resultHandler, boolean unityBuild, OpenFlag gate)
  {
    super("HapticPlaybackThread");
    this.cacheKey = cacheKey;
    this.resultHandler = resultHandler;
    this.context = applicationContext;
    this.unityBuild = unityBuild;
    this.cache = new FileCache(this.context);
    this.gate = gate;
    this.pendingSamples = new ArrayList();
  }
  
  /**
   * Removes each queued sample task from the handler and empties the list; messages 2, 4 and 5
   * call it so stale samples do not fire.
   */
  public final void cancelPending()
  {
    synchronized (this.queueLock)
    {
      Iterator iterator = this.pendingSamples.iterator();
      while (iterator.hasNext()) {
        this.handler.removeCallbacks((PlaybackSampleTask)iterator.next());
      }
      this.pendingSamples.clear();
    }
  }
  
  // Polls until the source has the requested sample; on the sixth attempt a timeout is reported while polling goes on.
  public static void checkPlayback(HapticPlaybackThread playbackThread)
  {
    // Once message 8 sets stopped, the poll chain ends without reporting.
    if (!playbackThread.stopped)
    {
      if (playbackThread.retryCount++ == 5)
      {
        playbackThread.resultHandler.sendMessage(playbackThread.resultHandler.obtainMessage(7, playbackThread.startTimecode, 0));
        playbackThread.handler.postDelayed(playbackThread.checkTask, 100L);
      }
      else if ((playbackThread.source != null) && (playbackThread.source.hasSample(playbackThread.startTimecode)))
      {
        // Finding the sample ends polling, with or without message 6; since retryCount only grows
        // past 5 until message 1 resets it, the timeout is reported at most once per start
        // request.
        if (playbackThread.sampleOffset != Integer.MIN_VALUE) {
          playbackThread.resultHandler.sendMessage(playbackThread.resultHandler.obtainMessage(6, playbackThread.startTimecode, playbackThread.sampleOffset));
        }
      }
      else
      {
        playbackThread.handler.postDelayed(playbackThread.checkTask, 100L);
      }
    }
  }
  
  private final class PlaybackHandler
    extends Handler
  {
    @Override
    public final void handleMessage(Message message)
    {
      HapticPlaybackThread hapticPlaybackThread;
      switch (message.what) {
      case 1: 
        // Cancelling an earlier poll first keeps a single poll chain running, for the newest start
        // timecode.
        HapticPlaybackThread.this.handler.removeCallbacks(HapticPlaybackThread.this.checkTask);
        HapticPlaybackThread.this.startTimecode = message.arg1;
        HapticPlaybackThread.this.sampleOffset = message.arg2;
        HapticPlaybackThread.this.retryCount = 0;
        HapticPlaybackThread.checkPlayback(HapticPlaybackThread.this);
        break;
      case 2: 
        Bundle data = message.getData();
        HapticPlaybackThread thread = HapticPlaybackThread.this;
        int i = data.getInt("playback_timecode");
        // Base uptime that the sample schedule is measured from; it defaults to 0 when the bundle
        // lacks it.
        long playbackUptime = data.getLong("playback_uptime", 0L);
        // Endpoint setup runs only when not already playing; a message 2 during playback skips it
        // and just restarts from the new timecode.
        if (!thread.playing) {
          try
          {
            if (thread.source == null) {
              return;
            }
            if (thread.endpoint == null)
            {
              // The endpoint is built once, lazily, from the source's effect data; with no source
              // or no effect the message is dropped and nothing starts.
              byte[] effect = thread.source.readEffect();
              if (effect == null) {
                return;
              }
              thread.endpoint = new EndpointWarp(thread.context, effect, effect.length);
              if (thread.endpoint == null) {
                return;
              }
            }
            thread.endpoint.ˋ();
          }
          catch (Error err)
          {
            // An Error during endpoint setup or start drops the message and leaves playing false.
            err.getMessage();
            return;
          }
        }
        // Old sample tasks and any queued loopTask are removed before the position is reset, so
        // they cannot advance or replay the old timeline.
        thread.cancelPending();
        thread.handler.removeCallbacks(thread.loopTask);
        thread.finished = false;
        thread.playing = true;
        thread.sampleTimeOffset = 0;
        synchronized (thread.positionLock)
        {
          thread.currentTimecode = i;
          thread.lastTimecode = thread.currentTimecode;
          // lastTickUptime is refreshed only when a tick was already recorded; after message 4 it
          // stays 0 until the first sample task runs.
          if (thread.lastTickUptime != 0L) {
            thread.lastTickUptime = SystemClock.uptimeMillis();
          }
        }
        thread.playbackUptime = playbackUptime;
        thread.playNext();
        break;
      case 4: 
        // Full stop: unlike message 5 it also stops the endpoint, ends polling, rewinds both
        // timecodes and sets finished.
        HapticPlaybackThread.this.playing = false;
        if (HapticPlaybackThread.this.endpoint != null) {
          HapticPlaybackThread.this.endpoint.ˏ();
        }
        HapticPlaybackThread.this.handler.removeCallbacks(HapticPlaybackThread.this.checkTask);
        HapticPlaybackThread.this.cancelPending();
        synchronized (HapticPlaybackThread.this.positionLock)
        {
          HapticPlaybackThread.this.currentTimecode = 0;
          HapticPlaybackThread.this.lastTimecode = 0;
          HapticPlaybackThread.this.lastTickUptime = 0L;
        }
        HapticPlaybackThread.this.sampleTimeOffset = 0;
        HapticPlaybackThread.this.playbackUptime = 0L;
        HapticPlaybackThread.this.finished = true;
        break;
      case 5: 
        // Pause: the position fields keep where playback stood, and only the queued samples are
        // dropped.
        HapticPlaybackThread.this.playing = false;
        HapticPlaybackThread.this.cancelPending();
        break;
      case 9: 
        hapticPlaybackThread = HapticPlaybackThread.this;
        try
        {
          if (hapticPlaybackThread.worker != null)
          {
            // Keeps flagging and interrupting the worker, yielding between tries, until it has
            // actually exited; the looper thread is blocked meanwhile.
            while (hapticPlaybackThread.worker.isAlive()) {
              hapticPlaybackThread.worker.stopRequested = true;
              hapticPlaybackThread.worker.interrupt();
              Thread.yield();
            }
            hapticPlaybackThread.worker = null;
          }
          synchronized (HapticPlaybackThread.this.queueLock)
          {
            // Clears every pending callback and message on this handler, including sample, loop
            // and check tasks.
            HapticPlaybackThread.this.handler.removeCallbacksAndMessages(null);
          }
          if (HapticPlaybackThread.this.looper != null)
          {
            // Quitting makes Looper.loop in run() return, so the thread ends once this message is
            // handled.
            HapticPlaybackThread.this.looper.quit();
            HapticPlaybackThread.this.looper = null;
          }
          if (HapticPlaybackThread.this.source != null)
          {
            HapticPlaybackThread.this.source.release();
            HapticPlaybackThread.this.source = null;
          }
          if (HapticPlaybackThread.this.endpoint != null)
          {
            HapticPlaybackThread.this.endpoint.ˏ();
            HapticPlaybackThread.this.endpoint.ॱ();
            HapticPlaybackThread.this.endpoint = null;
          }
          // Delete the cached haptic files written for this thread.
          FileCache fileCache = HapticPlaybackThread.this.cache;
          // Only files in the app's files directory whose names end with this cache's threadId
          // followed by dat.hapt are deleted.
          File[] files = new File(fileCache.context.getFilesDir().getAbsolutePath()).listFiles();
          if (files != null)
          {
            for (File file : files)
            {
              if (file.getName().endsWith(fileCache.threadId + "dat.hapt")) {
                file.delete();
              }
            }
          }
        }
        catch (Exception e)
        {
          e.getMessage();
        }
        finally
        {
          // The finally block runs even when teardown throws, so waiters on this object are woken
          // and see ready false.
          HapticPlaybackThread.this.ready = false;
          synchronized (HapticPlaybackThread.this)
          {
            HapticPlaybackThread.this.notifyAll();
          }
        }
        break;
      case 8: 
        // Setting stopped halts checkPlayback's polling; the incoming bundle is passed on
        // unchanged as message 8.
        HapticPlaybackThread.this.stopped = true;
        Message msg = HapticPlaybackThread.this.resultHandler.obtainMessage(8);
        msg.setData(message.getData());
        HapticPlaybackThread.this.resultHandler.sendMessage(msg);
        break;
      case 3: 
        if (HapticPlaybackThread.this.source == null) {
          // The source is created on first use; sampleDuration is read from it only while still 0,
          // but the strength in arg1 is applied on every message 3.
          HapticPlaybackThread.this.source = HapticEngineFactory.create(HapticPlaybackThread.this.cacheKey, HapticPlaybackThread.this.cache);
        }
        if ((HapticPlaybackThread.this.source != null) && (HapticPlaybackThread.this.sampleDuration == 0)) {
          HapticPlaybackThread.this.sampleDuration = HapticPlaybackThread.this.source.sampleDuration();
        }
        int strength = message.arg1;
        if (HapticPlaybackThread.this.source != null) {
          HapticPlaybackThread.this.source.setStrength(strength);
        }
        break;
      }
    }
    
    private PlaybackHandler() {}
  }
  
  public final class PlaybackLoopTask
    implements Runnable
  {
    @Override
    public final void run()
    {
      HapticPlaybackThread.this.playNext();
    }
  }
  
  public final class PlaybackCheckTask
    implements Runnable
  {
    @Override
    public final void run()
    {
      HapticPlaybackThread.checkPlayback(HapticPlaybackThread.this);
    }
  }
  
  private final class PlaybackSampleTask
    implements Runnable
  {
    private final long timecode;
    private final long duration;
    private final byte[] data;
    private final int sampleIndex;
    private final long uptime;
    
    /**
     * playNext passes the lastTimecode snapshot second and the durationAt value last, so those
     * land in the fields named duration and uptime.
     */
    public PlaybackSampleTask(long timecode, long duration, byte[] data, int sampleIndex, long uptime)
    {
      this.data = data;
      this.timecode = timecode;
      this.duration = duration;
      this.sampleIndex = sampleIndex;
      this.uptime = uptime;
    }
    
    @Override
    public final void run()
    {
      // A task that fires after playing turns false does nothing and does not continue the chain.
      if (HapticPlaybackThread.this.playing) {
        synchronized (HapticPlaybackThread.this.queueLock)
        {
          HapticPlaybackThread.this.pendingSamples.remove(this);
        }
        // Output and advance happen only when the snapshotted timecode is not below the
        // snapshotted last timecode.
        if (this.timecode >= this.duration) {
          // A closed gate only skips the endpoint write; the timecode still advances below, so the
          // timeline keeps moving without output.
          if (HapticPlaybackThread.this.gate.isOpen()) {
            HapticPlaybackThread.this.endpoint.ˎ(this.data, this.data.length, this.uptime, this.sampleIndex);
          }
          synchronized (HapticPlaybackThread.this.positionLock)
          {
            HapticPlaybackThread.this.currentTimecode += HapticPlaybackThread.this.sampleDuration;
            HapticPlaybackThread.this.lastTimecode = HapticPlaybackThread.this.currentTimecode;
            HapticPlaybackThread.this.lastTickUptime = SystemClock.uptimeMillis();
          }
        }
        // playNext runs through loopTask on a later pass of the queue, so messages already queued,
        // such as 4 or 5, are handled before the next sample is read.
        HapticPlaybackThread.this.handler.post(HapticPlaybackThread.this.loopTask);
      }
    }
  }
}
