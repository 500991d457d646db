/*
 * Parses and writes a tree of protocol-buffer nano messages in the standard protobuf wire format.
 * ScanReport is the root: it holds a timestamp and optional sub-messages, two of them SampleList.
 * EntryList carries Group and Record lists, Group carries Signal, Record carries Feature, and
 * SampleList carries Sample. In each class, mergeFrom reads tags until the input ends and appends
 * repeated values to arrays already present. writeTo and computeSerializedSize walk the same
 * fields in the same order and skip the same defaults, so the library's length prefixes match the
 * bytes written.
 */
package com.alrirex.android.sdk._internal;

import com.google.protobuf.nano.*;

import java.io.IOException;
import java.util.Arrays;

/**
 * Declaring the message classes inside an interface makes each of them implicitly public and
 * static, so callers reach them as MessageSchemas.ScanReport and so on without an enclosing
 * instance.
 */
public interface MessageSchemas {
    /**
     * Root message with field 1 as an int64 timestamp and fields 2 to 5 as length-delimited
     * sub-messages; a null sub-message means absent and is neither written nor counted.
     */
    final class ScanReport extends ExtendableMessageNano<ScanReport> {
        public long timestamp = 0;
        public SampleList beacons = null;
        public SampleList sensors = null;
        public StatusMessage statuses = null;
        public EntryList events = null;

