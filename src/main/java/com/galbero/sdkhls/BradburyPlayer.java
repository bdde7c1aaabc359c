/*
 * Java side of a native HLS playback library. Loading the class loads the FFmpeg libraries and
 * hlssdk2. Static native calls configure the library globally, while each instance holds a native
 * handle returned by start in openStream. For CAS type 1, openStream first runs a one-time DRM
 * client setup, and releasePlayer frees the handle. In audio mode 1, a static AudioThread pulls
 * PCM from native through onAudioData into a Java AudioTrack. Helpers copy a bundled CA
 * certificate to the data directory, read proxy system properties and parse native video-info JSON
 * into VideoInfo.
 */
package com.galbero.sdkhls;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import model.ProxySettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.VideoInfo;

import ru.rt.video.vmxclient.viewrightwebclient.exception.ViewRightWebClientException;
import ru.rt.video.vmxclient.viewrightwebclient.exception.VmxException;
import ru.rt.video.vmxclient.viewrightwebclient.wrap.ViewRightWebClientWrap;

public class BradburyPlayer {
  /**
   * Copies in 1 KB chunks and returns true only if the whole copy and the closes succeed. Any
   * exception is logged and the method returns false. FileOutputStream truncates an existing
   * target.
   */
  private static boolean copyAssetFile(Context c, String fn, String dstfn) {
    AssetManager am = c.getAssets();

    try {
      InputStream ins = am.open(fn);

      File dstf = new File(dstfn);
      dstf.createNewFile();
      OutputStream out = new FileOutputStream(dstfn);

      byte[] buffer = new byte[1024];
      int read;
      while ((read = ins.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }

      ins.close();
      out.flush();
      out.close();

      return true;
    } catch (Exception e) {
      Log.e("BradburyPlayer", "CopyAssets" + e.getMessage());
    }

    return false;
  }

  private static boolean assetExistsInAssets(String fn, Context c) {
    try {
      // list("") covers only the top level of the assets, so a file inside a subfolder is not
      // found.
      return Arrays.asList(c.getResources().getAssets().list("")).contains(fn);
    } catch (IOException e) {
      Log.e("BradburyPlayer", "FileExistInAssets" + e.getMessage());
    }

    return false;
  }

  /**
   * Deletes any earlier copy and copies cacert.pem again. The native side gets the path only if
   * the copy succeeded.
   */
  public static void initCaCertificate(Context c) {
    if (c != null && assetExistsInAssets("cacert.pem", c)) {
      String localCertFile = c.getApplicationInfo().dataDir + "/cacert.pem";

      File f = new File(localCertFile);
      if (f.exists())
        f.delete();

      boolean copied = copyAssetFile(c, "cacert.pem", localCertFile);
      if (copied)
        setCAPath(localCertFile);
    } else {
      Log.i("BradburyPlayer", "Context is null or asset file doesnt exist");
    }
  }

  /**
   * These statics are shared by all instances. documentsDirectory also serves as the DRM unique
   * identifier in openStream. vcasInitialized makes that setup run once per process once it
   * succeeds.
   */
  private static String serviceName;
  private static String documentsDirectory;
  private static String nativeDirectory;
  private static boolean vcasInitialized;

  private static native void nativeSetDocumentsDirectory(String directory);

  private static native void nativeSetNativeDirectory(String directory);

  /**
   * Stays 0 until openStream. Every native instance method passes it.
   */
  private long nativeHandle = 0;

  static {
    // Runs once at class initialization, so the libraries are loaded before any native method here
    // runs. A failed load throws UnsatisfiedLinkError.
    System.loadLibrary("avutil");
    System.loadLibrary("avcodec");
    System.loadLibrary("avformat");
    System.loadLibrary("avfilter");
    System.loadLibrary("swscale");
    System.loadLibrary("swresample");
    System.loadLibrary("hlssdk2");
  }

  private static native void setCAPath(String path);

  public static native void renderInit(int width, int height);

  public static native void addHttpHeader(String param, String header);

  public static native void setToken(String stoken);

  public static native void setCasType(int cas);

  public static native void setProxy(String proxy, int port);

  public static native void clearHttpHeaders();

  public static native void setTimeoutConfig(int ms1, int ms2);

  public static native void setThrottlingEnabled(boolean enabled);

  public static native void setLivePlaybackChunks(int chunkscount);

  public static native void bwMode(int mode, int bwOut, int bwIn);

  private static boolean startAudioTrack(BradburyPlayer pl) {
    int sampleRateInHz = getNativeOutputSampleRate();
    int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
    int format = AudioFormat.ENCODING_PCM_16BIT;
    // 16-bit stereo is 4 bytes per frame, so 512 bytes hold 128 frames per refill.
    int bufferSizeInBytes = 512;

    AudioTrack audio = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig
      , format,
      bufferSizeInBytes, AudioTrack.MODE_STREAM);

    // On failure nothing is started and the caller falls back to API 0. On success the native side
    // switches to API 1 at the same rate before the thread starts pulling data.
    if (audio.getState() != AudioTrack.STATE_INITIALIZED) {
      return false;
    } else {
      setAudioAPI(1, sampleRateInHz);//to native
      audioThread = new AudioThread(pl, audio, bufferSizeInBytes);
      audioThread.start();
      return true;
    }
  }

