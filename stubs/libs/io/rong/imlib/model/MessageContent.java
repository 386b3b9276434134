// Stand-in for RongCloud IMLib 2.x (io.rong.imlib): only what this app calls.
package io.rong.imlib.model;

/**
 * What a message carries; each message type is a subclass.
 */
public abstract class MessageContent {
}
