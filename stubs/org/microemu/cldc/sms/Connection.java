/*
 * Unlike a real message connection, nothing is sent: mode and timeouts are ignored, send appends
 * the address, a space and the text to sent, and close does nothing.
 */
package org.microemu.cldc.sms;

import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for the operator's premium-SMS billing, which MicroEmulator loads for "sms://" addresses.
 * It answers unpaid: opening throws SecurityException, as a handset does when sending is refused.
 * Only a test's own call sets paid; then the connection keeps each text it sends in sent.
 */
public class Connection implements ConnectionImplementation {
    public static boolean paid = false;
    public static final Vector sent = new Vector();

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        if (!paid) {
            throw new SecurityException("sending refused: " + name);
        }
        return new MessageConnection() {
            public Message newMessage(String type) {
                return new TextMessage() {
                    private String address;
                    private String text;

                    public void setAddress(String address) {
                        this.address = address;
                    }

                    public void setPayloadText(String text) {
                        this.text = text;
                    }

                    public String toString() {
                        return address + " " + text;
                    }
                };
            }

            public void send(Message message) {
                sent.addElement(message.toString());
            }

            public void close() {
            }
        };
    }
}
