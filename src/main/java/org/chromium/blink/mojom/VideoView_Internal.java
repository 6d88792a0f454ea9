/*
 * Moves VideoView calls across a Mojo message pipe as one-way messages, and turns them back into
 * calls on the far side. On the sending side, each Proxy method copies its arguments into a
 * matching params Struct. It then serializes that struct behind a MessageHeader that carries the
 * method's ordinal and hands the result to the pipe's receiver. On the receiving side, Stub.accept
 * switches on that ordinal, decodes the payload into the same struct type and calls the bound
 * VideoView implementation with its fields. Both ends must agree on the ordinal table and on each
 * struct's byte layout. MANAGER ties the interface name, the version, Proxy and Stub together for
 * the bindings runtime.
 */
package org.chromium.blink.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.DeserializationException;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo.bindings.InterfaceControlMessagesHelper;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.MessageHeader;
import org.chromium.mojo.bindings.MessageReceiver;
import org.chromium.mojo.bindings.MessageReceiverWithResponder;
import org.chromium.mojo.bindings.ServiceMessage;
import org.chromium.mojo.bindings.Struct;
import org.chromium.mojo.system.Core;
import org.chromium.mojo.system.Handle;

/**
 * Holds the wire-level pieces of VideoView: the ordinal table, one Struct per method holding that
 * method's arguments, and the Proxy and Stub that convert between Java calls and messages. Proxy
 * and Stub declare no fields of their own. Any connection state lives in their base classes.
 */
class VideoView_Internal {
    /**
     * The bindings runtime binds VideoView through this object. It reports the interface name and
     * version, and builds a Proxy around an outgoing receiver or a Stub around a local
     * implementation. The Stub also passes MANAGER to the interface-control helpers, so control
     * messages are answered for this interface.
     */
    public static final Interface.Manager<VideoView, VideoView.Proxy> MANAGER = new Interface.Manager<VideoView, VideoView.Proxy>() {

            public String getName() {
                // Fully qualified mojom name, returned to the bindings runtime as this interface's
                // identity.
                return "blink.mojom.VideoView";
            }

            public int getVersion() {
                // Interface version reported to control messages. Every params struct below also
                // lists version 0 as its only known layout.
                return 0;
            }

            public Proxy buildProxy(Core core,
                                    MessageReceiverWithResponder messageReceiver) {
                // Wraps the receiver that outgoing messages are written to. The Proxy adds no
                // queue of its own, so each call passes its message straight to this receiver.
                return new Proxy(core, messageReceiver);
            }

            public Stub buildStub(Core core, VideoView impl) {
                // Binds the implementation whose methods Stub.accept invokes for each decoded
                // message.
                return new Stub(core, impl);
            }

            public VideoView[] buildArray(int size) {
                // Returns an empty array of the requested size. Every entry starts as null.
                return new VideoView[size];
            }
        };
    /**
     * Ordinals are the message type numbers. Each is written into a MessageHeader by the Proxy and
     * switched on in Stub.accept. A proxy and a stub only interoperate while both use the same
     * number for the same method, so existing values must keep their meaning. They run from 0 to
     * 26 without gaps, one per VideoView method.
     */
    private static final int INIT_HEYTAP_MEDIA_ATTRS_ORDINAL = 0;

    private static final int CREATE_VIDEO_VIEW_ORDINAL = 1;

    private static final int SET_MEDIA_SOURCE_TYPE_ORDINAL = 2;

    private static final int SET_HEYTAP_VIDEO_ATTRS_ORDINAL = 3;

    private static final int SET_VIDEO_VIEW_VISIBILITY_ORDINAL = 4;

    private static final int SET_VIDEO_VIEW_UI_VISIBILITY_ORDINAL = 5;

    private static final int SWITCH_VIDEO_LAYER_UI_ORDINAL = 6;

    /**
     * This message and SWITCH_VIDEO_LAYER_UI are the two whose payload is keyed by a playerId
     * rather than a clientId.
     */
    private static final int ON_FIRST_FRAME_AVAILABLE_ORDINAL = 7;

    private static final int RESET_VIDEO_VIEW_STATE_ORDINAL = 8;

    private static final int REQUEST_FULLSCREEN_ORDINAL = 9;

    /**
     * The only message whose payload carries no id field at all, just one boolean.
     */
    private static final int PORTRAIT_VIDEO_IN_SAME_LAYER_ORDINAL = 10;

    private static final int DESTROY_VIDEO_VIEW_ORDINAL = 11;

    private static final int KERNEL_PLAYER_READY_ORDINAL = 12;

    private static final int KERNEL_PLAYER_START_ORDINAL = 13;

    private static final int KERNEL_PLAYER_UPDATE_METADATA_ORDINAL = 14;

    private static final int KERNEL_PLAYER_VIDEO_SIZE_CHANGED_ORDINAL = 15;

    private static final int KERNEL_PLAYER_BUFFERING_UPDATE_ORDINAL = 16;

    private static final int KERNEL_PLAYER_COMPLETION_ORDINAL = 17;

    private static final int KERNEL_PLAYER_MEDIA_ERROR_ORDINAL = 18;

    private static final int KERNEL_PLAYER_SEEK_COMPLETED_ORDINAL = 19;

    private static final int KERNEL_PLAYER_VIDEO_CONFIG_CHANGE_ORDINAL = 20;

    private static final int KERNEL_PLAYER_DURATION_ORDINAL = 21;

    private static final int KERNEL_PLAYER_CURRENT_TIME_ORDINAL = 22;

    private static final int KERNEL_PLAYER_EVENT_TO_CLIENT_ORDINAL = 23;

    private static final int SYN_VOLUME_AND_BRIGHTNESS_ORDINAL = 24;

    private static final int SET_SYSTEM_MEDIA_VOLUME_ORDINAL = 25;

    /**
     * Highest ordinal in use. Stub.accept returns false for any other positive type.
     */
    private static final int SET_WINDOW_BRIGHTNESS_ORDINAL = 26;


    /**
     * Payload of the media-attrs init message: a client id, five flags and a source URL. After the
     * 8-byte struct header, clientId sits at byte 8. The five booleans are packed as bits 0 to 4
     * of the single byte at 16. A pointer to the URL string sits at 24, with the string body
     * written after the struct.
     */
    static final class VideoViewInitHeytapMediaAttrsParams extends Struct {

        /**
         * 32 = 8 header + 8 clientId + 8 for the flag byte padded out to pointer alignment + 8
         * string pointer. This size and the field offsets in decode and encode must change
         * together, or the two sides read each other's bytes at the wrong positions.
         */
        private static final int STRUCT_SIZE = 32;

        /**
         * The only known header: 32 bytes at version 0. readAndValidateDataHeader checks incoming
         * headers against this list before any field is read.
         */
        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(32, 0)};

        /**
         * Header that encode writes. It is the first and only VERSION_ARRAY entry, so encoded
         * output is always version 0.
         */
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        /**
         * Encoded as 8 little-endian bytes at offset 8, the first slot after the header.
         */
        public long clientId;

        /**
         * This flag and the next four share one byte at offset 16, one bit each in declaration
         * order: this one is bit 0 and autoFullscreen is bit 4.
         */
        public boolean hasH5AttrsType;

        public boolean fullscreenAttrs;

        public boolean inlineAttrs;

        public boolean hasNoFixedTopAttr;

        public boolean autoFullscreen;

        /**
         * Non-nullable on the wire. encode throws for null, and decode rejects a null pointer, so
         * a successfully decoded struct never holds null here.
         */
        public String sourceUrl;

