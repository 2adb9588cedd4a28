/*
 * Works out which experiment group this install belongs to and caches the answer by experiment
 * name. A forced group stored in preferences is used when forcing is on and that value is one of
 * the entity's allowed values. Otherwise the group comes from the stored JSON list of experiment
 * configs, server or client, matched by name. saveConfigs stores a new list, clears the cache and
 * compares the member experiment's group before and after. If the group changed it posts
 * AbConfigChangedEvent and, for non-A groups, sets up the user profile. pickWeightedGroup is a
 * separate weighted random pick that repeats its result for a given non-empty seed.
 */
package ads.config;

import app.core.config.context.AppContextHolder;
import app.core.common.base.EventBus;
import app.core.common.utils.CollectionUtils;
import app.core.base.utils.JsonUtils;
import app.base.common.storage.prefs.PreferenceStore;

import android.text.TextUtils;
import android.util.Pair;

import app.user.manager.UserManager;
import app.widget.helper.WidgetStatistics;

import com.melvinex.core.platform.TQPlatform;
import com.zalrevio.event.EventHub;
import com.zalrevio.midware.config.AbConfigEntity;
import com.zalrevio.midware.config.DTOAbTestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 ab测试  工具类
 */
public class AbTestManager {


    public static final String TAG = "AbTestManager";

    /**
     * Maps experiment name to its resolved group, and a null group is stored too. containsKey
     * therefore treats a failed lookup as resolved until clearCache or saveConfigs empties the
     * map. It is read and written only inside code that holds the class lock.
     */
    private static HashMap<String, String> experimentCache = new HashMap<>();

    /**
     * 权重随机算法
     */
    public static String pickWeightedGroup(List<Pair<List<String>, Double>> params, String seed) {
        // Each pair's weight is split evenly among its names. For example, (["a","b"], 0.6) and
        // (["c"], 0.4) give a=0.3, b=0.3 and c=0.4.
        if (params == null || params.isEmpty()) {
            return null;
        }

        List<Pair<String, Double>> weightList = new ArrayList<>();
        for (Pair<List<String>, Double> pair : params) {
            List<String> list = pair.first;
            double totalWeight = pair.second;
            // A null or empty name list adds no entries and no weight, so its share is simply
            // dropped from the total.
            if (list == null || list.isEmpty()) {
                continue;
            }

            double avgWeight = totalWeight / list.size();
            for (String str : list) {
                weightList.add(new Pair<String, Double>(str, avgWeight));
            }
        }

        double total = 0.0;
        for (Pair<String, Double> p : weightList) {
            total += p.second;
        }

        Random random = null;
        // The same non-empty seed always gives the same Random sequence, so the same params give
        // the same group. An empty seed makes a fresh unseeded pick on every call.
        if (TextUtils.isEmpty(seed)) {
            random = new Random();
        } else {
            random = new Random(seed.hashCode());
        }

        // rand lies in [0, total), and the loop walks the running sums. With weights 0.3, 0.3 and
        // 0.4 and rand 0.5, "a" reaches 0.3 and "b" reaches 0.6, which is at least 0.5, so "b" is
        // returned.
        double rand = random.nextDouble() * total;

        double accumulate = 0.0;
        for (Pair<String, Double> p : weightList) {
            accumulate += p.second;
            if (rand <= accumulate) {
                return p.first;
            }
        }

        // Reached, for example, when no names were collected at all.
        return null;
    }


    /**
     * Makes the next lookup of each experiment read preferences again.
     */
    public synchronized static void clearCache() {
        experimentCache.clear();
    }
    /**
     * 查询某个实验的组别
     *
     * @return 组别
     */
    public static String getAbValue(AbConfigEntity abConfigEntity) {
        // Passing false lets a forced group from preferences take precedence.
        return resolveAbValue(abConfigEntity, false);
    }

    public synchronized static String resolveAbValue(AbConfigEntity abConfigEntity, boolean forceNew) {
        if (abConfigEntity == null) {
            return null;
        }

        // Only the first lookup per name reads preferences and parses JSON. forceNew matters only
        // on this miss, and a cached value is returned as is.
        if (!experimentCache.containsKey(abConfigEntity.abExperimentName)) {
            String abValue = null;
            // A forced value not in abValueList, including a missing one, is dropped so the stored
            // configs decide.
            if (!forceNew && AppContextHolder.getInstance().isForceAbEnabled()) {
                abValue = PreferenceStore.getInstance().getString(abConfigEntity.abForceCacheKey);
                if (!abConfigEntity.abValueList.contains(abValue)) {
                    abValue = null;
                }
            }

            // If no available config matches either, null is cached for this name.
            if (TextUtils.isEmpty(abValue)) {
                DTOAbTestConfig dtoAbTestConfig = findExperimentConfig(abConfigEntity.abExperimentName, abConfigEntity.isClientAb);
                if (dtoAbTestConfig != null) {
                    abValue = dtoAbTestConfig.getExperimentConfig();
                }
            }

            experimentCache.put(abConfigEntity.abExperimentName, abValue);
        }

        return experimentCache.get(abConfigEntity.abExperimentName);
    }

