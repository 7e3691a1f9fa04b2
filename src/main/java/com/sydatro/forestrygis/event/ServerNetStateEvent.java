/*
 * Carries true when the node answered and false when it did not.
 */
package com.sydatro.forestrygis.event;

/**
 * Whether the user's node answered the last PingNode.
 */
public class ServerNetStateEvent {
    public boolean value;

    public ServerNetStateEvent(boolean value) {
        this.value = value;
    }
}
