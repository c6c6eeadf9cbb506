package com.zenvevik.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.BytesUtils;
import unnamed.ChecksumUtils;

/**
 * Stand-in for the TARO-M1 tracking module (a BLE device) and for the MOZA gimbal it binds to, acting
 * through Robolectric's Bluetooth shadows. The module is seen by LE scans under its name, offers GATT
 * service FFE0 (write FFE1, notify FFE2; FFE1 notifies too) and 12340001 (write + notify 12340004),
 * checks each frame's checksum (ChecksumUtils, last 2 bytes, big-endian), records it and answers as the
 * app expects (shared/notes/2 §5.1, 3 J1): status, version, gimbal MAC, own MAC, tracking on/off,
 * motion data on/off with its stream, bind. A raw single byte 0xAA reboots it into "TARO-M1-DFU" at
 * MAC+1, a Secure DFU target (service FE59: control point written and notified, packet written without
 * response) as Nordic's DFU library drives it: select, create, set-PRN, CRC32 of what it received,
 * execute. When the image matches the init packet (writeFirmware: firmware version, image size and
 * CRC32) it leaves DFU mode, advertises again under its name at MAC and answers the version query with
 * the firmware's version; otherwise the last execute answers "hash failed". Replies are notified on
 * every characteristic the app has enabled. The gimbal is only an advertisement (the phone never talks
 * to it).
 *
 * Use: TaroM1Module.install() = Bluetooth on, one module bound to one gimbal. "No module":
 * TaroM1Module.reset() (Bluetooth on, nothing advertised). "Two modules": install() then
 * addModule(name, mac). Frames the module received: hasReceived(hexPrefix).
 */
public class TaroM1Module {

    public static final String MODULE_NAME = "TARO-M1-2030";
    public static final String MODULE_MAC = "C4:7F:0E:10:20:30";
    public static final String GIMBAL_NAME = "MOZA-4050";
    public static final String GIMBAL_MAC = "D8:A0:1D:30:40:50";
    public static final String DFU_NAME = "TARO-M1-DFU";

    public static final UUID FFE0 = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID FFE1 = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID FFE2 = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID CUSTOM_SERVICE = UUID.fromString("12340001-b5a3-f393-e0a9-e50e24dc3412");
    public static final UUID CUSTOM_CHARACTERISTIC = UUID.fromString("12340004-b5a3-f393-e0a9-e50e24dc3412");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    public static final UUID DFU_CONTROL_POINT = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    public static final UUID DFU_PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    private static final int DFU_OBJECT_SIZE = 4096;
    private static final long REPLY_DELAY = 20;
    private static final long MOTION_PERIOD = 100;

    private static final List<TaroM1Module> modules = new ArrayList<>();
    private static final List<String> gimbals = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String name;
    private final String mac;
    private int[] version = {0x01, 0x00};
    private ByteArrayOutputStream initPacket, image, selected;
    private String gimbalMac;
    private boolean tracking;
    private boolean streaming;
    private boolean answering = true;
    private boolean dfuMode;
    private int sample;
    private final List<byte[]> received = new ArrayList<>();
    private final Set<BluetoothGattCharacteristic> notifying = new HashSet<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    private TaroM1Module(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    // ---------------------------------------------------------------- install

    /** Bluetooth on, the module MODULE_NAME at MODULE_MAC bound to the gimbal GIMBAL_NAME at GIMBAL_MAC, both advertising. */
    public static TaroM1Module install() {
        return install(MODULE_NAME);
    }

    /** The same with another module name, e.g. "TaroM1-2030" for the screens that scan for "TaroM1". */
    public static TaroM1Module install(String moduleName) {
        reset();
        addGimbal(GIMBAL_NAME, GIMBAL_MAC);
        TaroM1Module module = addModule(moduleName, MODULE_MAC);
        module.setGimbalMac(GIMBAL_MAC);
        return module;
    }

    /** Removes every stand-in device and turns Bluetooth on: scans then find nothing ("no module"). */
    public static void reset() {
        for (TaroM1Module module : modules) {
            module.drop();
        }
        modules.clear();
        gimbals.clear();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter());
        shadowAdapter.setEnabled(true);
        scanResults().clear();
    }

