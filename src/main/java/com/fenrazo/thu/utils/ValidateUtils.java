/*
 * Judges image paths by case-sensitive suffix only: a path must be non-blank and end in png, jpg,
 * jpeg or gif.
 */
package com.fenrazo.thu.utils;

/**
 * 验证工具类
 */
public class ValidateUtils {

    /**
     * 验证图片路径合法性
     */
    public static boolean checkIsImageFilePath(String imgPath) {
        return !StringUtils.isBlank(imgPath)
                && (imgPath.endsWith("png") || imgPath.endsWith("jpg") || imgPath.endsWith("jpeg") || imgPath
                        .endsWith("gif"));
    }

}
