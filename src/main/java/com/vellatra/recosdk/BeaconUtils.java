package com.vellatra.recosdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.UUID;

public class BeaconUtils  {
    static final UUID recoServiceUuid = UUID.fromString("28F67260-1000-48B3-ADE7-6CDA36C999D5");
    /**
     * checkCoHeader fills the buffer that parseBeacon allocates right before calling it, so the
     * two must run as a pair.
     */
    static byte[] payloadBuffer;

    /**
     * For example, -60 dBm gives 1e-6 mW.
     */
    protected static double dbmToMilliwatts(int rssi) {
        return Math.pow(10, 1.0*rssi / 10);
    }

    private static int unsignedByte(byte b) {return b & 0xff;}

    /**
     * Inverse of dbmToMilliwatts, rounded. For example, 1e-6 mW gives -60.
     */
    protected static int milliwattsToDbm(double power) {
        return (int) Math.round(10 * Math.log10(power));
    }

    /**
     * Returns null for manufacturer data that is not the iBeacon layout, or when iBeaconsOnly is
     * set and no matching UUID list or service data was found. Fields whose record is absent keep
     * Integer.MIN_VALUE.
     */
    protected static RECOBeacon parseBeacon(byte[] scanRecord, boolean iBeaconsOnly) {

        /*
        The scanRecord is a sequence of AD structures, each made of a length byte
        (counting the bytes that follow it) and a type byte:
        0xff : manufacturer data; must carry the prefix 0x4C 0x00 0x02 0x15, followed by a
               16-byte proximity uuid, a 2-byte major, a 2-byte minor and the tx power byte
        0x06 / 0x07 : list of 128-bit service UUIDs; must match recoServiceUuid
        0x16 : service data; must start with the "RE" marker followed by the "CO" payload
        */

        int byteNum = 0; // start parsing at the first byte
        String proximityUuidStr = "";
        int major = Integer.MIN_VALUE;
        int minor = Integer.MIN_VALUE;
        int txPower = Integer.MIN_VALUE;
        int recoTxPower = Integer.MIN_VALUE;

        boolean hasRECOPayload = false;

        while (byteNum < scanRecord.length) {
            // The byte is signed, so lengths above 127 become negative and stop parsing below.
            int recordSize = scanRecord[byteNum];
            if (recordSize == 0x00) {
                break;
            }

            // Stop at a record whose length runs past the end of the scanRecord
            if (recordSize < 0 || byteNum + recordSize >= scanRecord.length) {
                break;
            }

            byteNum++;

            int type = unsignedByte(scanRecord[byteNum]);
            if (type == 0xff) {

                // Manufacturer data that is not an iBeacon advertisement rejects the whole packet
                if(recordSize < 26 || !isIBeaconPrefix(scanRecord, byteNum)) {
                    return null;
                }

                // byteNum+5 through byteNum+20 inclusive is 16 bytes, giving 32 upper-case hex
                // characters.
                for(int i = byteNum+5; i <= byteNum+20; i++) {
                    proximityUuidStr += String.format("%02X", scanRecord[i]);
                }

                // Big-endian. For example, bytes 0x01 0x02 give 258.
                major = unsignedByte(scanRecord[byteNum + 21]) * 256 + unsignedByte(scanRecord[byteNum + 22]);

                minor = unsignedByte(scanRecord[byteNum + 23]) * 256 + unsignedByte(scanRecord[byteNum + 24]);

                // The byte is signed. For example, 0xC5 gives -59.
                txPower = scanRecord[byteNum + 25];
            }
            else if (type == 0x06 || type == 0x07) {
                // Incomplete List of 128-bit Service Class UUIDs
                // -or-
                // Complete List of 128-bit Service Class UUIDs
                if(!matchesUuid(scanRecord, byteNum + 1, recordSize - 2)) {
                    break;
                }

                hasRECOPayload = true;
            }
            else if(type == 0x16) {
                // Requires room after the type byte and "RE" for at least the "CO" header.
                if (recordSize - 1 - "RE".length() < "CO".length()) {
                    break;
                }

                if (!matchesMarker(scanRecord, byteNum + 1, "RE".length())) {
                    break;
                }

                // Payload length excludes the type byte and the "RE" marker.
                payloadBuffer = new byte[recordSize - 1 - "RE".length()];

                boolean passed = checkCoHeader(scanRecord, byteNum + 1 + "RE".length(), recordSize - 1 - "RE".length());
                if (passed) {
                    ByteBuffer buffer = ByteBuffer.wrap(payloadBuffer);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);

                    // Reads bytes 6-7 of the decoded payload as a little-endian signed short.
                    if(payloadBuffer.length >= 11) {
                        // skip the leading short and int fields
                        buffer.getShort();
                        buffer.getInt();
                        recoTxPower = buffer.getShort();
                    }

                    hasRECOPayload = true;
                }
                else {
                    break;
                }
            }

            // byteNum is at the type byte and recordSize counts it plus the data, so this lands on
            // the next length byte.
            byteNum += recordSize;
        }

