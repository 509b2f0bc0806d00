// Stand-in for Umeng's share SDK (not served): the platforms the share panel lists.
package com.umeng.socialize.bean;

/**
 * Umeng lists many more platforms.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
