package com.zenranor.android.sdk.entity;

import java.util.HashMap;

/**
 * 菜单小红点：菜单编号对应的最新时间戳
 */
public class MenuHot extends HashMap<String, Long> {
}
