package app.log.bigdata.core.runtime;

import android.content.Context;

import app.base.common.utils.NetworkUtils;
import app.cache.util.LogUtils;
import app.log.bigdata.core.SdkConfig;
import app.log.bigdata.core.http.HttpResponse;
import app.log.bigdata.core.runtime.storage.EventStore;
import app.log.bigdata.core.runtime.upload.UploadResult;
import bigdata.log.core.internal.client.event.LogEvent;

import com.galdetix.bigdatalog.log2345.http.HttpRequest;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件上报：报文为表单参数 data={"common":公共信息,"events":[...]}，POST 到 SdkConfig.getUploadUrl()。
 * 同步执行，在后台线程调用
 */
public class EventUploader {

    private static final String TAG = "EventUploader";

    /**
     * 不经本地存储，立即上报一条事件
     */
    public static UploadResult uploadNow(IClientImpl client, LogEvent event) {
        if (client == null || event == null) {
            return new UploadResult(false, -1, "no client or event");
        }
        return post(client, Collections.<IEvent>singletonList(event));
    }

    /**
     * 把本地存储的事件一批批上报，成功的一批从存储删掉；失败时停下，留待下次
     */
    public static synchronized UploadResult upload(IClientImpl client) {
        if (client == null || client.getRecorder() == null) {
            return new UploadResult(false, -1, "no client");
        }
        IEventRecorder recorder = client.getRecorder();
        UploadResult result = new UploadResult(true, 0, "nothing to upload");
        while (true) {
            IEventRecorder.Snapshot snapshot = recorder.getEventsSnapshot(LogEvent.STORED_EVENT_IDS);
            if (snapshot == null) {
                return result;
            }
            result = post(client, snapshot.getEvents());
            if (!result.isSuccess()) {
                return result;
            }
            recorder.removeEventsSnapshot(snapshot);
            if (snapshot.getEvents().size() < EventStore.BATCH_SIZE) {
                return result;
            }
        }
    }

    private static UploadResult post(IClientImpl client, List<IEvent> events) {
        Context context = client.getContext();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return new UploadResult(false, -1, "network unavailable");
        }
        try {
            JSONArray array = new JSONArray();
            for (IEvent event : events) {
                array.put(event.toJson());
            }
            JSONObject data = new JSONObject();
            data.put("common", client.getCommonMsg());
            data.put("events", array);
            Map<String, String> params = new HashMap<>();
            params.put("data", data.toString());
            HttpResponse response = new HttpRequest.Builder()
                    .setUrl(SdkConfig.getUploadUrl())
                    .addParams(params)
                    .build()
                    .execute();
            LogUtils.tag(TAG).d("upload %d events, code %d", events.size(), response.getCode());
            return new UploadResult(response.isSuccess(), response.getCode(),
                    response.getError() != null ? response.getError().getMessage() : response.getBody());
        } catch (Exception e) {
            return new UploadResult(false, -1, e.getMessage());
        }
    }
}
