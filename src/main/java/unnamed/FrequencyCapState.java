/*
 * Stored form of a frequency cap. It is built from a FrequencyCapInfo and adds an impression count
 * and a last-impression time, which recordImpression advances. Two nested serializers convert it
 * to and from a stream of DataOutput primitives. FullSerializer writes and reads all ten fields in
 * one fixed order. PartialSerializer only reads a shorter seven-field layout with a different
 * order, fills the missing fields with defaults and refuses to write.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FrequencyCapState {
    private CapType capType;
    private String id;
    private long serveTime;
    private long expirationTime;
    private long streamCapDurationMillis;
    private int capRemaining;
    private int totalCap;
    private int capDurationType;
    private int impressionCount;
    private long lastImpressionTime;

    /**
     * Private, so within this class it is used only by the serializers, which set every field
     * straight from the stream.
     */
    private FrequencyCapState() {
    }

    /**
     * Copies every cap field from the info and starts both impression counters at zero. A null fci
     * throws NullPointerException.
     */
    public FrequencyCapState(FrequencyCapInfo fci) {
        this.capType = fci.capType;
        this.id = fci.capId;
        this.serveTime = fci.serveTimeMillis;
        this.expirationTime = fci.expirationTimeMillis;
        this.streamCapDurationMillis = fci.streamCapDurationMillis;
        this.capRemaining = fci.capRemaining;
        this.totalCap = fci.totalCap;
        this.capDurationType = fci.capDurationType;
        this.impressionCount = 0;
        this.lastImpressionTime = 0;
    }

    /**
     * Counts one impression and stamps it with the current wall-clock time; the copied
     * capRemaining is left unchanged.
     */
    public void recordImpression() {
        this.impressionCount++;
        this.lastImpressionTime = System.currentTimeMillis();
    }

    public CapType getCapType() {
        return this.capType;
    }

    public String getId() {
        return this.id;
    }

    public long getServeTime() {
        return this.serveTime;
    }

    public long getExpirationTime() {
        return this.expirationTime;
    }

    public long getStreamCapDurationMillis() {
        return this.streamCapDurationMillis;
    }

    public int getCapRemaining() {
        return this.capRemaining;
    }

    public int getTotalCap() {
        return this.totalCap;
    }

    public int getCapDurationType() {
        return this.capDurationType;
    }

    public int getImpressionCount() {
        return this.impressionCount;
    }

    public long getLastImpressionTime() {
        return this.lastImpressionTime;
    }

    /**
     * serialize casts its argument, so passing anything other than a FrequencyCapState throws
     * ClassCastException.
     */
    public static class FullSerializer implements Serializer {
        @Override
        public void serialize(OutputStream output, Object object) throws IOException {
            writeState(output, (FrequencyCapState) object);
        }

        @Override
        public Object deserialize(InputStream input) throws IOException {
            return readState(input);
        }

        /**
         * Does nothing if either argument is null. The write order must match readState exactly:
         * capType name, id, three longs, four ints, then the last-impression long.
         */
        public void writeState(OutputStream fileOut, FrequencyCapState frequencyCapState) throws IOException {
            if (fileOut != null && frequencyCapState != null) {
                // close is overridden to do nothing, so closing this wrapper cannot close the
                // caller's stream, which the caller still owns.
                DataOutputStream out = new DataOutputStream(fileOut) {
                    @Override
                    public void close() {
                    }
                };
                // capType and id must be non-null, or name() and writeUTF throw
                // NullPointerException. An id whose encoding exceeds 65535 bytes makes writeUTF
                // throw UTFDataFormatException.
                out.writeUTF(frequencyCapState.capType.name());
                out.writeUTF(frequencyCapState.id);
                out.writeLong(frequencyCapState.serveTime);
                out.writeLong(frequencyCapState.expirationTime);
                out.writeLong(frequencyCapState.streamCapDurationMillis);
                out.writeInt(frequencyCapState.capRemaining);
                out.writeInt(frequencyCapState.totalCap);
                out.writeInt(frequencyCapState.capDurationType);
                out.writeInt(frequencyCapState.impressionCount);
                out.writeLong(frequencyCapState.lastImpressionTime);
                out.flush();
            }
        }

        /**
         * Returns null for a null stream. A stream that ends early throws EOFException. A stored
         * name that matches no CapType constant throws IllegalArgumentException.
         */
        public FrequencyCapState readState(InputStream fileIn) throws IOException {
            if (fileIn == null) {
                return null;
            }
            DataInputStream in = new DataInputStream(fileIn) {
                @Override
                public void close() {
                }
            };
            FrequencyCapState frequencyCapState = new FrequencyCapState();
            frequencyCapState.capType = CapType.valueOf(in.readUTF());
            frequencyCapState.id = in.readUTF();
            frequencyCapState.serveTime = in.readLong();
            frequencyCapState.expirationTime = in.readLong();
            frequencyCapState.streamCapDurationMillis = in.readLong();
            frequencyCapState.capRemaining = in.readInt();
            frequencyCapState.totalCap = in.readInt();
            frequencyCapState.capDurationType = in.readInt();
            frequencyCapState.impressionCount = in.readInt();
            frequencyCapState.lastImpressionTime = in.readLong();
            return frequencyCapState;
        }
    }

    public static class PartialSerializer implements Serializer {
        @Override
        public void serialize(OutputStream output, Object object) throws IOException {
            writeState(output, (FrequencyCapState) object);
        }

        @Override
        public Object deserialize(InputStream input) throws IOException {
            return readState(input);
        }

        public void writeState(OutputStream fileOut, FrequencyCapState frequencyCapState) throws IOException {
            // Every write attempt fails immediately, so this serializer can only read.
            throw new UnsupportedOperationException("Serialization not supported");
        }

        public FrequencyCapState readState(InputStream fileIn) throws IOException {
            if (fileIn == null) {
                return null;
            }
            DataInputStream in = new DataInputStream(fileIn) {
                @Override
                public void close() {
                }
            };
            FrequencyCapState frequencyCapState = new FrequencyCapState();
            // Fields absent from this layout get fixed defaults: ADSPACE scope and zero for stream
            // duration and last-impression time.
            frequencyCapState.capType = CapType.ADSPACE;
            frequencyCapState.streamCapDurationMillis = 0;
            frequencyCapState.lastImpressionTime = 0;
            frequencyCapState.id = in.readUTF();
            frequencyCapState.serveTime = in.readLong();
            frequencyCapState.expirationTime = in.readLong();
            // In this layout impressionCount comes right after the two times and before the cap
            // counts. Reordering these reads would silently mix up the integer fields.
            frequencyCapState.impressionCount = in.readInt();
            frequencyCapState.capRemaining = in.readInt();
            frequencyCapState.totalCap = in.readInt();
            frequencyCapState.capDurationType = in.readInt();
            return frequencyCapState;
        }
    }
}
