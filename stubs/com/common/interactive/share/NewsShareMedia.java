// Stand-in for the maker's news SDK com.starnews2345 (not served): the share targets a news page can offer.
package com.common.interactive.share;

public enum NewsShareMedia {
    WECHAT, WECHAT_CIRCLE, QQ, COPY_LINK
}
