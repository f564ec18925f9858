/*
 * Shares a link post through the Facebook ShareDialog from one Activity. The constructor builds
 * the dialog and routes its result to the given FacebookCallback through the CallbackManager under
 * SHARE_REQUEST_CODE. share then fills a builder kept as a field and shows the dialog.
 */
package com.privirio.bigcard.utils;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * FaceBook分享帮助类
 */
public class FBShareUtils {

    /**
     * 分享到Facebook
     */
    private ShareDialog shareDialog;
    /**
     * 请求ID
     */
    public static final int SHARE_REQUEST_CODE = 0x111;
    /**
     * 回调管理器
     */
    private CallbackManager callBackManager;
    /**
     * Activity
     */
    private Activity mActivity;
    /**
     * 分享链接构造器
     */
    private ShareLinkContent.Builder shareLinkContentBuilder;

    /**
     * 类构造器
     * @param mActivity
     * @param callBackManager
     * @param facebookCallback
     */
    public FBShareUtils(Activity mActivity, CallbackManager callBackManager, FacebookCallback facebookCallback) {
        this.mActivity = mActivity;
        this.callBackManager = callBackManager;
        this.shareDialog = new ShareDialog(mActivity);
        // The share outcome reaches facebookCallback only when the activity passes its activity
        // results on to callBackManager.
        shareDialog.registerCallback(callBackManager, facebookCallback, SHARE_REQUEST_CODE);
        shareLinkContentBuilder = new ShareLinkContent.Builder();
    }


    /**
     * 分享内容
     * @param title 分享的名称
     * @param shareImageUrl 分享的封面图片地址
     * @param description 分享的描述
     */
    public void share(String title,String shareImageUrl,String description) {
        // The builder is reused across calls, so each share overwrites the title, image,
        // description and content URL; the content URL is the app's store page.
        shareLinkContentBuilder.setContentTitle(title)
                .setImageUrl(Uri.parse(shareImageUrl))
                .setContentDescription(description)
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName()));
        ShareLinkContent shareLinkContent = shareLinkContentBuilder.build();
        // If the dialog cannot show link content, the method returns without sharing and without
        // reporting anything.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(shareLinkContent);
        }
    }

}
