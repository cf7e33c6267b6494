// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.push;

/** The channel a push came through. */
public enum PushType { RONG, HUAWEI, XIAOMI, MEIZU, OPPO, VIVO, GOOGLE_FCM }
