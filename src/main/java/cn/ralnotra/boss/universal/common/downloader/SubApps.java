package cn.ralnotra.boss.universal.common.downloader;

import cn.ralnotra.boss.universal.services.SubApp;

import java.util.List;

/** The sub apps of the manifest. */
public class SubApps {
    public List<SubApp> dataList;
}
