/*
 * Checks whether the current key may use terrain maps and turns terrain off when it may not.
 * scheduleAuthCheck posts authCheckRunnable to a dedicated HandlerThread, which hands a reused
 * TerrainAuthTask to TaskExecutor. The task sends a TerrainFeedbackRequest and parses the JSON
 * reply into a TerrainAuthResult. A null result or an hz exception schedules another check in 30
 * s. A reply without infocode "10000" posts disableTerrainRunnable after 1 s, which calls
 * setTerrainAuth(false) on the delegate and shows a notice. destroy stops the thread, after which
 * scheduling does nothing.
 */
package app.bits.pack;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.amap.api.col._3sl.hz;
import com.amap.api.col._3sl.lz;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TerrainAuthManager {
   private Context appContext;
   /**
    * Held weakly so this manager does not keep the map delegate alive; the disable step skips the
    * call once the delegate is collected.
    */
   private WeakReference<IAMapDelegate> delegateRef;
   private HandlerThread terrainThread;
   private Handler terrainHandler;
   private TerrainAuthTask authTask;
   private final Runnable authCheckRunnable = new Runnable() {
      public final void run() {
         // The task is created on the first check and reused afterwards, so every check sends the
         // same request object.
         if (TerrainAuthManager.getAuthTask(TerrainAuthManager.this) == null) {
            TerrainAuthManager.setAuthTask(TerrainAuthManager.this, new TerrainAuthManager.TerrainAuthTask(TerrainAuthManager.getContext(TerrainAuthManager.this), TerrainAuthManager.this));
         }

         TaskExecutor.getInstance().execute(TerrainAuthManager.getAuthTask(TerrainAuthManager.this));
      }
   };
   private final Runnable disableTerrainRunnable = new Runnable() {
      public final void run() {
         IAMapDelegate delegate = (IAMapDelegate)TerrainAuthManager.getDelegateRef(TerrainAuthManager.this).get();
         if (delegate != null) {
            delegate.setTerrainAuth(false);
         }

         // The notice is shown even when the delegate has already been collected.
         MessageNotifier.show(TerrainAuthManager.getContext(TerrainAuthManager.this), "地形图鉴权失败，当前key没有地形图的使用权限，地形图，将不会呈现！");
      }
   };

   public TerrainAuthManager(Context context, IAMapDelegate delegate) {
      // Only the application context is kept, so an Activity passed in is not retained.
      this.appContext = context.getApplicationContext();
      this.delegateRef = new WeakReference(delegate);
      this.startTerrainThread();
   }

   private void startTerrainThread() {
      // The guard keeps a second call from starting another thread, and the handler is bound to
      // this thread's looper, so both runnables run there and not on the caller.
      if (this.terrainThread == null) {
         this.terrainThread = new HandlerThread("terrain_auth");
         this.terrainThread.start();
         this.terrainHandler = new Handler(this.terrainThread.getLooper());
      }

   }

   private void postDisableTerrain() {
      Handler handler = this.terrainHandler;
      if (handler != null) {
         handler.postDelayed(this.disableTerrainRunnable, 1000L);
      }

   }

   /**
    * Pending checks and disables are dropped before the thread quits. Nulling the fields turns
    * scheduleAuthCheck and postDisableTerrain into no-ops.
    */
   public final void destroy() {
      if (this.terrainHandler != null) {
         this.terrainHandler.removeCallbacksAndMessages(null);
         this.terrainHandler = null;
      }

      if (this.terrainThread != null) {
         this.terrainThread.quitSafely();
         this.terrainThread = null;
      }

   }

   /**
    * These static accessors give the anonymous runnables and the nested task access to the
    * manager's private fields.
    */
   public static Context getContext(TerrainAuthManager manager) {
      return manager.appContext;
   }

   public static WeakReference getDelegateRef(TerrainAuthManager manager) {
      return manager.delegateRef;
   }

   public static void disableTerrainDelayed(TerrainAuthManager manager) {
      manager.postDisableTerrain();
   }

   public final void scheduleAuthCheck(long delayMillis) {
      Handler handler = this.terrainHandler;
      if (handler != null) {
         handler.postDelayed(this.authCheckRunnable, delayMillis);
      }

   }

   public static TerrainAuthManager.TerrainAuthTask getAuthTask(TerrainAuthManager manager) {
      return manager.authTask;
   }

   public static TerrainAuthManager.TerrainAuthTask setAuthTask(TerrainAuthManager manager, TerrainAuthManager.TerrainAuthTask task) {
      manager.authTask = task;
      return task;
   }

   public static final class TerrainFeedbackRequest extends RestRequest {
      private boolean usePname = true;

      /**
       * The value is passed unchanged to RestRequest; the request is sent as a GET (isPostFlag
       * false) to the terrain feedback path.
       */
      public TerrainFeedbackRequest(Context context, String value) {
         super(context, value);
         this.urlPath = "/rest/feedback/terrain";
         this.isPostFlag = false;
         this.usePname = true;
      }

      public final String getRequestTag() {
         return null;
      }

      public final Object parseBytes(byte[] data) throws hz {
         return parseResponseBytes(data);
      }

      public final Object parseString(String text) throws hz {
         return parseResponse(text);
      }

      private static TerrainAuthManager.TerrainAuthResult parseResponseBytes(byte[] data) throws hz {
         String text = null;

         try { text = new String(data, "utf-8"); } catch(Exception e) { e.printStackTrace(); }

         // A byte array that fails to decode or decodes to empty text gives null, which the task
         // answers with a retry.
         return text != null && !"".equals(text) ? parseResponse(text) : null;
      }

      private static TerrainAuthManager.TerrainAuthResult parseResponse(String text) throws hz  {
         try {
            JSONObject json = new JSONObject(text);
            String info = json.optString("info");
            String infoCode = json.optString("infocode");
            String status = json.optString("status");
            TerrainAuthManager.TerrainAuthResult result = new TerrainAuthManager.TerrainAuthResult((byte)0);
            result.info = info;
            result.infoCode = infoCode;
            result.status = status;
            // Only infocode "10000" counts as success; info and status are kept but do not affect
            // the decision. Example: {"infocode":"10001"} gives false, which leads to terrain
            // being disabled.
            result.success = !TextUtils.isEmpty(infoCode) && TextUtils.equals(infoCode, "10000");
            return result;
         } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON yields null instead of throwing, so it causes a retry rather than
            // disabling terrain.
            return null;
         }
      }

      public final String getURL() {
         return "http://restsdk.amap.com" + this.urlPath;
      }

      public final String getIPV6URL() {
         return CameraMath.toIpv6Url(this.getURL());
      }

      /**
       * The signature is computed over key and pname only, because ts and scode are added after
       * signing. Hashtable rejects null values, so a null key would throw here.
       */
      public final Map<String, String> getParams() {
         Map<String, String> params = new Hashtable<>(16);
         String key = DeviceIdProvider.getKey(this.context);
         params.put("key", key);
         if (this.usePname) {
            params.put("pname", "3dmap");
         }

         String timestamp = RequestSigner.timestamp();
         String scode = RequestSigner.sign(this.context, timestamp, DateFormats.joinParams(params));
         params.put("ts", timestamp);
         params.put("scode", scode);
         return params;
      }

      public final boolean isSupportIPV6() {
         return true;
      }
   }

   public static final class TerrainAuthResult {
      public boolean success = false;
      public String info;
      public String infoCode;
      public String status;

      private TerrainAuthResult() {
      }

      public TerrainAuthResult(byte unused) {
         this();
      }
   }

   public static final class TerrainAuthTask extends lz {
      private TerrainAuthManager manager;
      private TerrainAuthManager.TerrainFeedbackRequest request;
      private Context context;

      public TerrainAuthTask(Context context, TerrainAuthManager manager) {
         this.context = context;
         this.manager = manager;
         this.request = new TerrainAuthManager.TerrainFeedbackRequest(context, "");
      }

      /**
       * A null result or an hz exception retries in 30 s, a failed result disables terrain, and a
       * successful one schedules nothing further.
       */
      public final void runTask() {
         try {
            TerrainAuthManager.TerrainAuthResult result = (TerrainAuthManager.TerrainAuthResult)this.request.makeRequest();
            if (result == null) {
               this.manager.scheduleAuthCheck(30000L);
               return;
            }

            if (!result.success) {
               TerrainAuthManager.disableTerrainDelayed(this.manager);
            }
         } catch (hz e) {
            e.printStackTrace();
            this.manager.scheduleAuthCheck(30000L);
         }

      }
   }
}
