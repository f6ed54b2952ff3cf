/*
 * Sends one client request to a time server over UDP and turns the answer into the server's
 * current time in milliseconds since 1970. requestTime builds the 48-byte packet and stamps it
 * with the local send time. It receives the reply into the same buffer, so the sent stamp is
 * copied out first. A reply is kept only if its header is sane and it echoes that stamp. The two
 * server stamps and the two local clock readings then give a time corrected for the round trip,
 * which requestTime stores for getNtpTime.
 */
package com.torrotec.blenddo_itbd;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * Asks a time server for the current time with one SNTP request (RFC 4330) over UDP.
 */
public class SntpClient {
    private static final int NTP_PORT = 123;
    private static final int PACKET_SIZE = 48;
    private static final int ORIGINATE_TIME = 24;
    private static final int RECEIVE_TIME = 32;
    private static final int TRANSMIT_TIME = 40;
    // seconds from 1900 (NTP's era) to 1970
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    /**
     * Set only by a successful requestTime. It is 0 before that and keeps the last good value
     * after a failed request.
     */
    private long ntpTime;

    /**
     * Returns true when a valid answer came from host within timeout milliseconds.
     */
    public boolean requestTime(String host, int timeout) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[PACKET_SIZE];
            buffer[0] = 0x1B; // leap indicator 0, version 3, mode 3 (client)
            long requestTime = System.currentTimeMillis();
            writeTimeStamp(buffer, TRANSMIT_TIME, requestTime);
            // Needed because the reply lands in this same buffer; without the copy, the echo check
            // would compare the reply with itself.
            byte[] sent = Arrays.copyOfRange(buffer, TRANSMIT_TIME, PACKET_SIZE);
            socket.send(new DatagramPacket(buffer, PACKET_SIZE, InetAddress.getByName(host), NTP_PORT));

            DatagramPacket response = new DatagramPacket(buffer, PACKET_SIZE);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();

            int leap = (buffer[0] >> 6) & 0x3;
            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            // A short packet, leap 3 (clock not synchronized), a mode other than server, stratum 0
            // or above 15, a foreign originate stamp or zero transmit seconds all count as no
            // answer.
            if (response.getLength() < PACKET_SIZE || leap == 3 || mode != 4 || stratum < 1 || stratum > 15
                    || !Arrays.equals(sent, Arrays.copyOfRange(buffer, ORIGINATE_TIME, RECEIVE_TIME))
                    || read32(buffer, TRANSMIT_TIME) == 0) {
                return false;
            }
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME);
            // Example: sent at 1000, received by the server at 1600, sent back at 1700, answer
            // here at 1200. The offset is (600 + 500) / 2 = 550, so ntpTime is 1750: the server's
            // send time plus half of the 100 ms spent on the wire.
            long clockOffset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            ntpTime = responseTime + clockOffset;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The server's time when its answer came, in milliseconds since 1970, corrected for the round trip.
     */
    public long getNtpTime() {
        return ntpTime;
    }

    private static long read32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }

    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // The fraction counts units of 1/2^32 s and is truncated to whole milliseconds, so a stamp
        // written for 123 ms reads back as 122 ms.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L;
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000 + OFFSET_1900_TO_1970;
        // Example: 123 ms gives 123 * 2^32 / 1000 = 528280977.
        long fraction = (time % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
