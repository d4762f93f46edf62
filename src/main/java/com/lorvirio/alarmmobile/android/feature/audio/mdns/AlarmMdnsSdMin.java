/*
 * Runs mDNS discovery on a background thread that start() creates and stop() ends. The thread
 * binds port 5353, joins the multicast group on the given interface, sends the PTR query at most
 * once a second, and passes each received datagram to parse. Records are collected across packets
 * in maps keyed by instance or host name, and reportIfComplete calls the Listener once an
 * instance's type, target and host address are all known. The maps are used only on the discovery
 * thread, while running and the socket are shared with the thread that calls stop().
 */
package com.lorvirio.alarmmobile.android.feature.audio.mdns;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Minimal mDNS service discovery: repeatedly multicasts a PTR query for the given names on one
 * network interface (see {@link MdnsSdOutgoingQuery}) and reads the answers. A service is reported
 * once its PTR, SRV and A records are all known; a PTR with a TTL of 0 reports it removed.
 */
public class AlarmMdnsSdMin {

    /**
     * Both callbacks run on the discovery thread, not on the thread that called start().
     */
    public interface Listener {
        void onServiceAdded(String name, String type, String ipAddr, int port, String[] textRecords);

        void onServiceRemoved(String name, String type);
    }

    /**
     * The standard IPv4 mDNS multicast group and port.
     */
    private static final String MDNS_GROUP = "224.0.0.251";
    private static final int MDNS_PORT = 5353;
    private static final int QUERY_INTERVAL_MS = 1000;

    /**
     * DNS record type codes; records of any other type are skipped.
     */
    private static final int TYPE_A = 1;
    private static final int TYPE_PTR = 12;
    private static final int TYPE_TXT = 16;
    private static final int TYPE_SRV = 33;

    private final String[] services;
    private final Listener listener;

    // instance name -> service type, instance -> {host, port}, instance -> txt, host -> ip
    private final Map<String, String> instanceTypes = new HashMap<>();
    /**
     * Holds {host name as String, port as Integer}; reportIfComplete reads them back in that
     * order.
     */
    private final Map<String, Object[]> instanceTargets = new HashMap<>();
    private final Map<String, String[]> instanceTexts = new HashMap<>();
    private final Map<String, String> hostAddresses = new HashMap<>();
    /**
     * Instances already passed to onServiceAdded, so each is reported once until a goodbye removes
     * it.
     */
    private final Set<String> reportedInstances = new HashSet<>();

    /**
     * Volatile because stop() clears it on another thread while the loop in discover reads it.
     */
    private volatile boolean running;
    private MulticastSocket socket;
    private Thread thread;

    public AlarmMdnsSdMin(String[] services, Listener listener) {
        this.services = services;
        this.listener = listener;
    }