        /**
         * Each tag is the field number shifted left three bits, ORed with the wire type. So 8 is
         * field 1 as a varint, and 18, 26, 34 and 42 are fields 2 to 5 as length-delimited
         * messages. The loop runs until readTag returns 0, which marks the end of the buffer or
         * the current pushed limit.
         */
        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano __input__) throws IOException {
            for (; ; ) {
                int tag = __input__.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.timestamp = __input__.readInt64();
                        break;
                    case 18:
                        // An existing sub-message is reused rather than replaced, so a field that
                        // occurs twice in the input is merged into one object. Occurrences of a
                        // repeated field inside it are appended, and a scalar from a later
                        // occurrence overwrites an earlier one.
                        if (this.beacons == null) {
                            this.beacons = new SampleList();
                        }
                        __input__.readMessage(this.beacons);
                        break;
                    case 26:
                        if (this.sensors == null) {
                            this.sensors = new SampleList();
                        }
                        __input__.readMessage(this.sensors);
                        break;
                    case 34:
                        if (this.statuses == null) {
                            this.statuses = new StatusMessage();
                        }
                        __input__.readMessage(this.statuses);
                        break;
                    case 42:
                        if (this.events == null) {
                            this.events = new EntryList();
                        }
                        __input__.readMessage(this.events);
                        break;
                    // Tags this class does not know go to storeUnknownField, which keeps them so
                    // super.writeTo can emit them again. A false result ends the parse of this
                    // message early and leaves every field read so far in place.
                    default:
                        if (storeUnknownField(__input__, tag)) {
                        } else {
                            return this;
                        }
                }
            }
        }

        /**
         * A cachedSize of -1 marks the serialized size as not yet computed, so the library's size
         * getter calls computeSerializedSize before the first length-prefixed write.
         */
        public ScanReport() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        /**
         * Fields are written in ascending field number, and a zero timestamp is omitted. A reader
         * therefore sees the same 0 default whether the value was zero or missing, so a round trip
         * keeps the value.
         */
        @Override
        public final void writeTo(CodedOutputByteBufferNano encoder) throws IOException {
            long num2 = this.timestamp;
            if (num2 != 0) {
                encoder.writeInt64(1, num2);
            }
            if (this.beacons != null) {
                encoder.writeMessage(2, this.beacons);
            }
            if (this.sensors != null) {
                encoder.writeMessage(3, this.sensors);
            }
            if (this.statuses != null) {
                encoder.writeMessage(4, this.statuses);
            }
            if (this.events != null) {
                encoder.writeMessage(5, this.events);
            }
            // Unknown fields kept by mergeFrom, and any extensions, are written after the known
            // fields, and super.computeSerializedSize counts them the same way.
            super.writeTo(encoder);
        }

        /**
         * Must count exactly the bytes writeTo emits, with the same null and zero checks.
         * writeMessage in a parent uses this number as the length prefix, so any mismatch would
         * make the parent's bytes unreadable.
         */
        @Override
        protected final int computeSerializedSize() {
            int num = super.computeSerializedSize();
            long num2 = this.timestamp;
            if (num2 != 0) {
                num += CodedOutputByteBufferNano.computeInt64Size(1, num2);
            }
            if (this.beacons != null) {
                num += CodedOutputByteBufferNano.computeMessageSize(2, this.beacons);
            }
            if (this.sensors != null) {
                num += CodedOutputByteBufferNano.computeMessageSize(3, this.sensors);
            }
            if (this.statuses != null) {
                num += CodedOutputByteBufferNano.computeMessageSize(4, this.statuses);
            }
            if (this.events != null) {
                num += CodedOutputByteBufferNano.computeMessageSize(5, this.events);
            }
            return num;
        }
    }

    /**
     * Carries Group items under field 3 and Record items under field 4. Tags for any other field,
     * including fields 1 and 2, fall through to the unknown-field path.
     */
    final class EntryList extends ExtendableMessageNano<EntryList> {
        public Group[] entries = Group.emptyArray();
        public Record[] groups = Record.emptyArray();

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano __input__) throws IOException {
            for (; ; ) {
                int tag = __input__.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 26:
                        // getRepeatedFieldArrayLength looks ahead and counts how many times this
                        // same tag occurs back to back, starting with the one just read. It then
                        // rewinds, so the array can be sized once. For example, three adjacent
                        // Group entries give num = 3.
                        int num = WireFormatNano.getRepeatedFieldArrayLength(__input__, 26);
                        Group[] array = this.entries;
                        int num2 = array == null ? 0 : array.length;
                        Group[] newArray = new Group[(num + num2)];
                        if (num2 != 0) {
                            // Earlier entries are copied to the front, so a later run of the same
                            // field appends instead of replacing. With 2 existing entries and num
                            // = 3, newArray has length 5 and filling starts at index 2.
                            System.arraycopy(this.entries, 0, newArray, 0, num2);
                        }
                        // Every element except the last is followed by readTag, which consumes the
                        // repeated tag in front of the next element. In the 5-slot example,
                        // indices 2 and 3 are read this way, each followed by a tag.
                        while (num2 < newArray.length - 1) {
                            newArray[num2] = new Group();
                            __input__.readMessage(newArray[num2]);
                            __input__.readTag();
                            num2++;
                        }
                        // The last element is read without consuming a tag, so the outer loop's
                        // readTag sees whatever field follows the run. num is at least 1 because
                        // the current tag was already read, so this slot always exists.
                        newArray[num2] = new Group();
                        __input__.readMessage(newArray[num2]);
                        this.entries = newArray;
                        break;
                    case 34:
                        int num3 = WireFormatNano.getRepeatedFieldArrayLength(__input__, 34);
                        Record[] array2 = this.groups;
                        int num4 = array2 == null ? 0 : array2.length;
                        Record[] newArray2 = new Record[(num3 + num4)];
                        if (num4 != 0) {
                            System.arraycopy(this.groups, 0, newArray2, 0, num4);
                        }
                        while (num4 < newArray2.length - 1) {
                            newArray2[num4] = new Record();
                            __input__.readMessage(newArray2[num4]);
                            __input__.readTag();
                            num4++;
                        }
                        newArray2[num4] = new Record();
                        __input__.readMessage(newArray2[num4]);
                        this.groups = newArray2;
                        break;
                    default:
                        if (storeUnknownField(__input__, tag)) {
                        } else {
                            return this;
                        }
                }
            }
        }

        public EntryList() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        /**
         * A null array gives length -1 and is skipped, like an empty one. Null elements inside an
         * array are skipped too, so the element count written can be lower than the array length.
         */
        @Override
        public final void writeTo(CodedOutputByteBufferNano encoder) throws IOException {
            Group[] array = this.entries;
            int length = array == null ? -1 : array.length;
            if (length > 0) {
                for (int num = 0; num < length; num++) {
                    Group group = this.entries[num];
                    if (group != null) {
                        encoder.writeMessage(3, group);
                    }
                }
            }
            Record[] array2 = this.groups;
            int length2 = array2 == null ? -1 : array2.length;
            if (length2 > 0) {
                for (int num2 = 0; num2 < length2; num2++) {
                    Record record = this.groups[num2];
                    if (record != null) {
                        encoder.writeMessage(4, record);
                    }
                }
            }
            super.writeTo(encoder);
        }

        /**
         * Each non-null element adds its tag, length varint and body through computeMessageSize,
         * matching the one writeMessage call per element in writeTo.
         */
        @Override
        protected final int computeSerializedSize() {
            int num = super.computeSerializedSize();
            Group[] array = this.entries;
            int length = array == null ? -1 : array.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    Group group = this.entries[i];
                    if (group != null) {
                        num += CodedOutputByteBufferNano.computeMessageSize(3, group);
                    }
                }
            }
            Record[] array2 = this.groups;
            int length2 = array2 == null ? -1 : array2.length;
            if (length2 > 0) {
                for (int i2 = 0; i2 < length2; i2++) {
                    Record record = this.groups[i2];
                    if (record != null) {
                        num += CodedOutputByteBufferNano.computeMessageSize(4, record);
                    }
                }
            }
            return num;
        }
    }

    /**
     * Holds a single repeated field: Sample messages under field 1, tag 10, length-delimited.
     */
    final class SampleList extends ExtendableMessageNano<SampleList> {
        public Sample[] items = Sample.emptyArray();

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano __input__) throws IOException {
            for (; ; ) {
                int tag = __input__.readTag();
                if (tag == 0) {
                    return this;
                }
                // Any tag other than 0 or 10 is stored as unknown. A false result from
                // storeUnknownField returns with the items read so far kept.
                if (tag != 10) {
                    if (!storeUnknownField(__input__, tag)) {
                        return this;
                    }
                } else {
                    // The same count, copy and append scheme as in EntryList: consecutive tag-10
                    // entries are counted, added after the existing items, and all but the last
                    // are followed by a tag read.
                    int num = WireFormatNano.getRepeatedFieldArrayLength(__input__, 10);
                    Sample[] array = this.items;
                    int num2 = array == null ? 0 : array.length;
                    Sample[] newArray = new Sample[(num + num2)];
                    if (num2 != 0) {
                        System.arraycopy(this.items, 0, newArray, 0, num2);
                    }
                    while (num2 < newArray.length - 1) {
                        newArray[num2] = new Sample();
                        __input__.readMessage(newArray[num2]);
                        __input__.readTag();
                        num2++;
                    }
                    newArray[num2] = new Sample();
                    __input__.readMessage(newArray[num2]);
                    this.items = newArray;
                }
            }
        }

        public SampleList() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano encoder) throws IOException {
            // Each non-null Sample is written as its own tag-10 length-delimited record, in array
            // order, so a reader rebuilds the same order by appending.
            Sample[] array = this.items;
            int length = array == null ? -1 : array.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    Sample sample = this.items[i];
                    if (sample != null) {
                        encoder.writeMessage(1, sample);
                    }
                }
            }
            super.writeTo(encoder);
        }

        @Override
        protected final int computeSerializedSize() {
            int num = super.computeSerializedSize();
            Sample[] array = this.items;
            int length = array == null ? -1 : array.length;
            // Returns early when the array is null or empty, which leaves only the unknown-field
            // size from super. writeTo writes no items in that case either.
            if (length <= 0) {
                return num;
            }
            for (int i = 0; i < length; i++) {
                Sample sample = this.items[i];
                if (sample != null) {
                    num += CodedOutputByteBufferNano.computeMessageSize(1, sample);
                }
            }
            return num;
        }
    }

    /**
     * Holds a byte string under field 1 and repeated Feature messages under field 2.
     */
    final class Record extends ExtendableMessageNano<Record> {
        /**
         * Volatile, so a thread reading the cache outside the lock sees a fully built array once
         * another thread has published it under LAZY_INIT_LOCK.
         */
        private static volatile Record[] cache;
        public Feature[] features = Feature.emptyArray();
        public byte[] data = WireFormatNano.EMPTY_BYTES;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano __input__) throws IOException {
            for (; ; ) {
                int tag = __input__.readTag();
                if (tag == 0) {
                    return this;
                }
                // readBytes replaces data with the latest occurrence, so a repeated field-1 entry
                // keeps only the last value instead of concatenating.
                if (tag == 10) {
                    this.data = __input__.readBytes();
                } else if (tag != 18) {
                    if (!storeUnknownField(__input__, tag)) {
                        return this;
                    }
                } else {
                    // Tag 18, field 2 length-delimited, counts the run of adjacent Feature entries
                    // and appends them after any existing features.
                    int num = WireFormatNano.getRepeatedFieldArrayLength(__input__, 18);
                    Feature[] array = this.features;
                    int num2 = array == null ? 0 : array.length;
                    Feature[] newArray = new Feature[(num + num2)];
                    if (num2 != 0) {
                        System.arraycopy(this.features, 0, newArray, 0, num2);
                    }
                    while (num2 < newArray.length - 1) {
                        newArray[num2] = new Feature();
                        __input__.readMessage(newArray[num2]);
                        __input__.readTag();
                        num2++;
                    }
                    newArray[num2] = new Feature();
                    __input__.readMessage(newArray[num2]);
                    this.features = newArray;
                }
            }
        }

        // Lazily created shared empty array
        public static Record[] emptyArray() {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new Record[0];
                    }
                }
            }
            return cache;
        }

        public Record() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano encoder) throws IOException {
            // Arrays.equals compares contents, so any zero-length data array is left out, not just
            // the shared EMPTY_BYTES instance, and a reader then falls back to the empty default.
            if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
                encoder.writeBytes(1, this.data);
            }
            Feature[] array = this.features;
            int length = array == null ? -1 : array.length;
            if (length > 0) {
                for (int num = 0; num < length; num++) {
                    Feature feature = this.features[num];
                    if (feature != null) {
                        encoder.writeMessage(2, feature);
                    }
                }
            }
            super.writeTo(encoder);
        }

        @Override
        protected final int computeSerializedSize() {
            int num = super.computeSerializedSize();
            if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
                num += CodedOutputByteBufferNano.computeBytesSize(1, this.data);
            }
            Feature[] array = this.features;
            int length = array == null ? -1 : array.length;
            if (length <= 0) {
                return num;
            }
            for (int i = 0; i < length; i++) {
                Feature feature = this.features[i];
                if (feature != null) {
                    num += CodedOutputByteBufferNano.computeMessageSize(2, feature);
                }
            }
            return num;
        }
    }

    /**
     * Holds a byte payload as field 1, sint32 ids as field 2, uint32 counts as field 3 and an
     * int64 value as field 4. The two int lists are accepted in both unpacked and packed form when
     * reading, and written packed only.
     */
    final class Feature extends ExtendableMessageNano<Feature> {
        private static volatile Feature[] cache;
        public int[] ids = WireFormatNano.EMPTY_INT_ARRAY;
        public int[] counts = WireFormatNano.EMPTY_INT_ARRAY;
        public long value = 0;
        public byte[] payload = WireFormatNano.EMPTY_BYTES;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano __input__) throws IOException {
            for (; ; ) {
                int tag = __input__.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Field 1, payload, is replaced by each occurrence, so only the last one is
                    // kept.
                    case 10:
                        this.payload = __input__.readBytes();
                        continue;
                    // Tag 16 is field 2 in unpacked varint form: each id has its own tag, so the
                    // same run-counting scheme used for messages sizes the array, with readSInt32
                    // undoing the zigzag encoding.
                    case 16: {
                        int num = WireFormatNano.getRepeatedFieldArrayLength(__input__, 16);
                        int[] array = this.ids;
                        int num2 = array == null ? 0 : array.length;
                        int[] newArray = new int[(num + num2)];
                        if (num2 != 0) {
                            System.arraycopy(this.ids, 0, newArray, 0, num2);
                        }
                        while (num2 < newArray.length - 1) {
                            newArray[num2] = __input__.readSInt32();
                            __input__.readTag();
                            num2++;
                        }
                        newArray[num2] = __input__.readSInt32();
                        this.ids = newArray;
                        continue;
                    }
                    case 18: {
                        // packed form: count the values first, then read them again
                        int num4 = __input__.pushLimit(__input__.readUInt32());
                        // pushLimit returned the previous limit, which popLimit restores after the
                        // block. Until then readTag and getBytesUntilLimit see only this packed
                        // block. Recording the position here lets the counting pass be undone
                        // before the real read.
                        int position = __input__.getPosition();
                        int num5 = 0;
                        while (__input__.getBytesUntilLimit() > 0) {
                            __input__.readSInt32();
                            num5++;
                        }
                        // After the counting pass, for example three values giving num5 = 3 on top
                        // of 2 existing ids, the read restarts here and fills a 5-element array
                        // from index 2. popLimit must follow, or the rest of the message would be
                        // clipped to this block.
                        __input__.rewindToPosition(position);
                        int[] array2 = this.ids;
                        int num6 = array2 == null ? 0 : array2.length;
                        int num7 = num5 + num6;
                        int[] newArray2 = new int[num7];
                        if (num6 != 0) {
                            System.arraycopy(this.ids, 0, newArray2, 0, num6);
                        }
                        while (num6 < num7) {
                            newArray2[num6] = __input__.readSInt32();
                            num6++;
                        }
                        this.ids = newArray2;
                        __input__.popLimit(num4);
                        continue;
                    }
                    // Tag 24 is field 3, counts, unpacked. The values are read as uint32 varints
                    // into Java ints, so values above Integer.MAX_VALUE appear negative.
                    case 24: {
                        int num8 = WireFormatNano.getRepeatedFieldArrayLength(__input__, 24);
                        int[] array3 = this.counts;
                        int num9 = array3 == null ? 0 : array3.length;
                        int[] newArray3 = new int[(num8 + num9)];
                        if (num9 != 0) {
                            System.arraycopy(this.counts, 0, newArray3, 0, num9);
                        }
                        while (num9 < newArray3.length - 1) {
                            newArray3[num9] = __input__.readUInt32();
                            __input__.readTag();
                            num9++;
                        }
                        newArray3[num9] = __input__.readUInt32();
                        this.counts = newArray3;
                        continue;
                    }
                    case 26: {
                        // Tag 26 is field 3, counts, packed. The two-pass counting and rewinding,
                        // then restoring the outer limit, follow the same steps as the packed ids
                        // case.
                        int num10 = __input__.pushLimit(__input__.readUInt32());
                        int position2 = __input__.getPosition();
                        int num11 = 0;
                        while (__input__.getBytesUntilLimit() > 0) {
                            __input__.readUInt32();
                            num11++;
                        }
                        __input__.rewindToPosition(position2);
                        int[] array4 = this.counts;
                        int num12 = array4 == null ? 0 : array4.length;
                        int num13 = num11 + num12;
                        int[] newArray4 = new int[num13];
                        if (num12 != 0) {
                            System.arraycopy(this.counts, 0, newArray4, 0, num12);
                        }
                        while (num12 < num13) {
                            newArray4[num12] = __input__.readUInt32();
                            num12++;
                        }
                        this.counts = newArray4;
                        __input__.popLimit(num10);
                        continue;
                    }
                    // Field 4: a later occurrence overwrites the value, and the int64 varint keeps
                    // negative numbers as their full 64-bit form.
                    case 32:
                        this.value = __input__.readInt64();
                        continue;
                    default:
                        if (!storeUnknownField(__input__, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        public static Feature[] emptyArray() {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new Feature[0];
                    }
                }
            }
            return cache;
        }

        public Feature() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        /**
         * Writes payload, then ids and counts always in packed form, then value. Each packed block
         * is written as the raw tag (18 for ids, 26 for counts), a varint byte length worked out
         * in a first pass, and then the bare values.
         */
        @Override
        public final void writeTo(CodedOutputByteBufferNano encoder) throws IOException {
            if (!Arrays.equals(this.payload, WireFormatNano.EMPTY_BYTES)) {
                encoder.writeBytes(1, this.payload);
            }
            int[] array = this.ids;
            int length = array == null ? 0 : array.length;
            if (length > 0) {
                int num = 0;
                for (int i = 0; i < length; i++) {
                    // The byte length must be known before the values are written, so each id is
                    // zigzag-mapped and its varint size summed. ZigZag maps 0, -1, 1, -2 to 0, 1,
                    // 2, 3, so small negatives stay one byte long.
                    num += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(this.ids[i]));
                }
                encoder.writeRawVarint32(18);
                encoder.writeRawVarint32(num);
                for (int j = 0; j < length; j++) {
                    encoder.writeSInt32NoTag(this.ids[j]);
                }
            }
            int[] array2 = this.counts;
            int length2 = array2 == null ? 0 : array2.length;
            if (length2 > 0) {
                int num2 = 0;
                for (int num3 = 0; num3 < length2; num3++) {
                    num2 += CodedOutputByteBufferNano.computeUInt32SizeNoTag(this.counts[num3]);
                }
                encoder.writeRawVarint32(26);
                encoder.writeRawVarint32(num2);
                for (int num4 = 0; num4 < length2; num4++) {
                    encoder.writeUInt32NoTag(this.counts[num4]);
                }
            }
            long num5 = this.value;
            if (num5 != 0) {
                encoder.writeInt64(4, num5);
            }
            super.writeTo(encoder);
        }

        /**
         * Packed lists add the value bytes, one byte for the tag (18 and 26 both fit in a single
         * varint byte) and the varint size of the length. This matches the two writeRawVarint32
         * calls plus the values in writeTo.
         */
        @Override
        protected final int computeSerializedSize() {
            int num = super.computeSerializedSize();
            if (!Arrays.equals(this.payload, WireFormatNano.EMPTY_BYTES)) {
                num += CodedOutputByteBufferNano.computeBytesSize(1, this.payload);
            }
            int[] array = this.ids;
            int length = array == null ? 0 : array.length;
            if (length > 0) {
                int i = 0;
                for (int i2 = 0; i2 < length; i2++) {
                    i += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(this.ids[i2]));
                }
                // Example: ids {1, -1} zigzag to 2 and 1, one byte each, so i = 2, and the block
                // costs 2 + 1 + 1 = 4 bytes.
                num = num + i + 1 + CodedOutputByteBufferNano.computeRawVarint32Size(i);
            }
            int[] array2 = this.counts;
            int length2 = array2 == null ? 0 : array2.length;
            if (length2 > 0) {
                int i3 = 0;
                for (int i4 = 0; i4 < length2; i4++) {
                    i3 += CodedOutputByteBufferNano.computeUInt32SizeNoTag(this.counts[i4]);
                }
                num = num + i3 + 1 + CodedOutputByteBufferNano.computeRawVarint32Size(i3);
            }
            long num5 = this.value;
            if (num5 != 0) {
                return num + CodedOutputByteBufferNano.computeInt64Size(4, num5);
            }
            return num;
        }
    }

    /**
     * Holds a string name under field 1 and repeated Signal messages under field 2.
     */
    final class Group extends ExtendableMessageNano<Group> {
        private static volatile Group[] cache;
        public String name = "";
        public Signal[] values = Signal.emptyArray();

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano __input__) throws IOException {
            for (; ; ) {
                int tag = __input__.readTag();
                if (tag == 0) {
                    return this;
                }
                // Each field-1 occurrence replaces the name, and readString decodes the bytes as
                // UTF-8.
                if (tag == 10) {
                    this.name = __input__.readString();
                } else if (tag != 18) {
                    if (!storeUnknownField(__input__, tag)) {
                        return this;
                    }
                } else {
                    // Adjacent tag-18 Signal entries are counted and appended after existing
                    // values, in input order.
                    int num = WireFormatNano.getRepeatedFieldArrayLength(__input__, 18);
                    Signal[] array = this.values;
                    int num2 = array == null ? 0 : array.length;
                    Signal[] newArray = new Signal[(num + num2)];
                    if (num2 != 0) {
                        System.arraycopy(this.values, 0, newArray, 0, num2);
                    }
                    while (num2 < newArray.length - 1) {
                        newArray[num2] = new Signal();
                        __input__.readMessage(newArray[num2]);
                        __input__.readTag();
                        num2++;
                    }
                    newArray[num2] = new Signal();
                    __input__.readMessage(newArray[num2]);
                    this.values = newArray;
                }
            }
        }

        public static Group[] emptyArray() {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new Group[0];
                    }
                }
            }
            return cache;
        }

        public Group() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano encoder) throws IOException {
            // An empty name is left out, and a reader then gets the same "" default it starts
            // with.
            if (!this.name.equals("")) {
                encoder.writeString(1, this.name);
            }
            Signal[] array = this.values;
            int length = array == null ? -1 : array.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    Signal signal = this.values[i];
                    if (signal != null) {
                        encoder.writeMessage(2, signal);
                    }
                }
            }
            super.writeTo(encoder);
        }

        @Override
        protected final int computeSerializedSize() {
            int num = super.computeSerializedSize();
            if (!this.name.equals("")) {
                num += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            Signal[] array = this.values;
            int length = array == null ? -1 : array.length;
            if (length <= 0) {
                return num;
            }
            for (int i = 0; i < length; i++) {
                Signal signal = this.values[i];
                if (signal != null) {
                    num += CodedOutputByteBufferNano.computeMessageSize(2, signal);
                }
            }
            return num;
        }
    }

    /**
     * Uses field numbers 2 to 7: kind, index and flags as varints, codes as sint32, offsets as
     * uint32 and stamp as int64. No field 1 is defined, so a field-1 tag goes to the unknown-field
     * path.
     */
    final class Signal extends ExtendableMessageNano<Signal> {
        private static volatile Signal[] cache;
        public int kind = 0;
        public int index = 0;
        public int flags = 0;
        public int[] codes = WireFormatNano.EMPTY_INT_ARRAY;
        public int[] offsets = WireFormatNano.EMPTY_INT_ARRAY;
        public long stamp = 0;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano __input__) throws IOException {
            for (; ; ) {
                int tag = __input__.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 16, 24 and 32 are fields 2, 3 and 4 as single varints. A later
                    // occurrence overwrites the earlier one, and readUInt32 stores the 32-bit
                    // value in a Java int.
                    case 16:
                        this.kind = __input__.readUInt32();
                        continue;
                    case 24:
                        this.index = __input__.readUInt32();
                        continue;
                    case 32:
                        this.flags = __input__.readUInt32();
                        continue;
                    // Tag 40, field 5 unpacked, appends zigzag-decoded codes one tag at a time
                    // with the run-counting scheme.
                    case 40: {
                        int num = WireFormatNano.getRepeatedFieldArrayLength(__input__, 40);
                        int[] array = this.codes;
                        int num2 = array == null ? 0 : array.length;
                        int[] newArray = new int[(num + num2)];
                        if (num2 != 0) {
                            System.arraycopy(this.codes, 0, newArray, 0, num2);
                        }
                        while (num2 < newArray.length - 1) {
                            newArray[num2] = __input__.readSInt32();
                            __input__.readTag();
                            num2++;
                        }
                        newArray[num2] = __input__.readSInt32();
                        this.codes = newArray;
                        continue;
                    }
                    case 42: {
                        // packed form: count the values first, then read them again
                        int num4 = __input__.pushLimit(__input__.readUInt32());
                        int position = __input__.getPosition();
                        int num5 = 0;
                        while (__input__.getBytesUntilLimit() > 0) {
                            __input__.readSInt32();
                            num5++;
                        }
                        // The first pass only counted the values in the block. Rewinding lets the
                        // second pass decode them into the new array after the existing codes, and
                        // popLimit then gives back the outer message's limit.
                        __input__.rewindToPosition(position);
                        int[] array2 = this.codes;
                        int num6 = array2 == null ? 0 : array2.length;
                        int num7 = num5 + num6;
                        int[] newArray2 = new int[num7];
                        if (num6 != 0) {
                            System.arraycopy(this.codes, 0, newArray2, 0, num6);
                        }
                        while (num6 < num7) {
                            newArray2[num6] = __input__.readSInt32();
                            num6++;
                        }
                        this.codes = newArray2;
                        __input__.popLimit(num4);
                        continue;
                    }
                    // Tag 48, field 6 unpacked, appends offsets. Tag 50 below is the packed form
                    // of the same field, and both forms add to one array.
                    case 48: {
                        int num8 = WireFormatNano.getRepeatedFieldArrayLength(__input__, 48);
                        int[] array3 = this.offsets;
                        int num9 = array3 == null ? 0 : array3.length;
                        int[] newArray3 = new int[(num8 + num9)];
                        if (num9 != 0) {
                            System.arraycopy(this.offsets, 0, newArray3, 0, num9);
                        }
                        while (num9 < newArray3.length - 1) {
                            newArray3[num9] = __input__.readUInt32();
                            __input__.readTag();
                            num9++;
                        }
                        newArray3[num9] = __input__.readUInt32();
                        this.offsets = newArray3;
                        continue;
                    }
                    case 50: {
                        // Packed offsets: the length varint bounds the block, the count pass sizes
                        // the array, and the rewind lets the values be read again into it.
                        int num10 = __input__.pushLimit(__input__.readUInt32());
                        int position2 = __input__.getPosition();
                        int num11 = 0;
                        while (__input__.getBytesUntilLimit() > 0) {
                            __input__.readUInt32();
                            num11++;
                        }
                        __input__.rewindToPosition(position2);
                        int[] array4 = this.offsets;
                        int num12 = array4 == null ? 0 : array4.length;
                        int num13 = num11 + num12;
                        int[] newArray4 = new int[num13];
                        if (num12 != 0) {
                            System.arraycopy(this.offsets, 0, newArray4, 0, num12);
                        }
                        while (num12 < num13) {
                            newArray4[num12] = __input__.readUInt32();
                            num12++;
                        }
                        this.offsets = newArray4;
                        __input__.popLimit(num10);
                        continue;
                    }
                    case 56:
                        this.stamp = __input__.readInt64();
                        continue;
                    default:
                        if (!storeUnknownField(__input__, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        public static Signal[] emptyArray() {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new Signal[0];
                    }
                }
            }
            return cache;
        }

        public Signal() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        /**
         * Writes fields in ascending order and leaves out zero scalars, empty lists and a zero
         * stamp. Codes go out packed under tag 42 and offsets packed under tag 50, so an unpacked
         * input is written back packed.
         */
        @Override
        public final void writeTo(CodedOutputByteBufferNano encoder) throws IOException {
            int num = this.kind;
            if (num != 0) {
                encoder.writeUInt32(2, num);
            }
            int num2 = this.index;
            if (num2 != 0) {
                encoder.writeUInt32(3, num2);
            }
            int num3 = this.flags;
            if (num3 != 0) {
                encoder.writeInt32(4, num3);
            }
            int[] array = this.codes;
            int length = array == null ? 0 : array.length;
            if (length > 0) {
                int num4 = 0;
                for (int i = 0; i < length; i++) {
                    num4 += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(this.codes[i]));
                }
                // 42 is field 5 with the length-delimited wire type, which is what the packed case
                // in mergeFrom expects. The byte count in num4 has to be written before the
                // values.
                encoder.writeRawVarint32(42);
                encoder.writeRawVarint32(num4);
                for (int j = 0; j < length; j++) {
                    encoder.writeSInt32NoTag(this.codes[j]);
                }
            }
            int[] array2 = this.offsets;
            int length2 = array2 == null ? 0 : array2.length;
            if (length2 > 0) {
                int num5 = 0;
                for (int num6 = 0; num6 < length2; num6++) {
                    num5 += CodedOutputByteBufferNano.computeUInt32SizeNoTag(this.offsets[num6]);
                }
                encoder.writeRawVarint32(50);
                encoder.writeRawVarint32(num5);
                for (int num7 = 0; num7 < length2; num7++) {
                    encoder.writeUInt32NoTag(this.offsets[num7]);
                }
            }
            long num8 = this.stamp;
            if (num8 != 0) {
                encoder.writeInt64(7, num8);
            }
            super.writeTo(encoder);
        }

        /**
         * Mirrors writeTo term by term. Each packed list adds its value bytes, one tag byte and
         * the size of its length varint, and scalars use the tagged compute helpers for the same
         * field numbers writeTo uses.
         */
        @Override
        protected final int computeSerializedSize() {
            int num = super.computeSerializedSize();
            int num2 = this.kind;
            if (num2 != 0) {
                num += CodedOutputByteBufferNano.computeUInt32Size(2, num2);
            }
            int num3 = this.index;
            if (num3 != 0) {
                num += CodedOutputByteBufferNano.computeUInt32Size(3, num3);
            }
            int num4 = this.flags;
            if (num4 != 0) {
                num += CodedOutputByteBufferNano.computeInt32Size(4, num4);
            }
            int[] array = this.codes;
            int length = array == null ? 0 : array.length;
            if (length > 0) {
                int i = 0;
                for (int i2 = 0; i2 < length; i2++) {
                    i += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(this.codes[i2]));
                }
                // Example: codes {3, -2} zigzag to 6 and 3, one byte each, so i = 2 and the list
                // adds 2 + 1 + 1 = 4 bytes.
                num = num + i + 1 + CodedOutputByteBufferNano.computeRawVarint32Size(i);
            }
            int[] array2 = this.offsets;
            int length2 = array2 == null ? 0 : array2.length;
            if (length2 > 0) {
                int i3 = 0;
                for (int i4 = 0; i4 < length2; i4++) {
                    i3 += CodedOutputByteBufferNano.computeUInt32SizeNoTag(this.offsets[i4]);
                }
                num = num + i3 + 1 + CodedOutputByteBufferNano.computeRawVarint32Size(i3);
            }
            long num5 = this.stamp;
            if (num5 != 0) {
                return num + CodedOutputByteBufferNano.computeInt64Size(7, num5);
            }
            return num;
        }
    }

    /**
     * Holds an int64 timestampMs as field 1, sint32 rows as field 2 and uint32 cols as field 3,
     * with the same packed-or-unpacked reading and packed-only writing as Feature.
     */
    final class Sample extends ExtendableMessageNano<Sample> {
        private static volatile Sample[] cache;
        public long timestampMs = 0;
        public int[] rows = WireFormatNano.EMPTY_INT_ARRAY;
        public int[] cols = WireFormatNano.EMPTY_INT_ARRAY;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano __input__) throws IOException {
            for (; ; ) {
                int tag = __input__.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Field 1 as a varint; a later occurrence overwrites the timestamp.
                    case 8:
                        this.timestampMs = __input__.readInt64();
                        continue;
                    // Tag 16, unpacked rows: each value has its own tag and is appended after
                    // existing rows using the look-ahead count.
                    case 16: {
                        int num = WireFormatNano.getRepeatedFieldArrayLength(__input__, 16);
                        int[] array = this.rows;
                        int num2 = array == null ? 0 : array.length;
                        int[] newArray = new int[(num + num2)];
                        if (num2 != 0) {
                            System.arraycopy(this.rows, 0, newArray, 0, num2);
                        }
                        while (num2 < newArray.length - 1) {
                            newArray[num2] = __input__.readSInt32();
                            __input__.readTag();
                            num2++;
                        }
                        newArray[num2] = __input__.readSInt32();
                        this.rows = newArray;
                        continue;
                    }
                    case 18: {
                        // packed form: count the values first, then read them again
                        int num4 = __input__.pushLimit(__input__.readUInt32());
                        int position = __input__.getPosition();
                        int num5 = 0;
                        while (__input__.getBytesUntilLimit() > 0) {
                            __input__.readSInt32();
                            num5++;
                        }
                        // The count pass has consumed the block, so rewinding to its start lets
                        // the values be decoded into the sized array. popLimit afterwards returns
                        // to the enclosing limit so the rest of the Sample is still read.
                        __input__.rewindToPosition(position);
                        int[] array2 = this.rows;
                        int num6 = array2 == null ? 0 : array2.length;
                        int num7 = num5 + num6;
                        int[] newArray2 = new int[num7];
                        if (num6 != 0) {
                            System.arraycopy(this.rows, 0, newArray2, 0, num6);
                        }
                        while (num6 < num7) {
                            newArray2[num6] = __input__.readSInt32();
                            num6++;
                        }
                        this.rows = newArray2;
                        __input__.popLimit(num4);
                        continue;
                    }
                    // Tag 24, unpacked cols, read as uint32 varints and appended. Tag 26 below is
                    // the packed form of the same field.
                    case 24: {
                        int num8 = WireFormatNano.getRepeatedFieldArrayLength(__input__, 24);
                        int[] array3 = this.cols;
                        int num9 = array3 == null ? 0 : array3.length;
                        int[] newArray3 = new int[(num8 + num9)];
                        if (num9 != 0) {
                            System.arraycopy(this.cols, 0, newArray3, 0, num9);
                        }
                        while (num9 < newArray3.length - 1) {
                            newArray3[num9] = __input__.readUInt32();
                            __input__.readTag();
                            num9++;
                        }
                        newArray3[num9] = __input__.readUInt32();
                        this.cols = newArray3;
                        continue;
                    }
                    case 26: {
                        int num10 = __input__.pushLimit(__input__.readUInt32());
                        int position2 = __input__.getPosition();
                        int num11 = 0;
                        while (__input__.getBytesUntilLimit() > 0) {
                            __input__.readUInt32();
                            num11++;
                        }
                        __input__.rewindToPosition(position2);
                        int[] array4 = this.cols;
                        int num12 = array4 == null ? 0 : array4.length;
                        int num13 = num11 + num12;
                        int[] newArray4 = new int[num13];
                        if (num12 != 0) {
                            System.arraycopy(this.cols, 0, newArray4, 0, num12);
                        }
                        while (num12 < num13) {
                            newArray4[num12] = __input__.readUInt32();
                            num12++;
                        }
                        this.cols = newArray4;
                        __input__.popLimit(num10);
                        continue;
                    }
                    default:
                        if (!storeUnknownField(__input__, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        /**
         * The shared zero-length array is used as the default for SampleList.items. It is created
         * once under the library lock and then handed out to every caller.
         */
        public static Sample[] emptyArray() {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new Sample[0];
                    }
                }
            }
            return cache;
        }

        public Sample() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        /**
         * The timestamp is written only when it is nonzero, followed by rows as a packed tag-18
         * block of zigzag varints and cols as a packed tag-26 block of plain varints. Each block
         * is left out when its array is null or empty.
         */
        @Override
        public final void writeTo(CodedOutputByteBufferNano encoder) throws IOException {
            long num = this.timestampMs;
            if (num != 0) {
                encoder.writeInt64(1, num);
            }
            int[] array = this.rows;
            int length = array == null ? 0 : array.length;
            if (length > 0) {
                int num2 = 0;
                for (int i = 0; i < length; i++) {
                    num2 += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(this.rows[i]));
                }
                encoder.writeRawVarint32(18);
                encoder.writeRawVarint32(num2);
                for (int j = 0; j < length; j++) {
                    encoder.writeSInt32NoTag(this.rows[j]);
                }
            }
            int[] array2 = this.cols;
            int length2 = array2 == null ? 0 : array2.length;
            if (length2 > 0) {
                int num3 = 0;
                for (int num4 = 0; num4 < length2; num4++) {
                    num3 += CodedOutputByteBufferNano.computeUInt32SizeNoTag(this.cols[num4]);
                }
                encoder.writeRawVarint32(26);
                encoder.writeRawVarint32(num3);
                for (int num5 = 0; num5 < length2; num5++) {
                    encoder.writeUInt32NoTag(this.cols[num5]);
                }
            }
            super.writeTo(encoder);
        }

        /**
         * Adds up the same parts writeTo emits. The early return when cols is empty keeps the rows
         * and timestamp sizes already added to num.
         */
        @Override
        protected final int computeSerializedSize() {
            int num = super.computeSerializedSize();
            long num2 = this.timestampMs;
            if (num2 != 0) {
                num += CodedOutputByteBufferNano.computeInt64Size(1, num2);
            }
            int[] array = this.rows;
            int length = array == null ? 0 : array.length;
            if (length > 0) {
                int i = 0;
                for (int i2 = 0; i2 < length; i2++) {
                    i += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(this.rows[i2]));
                }
                num = num + i + 1 + CodedOutputByteBufferNano.computeRawVarint32Size(i);
            }
            int[] array2 = this.cols;
            int length2 = array2 == null ? 0 : array2.length;
            if (length2 <= 0) {
                return num;
            }
            int i3 = 0;
            for (int i4 = 0; i4 < length2; i4++) {
                i3 += CodedOutputByteBufferNano.computeUInt32SizeNoTag(this.cols[i4]);
            }
            // Example: cols {1, 200} takes 1 + 2 varint bytes, so i3 = 3, and the block adds 3 + 1
            // + 1 = 5 bytes.
            return num + i3 + 1 + CodedOutputByteBufferNano.computeRawVarint32Size(i3);
        }
    }
}
