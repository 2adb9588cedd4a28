/*
 * Immutable description of one client-defined AB experiment: its name, the preference key under
 * which a test build can force a group, the allowed group values and the isClientAb flag.
 */
package com.zalrevio.midware.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 客户端定义的 AB 实验：实验名、可取的组别，以及测试包强制分组存放的 key
 */
public class AbConfigEntity {

    /**
     * 会员与一键登录实验，只在 qxb 上进行
     */
    public static final AbConfigEntity QXB_534_MEMBER = new AbConfigEntity("QXB_534_MEMBER",
            "ab_force_QXB_534_MEMBER", Arrays.asList("A", "B"), false);

    public final String abExperimentName;

    public final String abForceCacheKey;

    public final List<String> abValueList;

    public final boolean isClientAb;

    public AbConfigEntity(String abExperimentName, String abForceCacheKey, List<String> abValueList, boolean isClientAb) {
        this.abExperimentName = abExperimentName;
        this.abForceCacheKey = abForceCacheKey;
        // Wraps the given list so it can't be changed through this object; changes to the passed
        // list itself still show through.
        this.abValueList = Collections.unmodifiableList(abValueList);
        this.isClientAb = isClientAb;
    }
}
