/*
 * Holds a read buffer, its byte count and the first count bytes decoded as text with the default
 * charset.
 */
package com.ll.flymouse.bt;

public class BtMsgReadEvent {

    public String message;

    public byte[] buffer;

    public int bytes;

    public BtMsgReadEvent(int bytes, byte[] buffer) {
        this.buffer = buffer;
        this.bytes = bytes;
        message = new String(buffer, 0, bytes);
    }
}
