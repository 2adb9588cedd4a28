/*
 * Orders startup tasks so each comes after all the tasks it depends on, using Kahn's algorithm
 * keyed by task class. It first registers every task in taskMap. It then fills dependencyMap from
 * each dependency to the classes that need it and counts each task's dependencies. Finally it
 * repeatedly emits tasks whose count has reached zero. The caller's maps are filled as a side
 * effect and must not already hold these classes, or registration throws as a duplicate.
 */
package app.appstart.core.util;

import app.startup.task.StartupTask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动任务拓扑排序：被依赖的任务排在依赖它的任务之前，同时填充任务表与依赖关系表
 */
public class TaskSorter {

    public static List<StartupTask> sort(List<StartupTask> tasks,
                                         HashMap<Class<? extends StartupTask>, StartupTask> taskMap,
                                         HashMap<Class<? extends StartupTask>, List<Class<? extends StartupTask>>> dependencyMap) {
        // 每个任务还未完成的依赖数（入度）
        Map<Class<? extends StartupTask>, Integer> inDegree = new HashMap<>();
        for (StartupTask task : tasks) {
            Class<? extends StartupTask> cls = task.getClass();
            // Tasks are keyed by class, so two instances of the same class count as a duplicate.
            if (taskMap.containsKey(cls)) {
                throw new RuntimeException("任务重复添加：" + cls.getSimpleName());
            }
            taskMap.put(cls, task);
        }
        for (StartupTask task : tasks) {
            Class<? extends StartupTask> cls = task.getClass();
            List<Class<? extends StartupTask>> depends = task.getDependsTaskList();
            int count = 0;
            if (depends != null) {
                for (Class<? extends StartupTask> depend : depends) {
                    // Every dependency must itself be in the list. All tasks are registered before
                    // this loop, so a task may appear before its dependency.
                    if (!taskMap.containsKey(depend)) {
                        throw new RuntimeException(cls.getSimpleName() + " 依赖的任务 " + depend.getSimpleName() + " 未添加");
                    }
                    List<Class<? extends StartupTask>> dependents = dependencyMap.get(depend);
                    if (dependents == null) {
                        dependents = new ArrayList<>();
                        dependencyMap.put(depend, dependents);
                    }
                    dependents.add(cls);
                    count++;
                }
            }
            inDegree.put(cls, count);
        }

        // 入度为0的任务先出队，按添加顺序
        Deque<Class<? extends StartupTask>> queue = new ArrayDeque<>();
        // Tasks with no dependencies seed the queue in list order, so independent tasks keep their
        // added order.
        for (StartupTask task : tasks) {
            if (inDegree.get(task.getClass()) == 0) {
                queue.add(task.getClass());
            }
        }
        List<StartupTask> sorted = new ArrayList<>();
        while (!queue.isEmpty()) {
            Class<? extends StartupTask> cls = queue.poll();
            sorted.add(taskMap.get(cls));
            List<Class<? extends StartupTask>> dependents = dependencyMap.get(cls);
            if (dependents == null) {
                continue;
            }
            for (Class<? extends StartupTask> dependent : dependents) {
                // Each finished task lowers its dependents' counts by one. A task with two
                // dependencies is queued only after the second of them is emitted.
                int left = inDegree.get(dependent) - 1;
                inDegree.put(dependent, left);
                if (left == 0) {
                    queue.add(dependent);
                }
            }
        }
        // Tasks on a cycle never reach zero. If A depends on B and B on A, neither is queued,
        // sorted ends up shorter than tasks, and the sort throws.
        if (sorted.size() != tasks.size()) {
            throw new RuntimeException("启动任务存在循环依赖");
        }
        return sorted;
    }
}
