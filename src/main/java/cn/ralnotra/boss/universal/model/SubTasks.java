/*
 * Wrapper whose public field holds a list of SubTask entries.
 */
package cn.ralnotra.boss.universal.model;

import java.util.List;

public class SubTasks {
    public List<SubTask> dataList;
}
