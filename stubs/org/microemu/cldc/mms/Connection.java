/*
 * Stand-in for the phone's MMS sending: MicroEmulator's Connector opens "mms://..." through the
 * class org.microemu.cldc.mms.Connection. It delivers to the same outbox as the SMS stand-in.
 */
package org.microemu.cldc.mms;

public class Connection extends org.microemu.cldc.sms.Connection {
}