    /** One more module (unbound), advertising under name; use a "TaroM1..." name for the older pairing screens. */
    public static TaroM1Module addModule(String name, String mac) {
        TaroM1Module module = new TaroM1Module(name, mac);
        modules.add(module);
        advertise(name, mac);
        ShadowBluetoothDevice device = Shadow.extract(adapter().getRemoteDevice(mac));
        device.setGattConnectionInterceptor(module::onNewGatt);
        return module;
    }

    /** A gimbal advertisement; only a gimbal added here can be bound. */
    private static void addGimbal(String name, String mac) {
        gimbals.add(mac);
        advertise(name, mac);
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    private static Set<ScanResult> scanResults() {
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter().getBluetoothLeScanner());
        return ReflectionHelpers.getField(scanner, "scanResults");
    }

    private static void advertise(String advertisedName, String address) {
        BluetoothDevice device = adapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(advertisedName);
        // Each result has a fixed RSSI of -55 and no scan record, so getScanRecord() gives null
        // and the name comes only from the device, whereas a real advertisement carries a record
        // and changing signal values.
        ScanResult result = new ScanResult(device, null, -55, System.nanoTime());
        scanResults().add(result);
        // A scan already running sees the new advertisement too (e.g. "TARO-M1-DFU" after 0xAA).
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter().getBluetoothLeScanner());
        // Every running scan callback gets the result as an all-matches hit, whatever ScanFilter
        // its scan was started with, whereas Android delivers only results that pass the scan's
        // filters.
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private static void unadvertise(String address) {
        for (ScanResult result : new ArrayList<>(scanResults())) {
            if (result.getDevice().getAddress().equals(address)) {
                scanResults().remove(result);
            }
        }
    }

    // ---------------------------------------------------------------- state for tests

    /** The bound gimbal's MAC, or null when no gimbal is bound. */
    public String getGimbalMac() {
        return gimbalMac;
    }

    public void setGimbalMac(String gimbalMac) {
        this.gimbalMac = gimbalMac;
    }

