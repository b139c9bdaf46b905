/*
 * Names six notification kinds; their declaration order sets each constant's ordinal.
 */
package com.mm.interfacelayer.KBModels;

public enum NotificationEnum {

    TRAN_NOTIFICATION,
    PUSH_NOTIFICATION,
    DEAL_NOTIFICATION,
    IOR,
    NONE,
    BRD,
}
