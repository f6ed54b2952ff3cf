/*
 * Tests SntpClient against a time server that the test itself plays on loopback port 123. ask
 * binds that port and answers one request on a second thread. The answer uses a chosen stratum and
 * may or may not echo the client's stamp. ask then returns what requestTime decided. Each call
 * closes its socket, so the next one can bind again.
 */
package com.torrotec.blenddo_itbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;

/** SntpClient against a time server on this machine that the test plays (UDP port 123). */
public class SntpClientTest {
    /**
     * writeTime encodes this as both server stamps of every answer.
     */
    private static final long SERVER_TIME = 1900000000123L; // 2030-03-17, milliseconds since 1970

    @Test
    public void validAnswerGivesTheServersTimeAndOthersAreRefused() throws Exception {
        assertTrue(ask(1, true));
        assertFalse("kiss-o'-death (stratum 0)", ask(0, true));
        assertFalse("answer to another request", ask(1, false));
    }

    @Test
    public void noAnswerTimesOut() throws Exception {
        // Bound but never answering, so only the 300 ms timeout ends the request; the 3000 ms
        // bound checks that it does not wait longer.
        try (DatagramSocket silent = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 123))) {
            long start = System.currentTimeMillis();
            assertFalse(new SntpClient().requestTime("localhost", 300));
            assertTrue(System.currentTimeMillis() - start < 3000);
        }
    }

    private static boolean ask(int stratum, boolean echoOriginate) throws Exception {
        try (final DatagramSocket server = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 123))) {
            Thread answer = new Thread(() -> {
                try {
                    byte[] packet = new byte[48];
                    DatagramPacket request = new DatagramPacket(packet, 48);
                    server.receive(request);
                    if (echoOriginate)
                        System.arraycopy(packet, 40, packet, 24, 8);
                    packet[0] = 0x1C; // version 3, mode 4 (server)
                    packet[1] = (byte) stratum;
                    writeTime(packet, 32);
                    writeTime(packet, 40);
                    server.send(new DatagramPacket(packet, 48, request.getSocketAddress()));
                } catch (Exception ignored) {
                }
            });
            answer.start();
            SntpClient client = new SntpClient();
            boolean valid = client.requestTime("localhost", 5000);
            // Waits for the server thread so the socket is not closed under it.
            answer.join();
            if (valid)
                assertEquals(SERVER_TIME, client.getNtpTime(), 1000);
            return valid;
        }
    }

    /**
     * Same encoding as SntpClient's private writeTimeStamp.
     */
    private static void writeTime(byte[] packet, int offset) {
        long seconds = SERVER_TIME / 1000 + 2208988800L;
        long fraction = (SERVER_TIME % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            packet[offset + i] = (byte) (seconds >> (24 - 8 * i));
            packet[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
