package com.privirio.bigcard;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

/**
 * 下载回调代理类，将下载事件转发给 {@link LaunchActivity}
 */

public final class LaunchActivity$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {

  private LaunchActivity obj;

  @Override public void setListener(Object o) {
    obj = (LaunchActivity) o;
  }

  @Override public void onTaskComplete(DownloadTask task) {
    obj.taskComplete( task) ;
  }

  @Override public void onTaskFail(DownloadTask task,Exception e) {
    obj.taskFail( task,e) ;
  }

  @Override public void onTaskRunning(DownloadTask task) {
    obj.running( task) ;
  }
}
