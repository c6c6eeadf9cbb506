package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The BLE client (BluetoothKit's BluetoothClient, not served), doing its work through android.bluetooth:
 * BluetoothLeScanner for search, BluetoothDevice.connectGatt for connect, BluetoothGatt writes and
 * CCCD descriptor writes for notify, one GATT operation at a time per device. Every callback is delivered
 * on the main looper. The constructor touches no hardware.
 */
public class BleClient {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long CONNECT_TIMEOUT = 10000;
    private static final long OPERATION_TIMEOUT = 5000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, List<BleConnectListener>> listeners = new HashMap<>();

    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;
    private BleSearchResponse searchResponse;
    private Runnable searchEnd;

    public BleClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothOpened() {
        return BluetoothUtils.isBluetoothEnabled();
    }

    public boolean openBluetooth() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.enable();
    }

    // ---------------------------------------------------------------- search

    public void search(SearchRequest request, final BleSearchResponse response) {
        stopSearch();
        scanner = isBluetoothOpened() ? adapter().getBluetoothLeScanner() : null;
        if (scanner == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    response.onSearchCanceled();
                }
            });
            return;
        }
        searchResponse = response;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (searchResponse == response) {
                            response.onDeviceFound(toSearchResult(result));
                        }
                    }
                });
            }
        };
        searchEnd = new Runnable() {
            @Override
            public void run() {
                endSearch();
                response.onSearchStopped();
            }
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.onSearchStarted();
            }
        });
        // This stub runs only a BLE scan, in one stretch lasting duration times the count, while
        // BluetoothKit runs the request's search tasks one after another, classic-device searches
        // included.
        scanner.startScan(null, new ScanSettings.Builder().build(), scanCallback);
        handler.postDelayed(searchEnd, (long) request.getDuration() * Math.max(1, request.getTimes()));
    }

    public void stopSearch() {
        final BleSearchResponse response = searchResponse;
        if (response == null) {
            return;
        }
        endSearch();
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.onSearchCanceled();
            }
        });
    }

    public boolean isSearching() {
        return searchResponse != null;
    }

    private void endSearch() {
        if (scanner != null && scanCallback != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (IllegalStateException e) {
                // Bluetooth turned off meanwhile
            }
        }
        handler.removeCallbacks(searchEnd);
        scanner = null;
        scanCallback = null;
        searchResponse = null;
        searchEnd = null;
    }

    private static SearchResult toSearchResult(ScanResult result) {
        BluetoothDevice device = result.getDevice();
        String name = device.getName();
        if (name == null && result.getScanRecord() != null) {
            name = result.getScanRecord().getDeviceName();
        }
        return new SearchResult(device, name);
    }

    // ---------------------------------------------------------------- connection

    /** BleConstants.STATUS_DEVICE_*: 0 disconnected, 1 connecting, 2 connected. */
    public int getConnectionState(String mac) {
        Link link = links.get(mac);
        return link != null ? link.state : BleConstants.STATUS_DEVICE_DISCONNECTED;
    }

    public void connect(final String mac, final BleConnectResponse response) {
        Link link = links.get(mac);
        if (link != null && link.state == BleConstants.STATUS_DEVICE_CONNECTED) {
            post(response, BleConstants.REQUEST_SUCCESS);
            return;
        }
        if (link != null) {
            close(link, BleConstants.REQUEST_CANCELED);
        }
        if (!isBluetoothOpened()) {
            post(response, BleConstants.BLUETOOTH_DISABLED);
            return;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            post(response, BleConstants.REQUEST_FAILED);
            return;
        }
        final Link newLink = new Link(mac);
        newLink.connectResponse = response;
        newLink.connectTimeout = new Runnable() {
            @Override
            public void run() {
                close(newLink, BleConstants.REQUEST_TIMEDOUT);
            }
        };
        links.put(mac, newLink);
        handler.postDelayed(newLink.connectTimeout, CONNECT_TIMEOUT);
        newLink.gatt = BluetoothUtils.getRemoteDevice(mac).connectGatt(context, false, newLink);
        if (newLink.gatt == null) {
            close(newLink, BleConstants.REQUEST_FAILED);
        }
    }

    public void disconnect(String mac) {
        Link link = links.get(mac);
        if (link != null) {
            close(link, BleConstants.REQUEST_CANCELED);
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectListener listener) {
        List<BleConnectListener> list = listeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(mac, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectListener listener) {
        List<BleConnectListener> list = listeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    private void post(final BleConnectResponse response, final int code) {
        if (response == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The success profile is a new BleGattProfile, not one built from the discovered
                // services; see onServicesDiscovered.
                response.onResponse(code, code == BleConstants.REQUEST_SUCCESS ? new BleGattProfile() : null);
            }
        });
    }

    private void post(final BleResponse response, final int code) {
        if (response == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code);
            }
        });
    }

    private void notifyStatus(String mac, int status) {
        List<BleConnectListener> list = listeners.get(mac);
        if (list != null) {
            for (BleConnectListener listener : new ArrayList<>(list)) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    /** Closes the link and answers everything still waiting on it with code. */
    private void close(Link link, int code) {
        if (links.get(link.mac) == link) {
            links.remove(link.mac);
        }
        handler.removeCallbacks(link.connectTimeout);
        handler.removeCallbacks(link.operationTimeout);
        boolean wasConnected = link.state == BleConstants.STATUS_DEVICE_CONNECTED;
        link.state = BleConstants.STATUS_DEVICE_DISCONNECTED;
        if (link.gatt != null) {
            link.gatt.disconnect();
            link.gatt.close();
        }
        if (link.connectResponse != null) {
            post(link.connectResponse, code);
            link.connectResponse = null;
        }
        if (link.current != null) {
            post(link.current.response, BleConstants.REQUEST_FAILED);
            link.current = null;
        }
        for (Operation op : link.queue) {
            post(op.response, BleConstants.REQUEST_FAILED);
        }
        link.queue.clear();
        if (wasConnected) {
            final String mac = link.mac;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyStatus(mac, BleConstants.STATUS_DISCONNECTED);
                }
            });
        }
    }

    // ---------------------------------------------------------------- GATT operations

    public void write(String mac, UUID service, UUID character, byte[] value, BleResponse response) {
        Link link = connectedLink(mac, response);
        BluetoothGattCharacteristic chr = link != null ? characteristic(link, service, character, response) : null;
        if (chr != null) {
            link.enqueue(new Operation(chr, null, value, response));
        }
    }

    public void notifyCharacteristic(String mac, UUID service, UUID character, BleNotifyResponse response) {
        setNotify(mac, service, character, response, true);
    }

    public void unnotifyCharacteristic(String mac, UUID service, UUID character, BleResponse response) {
        setNotify(mac, service, character, response, false);
    }

    private void setNotify(String mac, UUID service, UUID character, BleResponse response, boolean enable) {
        Link link = connectedLink(mac, response);
        BluetoothGattCharacteristic chr = link != null ? characteristic(link, service, character, response) : null;
        if (chr == null) {
            return;
        }
        String key = service + "/" + character;
        if (enable) {
            link.notifies.put(key, (BleNotifyResponse) response);
        } else {
            link.notifies.remove(key);
        }
        if (!link.gatt.setCharacteristicNotification(chr, enable)) {
            link.notifies.remove(key);
            post(response, BleConstants.REQUEST_FAILED);
            return;
        }
        BluetoothGattDescriptor descriptor = chr.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            post(response, BleConstants.REQUEST_SUCCESS);
            return;
        }
        // This stub turns on notification when the characteristic can notify and indication
        // otherwise, while BluetoothKit has separate notify and indicate calls.
        byte[] value = !enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : (chr.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
        link.enqueue(new Operation(null, descriptor, value, response));
    }

    private Link connectedLink(String mac, BleResponse response) {
        Link link = links.get(mac);
        if (link == null || link.state != BleConstants.STATUS_DEVICE_CONNECTED) {
            post(response, BleConstants.REQUEST_FAILED);
            return null;
        }
        return link;
    }

    private BluetoothGattCharacteristic characteristic(Link link, UUID service, UUID character, BleResponse response) {
        BluetoothGattService gattService = link.gatt.getService(service);
        BluetoothGattCharacteristic chr = gattService != null ? gattService.getCharacteristic(character) : null;
        if (chr == null) {
            post(response, BleConstants.REQUEST_FAILED);
        }
        return chr;
    }

    private static class Operation {
        final BluetoothGattCharacteristic characteristic;
        final BluetoothGattDescriptor descriptor;
        final byte[] value;
        final BleResponse response;

        Operation(BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor, byte[] value, BleResponse response) {
            this.characteristic = characteristic;
            this.descriptor = descriptor;
            this.value = value;
            this.response = response;
        }
    }

    /** One device: its GATT, state, pending connect, notify callbacks and operation queue. Callbacks hop to the main looper. */
    private class Link extends BluetoothGattCallback {
        final String mac;
        BluetoothGatt gatt;
        int state = BleConstants.STATUS_DEVICE_CONNECTING;
        BleConnectResponse connectResponse;
        Runnable connectTimeout;
        final Map<String, BleNotifyResponse> notifies = new HashMap<>();
        final LinkedList<Operation> queue = new LinkedList<>();
        Operation current;
        final Runnable operationTimeout = new Runnable() {
            @Override
            public void run() {
                finish(BleConstants.REQUEST_TIMEDOUT);
            }
        };

        Link(String mac) {
            this.mac = mac;
        }

        boolean alive() {
            return links.get(mac) == this;
        }

        void enqueue(Operation op) {
            queue.add(op);
            next();
        }

        void next() {
            if (current != null || queue.isEmpty() || !alive()) {
                return;
            }
            current = queue.poll();
            boolean started;
            if (current.characteristic != null) {
                BluetoothGattCharacteristic chr = current.characteristic;
                // This stub picks the write type from the characteristic's properties, while
                // BluetoothKit has separate write and writeNoRsp calls.
                chr.setWriteType((chr.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                        ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                chr.setValue(current.value);
                started = gatt.writeCharacteristic(chr);
            } else {
                current.descriptor.setValue(current.value);
                started = gatt.writeDescriptor(current.descriptor);
            }
            if (started) {
                handler.postDelayed(operationTimeout, OPERATION_TIMEOUT);
            } else {
                finish(BleConstants.REQUEST_FAILED);
            }
        }

        void finish(int code) {
            handler.removeCallbacks(operationTimeout);
            if (current != null) {
                post(current.response, code);
                current = null;
            }
            next();
        }

        void onMain(final BluetoothGatt from, final Runnable action) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (alive() && from == gatt) {
                        action.run();
                    }
                }
            });
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt from, int status, final int newState) {
            onMain(from, new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        if (state == BleConstants.STATUS_DEVICE_CONNECTING && !gatt.discoverServices()) {
                            close(Link.this, BleConstants.REQUEST_FAILED);
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        close(Link.this, BleConstants.REQUEST_FAILED);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt from, final int status) {
            onMain(from, new Runnable() {
                @Override
                public void run() {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        close(Link.this, BleConstants.REQUEST_FAILED);
                        return;
                    }
                    handler.removeCallbacks(connectTimeout);
                    state = BleConstants.STATUS_DEVICE_CONNECTED;
                    BleConnectResponse response = connectResponse;
                    connectResponse = null;
                    notifyStatus(mac, BleConstants.STATUS_CONNECTED);
                    if (response != null) {
                        // The profile given here is a new BleGattProfile, while BluetoothKit
                        // builds its profile from the services the GATT discovered.
                        response.onResponse(BleConstants.REQUEST_SUCCESS, new BleGattProfile());
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt from, BluetoothGattCharacteristic chr, final int status) {
            onMain(from, new Runnable() {
                @Override
                public void run() {
                    finish(status == BluetoothGatt.GATT_SUCCESS ? BleConstants.REQUEST_SUCCESS : BleConstants.REQUEST_FAILED);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt from, BluetoothGattDescriptor descriptor, final int status) {
            onMain(from, new Runnable() {
                @Override
                public void run() {
                    finish(status == BluetoothGatt.GATT_SUCCESS ? BleConstants.REQUEST_SUCCESS : BleConstants.REQUEST_FAILED);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt from, BluetoothGattCharacteristic chr, byte[] value) {
            changed(from, chr, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt from, BluetoothGattCharacteristic chr) {
            changed(from, chr, chr.getValue());
        }

        private void changed(BluetoothGatt from, BluetoothGattCharacteristic chr, byte[] value) {
            final UUID service = chr.getService().getUuid();
            final UUID character = chr.getUuid();
            final byte[] copy = value != null ? value.clone() : new byte[0];
            onMain(from, new Runnable() {
                @Override
                public void run() {
                    BleNotifyResponse response = notifies.get(service + "/" + character);
                    if (response != null) {
                        response.onNotify(service, character, copy);
                    }
                }
            });
        }
    }
}