        /**
         * Used by decode to record the version taken from the incoming header. Instances built for
         * sending go through the public constructor at version 0.
         */
        private VideoViewInitHeytapMediaAttrsParams(int version) {
            super(STRUCT_SIZE, version);
        }

        /**
         * Fields start at Java defaults (0, false, null). sourceUrl must be assigned before
         * encoding, or serialization throws on the null string.
         */
        public VideoViewInitHeytapMediaAttrsParams() {
            this(0);
        }

        /**
         * Decodes from offset 0 of the message data, which must begin with this struct's own
         * header, not a MessageHeader. That is why Stub passes getPayload() rather than the whole
         * message.
         */
        public static VideoViewInitHeytapMediaAttrsParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        /**
         * Wraps raw bytes in a Message with an empty handle list. That is enough because no field
         * of this struct is a handle.
         */
        public static VideoViewInitHeytapMediaAttrsParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        /**
         * Reads each field at a fixed offset that mirrors encode. Malformed input surfaces as a
         * DeserializationException from the decoder rather than as a partly filled result.
         */
        public static VideoViewInitHeytapMediaAttrsParams decode(Decoder decoder0) {
            // A null decoder yields null instead of throwing. Both deserialize overloads always
            // pass a newly built decoder, so they never take this branch.
            if (decoder0 == null) {
                return null;
            }
            // Raises the nesting depth that the shared decoder tracks. The finally block lowers it
            // again whether the reads succeed or throw.
            decoder0.increaseStackDepth();
            VideoViewInitHeytapMediaAttrsParams result;
            try {
                // Throws when the incoming header does not fit an entry of VERSION_ARRAY. The
                // offset reads below therefore only run on a header this code accepts.
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                // The struct keeps the version read from the wire, not the constant 0.
                result = new VideoViewInitHeytapMediaAttrsParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

               // Example: a byte of 0x11 at offset 16 decodes as hasH5AttrsType true (bit 0) and
               // autoFullscreen true (bit 4), with the three flags between them false.
               result.hasH5AttrsType = decoder0.readBoolean(16, 0);

               result.fullscreenAttrs = decoder0.readBoolean(16, 1);

               result.inlineAttrs = decoder0.readBoolean(16, 2);

               result.hasNoFixedTopAttr = decoder0.readBoolean(16, 3);

               // Bit 4 is the highest flag bit used. Bits 5 to 7 of the byte are not read, so
               // their values never affect the result.
               result.autoFullscreen = decoder0.readBoolean(16, 4);

                // Follows the pointer stored at 24 to the string body. The false argument makes a
                // null pointer fail decoding instead of producing null.
                result.sourceUrl = decoder0.readString(24, false);

            } finally {
                // Runs on both success and failure, so the decoder's depth count stays balanced
                // for whoever owns it.
                decoder0.decreaseStackDepth();
            }
            // Reached only when the header and every field were read without an exception.
            return result;
        }

        /**
         * Writes the fields at the same offsets decode reads them from. The header always comes
         * from DEFAULT_STRUCT_INFO, so a struct decoded at another version is still re-encoded as
         * version 0.
         */
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            // Reserves this struct's 32 bytes and writes its header. It returns an encoder
            // positioned at the struct start, so the offsets below are relative to the struct, not
            // the message.
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            // Each of these five calls sets one bit of the byte at 16. With all five flags true,
            // the byte ends up as 0x1F.
            encoderDefault0.encode(hasH5AttrsType, 16, 0);
            encoderDefault0.encode(fullscreenAttrs, 16, 1);
            encoderDefault0.encode(inlineAttrs, 16, 2);
            encoderDefault0.encode(hasNoFixedTopAttr, 16, 3);
            encoderDefault0.encode(autoFullscreen, 16, 4);

