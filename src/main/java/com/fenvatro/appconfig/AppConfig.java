/*
 * Shared constants: a MIME filter matching any image type, and distinct integer codes for gallery,
 * camera, crop and city-list requests.
 */
package com.fenvatro.appconfig;

public class AppConfig {
    public static final String IMAGE_UNSPECIFIED = "image/*"; //返回图片类型
    public static final int FROMGALLERYREQUEST = 10;//从相册选图
    public static final int FROMCAMERAREQUEST = 11;//拍照
    public static final int CUTOUTREQUEST = 12;//裁剪

    public static final int CITYLISTREQUEST=1;//返回列表 请求
}
