package com.melnerix.client.indiana.event;

/**
 * 刷新会员中心个人资料信息
 *
 */
public class RefreshMySelfEvent {
}
