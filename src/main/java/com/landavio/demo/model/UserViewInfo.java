/*
 * Immutable wrapper that gives the image previewer one URL per item.
 */
package com.landavio.demo.model;

import c.o.PreviewItem;

/**
 * 图片预览的一项
 */
public class UserViewInfo implements PreviewItem {

    private final String url;

    public UserViewInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
