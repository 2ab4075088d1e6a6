/*
 * Sidebar index: A to Z, then "#", matching the shop-list group titles.
 */
package com.telrano.touch.constant;

public class Constant {
    //侧边栏索引，与门店分组标题一致
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
}
