package com.alrirex.android.sdk._internal;

import java.io.IOException;

public interface EmptyProto {
    final class Empty extends ProtoMessage<Empty> {
        public Empty() {
            this.unknownFields = null;
            this.memoizedSize = -1;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }
    }
}