    private static DTOAbTestConfig findExperimentConfig(String experimentName, boolean isClientAb) {
        if (TextUtils.isEmpty(experimentName)) {
            return null;
        }

        // Server and client lists live under separate keys, and the list is parsed again on each
        // call. The first available entry with a matching name wins, and unavailable entries are
        // skipped even when the name matches.
        String json = PreferenceStore.getInstance().getString(getCacheKey(isClientAb));
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<DTOAbTestConfig> abConfigList = JsonUtils.parseList(json, DTOAbTestConfig.class);
        if (!CollectionUtils.isNotEmpty(abConfigList)) {
            return null;
        }

        for (DTOAbTestConfig abTestConfig : abConfigList) {
            if (abTestConfig == null || !abTestConfig.isAvailable()) {
                continue;
            }

            if (TextUtils.equals(abTestConfig.getExperimentName(), experimentName)) {
                return abTestConfig;
            }
        }

        return null;
    }


    /**
     * 获取会员相关埋点实验信息
     *
     * @return 实验名称和组别
     */
    public static Pair<List<AbConfigEntity>, List<String>> getAbEntitiesForMember() {
        // Both lists are empty when platform AB testing is off. Otherwise they hold the member
        // experiment and every group value it allows.
        List<AbConfigEntity> abConfigEntities = new ArrayList<>();
        List<String> abValueList = new ArrayList<>();
        if (TQPlatform.isAbTestEnabled()) {
            AbConfigEntity member = AbConfigEntity.QXB_534_MEMBER;
            abConfigEntities.add(member);
            abValueList.addAll(member.abValueList);
        }
        return new Pair<>(abConfigEntities, abValueList);
    }


    public static String getAbDebugLabel() {
        if (TQPlatform.isAbTestEnabled()) {

            return " AB：" + getAbValue(AbConfigEntity.QXB_534_MEMBER);
        }
        return null;
    }
    /**
     * 登录实验为A的用户，感知不到所有变更
     */
    public static boolean isNotVariantA() {
        // True only when AB testing is on and the member group is not "A". A null group counts as
        // not "A".
        return TQPlatform.isAbTestEnabled() && !TextUtils.equals("A", getAbValue(AbConfigEntity.QXB_534_MEMBER));
    }
    /**
     * 保存ab实验配置
     *
     */
    public static void saveAbConfigs(List<DTOAbTestConfig> abConfigList) {
        saveConfigs(abConfigList,false);
    }
    public static void saveConfigs(List<DTOAbTestConfig> abConfigList, boolean isClientAbTest) {

        // The old group is read before the store is overwritten, so a change can be detected
        // afterwards.
        boolean abEnabledBefore = TQPlatform.isAbTestEnabled();
        String abValueMemberBefore = abEnabledBefore ? getAbValue(AbConfigEntity.QXB_534_MEMBER) : null;

        String cacheKey = getCacheKey(isClientAbTest);
        // A null or empty list removes the key, so later lookups find no config and resolve to
        // null unless a group is forced.
        if (CollectionUtils.isNotEmpty(abConfigList)) {
            PreferenceStore.getInstance().saveString(cacheKey
                    , JsonUtils.toJson(abConfigList));
        } else {
            PreferenceStore.getInstance().remove(cacheKey);
        }

        // Cleared under the class lock, the same lock the synchronized static methods hold.
        synchronized (AbTestManager.class) {
            experimentCache.clear();
        }

        // Resolved again from the new list. TextUtils.equals treats two nulls as equal, so turning
        // AB testing off counts as a change only if there was a group before.
        String abValueMemberAfter = TQPlatform.isAbTestEnabled() ? getAbValue(AbConfigEntity.QXB_534_MEMBER) : null;
        if (!TextUtils.equals(abValueMemberBefore, abValueMemberAfter)) {
            // Group A users still get the event but no profile creation or login listener.
            if (isNotVariantA()) {
                UserManager.getInstance().createProfile();
                UserManager.getInstance().registerLoginStateListener();
            }

            EventBus.getInstance().post(new EventHub.AbConfigChangedEvent());
        }

    }

    /**
     * ab实验到组
     *
     */
    public static void reportInGroup(String expriementName, String expriementConfig) {
        // Fixed strings mark this as an in-group event, followed by the experiment's config and
        // name in that order.
        WidgetStatistics.sendWidgetEvent("success", "inGroup",  null, "newUserGuide", expriementConfig, expriementName, null, true, true);

    }

    private static String getCacheKey(boolean isClientAbTest) {
        // Separate keys keep the client and server lists from overwriting each other.
        return isClientAbTest ? "client_ab_test_config" : "ab_test_config";
    }

}