    /**
     * Ignored while already running. Clearing the reported set lets a restart report services that
     * are still on the network.
     */
    public synchronized void start(final NetworkInterface networkInterface) {
        if (running) {
            return;
        }
        running = true;
        reportedInstances.clear();

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                discover(networkInterface);
            }
        }, "AlarmMdnsSdMin");
        thread.start();
    }

    /**
     * Closing the socket makes a blocked receive throw, and because running is already false
     * discover ends without logging an error.
     */
    public synchronized void stop() {
        running = false;
        if (socket != null) {
            socket.close();
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void discover(NetworkInterface networkInterface) {
        try {
            InetAddress group = InetAddress.getByName(MDNS_GROUP);
            // Created unbound so address reuse can be turned on before bind, which lets this
            // socket share port 5353 with other mDNS users on the device.
            MulticastSocket multicastSocket = new MulticastSocket(null);
            socket = multicastSocket;
            multicastSocket.setReuseAddress(true);
            multicastSocket.bind(new InetSocketAddress(MDNS_PORT));
            multicastSocket.setNetworkInterface(networkInterface);
            multicastSocket.joinGroup(new InetSocketAddress(group, MDNS_PORT), networkInterface);
            // The receive timeout matches the query interval, so the loop wakes at least once a
            // second to resend the query and check running.
            multicastSocket.setSoTimeout(QUERY_INTERVAL_MS);

            byte[] query = new MdnsSdOutgoingQuery(services).encode();
            byte[] buffer = new byte[9000];
            // Starting at 0 makes the first pass send the query at once.
            long lastQuery = 0;

            while (running) {
                long now = System.currentTimeMillis();
                // Example: a query sent at t=1000 is not resent when a packet arrives at t=1400,
                // but is resent on the first pass at or after t=2000.
                if (now - lastQuery >= QUERY_INTERVAL_MS) {
                    multicastSocket.send(new DatagramPacket(query, query.length, group, MDNS_PORT));
                    lastQuery = now;
                }

                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    multicastSocket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                // Only the received length is passed, so parsing never reads stale bytes left in
                // the buffer by an earlier, longer packet.
                parse(packet.getData(), packet.getLength());
            }
        } catch (IOException e) {
            // Closing the socket in stop() ends a blocked receive with an exception.
            if (running) {
                BaseLogger.e("mDNS discovery failed: " + e.getMessage());
            }
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private void parse(byte[] data, int length) {
        try {
            // The header counts sit at offsets 4 to 10: questions, then answer, authority and
            // additional records, which are all parsed alike. pos is a one-element array so
            // readName can move it forward.
            int questions = readU16(data, 4);
            int records = readU16(data, 6) + readU16(data, 8) + readU16(data, 10);
            int[] pos = { 12 };

            for (int i = 0; i < questions; i++) {
                readName(data, length, pos);
                // Skips each question's 2-byte type and 2-byte class.
                pos[0] += 4;
            }

            List<String> changedInstances = new ArrayList<>();
            for (int i = 0; i < records; i++) {
                String name = readName(data, length, pos);
                int type = readU16(data, pos[0]);
                // After the 2-byte type and 2-byte class comes the 32-bit TTL, built from two
                // 16-bit halves into a long so large values don't turn negative; the 16-bit data
                // length follows at +8.
                long ttl = ((long) readU16(data, pos[0] + 4) << 16) | readU16(data, pos[0] + 6);
                int rdLength = readU16(data, pos[0] + 8);
                int rdStart = pos[0] + 10;
                // Stops at data that runs past the packet and skips the reporting loop; records
                // stored so far stay and are checked again after the next packet that parses.
                if (rdStart + rdLength > length) {
                    return;
                }

                switch (type) {
                    case TYPE_PTR: {
                        // A PTR's owner name is the service type and its data is the instance
                        // name.
                        int[] rdPos = { rdStart };
                        String instance = readName(data, length, rdPos);
                        // A TTL of 0 marks a goodbye for the instance.
                        if (ttl == 0) {
                            removeInstance(instance, name);
                        } else {
                            instanceTypes.put(instance, name);
                            changedInstances.add(instance);
                        }
                        break;
                    }
                    case TYPE_SRV: {
                        // SRV data is priority, weight, port and target host; the first two are
                        // skipped.
                        int port = readU16(data, rdStart + 4);
                        int[] rdPos = { rdStart + 6 };
                        String host = readName(data, length, rdPos);
                        instanceTargets.put(name, new Object[] { host, port });
                        changedInstances.add(name);
                        break;
                    }
                    case TYPE_TXT: {
                        List<String> texts = new ArrayList<>();
                        int p = rdStart;
                        // TXT data is a run of length-prefixed strings; empty ones are skipped.
                        // Example: bytes 3,'a','=','1',0 give {"a=1"}.
                        while (p < rdStart + rdLength) {
                            int len = data[p] & 0xFF;
                            if (len > 0) {
                                texts.add(new String(data, p + 1, Math.min(len, rdStart + rdLength - p - 1), "UTF-8"));
                            }
                            p += len + 1;
                        }
                        instanceTexts.put(name, texts.toArray(new String[0]));
                        break;
                    }
                    case TYPE_A: {
                        if (rdLength == 4) {
                            hostAddresses.put(name, (data[rdStart] & 0xFF) + "." + (data[rdStart + 1] & 0xFF) + "."
                                    + (data[rdStart + 2] & 0xFF) + "." + (data[rdStart + 3] & 0xFF));
                        }
                        break;
                    }
                    default:
                        break;
                }

                // Moves to the next record by the declared data length, whatever each case read.
                pos[0] = rdStart + rdLength;
            }

            // The records of one service may come in any order within a packet, so the complete
            // ones are reported after the whole packet is read.
            changedInstances.addAll(instanceTargets.keySet());
            // Re-checks every instance with a target, since an A record for its host may be what
            // completes it; reported ones are skipped.
            for (String instance : changedInstances) {
                reportIfComplete(instance);
            }
        } catch (IOException | IndexOutOfBoundsException e) {
            BaseLogger.e("Malformed mDNS packet ignored");
        }
    }

    private void reportIfComplete(String instance) {
        String type = instanceTypes.get(instance);
        Object[] target = instanceTargets.get(instance);
        // Needs the PTR and SRV data; for example, an SRV with no PTR yet waits for a later
        // packet.
        if (type == null || target == null || reportedInstances.contains(instance)) {
            return;
        }

        String ipAddr = hostAddresses.get((String) target[0]);
        // Waits until an A record for the SRV's host has been seen.
        if (ipAddr == null) {
            return;
        }

        reportedInstances.add(instance);
        String[] texts = instanceTexts.get(instance);
        listener.onServiceAdded(instance, type, ipAddr, (Integer) target[1], texts != null ? texts : new String[0]);
    }

    /**
     * Removing the stored records means a later PTR for the same instance starts fresh; removal is
     * reported only for an instance that had been added.
     */
    private void removeInstance(String instance, String type) {
        instanceTypes.remove(instance);
        instanceTargets.remove(instance);
        instanceTexts.remove(instance);
        if (reportedInstances.remove(instance)) {
            listener.onServiceRemoved(instance, type);
        }
    }

    private static int readU16(byte[] data, int offset) {
        // Big-endian: bytes 0x14, 0xE9 give 5353.
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    /**
     * Reads a (possibly compressed) DNS name at pos[0] and moves pos[0] past it.
     */
    private static String readName(byte[] data, int length, int[] pos) throws IOException {
        StringBuilder name = new StringBuilder();
        int p = pos[0];
        int end = -1;
        int jumps = 0;

        while (true) {
            if (p >= length) {
                throw new IOException("name past end of packet");
            }
            int len = data[p] & 0xFF;
            if (len == 0) {
                p++;
                break;
            }
            // A length byte with both top bits set is a compression pointer, whose other 14 bits
            // give an offset in the packet; for example C0 0C jumps to offset 12.
            if ((len & 0xC0) == 0xC0) {
                if (end < 0) {
                    // Only the first pointer decides where the name ends in the record, two bytes
                    // past it.
                    end = p + 2;
                }
                // More than 64 jumps is treated as a pointer loop.
                if (++jumps > 64) {
                    throw new IOException("name pointer loop");
                }
                p = ((len & 0x3F) << 8) | (data[p + 1] & 0xFF);
                continue;
            }
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(data, p + 1, len, "UTF-8"));
            p += len + 1;
        }

        // After any jump the caller resumes after the first pointer; otherwise it resumes after
        // the terminating zero byte.
        pos[0] = end >= 0 ? end : p;
        return name.toString();
    }
}
