/*
 * Holds a static reference to the purse screen so other screens can refresh it.
 */
package com.fenrazo.thu.activity.space;

/**
 * 持有PurseActivity实例，用于在其他页面修改数据后刷新其页面数据
 */
public class PurseActivityFactory {

    public static PurseActivity PurseActivity;
}
