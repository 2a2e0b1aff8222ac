// Stand-in for the printer, a device: replaces Star's StarIOPort (which reaches printers over the
// network and Bluetooth) on the test and start class path, ahead of Star's jar. The printers it
// finds are the ones added here; each print job is printed as hex and readable text. Star's
// PortInfo, StarPrinterStatus and StarIOPortException are the real ones.
package com.starmicronics.stario;

import android.content.Context;

import com.talnerix.apps.erplyposwrappers.host.PosPage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StarIOPort {
    /** What a printer reports: online, coverOpen, paperEmpty, offline, or noAnswer. */
    public static final List<String> STATUSES = List.of("online", "coverOpen", "paperEmpty", "offline", "noAnswer");
    private static final Map<String, PortInfo> printers = new LinkedHashMap<>();
    private static final Map<String, String> statuses = new LinkedHashMap<>();
    public static final List<String> jobs = Collections.synchronizedList(new ArrayList<>());

    private final String portName;
    private final String portSettings;
    private final ByteArrayOutputStream job = new ByteArrayOutputStream();

    private StarIOPort(String portName, String portSettings) {
        this.portName = portName;
        this.portSettings = portSettings;
    }

    /** A Bluetooth printer's port name is "BT:" and its device name, as Star's SDK names them. */
    public static synchronized void addPrinter(String portName, String macAddress, String modelName) {
        printers.put(portName, new PortInfo(portName, macAddress, modelName, ""));
        statuses.put(portName, "online");
    }

    public static synchronized void setStatus(String portName, String status) {
        if (!STATUSES.contains(status)) {
            throw new IllegalArgumentException("status is one of " + STATUSES);
        }
        statuses.put(portName, status);
    }

    public static synchronized void clear() {
        printers.clear();
        statuses.clear();
        jobs.clear();
    }

    public static synchronized ArrayList<PortInfo> searchPrinter(String target, Context context)
            throws StarIOPortException {
        ArrayList<PortInfo> found = new ArrayList<>();
        for (PortInfo info : printers.values()) {
            if (info.getPortName().startsWith(target)) {
                found.add(info);
            }
        }
        return found;
    }

    public static synchronized StarIOPort getPort(String portName, String portSettings, int timeout,
            Context context) throws StarIOPortException {
        String port = find(portName);
        String status = statuses.get(port);
        if (status == null || status.equals("noAnswer")) {
            throw new StarIOPortException("no answer from printer at '" + portName + "'");
        }
        return new StarIOPort(port, portSettings);
    }

    /** A Bluetooth printer is also reached as "BT:" and its MAC address. */
    private static String find(String portName) {
        for (PortInfo info : printers.values()) {
            if (portName.equals("BT:" + info.getMacAddress())) {
                return info.getPortName();
            }
        }
        return portName;
    }

    public static synchronized void releasePort(StarIOPort port) throws StarIOPortException {}

    public synchronized StarPrinterStatus beginCheckedBlock() throws StarIOPortException {
        job.reset();
        return status();
    }

    public synchronized void writePort(byte[] data, int offset, int size) throws StarIOPortException {
        job.write(data, offset, size);
    }

    public void setEndCheckedBlockTimeoutMillis(int timeout) {}

    /** Prints the job unless the printer reports a fault, and answers its status. */
    public synchronized StarPrinterStatus endCheckedBlock() throws StarIOPortException {
        StarPrinterStatus status = status();
        if (status.coverOpen || status.receiptPaperEmpty || status.offline) {
            return status;
        }
        byte[] bytes = job.toByteArray();
        StringBuilder hex = new StringBuilder();
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (b == 0x1b || b == 0x1d) {
                // a command: its letter, a parameter after a lower-case one, and control bytes
                i += bytes.length > i + 1 && Character.isLowerCase(bytes[i + 1]) ? 2 : 1;
                while (i + 1 < bytes.length && bytes[i + 1] >= 0 && bytes[i + 1] < 0x20 && bytes[i + 1] != '\n') {
                    i++;
                }
            } else if (b == '\n' || (b >= 0x20 && b < 0x7f)) {
                text.append((char) b);
            }
        }
        String printed = text.toString().replaceAll("(?m)^\\s*\\n", "").stripTrailing();
        jobs.add(portName + "|" + hex + "|" + printed);
        PosPage.print("printer " + portName + " (" + portSettings + ") printed " + bytes.length + " bytes: "
            + (hex.length() > 400 ? hex.substring(0, 400) + "..." : hex));
        // a raster image (ESC * r) has no text to show
        for (String line : new String(bytes, StandardCharsets.ISO_8859_1).contains("\u001b*r") ? new String[] {"(raster image)"}
                : printed.isEmpty() ? new String[] {"(no text)"} : printed.split("\n")) {
            PosPage.print("printer " + portName + " | " + line);
        }
        return status;
    }

    private StarPrinterStatus status() {
        String status = statuses.getOrDefault(portName, "online");
        StarPrinterStatus result = new StarPrinterStatus();
        result.coverOpen = status.equals("coverOpen");
        result.receiptPaperEmpty = status.equals("paperEmpty");
        result.offline = status.equals("offline");
        return result;
    }
}
