/*
 * Carries the one-way calls of the blink.mojom.MetaExtension interface over a Mojo message pipe.
 * Each interface method has its own parameter struct, which writes its arguments after an 8-byte
 * data header and reads them back with validation. Proxy turns a method call into such a struct
 * and serializes it under a message header whose type is that method's ordinal. It then hands the
 * message to its receiver without waiting for a reply. Stub reverses the path: it validates the
 * header, switches on the type, decodes the matching struct and calls the same method on its
 * implementation, and MANAGER links Proxy and Stub under the interface name and version 0.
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

/**
 * Holds only static members and nested types, so nothing here keeps state between calls except the
 * struct currently being encoded or decoded; the ordinal table and MANAGER are the pieces every
 * nested type shares.
 */
class MetaExtension_Internal {
    /**
     * Assigned by the static block at the bottom of the class. Stub passes it to the
     * control-message helpers, and class initialization ensures it is set before any Stub method
     * can run.
     */
    public static final Interface.Manager<MetaExtension, MetaExtension.Proxy> MANAGER;
    /**
     * Message type numbers, one per interface method. Proxy writes them into each MessageHeader
     * and Stub's switch matches on them, so both ends of a pipe must use the same table. The
     * values run from 0 to 13 with no gaps and no duplicates. They are declared alphabetically
     * rather than numerically, so only the value counts, never the position.
     */
    private static final int DISPATCH_ENTER_FULLSCREEN_ORDINAL = 1;
    private static final int DISPATCH_FULLSCREEN_ON_FIRST_VISUALLY_ORDINAL = 10;
    private static final int DISPATCH_META_APIPERMISSION_ORDINAL = 9;
    private static final int DISPATCH_META_DESCRIPTION_ORDINAL = 7;
    private static final int DISPATCH_META_NIGHT_MODE_CHANGE_ORDINAL = 11;
    private static final int DISPATCH_META_SECRET_KEY_ORDINAL = 8;
    private static final int DISPATCH_RENDER_FULLSCREEN_ORDINAL = 2;
    private static final int DISPATCH_SCREEN_ORIENTATION_ORDINAL = 3;
    private static final int DISPATCH_X5_PAGE_MODE_ORDINAL = 0;
    private static final int IGNORE_NO_PICTURE_MODE_ORDINAL = 4;
    private static final int SET_IGNORE_FORCE_ZOOM_CONTROL_ORDINAL = 13;
    private static final int SET_WEB_PAGE_HAS_TEXT_OR_IMAGE_ORDINAL = 12;
    private static final int SLIDE_SCREEN_MODE_ORDINAL = 6;
    private static final int SUPPORT_DIRECT_DOWNLOAD_ORDINAL = 5;

    /**
     * Parameters for the argument-free enter-fullscreen call, sent as type 1. The struct is
     * nothing but its 8-byte data header, so its body is empty on the wire.
     */
    static final class MetaExtensionDispatchEnterFullscreenParams extends Struct {
        private static final DataHeader DEFAULT_STRUCT_INFO;
        /**
         * The size counts the header itself, so 8 means a header with no fields. The DataHeader
         * and super calls below pass the literal 8 and do not read this constant, so a size change
         * has to touch all three.
         */
        private static final int STRUCT_SIZE = 8;
        private static final DataHeader[] VERSION_ARRAY;

        static {
            // A one-entry version table: only version 0 with size 8 is known.
            // readAndValidateDataHeader checks each incoming header against this table.
            DataHeader[] dataHeaderArr = new DataHeader[1];
            dataHeaderArr[0] = new DataHeader(8, 0);
            VERSION_ARRAY = dataHeaderArr;
            // The default header is the same object as the table's only entry, and encode writes
            // it as the struct header.
            DEFAULT_STRUCT_INFO = dataHeaderArr[0];
        }

        /**
         * The version comes from the decoded header. The size handed to Struct is fixed at 8
         * whatever that version is.
         */
        private MetaExtensionDispatchEnterFullscreenParams(int version) {
            super(8, version);
        }

        /**
         * Outgoing instances always declare version 0.
         */
        public MetaExtensionDispatchEnterFullscreenParams() {
            this(0);
        }

