/*
 * Stand-in for the phone's SMS (WMA, JSR 120) service: MicroEmulator's Connector opens
 * "sms://..." through this class. It is billing, so it answers unpaid: send fails unless a
 * test's own call has set paid.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    /** Set only by a test's own call. */
    public static boolean paid;

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection();
    }

    public Message newMessage(String type) {
        return new TextMessage() {
            public void setPayloadText(String data) {
            }
        };
    }

    public void send(Message msg) throws IOException {
        if (!paid) {
            throw new IOException("SMS not sent: unpaid");
        }
    }

    public void close() {
    }
}