    public boolean isTracking() {
        return tracking;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public boolean isDfuMode() {
        return dfuMode;
    }

    public boolean isConnected() {
        return gatt != null;
    }

    /** The firmware's two version bytes; none: a firmware older than the version query, which it leaves unanswered. */
    public void setFirmwareVersion(int... version) {
        this.version = version.length == 0 ? null : version;
    }

    /** The firmware version the module answers the version query with, e.g. "1.0". */
    public String getVersion() {
        return version[0] + "." + version[1];
    }

    /** false: the module takes frames but answers none (for "no response" paths). */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** True when a received write, as upper-case hex, starts with hexPrefix (e.g. "FFEE03020201"). */
    public boolean hasReceived(String hexPrefix) {
        for (byte[] frame : received) {
            if (BytesUtils.bytesToString(frame).startsWith(hexPrefix.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /** The module drops the link; the app sees a disconnection. */
    private void disconnect() {
        if (gatt != null) {
            BluetoothGatt link = gatt;
            closed();
            link.disconnect();
        }
    }

    public static String incrementAddress(String address) {
        int last = Integer.parseInt(address.substring(address.length() - 2), 16);
        return address.substring(0, address.length() - 2) + String.format("%02X", (last + 1) & 0xFF);
    }

    /**
     * Writes a firmware release as the module takes it: a DFU zip (manifest.json, application.dat,
     * application.bin) whose init packet holds the version ("5" or "5.1": major, minor bytes), the
     * image's size and CRC32 (little-endian). damaged: the image no longer matches its init packet.
     */
    public static void writeFirmware(File zip, String version, boolean damaged) throws IOException {
        String[] parts = (version + ".0").split("\\.");
        byte[] bin = new byte[16 * 1024];
        new Random(version.hashCode()).nextBytes(bin);
        ByteBuffer dat = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).put(Byte.parseByte(parts[0]))
                .put(Byte.parseByte(parts[1])).putInt(bin.length).putInt(crc(bin));
        if (damaged) {
            bin[bin.length / 2] ^= 0x5A;
        }
        String manifest = "{\"manifest\":{\"application\":{\"bin_file\":\"application.bin\",\"dat_file\":\"application.dat\"}}}";
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (Object[] entry : new Object[][]{{"manifest.json", manifest.getBytes(StandardCharsets.UTF_8)},
                    {"application.dat", dat.array()}, {"application.bin", bin}}) {
                out.putNextEntry(new ZipEntry((String) entry[0]));
                out.write((byte[]) entry[1]);
            }
        }
    }

    private static int crc(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return (int) crc.getValue();
    }

    // ---------------------------------------------------------------- GATT

    private void onNewGatt(BluetoothGatt newGatt) {
        if (!newGatt.getDevice().getAddress().equals(dfuMode ? incrementAddress(mac) : mac) || !modules.contains(this)) {
            return;
        }
        disconnect();
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Wrapper(app));
        if (dfuMode) {
            BluetoothGattService dfu = new BluetoothGattService(DFU_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            // Both DFU characteristics get notify, write and write-without-response, whereas a
            // Nordic Secure DFU target offers write and notify on the control point and only
            // write-without-response on the packet.
            dfu.addCharacteristic(characteristic(shadowGatt, DFU_CONTROL_POINT, true));
            dfu.addCharacteristic(characteristic(shadowGatt, DFU_PACKET, true));
            shadowGatt.addDiscoverableService(dfu);
        } else {
            BluetoothGattService ffe0 = new BluetoothGattService(FFE0, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            ffe0.addCharacteristic(characteristic(shadowGatt, FFE1, true));
            ffe0.addCharacteristic(characteristic(shadowGatt, FFE2, false));
            BluetoothGattService custom = new BluetoothGattService(CUSTOM_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            custom.addCharacteristic(characteristic(shadowGatt, CUSTOM_CHARACTERISTIC, true));
            shadowGatt.addDiscoverableService(ffe0);
            shadowGatt.addDiscoverableService(custom);
        }
        gatt = newGatt;
        handler.post(() -> {
            if (gatt == newGatt) {
                newGatt.connect();
            }
        });
    }

    private static BluetoothGattCharacteristic characteristic(ShadowBluetoothGatt shadowGatt, UUID uuid, boolean writable) {
        int properties = BluetoothGattCharacteristic.PROPERTY_NOTIFY | (writable
                ? BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE : 0);
        BluetoothGattCharacteristic chr = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        chr.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        shadowGatt.allowCharacteristicNotification(chr);
        return chr;
    }

    private void closed() {
        gatt = null;
        notifying.clear();
        streaming = false;
    }

    private void drop() {
        disconnect();
        ShadowBluetoothDevice device = Shadow.extract(adapter().getRemoteDevice(mac));
        device.setGattConnectionInterceptor(null);
    }

    /** Sits between the shadow GATT and the app's callback: sees connection changes, CCCD writes and frames. */
    private class Wrapper extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Wrapper(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt from, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && from == gatt) {
                closed();
            }
            app.onConnectionStateChange(from, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt from, int status) {
            app.onServicesDiscovered(from, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt from, BluetoothGattDescriptor descriptor, int status) {
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                notifying.remove(descriptor.getCharacteristic());
            } else {
                notifying.add(descriptor.getCharacteristic());
            }
            if (dfuMode) {
                // The DFU library waits for this answer only after writing: it comes later, as over the air.
                handler.post(() -> app.onDescriptorWrite(from, descriptor, status));
            } else {
                app.onDescriptorWrite(from, descriptor, status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt from, int mtu, int status) {
            app.onMtuChanged(from, mtu, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt from, BluetoothGattCharacteristic chr, int status) {
            byte[] frame = chr.getValue().clone();
            if (dfuMode) {
                // Answered on the writer's thread, as the library waits for the write and then the answer.
                byte[] answer = dfu(chr.getUuid(), frame);
                app.onCharacteristicWrite(from, chr, status);
                if (answer != null && notifying.contains(chr)) {
                    chr.setValue(answer);
                    app.onCharacteristicChanged(from, chr, answer);
                }
                return;
            }
            app.onCharacteristicWrite(from, chr, status);
            received.add(frame);
            handle(frame);
        }
    }

    // ---------------------------------------------------------------- protocol

    private void handle(byte[] f) {
        if (f.length == 1 && (f[0] & 0xFF) == 0xAA) {
            handler.postDelayed(this::enterDfu, REPLY_DELAY);
            return;
        }
        int n = f.length;
        if (n < 7 || (f[0] & 0xFF) != 0xFF || (f[1] & 0xFF) != 0xEE
                || ChecksumUtils.computeChecksum(f, n - 2) != (((f[n - 2] & 0xFF) << 8) | (f[n - 1] & 0xFF))) {
            return;
        }
        int cls = f[3], cmd = f[4], arg = f[5];
        if (cls == 0x01 && cmd == 0x06) {
            reply(0x03, 0x01, 0x06, status());
        } else if (cls == 0x02 && cmd == 0x02) {
            if (gimbalMac != null) {
                tracking = arg == 0x01;
                streaming &= tracking;
            }
            reply(0x03, 0x01, 0x06, gimbalMac == null ? 0x01 : status());
        } else if (cls == 0x01 && cmd == 0x03 && version != null) {
            reply(0x04, 0x01, 0x03, version);
        } else if (cls == 0x01 && cmd == 0x08) {
            reply(0x08, 0x01, 0x08, macBytes(gimbalMac));
        } else if (cls == 0x01 && cmd == 0x07) {
            reply(0x08, 0x01, 0x07, macBytes(mac));
        } else if (cls == 0x02 && cmd == 0x0A) {
            reply(0x03, 0x02, 0x0A, arg);
            boolean start = arg == 0x01 && !streaming;
            streaming = arg == 0x01;
            if (start) {
                handler.postDelayed(this::streamSample, MOTION_PERIOD);
            }
        } else if (cls == 0x02 && cmd == 0x01 && n == 13) {
            String target = String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                    f[5], f[6], f[7], f[8], f[9], f[10]);
            if (gimbals.contains(target)) {
                gimbalMac = target;
                send(Arrays.copyOf(f, n));
            } else {
                reply(0x03, 0x02, 0x01, 0x00);
            }
        }
    }

    /** 00 no gimbal bound, 02 tracking off, 03 tracking on. */
    private int status() {
        return gimbalMac == null ? 0x00 : tracking ? 0x03 : 0x02;
    }

    /** Motion frame FFEE 0B 01 0A t t t t XH XL YH YL D ck; the low bytes reach 0x80 and above. */
    private void streamSample() {
        if (!streaming || gatt == null) {
            return;
        }
        int t = sample * (int) MOTION_PERIOD;
        reply(0x0B, 0x01, 0x0A, t >> 24, t >> 16, t >> 8, t, 0x01, (sample * 16) % 256, 0x02, (sample * 48) % 256, 0x10 + sample % 32);
        sample++;
        handler.postDelayed(this::streamSample, MOTION_PERIOD);
    }

    private void enterDfu() {
        disconnect();
        dfuMode = true;
        tracking = false;
        initPacket = new ByteArrayOutputStream();
        image = new ByteArrayOutputStream();
        unadvertise(mac);
        advertise(DFU_NAME, incrementAddress(mac));
        ShadowBluetoothDevice device = Shadow.extract(adapter().getRemoteDevice(incrementAddress(mac)));
        device.setGattConnectionInterceptor(this::onNewGatt);
    }

    /** Secure DFU: a packet fills the selected object (init packet or image); a control-point op code gets its answer. */
    private byte[] dfu(UUID characteristic, byte[] f) {
        if (characteristic.equals(DFU_PACKET)) {
            selected.write(f, 0, f.length);
            return null;
        }
        // Every op code not handled below, set-PRN (0x02) included, gets a success answer and
        // changes nothing, whereas a Nordic target answers "op code not supported" for unknown
        // codes and, after set-PRN, notifies a checksum every N packets, which this one never
        // sends.
        ByteBuffer answer = ByteBuffer.allocate(15).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x60).put(f[0]).put((byte) 0x01);
        if (f[0] == 0x06 || f[0] == 0x01) {
            // Select (answers max size, offset and CRC32) or create: 1 the init packet, 2 the image.
            selected = f[1] == 0x01 ? initPacket : image;
            if (f[0] == 0x06) {
                answer.putInt(DFU_OBJECT_SIZE).putInt(selected.size()).putInt(crc(selected.toByteArray()));
            } else if (selected == initPacket) {
                initPacket.reset();
            }
        } else if (f[0] == 0x03) {
            answer.putInt(selected.size()).putInt(crc(selected.toByteArray()));
        } else if (f[0] == 0x04 && selected == image) {
            ByteBuffer init = ByteBuffer.wrap(initPacket.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
            int[] firmware = {init.get(), init.get()};
            int size = init.getInt();
            if (image.size() == size && crc(image.toByteArray()) == init.getInt()) {
                version = firmware;
                handler.postDelayed(this::leaveDfu, REPLY_DELAY);
            } else if (image.size() >= size) {
                answer.put(2, (byte) 0x0B).put((byte) 0x0A); // extended error "hash failed": not the image of its init packet
            }
        }
        return Arrays.copyOf(answer.array(), answer.position());
    }

    /** The new firmware starts: the link drops and the module advertises under its name at its address. */
    private void leaveDfu() {
        disconnect();
        dfuMode = false;
        unadvertise(incrementAddress(mac));
        advertise(name, mac);
    }

    private static int[] macBytes(String address) {
        int[] bytes = new int[6];
        if (address != null) {
            String[] parts = address.split(":");
            for (int i = 0; i < 6; i++) {
                bytes[i] = Integer.parseInt(parts[i], 16);
            }
        }
        return bytes;
    }

    private void reply(int len, int cls, int cmd, int[] payload) {
        int[] head = {len, cls, cmd};
        int[] all = Arrays.copyOf(head, 3 + payload.length);
        System.arraycopy(payload, 0, all, 3, payload.length);
        reply(all);
    }

    /** FF EE + the given bytes + the 16-bit checksum, big-endian. */
    private void reply(int... body) {
        byte[] frame = new byte[body.length + 4];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xEE;
        for (int i = 0; i < body.length; i++) {
            frame[i + 2] = (byte) body[i];
        }
        int checksum = ChecksumUtils.computeChecksum(frame, frame.length - 2);
        frame[frame.length - 2] = (byte) (checksum >> 8);
        frame[frame.length - 1] = (byte) checksum;
        send(frame);
    }

    private void send(final byte[] frame) {
        if (!answering) {
            return;
        }
        final BluetoothGatt link = gatt;
        handler.postDelayed(() -> {
            if (link == null || link != gatt) {
                return;
            }
            for (BluetoothGattCharacteristic chr : new ArrayList<>(notifying)) {
                chr.setValue(frame);
                app.onCharacteristicChanged(link, chr, frame.clone());
            }
        }, REPLY_DELAY);
    }
}
