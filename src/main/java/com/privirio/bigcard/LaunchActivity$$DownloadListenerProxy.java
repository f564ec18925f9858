/*
 * Forwards Aria download callbacks for progress, completion and failure to the LaunchActivity
 * handed to setListener; setListener must run before any callback, since each callback calls
 * through the stored field.
 */
package com.privirio.bigcard;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * 下载回调代理类，将下载事件转发给 {@link LaunchActivity}
 */

public final class LaunchActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {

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
