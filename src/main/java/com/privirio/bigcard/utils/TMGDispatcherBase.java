package com.privirio.bigcard.utils;

import android.content.Intent;

import com.tencent.TMG.ITMGContext;

/**
 * TMG事件回调接口
 */
public interface TMGDispatcherBase {

    /**
     * 用于获取TMG事件的回调
     *
     * @param emType 事件类型定义为常量{@link ITMGContext.ITMG_MAIN_EVENT_TYPE}
     * @param context Intent, 用于获取{@link #OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE, Intent)}回调中的信息
     */
    void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE emType, Intent context);

}