  /**
   * A single static audio thread serves all instances. It stays bound to the player that started
   * it, until that player is released.
   */
  private static AudioThread audioThread = null;

  private static class AudioThread extends Thread {
    private final int bufferSize;
    private final AudioTrack audioTrack;
    private final BradburyPlayer player;
    private boolean paused = false;

    AudioThread(BradburyPlayer pl, AudioTrack audioTrack, int bufferSize) {
      super("AudioThread");
      this.audioTrack = audioTrack;
      this.bufferSize = bufferSize;
      player = pl;
      setPriority(MAX_PRIORITY);
      setDaemon(true);
    }

    @Override
    public void run() {
      byte[] buffer = new byte[bufferSize];
      audioTrack.play();
      try {
        // The buffer starts zeroed and offset starts at 0, so the first 512 bytes written are
        // silence before native data is first requested.
        int offset = 0;
        while (!isInterrupted()) {
          synchronized (this) {
            // Rechecks the flag after each wakeup, so a spurious wakeup does not resume playback.
            while (paused) {
              wait();
            }
          }

          // refill the buffer from native code once it has been fully written
          if (offset == bufferSize) {
            player.onAudioData(buffer);
            offset = 0;
          }

          // Example: if write accepts 200 of 512 bytes, the thread sleeps 100 ms, offset becomes
          // 200, and the next write offers 312. At 512 the buffer is refilled from native.
          int bytesToWrite = bufferSize - offset;
          int written = audioTrack.write(buffer, offset, bytesToWrite);

          // A negative result is an AudioTrack error code. The loop ends and the track is
          // released.
          if (written < 0)
            break;

          if (written != bytesToWrite) {
            sleep(100);
          }
          offset += written;

        }
      } catch (InterruptedException e) {
        Log.e(toString(), "Audio thread interrupted", e);
      }
      // Reached both on error and on interrupt, so the track is always freed by the thread that
      // owns it.
      audioTrack.release();
    }
  }

  public static final int getNativeOutputSampleRate() {
    return AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
  }

  public static int decryptHls(byte[] encdata, long offset, String extXkeyUri, String extXkeyIV, byte[] encryptversion) {
    try {
      // Delegates to the DRM client singleton. A VmxException is printed and 0 is returned.
      return ViewRightWebClientWrap.INSTANCE.decryptHLS(encdata, offset, extXkeyUri, extXkeyIV, encryptversion);
    } catch (VmxException e) {
    e.printStackTrace();
    return 0;
    }
  }

