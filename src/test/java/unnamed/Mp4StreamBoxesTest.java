/*
 * Writes the video track's samples from a StreamSampleMap, an empty audio track and a SampleList
 * as three boxes into one byte stream, then parses the stream with mp4parser's IsoFile to check
 * each box's type and size. Each box is expected to be an 8-byte header (the big-endian size, then
 * the four-character type) followed by the sample bytes in order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.mp4parser.streaming.StreamingTrack;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;

public class Mp4StreamBoxesTest {

    @Test
    public void fragmentBoxesWrittenFromTheSamples() throws Exception {
        StreamingTrack video = track(), audio = track();
        StreamSampleMap map = new StreamSampleMap();
        // The proxies answer every call with null, hashCode included, which would fail unboxing
        // inside a HashMap, so IdentityHashMap is used to key them by identity instead.
        map.trackSamples = new IdentityHashMap<>();
        map.trackSamples.put(video, Arrays.asList(sample(1, 2, 3), sample(4, 5)));
        map.trackSamples.put(audio, Collections.<ByteBufferSource>emptyList());
        SampleList list = new SampleList();
        list.samples = Collections.singletonList(sample(9, 9, 9, 9));

        StreamSampleMap.TrackBox videoBox = new StreamSampleMap.TrackBox(map, "mdat", video);
        // 13 = 8 header bytes + 5 sample bytes (1, 2, 3 from the first sample, then 4, 5).
        assertEquals(13, videoBox.getSize());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        videoBox.getBox(Channels.newChannel(out));
        new StreamSampleMap.TrackBox(map, "mdat", audio).getBox(Channels.newChannel(out));
        new SampleList.SamplesBox(list, "free").getBox(Channels.newChannel(out));
        byte[] bytes = out.toByteArray();
        assertArrayEquals(new byte[]{0, 0, 0, 13, 'm', 'd', 'a', 't', 1, 2, 3, 4, 5}, Arrays.copyOf(bytes, 13));

        List<Box> boxes = new IsoFile(new MemoryDataSourceImpl(bytes)).getBoxes();
        assertEquals(3, boxes.size());
        assertEquals("mdat", boxes.get(0).getType());
        assertEquals(13, boxes.get(0).getSize());
        // The audio track maps to an empty list, so its box is the header alone.
        assertEquals(8, boxes.get(1).getSize());
        assertEquals("free", boxes.get(2).getType());
        // 12 = 8 header bytes + the four 9s.
        assertEquals(12, boxes.get(2).getSize());

        // A track with no entry in the map has no samples to write.
        try {
            new StreamSampleMap.TrackBox(map, "mdat", track()).getSize();
            fail();
        } catch (NullPointerException expected) {
        }
    }

    private static ByteBufferSource sample(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length);
        for (int v : values) buffer.put((byte) v);
        buffer.flip();
        // A duplicate for each read leaves the shared buffer's position untouched, so the same
        // sample can be read more than once.
        return buffer::duplicate;
    }

    private static StreamingTrack track() {
        return (StreamingTrack) Proxy.newProxyInstance(StreamingTrack.class.getClassLoader(),
                new Class<?>[]{StreamingTrack.class}, (proxy, method, args) -> null);
    }
}
