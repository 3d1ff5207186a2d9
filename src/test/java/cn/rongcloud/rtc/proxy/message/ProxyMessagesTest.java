/*
 * Checks that ASRStatusMessage and PublishSeiAIMessage encode their one field as JSON bytes,
 * decode it back, and survive a Parcel round trip through their CREATOR.
 */
package cn.rongcloud.rtc.proxy.message;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxyMessagesTest {

    @Test
    public void asrStatusRoundTripsThroughJsonAndParcel() {
        assertEquals("{\"asr_status\":\"1\"}", new String(new ASRStatusMessage("1").encode(), UTF_8));
        assertEquals("1", new ASRStatusMessage("{\"asr_status\":\"1\"}".getBytes(UTF_8)).asr_status);
        // A JSON object without the key decodes to an empty string.
        assertEquals("", new ASRStatusMessage("{}".getBytes(UTF_8)).asr_status);
        // Bytes that are not JSON leave the status at "0", while the other message leaves its
        // field null for broken JSON.
        assertEquals("0", new ASRStatusMessage("not json".getBytes(UTF_8)).asr_status);
        // A null status is left out of the encoded object.
        assertEquals("{}", new String(new ASRStatusMessage((String) null).encode(), UTF_8));

        Parcel parcel = Parcel.obtain();
        new ASRStatusMessage("1").writeToParcel(parcel, 0);
        // Writing leaves the data position at the end, so it is reset to 0 before reading.
        parcel.setDataPosition(0);
        assertEquals("1", ASRStatusMessage.CREATOR.createFromParcel(parcel).asr_status);
    }

    @Test
    public void publishSeiAiRoundTripsThroughJsonAndParcel() {
        String json = "{\"sei_ai_uris\":\"a,b\"}";
        PublishSeiAIMessage message = new PublishSeiAIMessage(json.getBytes(UTF_8));
        assertEquals("a,b", message.sei_ai_uris);
        assertEquals(json, new String(message.encode(), UTF_8));
        assertEquals("", new PublishSeiAIMessage("{}".getBytes(UTF_8)).sei_ai_uris);
        assertNull(new PublishSeiAIMessage("[".getBytes(UTF_8)).sei_ai_uris);

        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("a,b", PublishSeiAIMessage.CREATOR.createFromParcel(parcel).sei_ai_uris);
    }
}