  public static ProxySettings getProxySettings(Context context) {
    String host = System.getProperty("http.proxyHost");
    String port_s = System.getProperty("http.proxyPort");
    int port = -1;
    // A missing or empty property leaves port at -1. A non-numeric value throws
    // NumberFormatException. host may be null.
    if (!TextUtils.isEmpty(port_s))
      port = Integer.parseInt(port_s);
    Log.d("BradburyPlayer", "Proxy: " + host + ":" + port);
    return new ProxySettings(host, port);
  }

  private static native long start(String uri, int start_pos, String stoken, byte[] priv_data, byte[] encversion1_2, byte[] encversion3, int devtype);

  private native boolean nativeTogglePause(long handle);

  private native int nativeGetDuration(long handle);

  private native int nativeGetCurrentPosition(long handle);

  private native void nativeSeekTo(long handle, int pos);

  private native byte[] nativeGetVideoInfo(long handle);

  private native byte[] nativeGetChangedVideoInfo(long handle);

  private native void nativeStop(long handle);


  public static native void setDebugLevel(int level);

  private static native void setAudioAPI(int audio_api, int sample_rate_audiodev);

  public static native void setScaleMode(int scaleMode);

  public static native int getScaleMode();

  private static native void release(long handle);

  private native void audioCallback(long handle, byte[] buffer);

  public void openStream(String URI, int start_pos, String stoken, byte[] priv_data, byte[] encversion1_2, byte[] encversion3, int cas, int devtype) {
    // The CAS type goes to native before setup and before start.
    setCasType(cas);

    // If setup throws, the exception is printed and start still runs. vcasInitialized stays false,
    // so the next cas-1 call tries the setup again.
    if (cas == 1)
      try {
        // one-time VCAS client setup and device provisioning
        if (!vcasInitialized) {
          ViewRightWebClientWrap vcb = ViewRightWebClientWrap.INSTANCE;
          vcb.setLogging(false);
          vcb.initializeCommonResources();
          vcb.verifyHandshake();

          // This is null if setDocumentsDirectory was not called first.
          String uid = documentsDirectory;
          vcb.setUniqueIdentifier(uid);
          vcb.setVCASCommunicationHandlerSettings("vmxott.svc.iptv.rt.ru", uid, "Rostelecom");

          if (!vcb.isDeviceProvisioned("vmxott.svc.iptv.rt.ru", uid, "Rostelecom")) {
            Log.d("VmxService", "Device is not provisioned, provision device...");

            try {
              vcb.connectAndProvisionDevice();
            } catch (ViewRightWebClientException e) {
              // Only code 15 is tolerated here; any other error code is rethrown.
              if (e.getCode() == 15) {
                Log.d("VmxService", "(code: 15), Store file does not exist. Ignore...");
              } else {
                throw e;
              }
            }
          }

          Log.d("VmxService", "Check VCAS connection...");
          vcb.checkVCASConnection();
          vcb.setOfflineMode(false);

          vcasInitialized = true;
        }
      } catch (VmxException e) {
        e.printStackTrace();
      }

    nativeHandle = start(URI, start_pos, stoken, priv_data, encversion1_2, encversion3, devtype);
  }

  public void stop() {
    nativeStop(nativeHandle);
  }

  public boolean togglePause() {
    return nativeTogglePause(nativeHandle);
  }

  public void releasePlayer() {
    // The audio thread bound to this player ends first, so it no longer feeds this handle and a
    // later player starts its own.
    if (audioThread != null && audioThread.player == this) {
      audioThread.interrupt();
      try {
        audioThread.join();
      } catch (InterruptedException e) {
        // Restores the interrupt status for the caller. The thread reference is still cleared
        // below.
        Thread.currentThread().interrupt();
      }
      audioThread = null;
    }
    release(nativeHandle);
  }

  public int getDuration() {
    return nativeGetDuration(nativeHandle);
  }

  public int getCurrentPosition() {
    return nativeGetCurrentPosition(nativeHandle);
  }

