package com.alrirex.android.sdk._internal;

import java.io.IOException;
import java.util.Arrays;

public interface ProtoMessages {

    public final static class TypedMessage
            extends ProtoMessage<TypedMessage> {

        // field 1, accepted values 0-4
        public int level;

        // field 2
        public int count;

        // field 3
        public byte[] payload;

        @Override
        public final BaseMessage mergeFrom(CodedInputStream stream)
                throws IOException {
            while (true) {
                int tag = stream.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        int rawValue = stream.readRawVarint32();
                        switch (rawValue) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                this.level = rawValue;
                                break;
                        }
                        break;
                    }
                    case 16: {
                        this.count = stream.readRawVarint32();
                        break;
                    }
                    case 26: {
                        this.payload = stream.readBytes();
                        break;
                    }
                    default: {
                        if (parseUnknownField(stream, tag)) {
                            break;
                        }
                        return this;
                    }
                }
            }
        }

        public TypedMessage() {
            super();
            this.level = 0;
            this.count = 0;
            this.payload = WireFormat.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output)
                throws IOException {
            if (this.level != 0) {
                output.writeInt32(1, this.level);
            }
            if (this.count != 0) {
                output.writeUInt32(2, this.count);
            }
            if (!Arrays.equals(this.payload, WireFormat.EMPTY_BYTES)) {
                output.writeBytes(3, this.payload);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSize() {
            int size = super.computeSize();
            if (this.level != 0) {
                size += CodedOutputStream.computeInt32Size(1, this.level);
            }
            if (this.count != 0) {
                size += CodedOutputStream.computeUInt32Size(2, this.count);
            }
            if (!Arrays.equals(this.payload, WireFormat.EMPTY_BYTES)) {
                size += CodedOutputStream.computeBytesSize(3, this.payload);
            }
            return size;
        }
    }
}
