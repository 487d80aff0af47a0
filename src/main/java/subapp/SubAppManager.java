package subapp;

import cn.ralnotra.boss.universal.model.SubTask;
import cn.ralnotra.boss.universal.model.SubTasks;
import cn.ralnotra.boss.universal.services.SubInfo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The task list behind the JS task APIs (main process): one record per app code with the
 * screenshot of its page. Apps with a record keep their page in the background.
 */
public final class SubAppManager {
    private static SubAppManager instance;
    private final Map<String, SubInfo> tasks = new LinkedHashMap<>();

    private SubAppManager() {
    }

    public static synchronized SubAppManager getInstance() {
        if (instance == null) {
            instance = new SubAppManager();
        }
        return instance;
    }

    /** The list as JSON ({"dataList":[{bundleName, date, captureUrl}]}). */
    public synchronized String getTasks() {
        SubTasks list = new SubTasks();
        list.dataList = new ArrayList<>();
        for (SubInfo info : tasks.values()) {
            SubTask task = new SubTask();
            task.bundleName = info.id;
            task.date = info.title;
            task.captureUrl = info.route;
            list.dataList.add(task);
        }
        return new Gson().toJson(list);
    }

    public synchronized boolean hasTask(String appCode) {
        return tasks.containsKey(appCode);
    }

    /** Adds or updates the record of appCode; route is the screenshot file. */
    public synchronized boolean addOrUpdateTask(String appCode, String title, String route) {
        tasks.put(appCode, new SubInfo(appCode, title, route, ""));
        return true;
    }

    /** Removes the record of appCode; true if there was one. */
    public synchronized boolean removeTask(String appCode, String title) {
        return tasks.remove(appCode) != null;
    }

    /** Clears every record. */
    public synchronized boolean clearTasks() {
        tasks.clear();
        return true;
    }

    public synchronized SubInfo getSubInfo(String appCode) {
        return tasks.get(appCode);
    }
}