  public void seekTo(int seek_to) {
    nativeSeekTo(nativeHandle, seek_to);
  }

  public String getVideoInfoJson() {
    // Decodes with the platform default charset, which is UTF-8 on Android.
    return new String(nativeGetVideoInfo(nativeHandle));
  }

  /**
   * Turns a JSON object of name to index into a SparseArray keyed by index. For example,
   * {"eng":0,"rus":1} becomes {0:"eng",1:"rus"}. Negative or non-integer values are skipped, a
   * repeated index keeps the later name, and a missing id returns null.
   */
  private SparseArray parseTrackMap(JSONObject mainObj, String id) {
    JSONObject o = mainObj.optJSONObject(id);

    if (o == null)
      return null;

    SparseArray trackMap = new SparseArray();
    Iterator<String> idIter = o.keys();
    while (idIter.hasNext()) {
      String idName = idIter.next();
      int idNum = o.optInt(idName, -1);
      if (idNum >= 0)
        trackMap.put(idNum, idName);
    }

    return trackMap;
  }

  public static void setServiceName(String s) {
    serviceName = s;
  }

  public static void setDocumentsDirectory(String directory) {
    // Kept in Java as well, for the DRM identifier in openStream.
    documentsDirectory = directory;
    nativeSetDocumentsDirectory(directory);
  }

  public static void setNativeDirectory(String directory) {
    nativeDirectory = directory;
    nativeSetNativeDirectory(directory);
  }

  public VideoInfo getVideoInfo() {
    String json = getVideoInfoJson();
    // Returns null for empty or malformed JSON. Missing numeric fields become 0 through optInt,
    // and missing track maps become null.
    if (!TextUtils.isEmpty(json))
      try {
        JSONObject mainObj = new JSONObject(json);
        VideoInfo vinfo = new VideoInfo();
        vinfo.setWidth(mainObj.optInt("width"));
        vinfo.setHeight(mainObj.optInt("height"));
        vinfo.setNetworkBw(mainObj.optInt("networkBw"));
        vinfo.setFps(mainObj.optInt("fps"));
        vinfo.setIsVod(mainObj.optInt("isVod"));
        vinfo.setStreamBw(mainObj.optInt("streamBw"));
        vinfo.setChunkBw(mainObj.optInt("chunkBw"));
        vinfo.setBuffered(mainObj.optInt("buffered"));
        vinfo.setAudioTracks(parseTrackMap(mainObj, "audiotracks"));
        vinfo.setSubtitleTracks(parseTrackMap(mainObj, "subtitletracks"));
        JSONArray brtsObj = mainObj.optJSONArray("bitrates");
        if (brtsObj != null) {
          int[] brts = new int[brtsObj.length()];
          for (int i = 0; i < brts.length; i++)
            brts[i] = (Integer) brtsObj.get(i);
          vinfo.setBitrates(brts);
        }

        return vinfo;
      } catch (JSONException e) {
        e.printStackTrace();
      }

    return null;
  }

  public String getChangedVideoInfoJson() {
    return new String(nativeGetChangedVideoInfo(nativeHandle));
  }

  /**
   * Mode 1 starts Java AudioTrack output if it is off. If the track fails, native code falls back
   * to API 0. Any other mode selects API 0 but leaves a running audio thread alone. The result is
   * always true.
   */
  public boolean setAudioOutputMode(int mode) {
    if (mode == 1) {
      if (audioThread == null) {
        if (!startAudioTrack(this)) {
          setAudioAPI(0, getNativeOutputSampleRate());
          return true;
        }
      }
    } else {
      setAudioAPI(0, getNativeOutputSampleRate());
    }

    return true;
  }

  public static native void render();

  public void onAudioData(byte[] buffer) {
    // Runs on the audio thread. The thread then writes this same array, so the native callback
    // fills it in place for this player's handle.
    audioCallback(nativeHandle, buffer);
  }
}
