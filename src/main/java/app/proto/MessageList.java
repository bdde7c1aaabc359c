/*
 * Holds a protobuf-lite message with one repeated field, a list of VersionRequirement submessages
 * under field 1, and keeps any unrecognized bytes as they were read. Parsing goes through PARSER
 * into the stream constructor, which fills the item list and the unknown fields. Builder collects
 * items by merging messages or streams and hands its list to the message in buildPartial. The
 * encoded size is cached in memoizedSize, and writeTo emits each item as field 1 and then the raw
 * unknown bytes. A shared default instance with an empty list is created in the static block.
 */
package app.proto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.VersionRequirement;
import kotlin.reflect.jvm.internal.impl.protobuf.AbstractMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.AbstractParser;
import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLiteOrBuilder;
import kotlin.reflect.jvm.internal.impl.protobuf.Parser;

public final class MessageList extends GeneratedMessageLite implements MessageLiteOrBuilder {
    /**
     * Each parse creates a new message through the stream constructor; on failure, the partly read
     * message rides on the thrown exception.
     */
    public static Parser<MessageList> PARSER = new AbstractParser<MessageList>() {
        @Override
        public MessageList parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new MessageList(input, extensionRegistry);
        }
    };
    private static final MessageList defaultInstance;
    /**
     * After a message is built or parsed, this holds an unmodifiable list or the empty list, never
     * a builder's growing ArrayList.
     */
    private List<VersionRequirement> items;
    /**
     * Three-state cache: -1 means not yet checked and 1 means initialized; isInitialized only ever
     * stores 1, since there are no required fields.
     */
    private byte memoizedIsInitialized = (byte) -1;
    /**
     * Cached byte length from getSerializedSize; -1 means it has not been computed yet.
     */
    private int memoizedSize = -1;
    /**
     * Bytes of fields this message does not recognize; writeTo writes them back unchanged.
     */
    private final ByteString unknownFields;

    public static final class Builder extends GeneratedMessageLite.Builder<MessageList, Builder>
            implements MessageLiteOrBuilder {
        /**
         * Bit 1 set means items is a private ArrayList that this builder may append to; clear
         * means the list may be shared with a message or be the empty list, so it must be copied
         * first.
         */
        private int bitField0;
        private List<VersionRequirement> items = Collections.emptyList();

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private static Builder create() {
            return new Builder();
        }

        /**
         * Copy-on-write: the first append after creation, buildPartial or sharing copies the list,
         * so a built message's list is never changed.
         */
        private void ensureItemsIsMutable() {
            if ((this.bitField0 & 1) != 1) {
                this.items = new ArrayList(this.items);
                this.bitField0 |= 1;
            }
        }

        private void maybeForceBuilderInitialization() {
        }

        @Override
        public MessageList build() {
            MessageList buildPartial = buildPartial();
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw AbstractMessageLite.Builder.newUninitializedMessageException(buildPartial);
        }

        public MessageList buildPartial() {
            MessageList messageList = new MessageList(this);
            // Freezes the list and gives up ownership, so the message holds an unmodifiable view;
            // the next append through this builder copies the list instead of altering the built
            // message.
            if ((this.bitField0 & 1) == 1) {
                this.items = Collections.unmodifiableList(this.items);
                this.bitField0 &= -2;
            }
            messageList.items = this.items;
            return messageList;
        }

        @Override
        public Builder clone() {
            // Builds a snapshot and merges it into a fresh builder, which shares the frozen list
            // until it appends.
            return create().mergeFrom(buildPartial());
        }

        @Override
        public MessageList getDefaultInstanceForType() {
            return MessageList.getDefaultInstance();
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(MessageList messageList) {
            // An identity check against the shared default instance skips the merge, since that
            // instance carries no items.
            if (messageList == MessageList.getDefaultInstance()) {
                return this;
            }
            if (!messageList.items.isEmpty()) {
                // An empty builder takes the other message's list by reference and clears bit 1,
                // so nothing is copied until a later append; otherwise the list is copied once and
                // appended to, e.g. builder [a] merged with [b, c] gives [a, b, c].
                if (this.items.isEmpty()) {
                    this.items = messageList.items;
                    this.bitField0 &= -2;
                } else {
                    ensureItemsIsMutable();
                    this.items.addAll(messageList.items);
                }
            }
            // The other message's unknown bytes go after the builder's own.
            setUnknownFields(getUnknownFields().concat(messageList.unknownFields));
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            MessageList unfinishedMessage = null;
            MessageList parsedMessage;
            try {
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Saves the partly parsed message from the exception so it can be merged in
                    // before the exception is rethrown.
                    unfinishedMessage = (MessageList) e.getUnfinishedMessage();
                    throw e;
                }
            } catch (Throwable e) {
                // Keep whatever was read before the failure
                if (unfinishedMessage != null) {
                    mergeFrom(unfinishedMessage);
                }
                throw e;
            }
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
            return this;
        }
    }

    public static MessageList getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public MessageList getDefaultInstanceForType() {
        return defaultInstance;
    }

    private void initFields() {
        this.items = Collections.emptyList();
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    public static Builder newBuilder(MessageList messageList) {
        return newBuilder().mergeFrom(messageList);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fills memoizedSize before any bytes are written.
        getSerializedSize();
        for (int i = 0; i < this.items.size(); i++) {
            codedOutputStream.writeMessage(1, this.items.get(i));
        }
        codedOutputStream.writeRawBytes(this.unknownFields);
    }

    @Override
    public int getSerializedSize() {
        int i;
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Each item costs its tag, its length prefix and its own bytes, as computed by
        // computeMessageSize.
        for (i = 0; i < this.items.size(); i++) {
            size += CodedOutputStream.computeMessageSize(1, this.items.get(i));
        }
        // Example: two items of 5 bytes each and no unknown fields give 1 tag byte + 1 length byte
        // + 5 bytes per item, so 7 + 7 = 14.
        i = size + this.unknownFields.size();
        this.memoizedSize = i;
        return i;
    }

    @Override
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<VersionRequirement> getItemList() {
        return this.items;
    }

    /**
     * Used by the builder; items is assigned afterwards by buildPartial.
     */
    private MessageList(GeneratedMessageLite.Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance; the flag argument is ignored.
     */
    private MessageList(boolean z) {
        this.unknownFields = ByteString.EMPTY;
    }

    private MessageList(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        initFields();
        ByteString.Output unknownFieldsOutput = ByteString.newOutput();
        CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput, 1);
        int mutableBits = 0;
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of input, which ends the loop.
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                } else if (tag == 10) {
                    // Field 1: repeated item message
                    if ((mutableBits & 1) != 1) {
                        // The first item replaces the shared empty list with a private ArrayList,
                        // and bit 1 records this so later items reuse it; tag 10 is (1 << 3) | 2,
                        // field 1 with the length-delimited wire type.
                        this.items = new ArrayList<>();
                        mutableBits |= 1;
                    }
                    this.items.add(input.readMessage(VersionRequirement.PARSER, extensionRegistry));
                } else if (!parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                    // parseUnknownField returning false, as on an end-group tag, stops the loop;
                    // other unknown fields are copied into unknownFieldsCodedOutput.
                    done = true;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches this partly filled message so Builder.mergeFrom can keep what was read.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are wrapped in the protocol exception type, with the same partial
            // message attached.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even an unfinished message exposes a frozen
            // list and whatever unknown bytes were captured.
            if ((mutableBits & 1) == 1) {
                this.items = Collections.unmodifiableList(this.items);
            }
            try {
                unknownFieldsCodedOutput.flush();
            } catch (IOException e) {
            } finally {
                // Set in the inner finally so that unknownFields, a final field, is assigned even
                // if flush throws.
                this.unknownFields = unknownFieldsOutput.toByteString();
            }
            makeExtensionsImmutable();
        }
    }

    static {
        // The default instance gets empty unknown fields and, through initFields, an empty item
        // list.
        MessageList messageList = new MessageList(true);
        defaultInstance = messageList;
        messageList.initFields();
    }
}
