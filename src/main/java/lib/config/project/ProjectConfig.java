/*
 * A lazily created, stateless singleton that reads the project name through the statistics library
 * on every call.
 */
package lib.config.project;

import app.core.config.util.AppContext;

import com.statistic2345.util.WlbProjectInfoUtils;

/**
 * 本应用在统计平台登记的项目信息
 */
public class ProjectConfig {

    private static volatile ProjectConfig instance;

    public static ProjectConfig getInstance() {
        if (instance == null) {
            synchronized (ProjectConfig.class) {
                // The second null check under the lock means two threads racing past the first
                // check still create one instance.
                if (instance == null) {
                    instance = new ProjectConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 清单 meta-data 里的统计项目名，没有配置时为空串
     */
    public String getWlbProjectName() {
        return WlbProjectInfoUtils.getProjectName(AppContext.getContext(), "");
    }
}