        if ( hasRECOPayload == false && iBeaconsOnly == true) {
            return null;
        }

        return new RECOBeacon(proximityUuidStr, major, minor, txPower, recoTxPower);
    }

    /**
     * Without a known client the message is discarded. A RemoteException is swallowed.
     */
    protected static void sendMessage(Messenger client, Messenger replyTo, int what, Object data) {
        if (client == null) {
            return;
        }

        Message msg = Message.obtain(null, what);
        msg.obj = data;
        if (replyTo != null) {
            msg.replyTo = replyTo;
        }

        try {
            client.send(msg);
        }
        catch (RemoteException e) {
            // The client is gone; the message is dropped.
        }
    }

    /**
     * Either coarse or fine location is enough.
     */
    protected static boolean hasLocationPermission(Context context) {
        // No runtime permission check below Android M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        else {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    private static boolean isIBeaconPrefix(byte[] scanRecord, int i) {

        return (unsignedByte(scanRecord[i+1]) == 0x4C && unsignedByte(scanRecord[i+2]) == 0x00 &&
                unsignedByte(scanRecord[i+3]) == 0x02 && unsignedByte(scanRecord[i+4]) == 0x15);
    }

    @SuppressLint("DefaultLocale")
    private static boolean matchesUuid(byte[] scanRecord, int offset, int length) {
        StringBuilder builder = new StringBuilder();
        // Appended in reverse, because the advertisement carries the 128-bit UUID least
        // significant byte first.
        for(int i = offset+length; i >= offset; i--) {
            builder.append(String.format("%02X", scanRecord[i]));
        }

        String uuid = recoServiceUuid.toString().replaceAll("-", "").toUpperCase();

        return builder.toString().toUpperCase().equals(uuid);
    }

    private static boolean matchesMarker(byte[] scanRecord, int i, int markerLength) {
        for(int j = 0; j < markerLength; j++) {
            if ( unsignedByte(scanRecord[i+j]) != "RE".charAt(j) ) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes length bytes into payloadBuffer, so the caller must size the buffer to exactly
     * length.
     */
    private static boolean checkCoHeader(byte[] scanRecord, int start, int length) {
        String key = "BK";
        byte[] keyBuffer = key.getBytes(Charset.forName("UTF-8"));

        // The first two bytes are copied as they are, the rest is XOR-decoded with the key
        for (int i = 0; i < length; i++) {
            if (i < "CO".length()) {
                payloadBuffer[i] = scanRecord[start + i];
            } else {
                // The key cycles by index. For example, byte 2 is XORed with key byte 0 and byte 3
                // with key byte 1.
                payloadBuffer[i] = (byte)(scanRecord[start + i] ^ keyBuffer[i % key.length()]);
            }
        }

        for (int i = 0; i < "CO".length(); i++) {
            if (unsignedByte(payloadBuffer[i]) != "CO".charAt(i)) {
                return false;
            }
        }

        return true;
    }
}