            // Stores a pointer at 24 and appends the string body after the struct. A null
            // sourceUrl throws here, because nullable is false.
            encoderDefault0.encode(this.sourceUrl, 24, false);
        }
    }


    /**
     * Payload of createVideoView: clientId at byte 8 and a pointer to the videoRect string at 16.
     */
    static final class VideoViewCreateVideoViewParams extends Struct {

        /**
         * 24 = 8 header + 8 clientId + 8 string pointer.
         */
        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        /**
         * Nothing in this file parses the rectangle. It travels as an opaque, non-nullable string
         * and reaches the implementation unchanged.
         */
        public String videoRect;

        private VideoViewCreateVideoViewParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewCreateVideoViewParams() {
            this(0);
        }

        public static VideoViewCreateVideoViewParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewCreateVideoViewParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        /**
         * Same steps as every decoder here: null check, depth guard, header validation, then the
         * id at 8 and the string pointer at 16.
         */
        public static VideoViewCreateVideoViewParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewCreateVideoViewParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewCreateVideoViewParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

                // A null pointer at 16 throws, so videoRect is non-null in any decoded result.
                result.videoRect = decoder0.readString(16, false);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        /**
         * Emits the version-0 header for 24 bytes, then the id and the string pointer. A null
         * videoRect throws before the message exists, so nothing is sent.
         */
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            encoderDefault0.encode(this.videoRect, 16, false);
        }
    }


    /**
     * Payload of setMediaSourceType: clientId at 8 and a 32-bit type at 16. Four bytes of padding
     * follow to reach the 8-byte-aligned size of 24.
     */
    static final class VideoViewSetMediaSourceTypeParams extends Struct {

        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        /**
         * Meant to hold a MediaSoureType value. encode writes whatever int is here, and checks it
         * only on the receiving side.
         */
        public int type;

        private VideoViewSetMediaSourceTypeParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewSetMediaSourceTypeParams() {
            this(0);
        }

        public static VideoViewSetMediaSourceTypeParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewSetMediaSourceTypeParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewSetMediaSourceTypeParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewSetMediaSourceTypeParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewSetMediaSourceTypeParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

                // The raw int is read first, and the two MediaSoureType calls below then work on
                // it.
                result.type =  decoder0.readInt(16);
                // Runs MediaSoureType's validation on the raw value. The next line overwrites the
                // field with the result of MediaSoureType.toKnownValue, so the implementation
                // receives that mapped value rather than the raw wire int.
                MediaSoureType.validate(result.type);
                result.type = MediaSoureType.toKnownValue(result.type);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            // Unlike decode, this side applies no MediaSoureType check. The int is written as-is
            // at offset 16.
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);
            encoderDefault0.encode(this.type, 16);
        }
    }


    /**
     * Payload of the video-attrs setter: clientId at 8 and a pointer to the videoAttrs string at
     * 16. It has the same 24-byte shape as the create-view struct, but is sent under its own
     * ordinal.
     */
    static final class VideoViewSetHeytapVideoAttrsParams extends Struct {

        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        /**
         * Non-nullable. It is passed to the implementation exactly as received, with no parsing in
         * this file.
         */
        public String videoAttrs;

        private VideoViewSetHeytapVideoAttrsParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewSetHeytapVideoAttrsParams() {
            this(0);
        }

        public static VideoViewSetHeytapVideoAttrsParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewSetHeytapVideoAttrsParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewSetHeytapVideoAttrsParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewSetHeytapVideoAttrsParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewSetHeytapVideoAttrsParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

                // Rejects a null pointer at 16, so the implementation never receives a null
                // videoAttrs from this path.
                result.videoAttrs = decoder0.readString(16, false);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            // Writes the 24-byte version-0 struct. A null videoAttrs makes this throw rather than
            // send an empty value.
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            encoderDefault0.encode(this.videoAttrs, 16, false);
        }
    }


    /**
     * Payload of setVideoViewVisibility: clientId at 8 and one flag in bit 0 of the byte at 16.
     * The rest of that byte and bytes 17 to 23 are padding.
     */
    static final class VideoViewSetVideoViewVisibilityParams extends Struct {

        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        /**
         * true is stored as bit 0 set, so the byte at offset 16 becomes 1.
         */
        public boolean visiblity;

        private VideoViewSetVideoViewVisibilityParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewSetVideoViewVisibilityParams() {
            this(0);
        }

        public static VideoViewSetVideoViewVisibilityParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewSetVideoViewVisibilityParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewSetVideoViewVisibilityParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewSetVideoViewVisibilityParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewSetVideoViewVisibilityParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

               // Only bit 0 is tested. A byte of 0x03 at offset 16 therefore still decodes as
               // true, and 0x02 as false.
               result.visiblity = decoder0.readBoolean(16, 0);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            // Sets bit 0 of byte 16 and leaves the other bits at zero.
            encoderDefault0.encode(visiblity, 16, 0);
        }
    }


    /**
     * Same layout as the view-visibility struct (id at 8, flag in bit 0 of byte 16), but sent
     * under its own ordinal, so the two settings stay distinct messages.
     */
    static final class VideoViewSetVideoViewUiVisibilityParams extends Struct {

        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        public boolean visiblity;

        private VideoViewSetVideoViewUiVisibilityParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewSetVideoViewUiVisibilityParams() {
            this(0);
        }

        public static VideoViewSetVideoViewUiVisibilityParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewSetVideoViewUiVisibilityParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewSetVideoViewUiVisibilityParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewSetVideoViewUiVisibilityParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewSetVideoViewUiVisibilityParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

               // Reads bit 0 of byte 16. A set bit means true, whatever the other seven bits hold.
               result.visiblity = decoder0.readBoolean(16, 0);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            // Writes the flag into bit 0 of the byte at 16, mirroring the decode above.
            encoderDefault0.encode(visiblity, 16, 0);
        }
    }


    /**
     * Payload of switchVideoLayerUi: keyed by playerId at 8 rather than clientId, with sameLayer
     * in bit 0 of the byte at 16.
     */
    static final class VideoViewSwitchVideoLayerUiParams extends Struct {

        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        /**
         * Occupies the slot at offset 8 that other structs use for clientId. The value is
         * forwarded unchanged as the first argument.
         */
        public long playerId;

        public boolean sameLayer;

        private VideoViewSwitchVideoLayerUiParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewSwitchVideoLayerUiParams() {
            this(0);
        }

        public static VideoViewSwitchVideoLayerUiParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewSwitchVideoLayerUiParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewSwitchVideoLayerUiParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewSwitchVideoLayerUiParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewSwitchVideoLayerUiParams(mainHeader.elementsOrVersion);

                result.playerId = decoder0.readLong(8);

               // Bit 0 of byte 16, the same flag position used by the visibility structs.
               result.sameLayer = decoder0.readBoolean(16, 0);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.playerId, 8);

            encoderDefault0.encode(sameLayer, 16, 0);
        }
    }


    /**
     * Payload of onFirstFrameAvailable: only a playerId. 16 bytes = 8 header + 8 long.
     */
    static final class VideoViewOnFirstFrameAvailableParams extends Struct {

        private static final int STRUCT_SIZE = 16;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(16, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long playerId;

        private VideoViewOnFirstFrameAvailableParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewOnFirstFrameAvailableParams() {
            this(0);
        }

        public static VideoViewOnFirstFrameAvailableParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewOnFirstFrameAvailableParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewOnFirstFrameAvailableParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewOnFirstFrameAvailableParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewOnFirstFrameAvailableParams(mainHeader.elementsOrVersion);

                // The struct's sole field, read from the first slot after the header.
                result.playerId = decoder0.readLong(8);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.playerId, 8);
        }
    }


    /**
     * Payload of resetVideoViewState: only clientId at offset 8. What the message means comes from
     * its ordinal, not from its contents.
     */
    static final class VideoViewResetVideoViewStateParams extends Struct {

        private static final int STRUCT_SIZE = 16;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(16, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        private VideoViewResetVideoViewStateParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewResetVideoViewStateParams() {
            this(0);
        }

        public static VideoViewResetVideoViewStateParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewResetVideoViewStateParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewResetVideoViewStateParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewResetVideoViewStateParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewResetVideoViewStateParams(mainHeader.elementsOrVersion);

                // Any 64-bit value is accepted. No id range is enforced here.
                result.clientId = decoder0.readLong(8);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);
        }
    }


    /**
     * Payload of requestFullscreen: a bare clientId, laid out byte for byte like the reset and
     * destroy payloads.
     */
    static final class VideoViewRequestFullscreenParams extends Struct {

        private static final int STRUCT_SIZE = 16;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(16, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        private VideoViewRequestFullscreenParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewRequestFullscreenParams() {
            this(0);
        }

        public static VideoViewRequestFullscreenParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewRequestFullscreenParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewRequestFullscreenParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewRequestFullscreenParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewRequestFullscreenParams(mainHeader.elementsOrVersion);

                // The only read after the header check. A 16-byte struct has no other field to
                // fill.
                result.clientId = decoder0.readLong(8);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);
        }
    }


    /**
     * Payload of portraitVideoInSameLayer: one boolean in bit 0 of the byte at offset 8, directly
     * after the header. The struct has no id field.
     */
    static final class VideoViewPortraitVideoInSameLayerParams extends Struct {

        /**
         * 16 = 8 header + 1 flag byte, padded to the next 8-byte boundary.
         */
        private static final int STRUCT_SIZE = 16;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(16, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public boolean portrait;

        private VideoViewPortraitVideoInSameLayerParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewPortraitVideoInSameLayerParams() {
            this(0);
        }

        public static VideoViewPortraitVideoInSameLayerParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewPortraitVideoInSameLayerParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewPortraitVideoInSameLayerParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewPortraitVideoInSameLayerParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewPortraitVideoInSameLayerParams(mainHeader.elementsOrVersion);

               // Read at offset 8, not 16, because no id precedes the flag in this struct.
               result.portrait = decoder0.readBoolean(8, 0);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            // Writes bit 0 of byte 8. A false value leaves the whole padded slot zero.
            encoderDefault0.encode(portrait, 8, 0);
        }
    }


    /**
     * Payload of destroyVideoView: clientId at 8 and nothing else, 16 bytes in all.
     */
    static final class VideoViewDestroyVideoViewParams extends Struct {

        private static final int STRUCT_SIZE = 16;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(16, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        private VideoViewDestroyVideoViewParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewDestroyVideoViewParams() {
            this(0);
        }

        public static VideoViewDestroyVideoViewParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewDestroyVideoViewParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewDestroyVideoViewParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewDestroyVideoViewParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewDestroyVideoViewParams(mainHeader.elementsOrVersion);

                // Decoding the id is the only work. Its ordinal alone tells this message apart
                // from reset, fullscreen and the other single-id messages.
                result.clientId = decoder0.readLong(8);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);
        }
    }


    /**
     * Payload of kernelPlayerReady: clientId at 8 and a non-nullable url string pointer at 16.
     */
    static final class VideoViewKernelPlayerReadyParams extends Struct {

        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        public String url;

        private VideoViewKernelPlayerReadyParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewKernelPlayerReadyParams() {
            this(0);
        }

        public static VideoViewKernelPlayerReadyParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewKernelPlayerReadyParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewKernelPlayerReadyParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewKernelPlayerReadyParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewKernelPlayerReadyParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

                // A missing url fails decoding, so the implementation always receives a non-null
                // url.
                result.url = decoder0.readString(16, false);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            // The pointer goes at 16 and the body follows the struct. A null url throws here.
            encoderDefault0.encode(this.url, 16, false);
        }
    }


    /**
     * Payload of kernelPlayerStart: a lone clientId at offset 8.
     */
    static final class VideoViewKernelPlayerStartParams extends Struct {

        private static final int STRUCT_SIZE = 16;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(16, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        private VideoViewKernelPlayerStartParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewKernelPlayerStartParams() {
            this(0);
        }

        public static VideoViewKernelPlayerStartParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewKernelPlayerStartParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewKernelPlayerStartParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewKernelPlayerStartParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewKernelPlayerStartParams(mainHeader.elementsOrVersion);

                // Read at offset 8 after header validation. No other field exists.
                result.clientId = decoder0.readLong(8);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);
        }
    }


    /**
     * Payload of kernelPlayerUpdateMetadata: clientId at 8, duration as an 8-byte double at 16,
     * then width at 24 and height at 28. The two ints share one 8-byte slot.
     */
    static final class VideoViewKernelPlayerUpdateMetadataParams extends Struct {

        /**
         * 32 = 8 header + 8 long + 8 double + 4 int + 4 int, with no padding.
         */
        private static final int STRUCT_SIZE = 32;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(32, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        public double duration;

        public int width;

        public int height;

        private VideoViewKernelPlayerUpdateMetadataParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewKernelPlayerUpdateMetadataParams() {
            this(0);
        }

        public static VideoViewKernelPlayerUpdateMetadataParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewKernelPlayerUpdateMetadataParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewKernelPlayerUpdateMetadataParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewKernelPlayerUpdateMetadataParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewKernelPlayerUpdateMetadataParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

               // The double is copied bit for bit. NaN or infinite durations pass through decoding
               // without any check.
               result.duration = decoder0.readDouble(16);

               // Width and height are plain signed ints. Negative or zero values are accepted as
               // they are.
               result.width = decoder0.readInt(24);

               result.height = decoder0.readInt(28);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            // The encode offsets 16, 24 and 28 match the decode reads above. Moving one field
            // means moving it on both sides.
            encoderDefault0.encode(duration, 16);

            encoderDefault0.encode(width, 24);

            encoderDefault0.encode(height, 28);
        }
    }


    /**
     * Payload of kernelPlayerVideoSizeChanged: clientId at 8, width at 16 and height at 20. The
     * two ints fill the last 8 bytes exactly, so there is no padding.
     */
    static final class VideoViewKernelPlayerVideoSizeChangedParams extends Struct {

        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        public int width;

        public int height;

        private VideoViewKernelPlayerVideoSizeChangedParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewKernelPlayerVideoSizeChangedParams() {
            this(0);
        }

        public static VideoViewKernelPlayerVideoSizeChangedParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewKernelPlayerVideoSizeChangedParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewKernelPlayerVideoSizeChangedParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewKernelPlayerVideoSizeChangedParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewKernelPlayerVideoSizeChangedParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

               // No range check: a zero or negative width is forwarded as it arrives.
               result.width = decoder0.readInt(16);

               result.height = decoder0.readInt(20);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            // Width goes at 16 and height at 20, the same order decode uses.
            encoderDefault0.encode(width, 16);

            encoderDefault0.encode(height, 20);
        }
    }


    /**
     * Payload of kernelPlayerBufferingUpdate: clientId at 8 and percent as an int at 16, then 4
     * bytes of padding.
     */
    static final class VideoViewKernelPlayerBufferingUpdateParams extends Struct {

        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        /**
         * Not clamped to 0..100 anywhere in this file. A value such as 150 or -1 reaches the
         * implementation unchanged.
         */
        public int percent;

        private VideoViewKernelPlayerBufferingUpdateParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewKernelPlayerBufferingUpdateParams() {
            this(0);
        }

        public static VideoViewKernelPlayerBufferingUpdateParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewKernelPlayerBufferingUpdateParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewKernelPlayerBufferingUpdateParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewKernelPlayerBufferingUpdateParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewKernelPlayerBufferingUpdateParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

               // Reads 4 bytes at 16. The 4 padding bytes after it are ignored.
               result.percent = decoder0.readInt(16);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            encoderDefault0.encode(percent, 16);
        }
    }


    /**
     * Payload of kernelPlayerCompletion: just clientId at 8.
     */
    static final class VideoViewKernelPlayerCompletionParams extends Struct {

        private static final int STRUCT_SIZE = 16;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(16, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        private VideoViewKernelPlayerCompletionParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewKernelPlayerCompletionParams() {
            this(0);
        }

        public static VideoViewKernelPlayerCompletionParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewKernelPlayerCompletionParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewKernelPlayerCompletionParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewKernelPlayerCompletionParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewKernelPlayerCompletionParams(mainHeader.elementsOrVersion);

                // Sole field read after the header check.
                result.clientId = decoder0.readLong(8);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);
        }
    }


    /**
     * Payload of kernelPlayerMediaError: clientId at 8 and an int error code at 16. Unlike
     * setMediaSourceType's type, this int goes through no enum validation.
     */
    static final class VideoViewKernelPlayerMediaErrorParams extends Struct {

        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        public int error;

        private VideoViewKernelPlayerMediaErrorParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewKernelPlayerMediaErrorParams() {
            this(0);
        }

        public static VideoViewKernelPlayerMediaErrorParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewKernelPlayerMediaErrorParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewKernelPlayerMediaErrorParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewKernelPlayerMediaErrorParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewKernelPlayerMediaErrorParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

               // Any 32-bit code is accepted and forwarded as-is.
               result.error = decoder0.readInt(16);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            encoderDefault0.encode(error, 16);
        }
    }


    /**
     * Payload of kernelPlayerSeekCompleted: clientId at 8 and a double at 16, filling the struct
     * to 24 bytes.
     */
    static final class VideoViewKernelPlayerSeekCompletedParams extends Struct {

        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        public double duration;

        private VideoViewKernelPlayerSeekCompletedParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewKernelPlayerSeekCompletedParams() {
            this(0);
        }

        public static VideoViewKernelPlayerSeekCompletedParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewKernelPlayerSeekCompletedParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewKernelPlayerSeekCompletedParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewKernelPlayerSeekCompletedParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewKernelPlayerSeekCompletedParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

               // The double is read at full precision with no range check.
               result.duration = decoder0.readDouble(16);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            encoderDefault0.encode(duration, 16);
        }
    }


    /**
     * Payload of kernelPlayerVideoConfigChange: just clientId at 8. The ordinal carries the event.
     */
    static final class VideoViewKernelPlayerVideoConfigChangeParams extends Struct {

        private static final int STRUCT_SIZE = 16;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(16, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        private VideoViewKernelPlayerVideoConfigChangeParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewKernelPlayerVideoConfigChangeParams() {
            this(0);
        }

        public static VideoViewKernelPlayerVideoConfigChangeParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewKernelPlayerVideoConfigChangeParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewKernelPlayerVideoConfigChangeParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewKernelPlayerVideoConfigChangeParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewKernelPlayerVideoConfigChangeParams(mainHeader.elementsOrVersion);

                // Sole field read after the header check.
                result.clientId = decoder0.readLong(8);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);
        }
    }


    /**
     * Payload of kernelPlayerDuration: the same layout as the seek-completed struct (long at 8,
     * double at 16), sent under a different ordinal.
     */
    static final class VideoViewKernelPlayerDurationParams extends Struct {

        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        public double duration;

        private VideoViewKernelPlayerDurationParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewKernelPlayerDurationParams() {
            this(0);
        }

        public static VideoViewKernelPlayerDurationParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewKernelPlayerDurationParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewKernelPlayerDurationParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewKernelPlayerDurationParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewKernelPlayerDurationParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

               // The decoded double goes straight to the implementation's second argument.
               result.duration = decoder0.readDouble(16);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            encoderDefault0.encode(duration, 16);
        }
    }


    /**
     * Payload of kernelPlayerCurrentTime: clientId at 8 and currenttime as a double at 16.
     */
    static final class VideoViewKernelPlayerCurrentTimeParams extends Struct {

        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        public double currenttime;

        private VideoViewKernelPlayerCurrentTimeParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewKernelPlayerCurrentTimeParams() {
            this(0);
        }

        public static VideoViewKernelPlayerCurrentTimeParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewKernelPlayerCurrentTimeParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewKernelPlayerCurrentTimeParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewKernelPlayerCurrentTimeParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewKernelPlayerCurrentTimeParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

               // No range or monotonicity check. Each message carries one independent value.
               result.currenttime = decoder0.readDouble(16);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            encoderDefault0.encode(currenttime, 16);
        }
    }


    /**
     * Payload of kernelPlayerEventToClient: clientId at 8 and a non-nullable eventName string
     * pointer at 16.
     */
    static final class VideoViewKernelPlayerEventToClientParams extends Struct {

        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        public String eventName;

        private VideoViewKernelPlayerEventToClientParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewKernelPlayerEventToClientParams() {
            this(0);
        }

        public static VideoViewKernelPlayerEventToClientParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewKernelPlayerEventToClientParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewKernelPlayerEventToClientParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewKernelPlayerEventToClientParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewKernelPlayerEventToClientParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

                // A null pointer fails the decode, so eventName is never null for the
                // implementation.
                result.eventName = decoder0.readString(16, false);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            // A null eventName makes this throw before any bytes are sent.
            encoderDefault0.encode(this.eventName, 16, false);
        }
    }


    /**
     * Payload of synVolumeAndBrightness: only clientId at 8.
     */
    static final class VideoViewSynVolumeAndBrightnessParams extends Struct {

        private static final int STRUCT_SIZE = 16;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(16, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        private VideoViewSynVolumeAndBrightnessParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewSynVolumeAndBrightnessParams() {
            this(0);
        }

        public static VideoViewSynVolumeAndBrightnessParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewSynVolumeAndBrightnessParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewSynVolumeAndBrightnessParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewSynVolumeAndBrightnessParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewSynVolumeAndBrightnessParams(mainHeader.elementsOrVersion);

                // Sole field read after the header check.
                result.clientId = decoder0.readLong(8);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);
        }
    }


    /**
     * Payload of setSystemMediaVolume: clientId at 8 and a 4-byte float at 16, followed by 4
     * padding bytes.
     */
    static final class VideoViewSetSystemMediaVolumeParams extends Struct {

        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        /**
         * Sent at single precision. No range is enforced in either direction, so the
         * implementation receives whatever float the caller passed.
         */
        public float volume;

        private VideoViewSetSystemMediaVolumeParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewSetSystemMediaVolumeParams() {
            this(0);
        }

        public static VideoViewSetSystemMediaVolumeParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewSetSystemMediaVolumeParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewSetSystemMediaVolumeParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewSetSystemMediaVolumeParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewSetSystemMediaVolumeParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

               // Reads 4 bytes at 16 as a float.
               result.volume = decoder0.readFloat(16);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            encoderDefault0.encode(volume, 16);
        }
    }


    /**
     * Payload of setWindowBrightness: the same shape as the volume struct, with a long at 8 and a
     * float at 16.
     */
    static final class VideoViewSetWindowBrightnessParams extends Struct {

        private static final int STRUCT_SIZE = 24;

        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};

        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public long clientId;

        public float brightness;

        private VideoViewSetWindowBrightnessParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public VideoViewSetWindowBrightnessParams() {
            this(0);
        }

        public static VideoViewSetWindowBrightnessParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static VideoViewSetWindowBrightnessParams deserialize(ByteBuffer data) {
            return deserialize(
                new Message(data, new ArrayList<Handle>()));

        }

        public static VideoViewSetWindowBrightnessParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            VideoViewSetWindowBrightnessParams result;
            try {
                DataHeader mainHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new VideoViewSetWindowBrightnessParams(mainHeader.elementsOrVersion);

                result.clientId = decoder0.readLong(8);

               // Read at single precision with no clamping.
               result.brightness = decoder0.readFloat(16);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            Encoder encoderDefault0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoderDefault0.encode(this.clientId, 8);

            // Writes the float at 16. The padding bytes 20 to 23 are left zero.
            encoderDefault0.encode(brightness, 16);
        }
    }

    /**
     * Client side of the pipe. Each method fills a fresh params struct and serializes it with a
     * header that carries only the method's ordinal and no flags, then passes it to the receiver.
     * No method waits for a reply.
     */
    static final class Proxy extends Interface.AbstractProxy implements VideoView.Proxy {

        /**
         * The receiver and core are kept by the base class and read back through getProxyHandler()
         * in every send.
         */
        Proxy(Core core, MessageReceiverWithResponder messageReceiver) {
            super(core, messageReceiver);
        }


    /**
     * Sends ordinal 0 with the seven values in struct order. sourceUrl must be non-null, or
     * serialization throws before anything reaches the receiver.
     */
    public void initHeytapMediaAttrs(long clientId,boolean hasH5AttrsType,boolean fullscreenAttrs,boolean inlineAttrs,boolean hasNoFixedTopAttr,boolean autoFullscreen,String sourceUrl) {

               VideoViewInitHeytapMediaAttrsParams _message = new VideoViewInitHeytapMediaAttrsParams();

        _message.clientId = clientId;
        _message.hasH5AttrsType = hasH5AttrsType;
        _message.fullscreenAttrs = fullscreenAttrs;
        _message.inlineAttrs = inlineAttrs;
        _message.hasNoFixedTopAttr = hasNoFixedTopAttr;
        _message.autoFullscreen = autoFullscreen;
        _message.sourceUrl = sourceUrl;

        // Builds the MessageHeader, serializes it followed by the struct into one message, and
        // hands that message to the receiver in a single accept call.
        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(INIT_HEYTAP_MEDIA_ATTRS_ORDINAL)));
    }

    /**
     * Sends ordinal 1. A null videoRect throws during serialization, so nothing is sent.
     */
    public void createVideoView(long clientId,String videoRect) {

               VideoViewCreateVideoViewParams _message = new VideoViewCreateVideoViewParams();

        _message.clientId = clientId;
        _message.videoRect = videoRect;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(CREATE_VIDEO_VIEW_ORDINAL)));
    }

    /**
     * Sends the type unchecked. Only the receiving Stub runs it through MediaSoureType.
     */
    public void setMediaSourceType(long clientId,int type) {

               VideoViewSetMediaSourceTypeParams _message = new VideoViewSetMediaSourceTypeParams();

        _message.clientId = clientId;
        _message.type = type;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(SET_MEDIA_SOURCE_TYPE_ORDINAL)));
    }

    /**
     * Sends ordinal 3. videoAttrs must be non-null for serialization to succeed.
     */
    public void setHeytapVideoAttrs(long clientId,String videoAttrs) {

               VideoViewSetHeytapVideoAttrsParams _message = new VideoViewSetHeytapVideoAttrsParams();

        _message.clientId = clientId;
        _message.videoAttrs = videoAttrs;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(SET_HEYTAP_VIDEO_ATTRS_ORDINAL)));
    }

    /**
     * Sends the flag as bit 0 of byte 16 under ordinal 4.
     */
    public void setVideoViewVisibility(long clientId,boolean visiblity) {

               VideoViewSetVideoViewVisibilityParams _message = new VideoViewSetVideoViewVisibilityParams();

        _message.clientId = clientId;
        _message.visiblity = visiblity;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(SET_VIDEO_VIEW_VISIBILITY_ORDINAL)));
    }

    /**
     * Same payload shape as setVideoViewVisibility, distinguished only by ordinal 5.
     */
    public void setVideoViewUiVisibility(long clientId,boolean visiblity) {

               VideoViewSetVideoViewUiVisibilityParams _message = new VideoViewSetVideoViewUiVisibilityParams();

        _message.clientId = clientId;
        _message.visiblity = visiblity;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(SET_VIDEO_VIEW_UI_VISIBILITY_ORDINAL)));
    }

    /**
     * The id passed here is a playerId and lands at offset 8, the slot that clientId uses
     * elsewhere.
     */
    public void switchVideoLayerUi(long playerId,boolean sameLayer) {

               VideoViewSwitchVideoLayerUiParams _message = new VideoViewSwitchVideoLayerUiParams();

        _message.playerId = playerId;
        _message.sameLayer = sameLayer;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(SWITCH_VIDEO_LAYER_UI_ORDINAL)));
    }

    /**
     * Single-id message under ordinal 7.
     */
    public void onFirstFrameAvailable(long playerId) {

               VideoViewOnFirstFrameAvailableParams _message = new VideoViewOnFirstFrameAvailableParams();

        _message.playerId = playerId;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(ON_FIRST_FRAME_AVAILABLE_ORDINAL)));
    }

    /**
     * Sends only clientId. The receiver tells it apart from the other single-id messages by
     * ordinal 8.
     */
    public void resetVideoViewState(long clientId) {

               VideoViewResetVideoViewStateParams _message = new VideoViewResetVideoViewStateParams();

        _message.clientId = clientId;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(RESET_VIDEO_VIEW_STATE_ORDINAL)));
    }

    /**
     * Sends only clientId under ordinal 9.
     */
    public void requestFullscreen(long clientId) {

               VideoViewRequestFullscreenParams _message = new VideoViewRequestFullscreenParams();

        _message.clientId = clientId;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(REQUEST_FULLSCREEN_ORDINAL)));
    }

    /**
     * The only call without an id. The payload is one bit at offset 8.
     */
    public void portraitVideoInSameLayer(boolean portrait) {

               VideoViewPortraitVideoInSameLayerParams _message = new VideoViewPortraitVideoInSameLayerParams();

        _message.portrait = portrait;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(PORTRAIT_VIDEO_IN_SAME_LAYER_ORDINAL)));
    }

    /**
     * Sends only clientId under ordinal 11.
     */
    public void destroyVideoView(long clientId) {

               VideoViewDestroyVideoViewParams _message = new VideoViewDestroyVideoViewParams();

        _message.clientId = clientId;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(DESTROY_VIDEO_VIEW_ORDINAL)));
    }

    /**
     * url must be non-null, or serialization throws.
     */
    public void kernelPlayerReady(long clientId,String url) {

               VideoViewKernelPlayerReadyParams _message = new VideoViewKernelPlayerReadyParams();

        _message.clientId = clientId;
        _message.url = url;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(KERNEL_PLAYER_READY_ORDINAL)));
    }

    /**
     * Sends only clientId under ordinal 13.
     */
    public void kernelPlayerStart(long clientId) {

               VideoViewKernelPlayerStartParams _message = new VideoViewKernelPlayerStartParams();

        _message.clientId = clientId;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(KERNEL_PLAYER_START_ORDINAL)));
    }

    /**
     * Packs duration, width and height into a 32-byte struct with no padding.
     */
    public void kernelPlayerUpdateMetadata(long clientId,double duration,int width,int height) {

               VideoViewKernelPlayerUpdateMetadataParams _message = new VideoViewKernelPlayerUpdateMetadataParams();

        _message.clientId = clientId;
        _message.duration = duration;
        _message.width = width;
        _message.height = height;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(KERNEL_PLAYER_UPDATE_METADATA_ORDINAL)));
    }

    /**
     * Width and height are sent as signed ints with no checks.
     */
    public void kernelPlayerVideoSizeChanged(long clientId,int width,int height) {

               VideoViewKernelPlayerVideoSizeChangedParams _message = new VideoViewKernelPlayerVideoSizeChangedParams();

        _message.clientId = clientId;
        _message.width = width;
        _message.height = height;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(KERNEL_PLAYER_VIDEO_SIZE_CHANGED_ORDINAL)));
    }

    /**
     * percent is sent as any int. No clamping happens before the send.
     */
    public void kernelPlayerBufferingUpdate(long clientId,int percent) {

               VideoViewKernelPlayerBufferingUpdateParams _message = new VideoViewKernelPlayerBufferingUpdateParams();

        _message.clientId = clientId;
        _message.percent = percent;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(KERNEL_PLAYER_BUFFERING_UPDATE_ORDINAL)));
    }

    /**
     * Sends only clientId under ordinal 17.
     */
    public void kernelPlayerCompletion(long clientId) {

               VideoViewKernelPlayerCompletionParams _message = new VideoViewKernelPlayerCompletionParams();

        _message.clientId = clientId;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(KERNEL_PLAYER_COMPLETION_ORDINAL)));
    }

    /**
     * The error code travels as a raw int.
     */
    public void kernelPlayerMediaError(long clientId,int error) {

               VideoViewKernelPlayerMediaErrorParams _message = new VideoViewKernelPlayerMediaErrorParams();

        _message.clientId = clientId;
        _message.error = error;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(KERNEL_PLAYER_MEDIA_ERROR_ORDINAL)));
    }

    /**
     * Double at offset 16 under ordinal 19.
     */
    public void kernelPlayerSeekCompleted(long clientId,double duration) {

               VideoViewKernelPlayerSeekCompletedParams _message = new VideoViewKernelPlayerSeekCompletedParams();

        _message.clientId = clientId;
        _message.duration = duration;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(KERNEL_PLAYER_SEEK_COMPLETED_ORDINAL)));
    }

    /**
     * Sends only clientId under ordinal 20.
     */
    public void kernelPlayerVideoConfigChange(long clientId) {

               VideoViewKernelPlayerVideoConfigChangeParams _message = new VideoViewKernelPlayerVideoConfigChangeParams();

        _message.clientId = clientId;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(KERNEL_PLAYER_VIDEO_CONFIG_CHANGE_ORDINAL)));
    }

    /**
     * Same wire shape as kernelPlayerSeekCompleted but with ordinal 21.
     */
    public void kernelPlayerDuration(long clientId,double duration) {

               VideoViewKernelPlayerDurationParams _message = new VideoViewKernelPlayerDurationParams();

        _message.clientId = clientId;
        _message.duration = duration;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(KERNEL_PLAYER_DURATION_ORDINAL)));
    }

    /**
     * currenttime is sent at full double precision.
     */
    public void kernelPlayerCurrentTime(long clientId,double currenttime) {

               VideoViewKernelPlayerCurrentTimeParams _message = new VideoViewKernelPlayerCurrentTimeParams();

        _message.clientId = clientId;
        _message.currenttime = currenttime;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(KERNEL_PLAYER_CURRENT_TIME_ORDINAL)));
    }

    /**
     * eventName must be non-null, or serialization throws.
     */
    public void kernelPlayerEventToClient(long clientId,String eventName) {

               VideoViewKernelPlayerEventToClientParams _message = new VideoViewKernelPlayerEventToClientParams();

        _message.clientId = clientId;
        _message.eventName = eventName;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(KERNEL_PLAYER_EVENT_TO_CLIENT_ORDINAL)));
    }

    /**
     * Sends only clientId under ordinal 24.
     */
    public void synVolumeAndBrightness(long clientId) {

               VideoViewSynVolumeAndBrightnessParams _message = new VideoViewSynVolumeAndBrightnessParams();

        _message.clientId = clientId;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(SYN_VOLUME_AND_BRIGHTNESS_ORDINAL)));
    }

    /**
     * volume goes out at single precision with no range check.
     */
    public void setSystemMediaVolume(long clientId,float volume) {

               VideoViewSetSystemMediaVolumeParams _message = new VideoViewSetSystemMediaVolumeParams();

        _message.clientId = clientId;
        _message.volume = volume;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(SET_SYSTEM_MEDIA_VOLUME_ORDINAL)));
    }

    /**
     * brightness goes out at single precision with no range check, under ordinal 26, the last one.
     */
    public void setWindowBrightness(long clientId,float brightness) {

               VideoViewSetWindowBrightnessParams _message = new VideoViewSetWindowBrightnessParams();

        _message.clientId = clientId;
        _message.brightness = brightness;

        getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(
                        getProxyHandler().getCore(),
                        new MessageHeader(SET_WINDOW_BRIGHTNESS_ORDINAL)));
    }
    }


    /**
     * Receiving side of the pipe. It decodes each incoming message by ordinal and calls the bound
     * implementation. Its only replies are to interface-control queries.
     */
    static final class Stub
            extends Interface.Stub<VideoView> {

        /**
         * The base class keeps core and impl. getImpl() and getCore() below read them back.
         */
        Stub(Core core, VideoView impl) {
            super(core, impl);
        }


        /**
         * Handles one-way messages. It returns true after the implementation method returns, and
         * false for bad flags, unknown types or payloads that fail to decode. Only
         * DeserializationException is caught, so an exception thrown by the implementation itself
         * propagates to the caller of accept.
         */
        @Override
        public boolean accept(Message message) {
            try {
                // Splits the message into header and payload. A malformed header throws
                // DeserializationException, which the catch below turns into false.
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                // Flag 4 marks a sync message; no other flags are allowed here.
                if (!header.validateHeader(!header.hasFlag(4)
                        ? 0 : 4)) {
                    // A message with unexpected flags is refused before any payload decoding or
                    // implementation call.
                    return false;
                }
                // Each case decodes only the payload, so the struct decoder finds its own header
                // at offset 0. The implementation is called with the struct's fields in
                // declaration order.
                switch(header.getType()) {
                    case INIT_HEYTAP_MEDIA_ATTRS_ORDINAL:
                        // Example: type 0 with a payload header of (32, 0) decodes into seven
                        // values. A payload whose header does not match throws and ends in false.
                        VideoViewInitHeytapMediaAttrsParams data0 = VideoViewInitHeytapMediaAttrsParams.deserialize(messageWithHeader.getPayload());
                        getImpl().initHeytapMediaAttrs(data0.clientId,data0.hasH5AttrsType,data0.fullscreenAttrs,data0.inlineAttrs,data0.hasNoFixedTopAttr,data0.autoFullscreen,data0.sourceUrl);
                        return true;
                    case CREATE_VIDEO_VIEW_ORDINAL:
                        VideoViewCreateVideoViewParams data2 = VideoViewCreateVideoViewParams.deserialize(messageWithHeader.getPayload());
                        getImpl().createVideoView(data2.clientId,data2.videoRect);
                        return true;
                    case SET_MEDIA_SOURCE_TYPE_ORDINAL:
                        // The decoded type has already been replaced by
                        // MediaSoureType.toKnownValue inside decode.
                        VideoViewSetMediaSourceTypeParams data3 = VideoViewSetMediaSourceTypeParams.deserialize(messageWithHeader.getPayload());
                        getImpl().setMediaSourceType(data3.clientId,data3.type);
                        return true;
                    case SET_HEYTAP_VIDEO_ATTRS_ORDINAL:
                        VideoViewSetHeytapVideoAttrsParams data4 = VideoViewSetHeytapVideoAttrsParams.deserialize(messageWithHeader.getPayload());
                        getImpl().setHeytapVideoAttrs(data4.clientId,data4.videoAttrs);
                        return true;
                    case SET_VIDEO_VIEW_VISIBILITY_ORDINAL:
                        VideoViewSetVideoViewVisibilityParams data5 = VideoViewSetVideoViewVisibilityParams.deserialize(messageWithHeader.getPayload());
                        getImpl().setVideoViewVisibility(data5.clientId,data5.visiblity);
                        return true;
                    case SET_VIDEO_VIEW_UI_VISIBILITY_ORDINAL:
                        VideoViewSetVideoViewUiVisibilityParams data6 = VideoViewSetVideoViewUiVisibilityParams.deserialize(messageWithHeader.getPayload());
                        getImpl().setVideoViewUiVisibility(data6.clientId,data6.visiblity);
                        return true;
                    case SWITCH_VIDEO_LAYER_UI_ORDINAL:
                        // The first argument here is the playerId read from offset 8.
                        VideoViewSwitchVideoLayerUiParams data7 = VideoViewSwitchVideoLayerUiParams.deserialize(messageWithHeader.getPayload());
                        getImpl().switchVideoLayerUi(data7.playerId,data7.sameLayer);
                        return true;
                    case ON_FIRST_FRAME_AVAILABLE_ORDINAL:
                        VideoViewOnFirstFrameAvailableParams data8 = VideoViewOnFirstFrameAvailableParams.deserialize(messageWithHeader.getPayload());
                        getImpl().onFirstFrameAvailable(data8.playerId);
                        return true;
                    case RESET_VIDEO_VIEW_STATE_ORDINAL:
                        VideoViewResetVideoViewStateParams data9 = VideoViewResetVideoViewStateParams.deserialize(messageWithHeader.getPayload());
                        getImpl().resetVideoViewState(data9.clientId);
                        return true;
                    case REQUEST_FULLSCREEN_ORDINAL:
                        VideoViewRequestFullscreenParams data10 = VideoViewRequestFullscreenParams.deserialize(messageWithHeader.getPayload());
                        getImpl().requestFullscreen(data10.clientId);
                        return true;
                    case PORTRAIT_VIDEO_IN_SAME_LAYER_ORDINAL:
                        // The only case whose implementation call receives no id.
                        VideoViewPortraitVideoInSameLayerParams data11 = VideoViewPortraitVideoInSameLayerParams.deserialize(messageWithHeader.getPayload());
                        getImpl().portraitVideoInSameLayer(data11.portrait);
                        return true;
                    case DESTROY_VIDEO_VIEW_ORDINAL:
                        VideoViewDestroyVideoViewParams data12 = VideoViewDestroyVideoViewParams.deserialize(messageWithHeader.getPayload());
                        getImpl().destroyVideoView(data12.clientId);
                        return true;
                    case KERNEL_PLAYER_READY_ORDINAL:
                        VideoViewKernelPlayerReadyParams data13 = VideoViewKernelPlayerReadyParams.deserialize(messageWithHeader.getPayload());
                        getImpl().kernelPlayerReady(data13.clientId,data13.url);
                        return true;
                    case KERNEL_PLAYER_START_ORDINAL:
                        VideoViewKernelPlayerStartParams data14 = VideoViewKernelPlayerStartParams.deserialize(messageWithHeader.getPayload());
                        getImpl().kernelPlayerStart(data14.clientId);
                        return true;
                    case KERNEL_PLAYER_UPDATE_METADATA_ORDINAL:
                        // Passes the four metadata fields in order: id, duration, width, height.
                        VideoViewKernelPlayerUpdateMetadataParams data15 = VideoViewKernelPlayerUpdateMetadataParams.deserialize(messageWithHeader.getPayload());
                        getImpl().kernelPlayerUpdateMetadata(data15.clientId,data15.duration,data15.width,data15.height);
                        return true;
                    case KERNEL_PLAYER_VIDEO_SIZE_CHANGED_ORDINAL:
                        VideoViewKernelPlayerVideoSizeChangedParams data16 = VideoViewKernelPlayerVideoSizeChangedParams.deserialize(messageWithHeader.getPayload());
                        getImpl().kernelPlayerVideoSizeChanged(data16.clientId,data16.width,data16.height);
                        return true;
                    case KERNEL_PLAYER_BUFFERING_UPDATE_ORDINAL:
                        VideoViewKernelPlayerBufferingUpdateParams data17 = VideoViewKernelPlayerBufferingUpdateParams.deserialize(messageWithHeader.getPayload());
                        getImpl().kernelPlayerBufferingUpdate(data17.clientId,data17.percent);
                        return true;
                    case KERNEL_PLAYER_COMPLETION_ORDINAL:
                        VideoViewKernelPlayerCompletionParams data18 = VideoViewKernelPlayerCompletionParams.deserialize(messageWithHeader.getPayload());
                        getImpl().kernelPlayerCompletion(data18.clientId);
                        return true;
                    case KERNEL_PLAYER_MEDIA_ERROR_ORDINAL:
                        VideoViewKernelPlayerMediaErrorParams data19 = VideoViewKernelPlayerMediaErrorParams.deserialize(messageWithHeader.getPayload());
                        getImpl().kernelPlayerMediaError(data19.clientId,data19.error);
                        return true;
                    case KERNEL_PLAYER_SEEK_COMPLETED_ORDINAL:
                        VideoViewKernelPlayerSeekCompletedParams data20 = VideoViewKernelPlayerSeekCompletedParams.deserialize(messageWithHeader.getPayload());
                        getImpl().kernelPlayerSeekCompleted(data20.clientId,data20.duration);
                        return true;
                    case KERNEL_PLAYER_VIDEO_CONFIG_CHANGE_ORDINAL:
                        VideoViewKernelPlayerVideoConfigChangeParams data21 = VideoViewKernelPlayerVideoConfigChangeParams.deserialize(messageWithHeader.getPayload());
                        getImpl().kernelPlayerVideoConfigChange(data21.clientId);
                        return true;
                    case KERNEL_PLAYER_DURATION_ORDINAL:
                        VideoViewKernelPlayerDurationParams data22 = VideoViewKernelPlayerDurationParams.deserialize(messageWithHeader.getPayload());
                        getImpl().kernelPlayerDuration(data22.clientId,data22.duration);
                        return true;
                    case KERNEL_PLAYER_CURRENT_TIME_ORDINAL:
                        VideoViewKernelPlayerCurrentTimeParams data23 = VideoViewKernelPlayerCurrentTimeParams.deserialize(messageWithHeader.getPayload());
                        getImpl().kernelPlayerCurrentTime(data23.clientId,data23.currenttime);
                        return true;
                    case KERNEL_PLAYER_EVENT_TO_CLIENT_ORDINAL:
                        VideoViewKernelPlayerEventToClientParams data24 = VideoViewKernelPlayerEventToClientParams.deserialize(messageWithHeader.getPayload());
                        getImpl().kernelPlayerEventToClient(data24.clientId,data24.eventName);
                        return true;
                    case SYN_VOLUME_AND_BRIGHTNESS_ORDINAL:
                        VideoViewSynVolumeAndBrightnessParams data25 = VideoViewSynVolumeAndBrightnessParams.deserialize(messageWithHeader.getPayload());
                        getImpl().synVolumeAndBrightness(data25.clientId);
                        return true;
                    case SET_SYSTEM_MEDIA_VOLUME_ORDINAL:
                        VideoViewSetSystemMediaVolumeParams data26 = VideoViewSetSystemMediaVolumeParams.deserialize(messageWithHeader.getPayload());
                        getImpl().setSystemMediaVolume(data26.clientId,data26.volume);
                        return true;
                    case SET_WINDOW_BRIGHTNESS_ORDINAL:
                        VideoViewSetWindowBrightnessParams data27 = VideoViewSetWindowBrightnessParams.deserialize(messageWithHeader.getPayload());
                        getImpl().setWindowBrightness(data27.clientId,data27.brightness);
                        return true;
                    // Interface control "run or close pipe" message.
                    case -2:
                        // Hands the message to the control helper together with MANAGER, and
                        // returns whatever the helper returns.
                        return InterfaceControlMessagesHelper.handleRunOrClosePipe(MANAGER, messageWithHeader);
                    default:
                        // Every type outside 0 to 26 and -2 is refused with false, without calling
                        // the implementation.
                        return false;

                }

            } catch (org.chromium.mojo.bindings.DeserializationException e) {
                // Prints the decoding failure to standard error and reports rejection. An
                // exception from the implementation is not caught here.
                System.err.println(e.toString());
                return false;
            }
        }

        /**
         * Handles messages that expect a reply. No VideoView method has a response, so only the
         * control query (-1) is answered here. Any VideoView ordinal arriving on this path returns
         * false.
         */
        @Override
        public boolean acceptWithResponder(Message message, 
                    MessageReceiver receiver) {
            try {
                // Converts to a ServiceMessage. A malformed header throws and is reported as false
                // below.
                ServiceMessage messageWithHeader = 
                        message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                // Expects-response flag (1), plus the sync flag (4) when present.
                if (!header.validateHeader(header.hasFlag(4)
                ? 5 : 1)) {
                    // A header whose flags are not the expected set is refused without reading the
                    // payload.
                    return false;
                }
                switch (header.getType()) {
                    // Interface control "run" message.
                    case -1:
                        // The helper builds the reply and sends it through receiver, using MANAGER
                        // for the interface's identity.
                        return InterfaceControlMessagesHelper.handleRun(getCore(),
                                MANAGER, messageWithHeader, receiver);
                    default:
                        // Any other type, including every VideoView ordinal, returns false.
                        return false;
                }
            } catch (org.chromium.mojo.bindings.DeserializationException e) {
                // Same handling as in accept: the failure is printed to standard error and the
                // message is rejected.
                System.err.println(e.toString());
                return false;
            }
        }
    }

}