        /**
         * Wraps the raw bytes in a Message with an empty handle list, so this path suits payloads
         * that carry no handles.
         */
        public static MetaExtensionDispatchEnterFullscreenParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList()));
        }

        /**
         * This path always builds a non-null Decoder, so decode's null branch is reached only when
         * decode is called directly with null.
         */
        public static MetaExtensionDispatchEnterFullscreenParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        /**
         * Returns null only for a null decoder. A header whose size or version fails the table
         * check surfaces as a DeserializationException from readAndValidateDataHeader, not as a
         * null result.
         */
        public static MetaExtensionDispatchEnterFullscreenParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            // Depth is raised before reading and lowered in the finally block, so the decoder's
            // counter stays balanced even when validation throws.
            decoder.increaseStackDepth();
            try {
                // For a struct header, elementsOrVersion holds the version, which the new instance
                // stores.
                MetaExtensionDispatchEnterFullscreenParams result = new MetaExtensionDispatchEnterFullscreenParams(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                return result;
            } finally {
                decoder.decreaseStackDepth();
            }
        }

        /**
         * Only the header is written. The Encoder that getEncoderAtDataOffset returns is dropped
         * because there is no field to place after the header.
         */
        protected final void encode(Encoder encoder) {
            encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        }
    }

    /**
     * Same header-only layout as the enter-fullscreen struct, sent under type 10. Decoding it only
     * confirms that the header is well formed.
     */
    static final class MetaExtensionDispatchFullscreenOnFirstVisuallyParams extends Struct {
        private static final DataHeader DEFAULT_STRUCT_INFO;
        private static final int STRUCT_SIZE = 8;
        private static final DataHeader[] VERSION_ARRAY;

        static {
            DataHeader[] dataHeaderArr = new DataHeader[1];
            dataHeaderArr[0] = new DataHeader(8, 0);
            VERSION_ARRAY = dataHeaderArr;
            DEFAULT_STRUCT_INFO = dataHeaderArr[0];
        }

        private MetaExtensionDispatchFullscreenOnFirstVisuallyParams(int version) {
            super(8, version);
        }

        public MetaExtensionDispatchFullscreenOnFirstVisuallyParams() {
            this(0);
        }

        public static MetaExtensionDispatchFullscreenOnFirstVisuallyParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList()));
        }

        public static MetaExtensionDispatchFullscreenOnFirstVisuallyParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static MetaExtensionDispatchFullscreenOnFirstVisuallyParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            decoder.increaseStackDepth();
            try {
                MetaExtensionDispatchFullscreenOnFirstVisuallyParams result = new MetaExtensionDispatchFullscreenOnFirstVisuallyParams(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                return result;
            } finally {
                decoder.decreaseStackDepth();
            }
        }

        protected final void encode(Encoder encoder) {
            encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        }
    }

    /**
     * Parameters for dispatchMetaApipermission, type 9: a 16-byte struct made of the 8-byte header
     * plus one 8-byte slot that holds the pointer to the string.
     */
    static final class MetaExtensionDispatchMetaApipermissionParams extends Struct {
        private static final DataHeader DEFAULT_STRUCT_INFO;
        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY;
        /**
         * Non-nullable on the wire. Both decode and encode pass nullable false, so a null pointer
         * in an incoming payload fails decoding instead of producing a null field.
         */
        public String apipermissionKey;

        static {
            DataHeader[] dataHeaderArr = new DataHeader[1];
            // 16 = 8 bytes of header + 8 bytes for the string pointer. The string's characters are
            // written outside this fixed block and reached through that pointer.
            dataHeaderArr[0] = new DataHeader(16, 0);
            VERSION_ARRAY = dataHeaderArr;
            DEFAULT_STRUCT_INFO = dataHeaderArr[0];
        }

        private MetaExtensionDispatchMetaApipermissionParams(int version) {
            super(16, version);
        }

        public MetaExtensionDispatchMetaApipermissionParams() {
            this(0);
        }

        public static MetaExtensionDispatchMetaApipermissionParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList()));
        }

        public static MetaExtensionDispatchMetaApipermissionParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static MetaExtensionDispatchMetaApipermissionParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            decoder.increaseStackDepth();
            try {
                MetaExtensionDispatchMetaApipermissionParams result = new MetaExtensionDispatchMetaApipermissionParams(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                // Offset 8 is the first byte after the header. readString follows the pointer
                // stored there and, because nullable is false, throws DeserializationException if
                // that pointer is null.
                result.apipermissionKey = decoder.readString(8, false);
                return result;
            } finally {
                decoder.decreaseStackDepth();
            }
        }

        protected final void encode(Encoder encoder) {
            // The header is written first, then the string pointer at offset 8, the same offset
            // decode reads. Changing one offset without the other breaks the round trip. A null
            // field is refused by the encoder, because nullable is false.
            encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO).encode(this.apipermissionKey, 8, false);
        }
    }

    /**
     * Parameters for dispatchMetaDescription, type 7. The layout matches the permission-key
     * struct: one non-nullable string pointer at offset 8 in a 16-byte block.
     */
    static final class MetaExtensionDispatchMetaDescriptionParams extends Struct {
        private static final DataHeader DEFAULT_STRUCT_INFO;
        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY;
        public String description;

        static {
            DataHeader[] dataHeaderArr = new DataHeader[1];
            dataHeaderArr[0] = new DataHeader(16, 0);
            VERSION_ARRAY = dataHeaderArr;
            DEFAULT_STRUCT_INFO = dataHeaderArr[0];
        }

        private MetaExtensionDispatchMetaDescriptionParams(int version) {
            super(16, version);
        }

        public MetaExtensionDispatchMetaDescriptionParams() {
            this(0);
        }

        public static MetaExtensionDispatchMetaDescriptionParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList()));
        }

        public static MetaExtensionDispatchMetaDescriptionParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static MetaExtensionDispatchMetaDescriptionParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            decoder.increaseStackDepth();
            try {
                MetaExtensionDispatchMetaDescriptionParams result = new MetaExtensionDispatchMetaDescriptionParams(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                // Read from the same slot that encode below fills. The decoded text passes to the
                // implementation unchanged.
                result.description = decoder.readString(8, false);
                return result;
            } finally {
                decoder.decreaseStackDepth();
            }
        }

        protected final void encode(Encoder encoder) {
            encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO).encode(this.description, 8, false);
        }
    }

    /**
     * Parameters for dispatchMetaNightModeChange, type 11. Even one boolean takes a 16-byte
     * struct, because the body after the header is padded to 8 bytes and the value occupies a
     * single bit.
     */
    static final class MetaExtensionDispatchMetaNightModeChangeParams extends Struct {
        private static final DataHeader DEFAULT_STRUCT_INFO;
        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY;
        /**
         * Carried in bit 0 of the byte at offset 8. Its meaning is left entirely to the
         * implementation that receives it.
         */
        public boolean disable;

        static {
            DataHeader[] dataHeaderArr = new DataHeader[1];
            dataHeaderArr[0] = new DataHeader(16, 0);
            VERSION_ARRAY = dataHeaderArr;
            DEFAULT_STRUCT_INFO = dataHeaderArr[0];
        }

        private MetaExtensionDispatchMetaNightModeChangeParams(int version) {
            super(16, version);
        }

        public MetaExtensionDispatchMetaNightModeChangeParams() {
            this(0);
        }

        public static MetaExtensionDispatchMetaNightModeChangeParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList()));
        }

        public static MetaExtensionDispatchMetaNightModeChangeParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static MetaExtensionDispatchMetaNightModeChangeParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            decoder.increaseStackDepth();
            try {
                MetaExtensionDispatchMetaNightModeChangeParams result = new MetaExtensionDispatchMetaNightModeChangeParams(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                // readBoolean(8, 0) tests bit 0 of the byte at offset 8. For example, a body byte
                // of 0x01 decodes as true and 0x00 as false, and the other bits of that byte do
                // not affect the result.
                result.disable = decoder.readBoolean(8, 0);
                return result;
            } finally {
                decoder.decreaseStackDepth();
            }
        }

        protected final void encode(Encoder encoder) {
            // Writes the flag to bit 0 at offset 8, the exact bit that decode reads back. The
            // remaining bits of the padded body stay unused.
            encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO).encode(this.disable, 8, 0);
        }
    }

    /**
     * Parameters for dispatchMetaSecretKey, type 8. Like the other string structs, it is 16 bytes
     * with a non-nullable string pointer at offset 8.
     */
    static final class MetaExtensionDispatchMetaSecretKeyParams extends Struct {
        private static final DataHeader DEFAULT_STRUCT_INFO;
        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY;
        /**
         * The value is copied into the message as it stands. Nothing in this class inspects or
         * changes it between the Proxy call and the implementation call.
         */
        public String secretKey;

        static {
            DataHeader[] dataHeaderArr = new DataHeader[1];
            dataHeaderArr[0] = new DataHeader(16, 0);
            VERSION_ARRAY = dataHeaderArr;
            DEFAULT_STRUCT_INFO = dataHeaderArr[0];
        }

        private MetaExtensionDispatchMetaSecretKeyParams(int version) {
            super(16, version);
        }

        public MetaExtensionDispatchMetaSecretKeyParams() {
            this(0);
        }

        public static MetaExtensionDispatchMetaSecretKeyParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList()));
        }

        public static MetaExtensionDispatchMetaSecretKeyParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static MetaExtensionDispatchMetaSecretKeyParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            decoder.increaseStackDepth();
            try {
                MetaExtensionDispatchMetaSecretKeyParams result = new MetaExtensionDispatchMetaSecretKeyParams(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                result.secretKey = decoder.readString(8, false);
                return result;
            } finally {
                decoder.decreaseStackDepth();
            }
        }

        protected final void encode(Encoder encoder) {
            encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO).encode(this.secretKey, 8, false);
        }
    }

    /**
     * Parameters for dispatchRenderFullscreen, type 2. Its boolean uses the same layout as the
     * night-mode struct.
     */
    static final class MetaExtensionDispatchRenderFullscreenParams extends Struct {
        private static final DataHeader DEFAULT_STRUCT_INFO;
        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY;
        public boolean fullscreen;

        static {
            DataHeader[] dataHeaderArr = new DataHeader[1];
            dataHeaderArr[0] = new DataHeader(16, 0);
            VERSION_ARRAY = dataHeaderArr;
            DEFAULT_STRUCT_INFO = dataHeaderArr[0];
        }

        private MetaExtensionDispatchRenderFullscreenParams(int version) {
            super(16, version);
        }

        public MetaExtensionDispatchRenderFullscreenParams() {
            this(0);
        }

        public static MetaExtensionDispatchRenderFullscreenParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList()));
        }

        public static MetaExtensionDispatchRenderFullscreenParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static MetaExtensionDispatchRenderFullscreenParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            decoder.increaseStackDepth();
            try {
                MetaExtensionDispatchRenderFullscreenParams result = new MetaExtensionDispatchRenderFullscreenParams(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                // Same bit as encode writes below. A payload whose header validates always yields
                // a value here, so the field is never left at its Java default after a successful
                // decode.
                result.fullscreen = decoder.readBoolean(8, 0);
                return result;
            } finally {
                decoder.decreaseStackDepth();
            }
        }

        protected final void encode(Encoder encoder) {
            encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO).encode(this.fullscreen, 8, 0);
        }
    }

    /**
     * Parameters for dispatchScreenOrientation, type 3: one string at offset 8 inside a 16-byte
     * block.
     */
    static final class MetaExtensionDispatchScreenOrientationParams extends Struct {
        private static final DataHeader DEFAULT_STRUCT_INFO;
        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY;
        /**
         * The Stub passes this string unchanged to the implementation's dispatchScreenOrientation.
         * Proxy, Stub, encode and decode all refer to this field by name, so any rename must cover
         * all four.
         */
        public String oritention;

        static {
            DataHeader[] dataHeaderArr = new DataHeader[1];
            dataHeaderArr[0] = new DataHeader(16, 0);
            VERSION_ARRAY = dataHeaderArr;
            DEFAULT_STRUCT_INFO = dataHeaderArr[0];
        }

        private MetaExtensionDispatchScreenOrientationParams(int version) {
            super(16, version);
        }

        public MetaExtensionDispatchScreenOrientationParams() {
            this(0);
        }

        public static MetaExtensionDispatchScreenOrientationParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList()));
        }

        public static MetaExtensionDispatchScreenOrientationParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static MetaExtensionDispatchScreenOrientationParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            decoder.increaseStackDepth();
            try {
                MetaExtensionDispatchScreenOrientationParams result = new MetaExtensionDispatchScreenOrientationParams(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                result.oritention = decoder.readString(8, false);
                return result;
            } finally {
                decoder.decreaseStackDepth();
            }
        }

        protected final void encode(Encoder encoder) {
            encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO).encode(this.oritention, 8, false);
        }
    }

    /**
     * Parameters for dispatchX5PageMode, type 0, the lowest interface ordinal. The layout is the
     * shared single-string form.
     */
    static final class MetaExtensionDispatchX5PageModeParams extends Struct {
        private static final DataHeader DEFAULT_STRUCT_INFO;
        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY;
        /**
         * Non-nullable like every string field in this class. An empty string is still a valid,
         * non-null value.
         */
        public String mode;

        static {
            DataHeader[] dataHeaderArr = new DataHeader[1];
            dataHeaderArr[0] = new DataHeader(16, 0);
            VERSION_ARRAY = dataHeaderArr;
            DEFAULT_STRUCT_INFO = dataHeaderArr[0];
        }

        private MetaExtensionDispatchX5PageModeParams(int version) {
            super(16, version);
        }

        public MetaExtensionDispatchX5PageModeParams() {
            this(0);
        }

        public static MetaExtensionDispatchX5PageModeParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList()));
        }

        public static MetaExtensionDispatchX5PageModeParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static MetaExtensionDispatchX5PageModeParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            decoder.increaseStackDepth();
            try {
                MetaExtensionDispatchX5PageModeParams result = new MetaExtensionDispatchX5PageModeParams(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                result.mode = decoder.readString(8, false);
                return result;
            } finally {
                decoder.decreaseStackDepth();
            }
        }

        protected final void encode(Encoder encoder) {
            encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO).encode(this.mode, 8, false);
        }
    }

    /**
     * Parameters for ignoreNoPictureMode, type 4, holding one boolean at bit 0 of offset 8.
     */
    static final class MetaExtensionIgnoreNoPictureModeParams extends Struct {
        private static final DataHeader DEFAULT_STRUCT_INFO;
        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY;
        public boolean ignore;

        static {
            DataHeader[] dataHeaderArr = new DataHeader[1];
            dataHeaderArr[0] = new DataHeader(16, 0);
            VERSION_ARRAY = dataHeaderArr;
            DEFAULT_STRUCT_INFO = dataHeaderArr[0];
        }

        private MetaExtensionIgnoreNoPictureModeParams(int version) {
            super(16, version);
        }

        public MetaExtensionIgnoreNoPictureModeParams() {
            this(0);
        }

        public static MetaExtensionIgnoreNoPictureModeParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList()));
        }

        public static MetaExtensionIgnoreNoPictureModeParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static MetaExtensionIgnoreNoPictureModeParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            decoder.increaseStackDepth();
            try {
                MetaExtensionIgnoreNoPictureModeParams result = new MetaExtensionIgnoreNoPictureModeParams(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                result.ignore = decoder.readBoolean(8, 0);
                return result;
            } finally {
                decoder.decreaseStackDepth();
            }
        }

        protected final void encode(Encoder encoder) {
            encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO).encode(this.ignore, 8, 0);
        }
    }

    /**
     * Parameters for setIgnoreForceZoomControl, type 13, the highest ordinal in the table. The
     * boolean field is stored in the same bit position as in the other boolean structs.
     */
    static final class MetaExtensionSetIgnoreForceZoomControlParams extends Struct {
        private static final DataHeader DEFAULT_STRUCT_INFO;
        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY;
        public boolean keep;

        static {
            DataHeader[] dataHeaderArr = new DataHeader[1];
            dataHeaderArr[0] = new DataHeader(16, 0);
            VERSION_ARRAY = dataHeaderArr;
            DEFAULT_STRUCT_INFO = dataHeaderArr[0];
        }

        private MetaExtensionSetIgnoreForceZoomControlParams(int version) {
            super(16, version);
        }

        public MetaExtensionSetIgnoreForceZoomControlParams() {
            this(0);
        }

        public static MetaExtensionSetIgnoreForceZoomControlParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList()));
        }

        public static MetaExtensionSetIgnoreForceZoomControlParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static MetaExtensionSetIgnoreForceZoomControlParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            decoder.increaseStackDepth();
            try {
                MetaExtensionSetIgnoreForceZoomControlParams result = new MetaExtensionSetIgnoreForceZoomControlParams(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                result.keep = decoder.readBoolean(8, 0);
                return result;
            } finally {
                decoder.decreaseStackDepth();
            }
        }

        protected final void encode(Encoder encoder) {
            encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO).encode(this.keep, 8, 0);
        }
    }

    /**
     * Parameters for setWebPageHasTextOrImage, type 12. Its one boolean follows the shared 16-byte
     * layout.
     */
    static final class MetaExtensionSetWebPageHasTextOrImageParams extends Struct {
        private static final DataHeader DEFAULT_STRUCT_INFO;
        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY;
        public boolean has;

        static {
            DataHeader[] dataHeaderArr = new DataHeader[1];
            dataHeaderArr[0] = new DataHeader(16, 0);
            VERSION_ARRAY = dataHeaderArr;
            DEFAULT_STRUCT_INFO = dataHeaderArr[0];
        }

        private MetaExtensionSetWebPageHasTextOrImageParams(int version) {
            super(16, version);
        }

        public MetaExtensionSetWebPageHasTextOrImageParams() {
            this(0);
        }

        public static MetaExtensionSetWebPageHasTextOrImageParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList()));
        }

        public static MetaExtensionSetWebPageHasTextOrImageParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static MetaExtensionSetWebPageHasTextOrImageParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            decoder.increaseStackDepth();
            try {
                MetaExtensionSetWebPageHasTextOrImageParams result = new MetaExtensionSetWebPageHasTextOrImageParams(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                result.has = decoder.readBoolean(8, 0);
                return result;
            } finally {
                decoder.decreaseStackDepth();
            }
        }

        protected final void encode(Encoder encoder) {
            encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO).encode(this.has, 8, 0);
        }
    }

    /**
     * Parameters for slideScreenMode, type 6. Its field name and layout match the no-picture
     * struct exactly, so only the ordinal in the message header (6 versus 4) tells the two
     * messages apart.
     */
    static final class MetaExtensionSlideScreenModeParams extends Struct {
        private static final DataHeader DEFAULT_STRUCT_INFO;
        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY;
        public boolean ignore;

        static {
            DataHeader[] dataHeaderArr = new DataHeader[1];
            dataHeaderArr[0] = new DataHeader(16, 0);
            VERSION_ARRAY = dataHeaderArr;
            DEFAULT_STRUCT_INFO = dataHeaderArr[0];
        }

        private MetaExtensionSlideScreenModeParams(int version) {
            super(16, version);
        }

        public MetaExtensionSlideScreenModeParams() {
            this(0);
        }

        public static MetaExtensionSlideScreenModeParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList()));
        }

        public static MetaExtensionSlideScreenModeParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static MetaExtensionSlideScreenModeParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            decoder.increaseStackDepth();
            try {
                MetaExtensionSlideScreenModeParams result = new MetaExtensionSlideScreenModeParams(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                result.ignore = decoder.readBoolean(8, 0);
                return result;
            } finally {
                decoder.decreaseStackDepth();
            }
        }

        protected final void encode(Encoder encoder) {
            encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO).encode(this.ignore, 8, 0);
        }
    }

    /**
     * Parameters for the argument-free supportDirectDownload call, type 5. Like the two fullscreen
     * structs above, it is header-only.
     */
    static final class MetaExtensionSupportDirectDownloadParams extends Struct {
        private static final DataHeader DEFAULT_STRUCT_INFO;
        private static final int STRUCT_SIZE = 8;
        private static final DataHeader[] VERSION_ARRAY;

        static {
            DataHeader[] dataHeaderArr = new DataHeader[1];
            dataHeaderArr[0] = new DataHeader(8, 0);
            VERSION_ARRAY = dataHeaderArr;
            DEFAULT_STRUCT_INFO = dataHeaderArr[0];
        }

        private MetaExtensionSupportDirectDownloadParams(int version) {
            super(8, version);
        }

        public MetaExtensionSupportDirectDownloadParams() {
            this(0);
        }

        public static MetaExtensionSupportDirectDownloadParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList()));
        }

        public static MetaExtensionSupportDirectDownloadParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static MetaExtensionSupportDirectDownloadParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            decoder.increaseStackDepth();
            try {
                MetaExtensionSupportDirectDownloadParams result = new MetaExtensionSupportDirectDownloadParams(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                return result;
            } finally {
                decoder.decreaseStackDepth();
            }
        }

        protected final void encode(Encoder encoder) {
            encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        }
    }

    /**
     * Client side of the interface. Each method builds a fresh params struct, copies its arguments
     * into it, serializes it with a header carrying the method's ordinal, and passes the result to
     * the message receiver. No method waits for a reply or returns a value.
     */
    static final class Proxy extends Interface.AbstractProxy implements MetaExtension.Proxy {
        /**
         * The Core is passed to serializeWithHeader on every call. The receiver is the outgoing
         * end that each method's accept call feeds.
         */
        Proxy(Core core, MessageReceiverWithResponder messageReceiver) {
            super(core, messageReceiver);
        }

        /**
         * The mode argument must not be null. The struct encodes it as a non-nullable string, so a
         * null argument fails during serialization on this side and never reaches the peer.
         */
        public void dispatchX5PageMode(String mode) {
            MetaExtensionDispatchX5PageModeParams _message = new MetaExtensionDispatchX5PageModeParams();
            _message.mode = mode;
            // Serialization runs synchronously inside this call. accept's boolean result is not
            // consulted by this method.
            getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(MetaExtension_Internal.DISPATCH_X5_PAGE_MODE_ORDINAL)));
        }

        /**
         * With no arguments, only the header-only struct is sent. The receiving Stub still decodes
         * it to validate the header before it calls the implementation.
         */
        public void dispatchEnterFullscreen() {
            Struct _message = new MetaExtensionDispatchEnterFullscreenParams();
            getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(MetaExtension_Internal.DISPATCH_ENTER_FULLSCREEN_ORDINAL)));
        }

        /**
         * Example: dispatchRenderFullscreen(true) produces a 16-byte struct with bit 0 of byte 8
         * set, sent as type 2. The Stub's case for 2 decodes it and calls
         * dispatchRenderFullscreen(true) on its implementation.
         */
        public void dispatchRenderFullscreen(boolean fullscreen) {
            MetaExtensionDispatchRenderFullscreenParams _message = new MetaExtensionDispatchRenderFullscreenParams();
            _message.fullscreen = fullscreen;
            getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(MetaExtension_Internal.DISPATCH_RENDER_FULLSCREEN_ORDINAL)));
        }

        /**
         * The argument ends up in the non-nullable slot at offset 8, so it must not be null.
         */
        public void dispatchScreenOrientation(String oritention) {
            MetaExtensionDispatchScreenOrientationParams _message = new MetaExtensionDispatchScreenOrientationParams();
            _message.oritention = oritention;
            getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(MetaExtension_Internal.DISPATCH_SCREEN_ORIENTATION_ORDINAL)));
        }

        /**
         * Sent as type 4. On the receiving side the boolean arrives under the same field name.
         */
        public void ignoreNoPictureMode(boolean ignore) {
            MetaExtensionIgnoreNoPictureModeParams _message = new MetaExtensionIgnoreNoPictureModeParams();
            _message.ignore = ignore;
            getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(MetaExtension_Internal.IGNORE_NO_PICTURE_MODE_ORDINAL)));
        }

        /**
         * Header-only message of type 5. The call carries no data beyond its ordinal.
         */
        public void supportDirectDownload() {
            Struct _message = new MetaExtensionSupportDirectDownloadParams();
            getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(MetaExtension_Internal.SUPPORT_DIRECT_DOWNLOAD_ORDINAL)));
        }

        /**
         * Sent as type 6. Its struct shares its shape with the type-4 message.
         */
        public void slideScreenMode(boolean ignore) {
            MetaExtensionSlideScreenModeParams _message = new MetaExtensionSlideScreenModeParams();
            _message.ignore = ignore;
            getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(MetaExtension_Internal.SLIDE_SCREEN_MODE_ORDINAL)));
        }

        /**
         * Sent as type 7. A null description is rejected at encode time.
         */
        public void dispatchMetaDescription(String description) {
            MetaExtensionDispatchMetaDescriptionParams _message = new MetaExtensionDispatchMetaDescriptionParams();
            _message.description = description;
            getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(MetaExtension_Internal.DISPATCH_META_DESCRIPTION_ORDINAL)));
        }

        /**
         * Sent as type 8, with the key copied into the message body verbatim.
         */
        public void dispatchMetaSecretKey(String secretKey) {
            MetaExtensionDispatchMetaSecretKeyParams _message = new MetaExtensionDispatchMetaSecretKeyParams();
            _message.secretKey = secretKey;
            getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(MetaExtension_Internal.DISPATCH_META_SECRET_KEY_ORDINAL)));
        }

        /**
         * Sent as type 9, with the same non-null requirement as the other string arguments.
         */
        public void dispatchMetaApipermission(String apipermissionKey) {
            MetaExtensionDispatchMetaApipermissionParams _message = new MetaExtensionDispatchMetaApipermissionParams();
            _message.apipermissionKey = apipermissionKey;
            getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(MetaExtension_Internal.DISPATCH_META_APIPERMISSION_ORDINAL)));
        }

        /**
         * Header-only message of type 10, like the other argument-free calls.
         */
        public void dispatchFullscreenOnFirstVisually() {
            Struct _message = new MetaExtensionDispatchFullscreenOnFirstVisuallyParams();
            getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(MetaExtension_Internal.DISPATCH_FULLSCREEN_ON_FIRST_VISUALLY_ORDINAL)));
        }

        /**
         * Sent as type 11. Either boolean value produces a message of the same size.
         */
        public void dispatchMetaNightModeChange(boolean disable) {
            MetaExtensionDispatchMetaNightModeChangeParams _message = new MetaExtensionDispatchMetaNightModeChangeParams();
            _message.disable = disable;
            getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(MetaExtension_Internal.DISPATCH_META_NIGHT_MODE_CHANGE_ORDINAL)));
        }

        /**
         * Sent as type 12.
         */
        public void setWebPageHasTextOrImage(boolean has) {
            MetaExtensionSetWebPageHasTextOrImageParams _message = new MetaExtensionSetWebPageHasTextOrImageParams();
            _message.has = has;
            getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(MetaExtension_Internal.SET_WEB_PAGE_HAS_TEXT_OR_IMAGE_ORDINAL)));
        }

        /**
         * Sent as type 13, the highest ordinal this Proxy emits.
         */
        public void setIgnoreForceZoomControl(boolean keep) {
            MetaExtensionSetIgnoreForceZoomControlParams _message = new MetaExtensionSetIgnoreForceZoomControlParams();
            _message.keep = keep;
            getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(MetaExtension_Internal.SET_IGNORE_FORCE_ZOOM_CONTROL_ORDINAL)));
        }
    }

    /**
     * Receiving side: turns incoming messages back into calls on the implementation. accept serves
     * the one-way interface methods plus one pipe-control type. acceptWithResponder serves only
     * the control type that needs a reply.
     */
    static final class Stub extends org.chromium.mojo.bindings.Interface.Stub<MetaExtension> {
        Stub(Core core, MetaExtension impl) {
            super(core, impl);
        }

        /**
         * Returns true once a message has been decoded and dispatched. It returns false for a
         * header that fails validation, an unknown type, or a payload that fails to decode.
         */
        public boolean accept(Message message) {
            try {
                // Splits the message into header and payload. Each case below decodes getPayload
                // with the struct that matches the header type.
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                // The expected flags are 4 when the header carries flag 4 and 0 when it does not,
                // so flag 4 alone never decides the outcome. validateHeader then checks the header
                // against that set.
                if (!header.validateHeader(!header.hasFlag(4) ? 0 : 4)) {
                    return false;
                }
                // The type is the ordinal the sending Proxy wrote. Each case must decode with the
                // struct for that same ordinal, because a payload read through a different
                // struct's offsets would be misinterpreted.
                switch (header.getType()) {
                    // -2 falls outside the interface's own ordinals and goes to the shared
                    // control-message helper together with MANAGER.
                    case -2:
                        return InterfaceControlMessagesHelper.handleRunOrClosePipe(MetaExtension_Internal.MANAGER, messageWithHeader);
                    case MetaExtension_Internal.DISPATCH_X5_PAGE_MODE_ORDINAL /*0*/:
                        // Decoding throws DeserializationException for a bad header or a null
                        // string pointer. The catch below turns that into false before the
                        // implementation is reached.
                        MetaExtensionDispatchX5PageModeParams data = MetaExtensionDispatchX5PageModeParams.deserialize(messageWithHeader.getPayload());
                        getImpl().dispatchX5PageMode(data.mode);
                        return true;
                    case MetaExtension_Internal.DISPATCH_ENTER_FULLSCREEN_ORDINAL /*1*/:
                        // The decoded struct is discarded. The call serves only to validate the
                        // header-only payload before the implementation runs.
                        MetaExtensionDispatchEnterFullscreenParams.deserialize(messageWithHeader.getPayload());
                        getImpl().dispatchEnterFullscreen();
                        return true;
                    case MetaExtension_Internal.DISPATCH_RENDER_FULLSCREEN_ORDINAL /*2*/:
                        MetaExtensionDispatchRenderFullscreenParams data2 = MetaExtensionDispatchRenderFullscreenParams.deserialize(messageWithHeader.getPayload());
                        getImpl().dispatchRenderFullscreen(data2.fullscreen);
                        return true;
                    case MetaExtension_Internal.DISPATCH_SCREEN_ORIENTATION_ORDINAL /*3*/:
                        MetaExtensionDispatchScreenOrientationParams data3 = MetaExtensionDispatchScreenOrientationParams.deserialize(messageWithHeader.getPayload());
                        getImpl().dispatchScreenOrientation(data3.oritention);
                        return true;
                    case MetaExtension_Internal.IGNORE_NO_PICTURE_MODE_ORDINAL /*4*/:
                        MetaExtensionIgnoreNoPictureModeParams data4 = MetaExtensionIgnoreNoPictureModeParams.deserialize(messageWithHeader.getPayload());
                        getImpl().ignoreNoPictureMode(data4.ignore);
                        return true;
                    case MetaExtension_Internal.SUPPORT_DIRECT_DOWNLOAD_ORDINAL /*5*/:
                        // Validates the header-only payload for type 5, then calls the
                        // implementation.
                        MetaExtensionSupportDirectDownloadParams.deserialize(messageWithHeader.getPayload());
                        getImpl().supportDirectDownload();
                        return true;
                    case MetaExtension_Internal.SLIDE_SCREEN_MODE_ORDINAL /*6*/:
                        MetaExtensionSlideScreenModeParams data5 = MetaExtensionSlideScreenModeParams.deserialize(messageWithHeader.getPayload());
                        getImpl().slideScreenMode(data5.ignore);
                        return true;
                    case MetaExtension_Internal.DISPATCH_META_DESCRIPTION_ORDINAL /*7*/:
                        MetaExtensionDispatchMetaDescriptionParams data6 = MetaExtensionDispatchMetaDescriptionParams.deserialize(messageWithHeader.getPayload());
                        getImpl().dispatchMetaDescription(data6.description);
                        return true;
                    case MetaExtension_Internal.DISPATCH_META_SECRET_KEY_ORDINAL /*8*/:
                        MetaExtensionDispatchMetaSecretKeyParams data7 = MetaExtensionDispatchMetaSecretKeyParams.deserialize(messageWithHeader.getPayload());
                        getImpl().dispatchMetaSecretKey(data7.secretKey);
                        return true;
                    case MetaExtension_Internal.DISPATCH_META_APIPERMISSION_ORDINAL /*9*/:
                        MetaExtensionDispatchMetaApipermissionParams data8 = MetaExtensionDispatchMetaApipermissionParams.deserialize(messageWithHeader.getPayload());
                        getImpl().dispatchMetaApipermission(data8.apipermissionKey);
                        return true;
                    case MetaExtension_Internal.DISPATCH_FULLSCREEN_ON_FIRST_VISUALLY_ORDINAL /*10*/:
                        // Same validate-then-call pattern for type 10.
                        MetaExtensionDispatchFullscreenOnFirstVisuallyParams.deserialize(messageWithHeader.getPayload());
                        getImpl().dispatchFullscreenOnFirstVisually();
                        return true;
                    case MetaExtension_Internal.DISPATCH_META_NIGHT_MODE_CHANGE_ORDINAL /*11*/:
                        MetaExtensionDispatchMetaNightModeChangeParams data9 = MetaExtensionDispatchMetaNightModeChangeParams.deserialize(messageWithHeader.getPayload());
                        getImpl().dispatchMetaNightModeChange(data9.disable);
                        return true;
                    case MetaExtension_Internal.SET_WEB_PAGE_HAS_TEXT_OR_IMAGE_ORDINAL /*12*/:
                        MetaExtensionSetWebPageHasTextOrImageParams data10 = MetaExtensionSetWebPageHasTextOrImageParams.deserialize(messageWithHeader.getPayload());
                        getImpl().setWebPageHasTextOrImage(data10.has);
                        return true;
                    case MetaExtension_Internal.SET_IGNORE_FORCE_ZOOM_CONTROL_ORDINAL /*13*/:
                        MetaExtensionSetIgnoreForceZoomControlParams data11 = MetaExtensionSetIgnoreForceZoomControlParams.deserialize(messageWithHeader.getPayload());
                        getImpl().setIgnoreForceZoomControl(data11.keep);
                        return true;
                    // Any other type, such as 14 or a negative value other than -2, is refused.
                    // The implementation is not called.
                    default:
                        return false;
                }
            } catch (DeserializationException e) {
                // The failure is printed to standard error and reported as false. Exceptions of
                // other types are not caught here.
                System.err.println(e.toString());
                return false;
            }
        }

        /**
         * None of the interface methods has a reply, so only the -1 control message is served
         * here. Every interface ordinal falls through to default and returns false.
         */
        public boolean acceptWithResponder(Message message, MessageReceiver messageReceiver) {
            try {
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                // Here flag 1 is always expected, with 4 added when the header has it. That gives
                // an expected flag set of 5 or 1.
                if (!header.validateHeader(header.hasFlag(4) ? 5 : 1)) {
                    return false;
                }
                switch (header.getType()) {
                    case -1:
                        // handleRun receives the Core and the responder so that it can build and
                        // send the reply itself.
                        return InterfaceControlMessagesHelper.handleRun(getCore(), MetaExtension_Internal.MANAGER, messageWithHeader, messageReceiver);
                    default:
                        return false;
                }
            } catch (DeserializationException e) {
                System.err.println(e.toString());
                return false;
            }
        }
    }

    /**
     * The constructor is package-private and has an empty body. The class exposes nothing through
     * instances.
     */
    MetaExtension_Internal() {
    }

    static {
        // Built once during class initialization. getName and getVersion identify the interface,
        // and the build methods are how the bindings get a Proxy for a Core and receiver, or a
        // Stub for a Core and implementation.
        MANAGER = new Interface.Manager<MetaExtension, MetaExtension.Proxy>() {
            public String getName() {
                // The fully qualified mojom name this manager reports for the interface.
                return "blink.mojom.MetaExtension";
            }

            public int getVersion() {
                // Reports version 0. Every params struct here likewise accepts only version 0 in
                // its header table.
                return 0;
            }

            public Proxy buildProxy(Core core, MessageReceiverWithResponder messageReceiver) {
                return new Proxy(core, messageReceiver);
            }

            public Stub buildStub(Core core, MetaExtension impl) {
                return new Stub(core, impl);
            }

            // Returns a typed array of the requested size, with every entry initially null.
            public MetaExtension[] buildArray(int size) {
                return new MetaExtension[size];
            }
        };
    }
}
