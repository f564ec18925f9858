/*
 * Stand-in for the WeChat OpenSDK's web page object.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
