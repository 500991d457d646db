package com.alrirex.android.sdk._internal;

import java.io.IOException;

public interface MessageTypes {

    // nested proto message definitions

    final class TimedValue extends ProtoMessage<TimedValue> {

        public int sequence = 0;

        public int flags = 0;

        public double weight = 0.0;


        @Override
        public final MessageBase mergeFrom(
            final CodedInputStream in) throws IOException {
            while (true) {
                final int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(
                            in, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        sequence = in.readRawVarint32();
                        break;
                    }
                    case 16: {
                        flags = in.readRawVarint32();
                        break;
                    }
                    case 25: {
                        weight = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                }
            }
        }

        public TimedValue() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(final CodedOutputStream out) throws IOException {
            if (sequence != 0) {
                out.writeInt32(
                    1, sequence);
            }
            if (flags != 0) {
                out.writeInt32(
                    2, flags);
            }
            if (Double.doubleToLongBits(weight) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    3, weight);
            }
            super.writeTo(out);
        }

        @Override
        protected final int computeSize() {
            int size = super.computeSize();
            if (sequence != 0) {
                size += CodedOutputStream.computeInt32Size(
                    1, sequence);
            }
            if (flags != 0) {
                size += CodedOutputStream.computeInt32Size(
                    2, flags);
            }
            if (Double.doubleToLongBits(weight) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(3) + 8;
            }
            return size;
        }
    }


    final class Coords5 extends ProtoMessage<Coords5> {

        public double value1 = 0.0;

        public double value2 = 0.0;

        public double value3 = 0.0;

        public double value4 = 0.0;

        public double value5 = 0.0;


        @Override
        public final MessageBase mergeFrom(
            final CodedInputStream in) throws IOException {
            while (true) {
                final int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(
                            in, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 9: {
                        value1 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 17: {
                        value2 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 25: {
                        value3 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 33: {
                        value4 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 41: {
                        value5 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                }
            }
        }

        public Coords5() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(final CodedOutputStream out) throws IOException {
            if (Double.doubleToLongBits(value1) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    1, value1);
            }
            if (Double.doubleToLongBits(value2) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    2, value2);
            }
            if (Double.doubleToLongBits(value3) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    3, value3);
            }
            if (Double.doubleToLongBits(value4) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    4, value4);
            }
            if (Double.doubleToLongBits(value5) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    5, value5);
            }
            super.writeTo(out);
        }

        @Override
        protected final int computeSize() {
            int size = super.computeSize();
            if (Double.doubleToLongBits(value1) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(1) + 8;
            }
            if (Double.doubleToLongBits(value2) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(2) + 8;
            }
            if (Double.doubleToLongBits(value3) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(3) + 8;
            }
            if (Double.doubleToLongBits(value4) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(4) + 8;
            }
            if (Double.doubleToLongBits(value5) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(5) + 8;
            }
            return size;
        }
    }


    final class Coords5Alt extends ProtoMessage<Coords5Alt> {

        public double value1 = 0.0;

        public double value2 = 0.0;

        public double value3 = 0.0;

        public double value4 = 0.0;

        public double value5 = 0.0;


        @Override
        public final MessageBase mergeFrom(
            final CodedInputStream in) throws IOException {
            while (true) {
                final int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(
                            in, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 9: {
                        value1 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 17: {
                        value2 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 25: {
                        value3 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 33: {
                        value4 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 41: {
                        value5 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                }
            }
        }

        public Coords5Alt() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(final CodedOutputStream out) throws IOException {
            if (Double.doubleToLongBits(value1) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    1, value1);
            }
            if (Double.doubleToLongBits(value2) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    2, value2);
            }
            if (Double.doubleToLongBits(value3) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    3, value3);
            }
            if (Double.doubleToLongBits(value4) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    4, value4);
            }
            if (Double.doubleToLongBits(value5) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    5, value5);
            }
            super.writeTo(out);
        }

        @Override
        protected final int computeSize() {
            int size = super.computeSize();
            if (Double.doubleToLongBits(value1) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(1) + 8;
            }
            if (Double.doubleToLongBits(value2) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(2) + 8;
            }
            if (Double.doubleToLongBits(value3) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(3) + 8;
            }
            if (Double.doubleToLongBits(value4) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(4) + 8;
            }
            if (Double.doubleToLongBits(value5) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(5) + 8;
            }
            return size;
        }
    }


    final class Coords5Ext extends ProtoMessage<Coords5Ext> {

        public double value1 = 0.0;

        public double value2 = 0.0;

        public double value3 = 0.0;

        public double value4 = 0.0;

        public double value5 = 0.0;


        @Override
        public final MessageBase mergeFrom(
            final CodedInputStream in) throws IOException {
            while (true) {
                final int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(
                            in, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 9: {
                        value1 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 17: {
                        value2 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 25: {
                        value3 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 33: {
                        value4 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 41: {
                        value5 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                }
            }
        }

        public Coords5Ext() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(final CodedOutputStream out) throws IOException {
            if (Double.doubleToLongBits(value1) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    1, value1);
            }
            if (Double.doubleToLongBits(value2) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    2, value2);
            }
            if (Double.doubleToLongBits(value3) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    3, value3);
            }
            if (Double.doubleToLongBits(value4) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    4, value4);
            }
            if (Double.doubleToLongBits(value5) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    5, value5);
            }
            super.writeTo(out);
        }

        @Override
        protected final int computeSize() {
            int size = super.computeSize();
            if (Double.doubleToLongBits(value1) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(1) + 8;
            }
            if (Double.doubleToLongBits(value2) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(2) + 8;
            }
            if (Double.doubleToLongBits(value3) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(3) + 8;
            }
            if (Double.doubleToLongBits(value4) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(4) + 8;
            }
            if (Double.doubleToLongBits(value5) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(5) + 8;
            }
            return size;
        }
    }


    final class Coords3 extends ProtoMessage<Coords3> {

        public double value1 = 0.0;

        public double value2 = 0.0;

        public double value3 = 0.0;


        @Override
        public final MessageBase mergeFrom(
            final CodedInputStream in) throws IOException {
            while (true) {
                final int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(
                            in, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 9: {
                        value1 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 17: {
                        value2 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 25: {
                        value3 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                }
            }
        }

        public Coords3() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(final CodedOutputStream out) throws IOException {
            if (Double.doubleToLongBits(value1) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    1, value1);
            }
            if (Double.doubleToLongBits(value2) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    2, value2);
            }
            if (Double.doubleToLongBits(value3) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    3, value3);
            }
            super.writeTo(out);
        }

        @Override
        protected final int computeSize() {
            int size = super.computeSize();
            if (Double.doubleToLongBits(value1) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(1) + 8;
            }
            if (Double.doubleToLongBits(value2) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(2) + 8;
            }
            if (Double.doubleToLongBits(value3) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(3) + 8;
            }
            return size;
        }
    }


    final class DoubleSeries extends ProtoMessage<DoubleSeries> {

        public double[] values1 = WireFormat.EMPTY_DOUBLE_ARRAY;

        public double[] values2 = WireFormat.EMPTY_DOUBLE_ARRAY;


        @Override
        public final MessageBase mergeFrom(
            final CodedInputStream in) throws IOException {
            while (true) {
                final int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(
                            in, tag)) {
                            return this;
                        }
                        break;
                    }
                    // unpacked repeated doubles, one tag per element
                    case 9: {
                        final int count = WireFormat.getRepeatedFieldArrayLength(
                            in, 9);
                        final int i = values1 == null ? 0 : values1.length;
                        final double[] newarray = new double[i + count];
                        if (i != 0) {
                            System.arraycopy(
                                values1, 0, newarray, 0, i);
                        }
                        int j;
                        for (j = i; j < newarray.length - 1; ++j) {
                            newarray[j] = Double.longBitsToDouble(in.readRawLittleEndian64());
                            in.readTag();
                        }
                        newarray[j] = Double.longBitsToDouble(in.readRawLittleEndian64());
                        values1 = newarray;
                        break;
                    }
                    // packed repeated doubles, length-delimited
                    case 10: {
                        final int length = in.readRawVarint32();
                        final int limit = in.pushLimit(length);
                        final int count = length / 8;
                        final int j = values1 == null ? 0 : values1.length;
                        final double[] newarray2 = new double[j + count];
                        if (j != 0) {
                            System.arraycopy(
                                values1, 0, newarray2, 0, j);
                        }
                        for (int k = j; k < newarray2.length; ++k) {
                            newarray2[k] = Double.longBitsToDouble(in.readRawLittleEndian64());
                        }
                        values1 = newarray2;
                        in.popLimit(limit);
                        break;
                    }
                    case 17: {
                        final int count = WireFormat.getRepeatedFieldArrayLength(
                            in, 17);
                        final int i = values2 == null ? 0 : values2.length;
                        final double[] newarray3 = new double[i + count];
                        if (i != 0) {
                            System.arraycopy(
                                values2, 0, newarray3, 0, i);
                        }
                        int j;
                        for (j = i; j < newarray3.length - 1; ++j) {
                            newarray3[j] = Double.longBitsToDouble(in.readRawLittleEndian64());
                            in.readTag();
                        }
                        newarray3[j] = Double.longBitsToDouble(in.readRawLittleEndian64());
                        values2 = newarray3;
                        break;
                    }
                    case 18: {
                        final int length = in.readRawVarint32();
                        final int limit = in.pushLimit(length);
                        final int count = length / 8;
                        final int j = values2 == null ? 0 : values2.length;
                        final double[] newarray4 = new double[j + count];
                        if (j != 0) {
                            System.arraycopy(
                                values2, 0, newarray4, 0, j);
                        }
                        for (int k = j; k < newarray4.length; ++k) {
                            newarray4[k] = Double.longBitsToDouble(in.readRawLittleEndian64());
                        }
                        values2 = newarray4;
                        in.popLimit(limit);
                        break;
                    }
                }
            }
        }

        public DoubleSeries() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(final CodedOutputStream out) throws IOException {
            if (values1 != null && values1.length > 0) {
                final int dataLength = values1.length * 8;
                out.writeRawVarint32(10);
                out.writeRawVarint32(dataLength);
                for (int i = 0; i < values1.length; ++i) {
                    out.writeDoubleNoTag(values1[i]);
                }
            }
            if (values2 != null && values2.length > 0) {
                final int dataLength = values2.length * 8;
                out.writeRawVarint32(18);
                out.writeRawVarint32(dataLength);
                for (int j = 0; j < values2.length; ++j) {
                    out.writeDoubleNoTag(values2[j]);
                }
            }
            super.writeTo(out);
        }

        @Override
        protected final int computeSize() {
            int size = super.computeSize();
            if (values1 != null && values1.length > 0) {
                final int dataLength = values1.length * 8;
                size += dataLength + 1 + CodedOutputStream.computeRawVarint32Size(dataLength);
            }
            if (values2 != null && values2.length > 0) {
                final int dataLength = values2.length * 8;
                size += dataLength + 1 + CodedOutputStream.computeRawVarint32Size(dataLength);
            }
            return size;
        }
    }


    final class Coords5Raw extends ProtoMessage<Coords5Raw> {

        public double value1 = 0.0;

        public double value2 = 0.0;

        public double value3 = 0.0;

        public double value4 = 0.0;

        public double value5 = 0.0;


        @Override
        public final MessageBase mergeFrom(
            final CodedInputStream in) throws IOException {
            while (true) {
                final int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(
                            in, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 9: {
                        value1 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 17: {
                        value2 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 25: {
                        value3 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 33: {
                        value4 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                    case 41: {
                        value5 = Double.longBitsToDouble(in.readRawLittleEndian64());
                        break;
                    }
                }
            }
        }

        public Coords5Raw() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(final CodedOutputStream out) throws IOException {
            if (Double.doubleToLongBits(value1) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    1, value1);
            }
            if (Double.doubleToLongBits(value2) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    2, value2);
            }
            if (Double.doubleToLongBits(value3) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    3, value3);
            }
            if (Double.doubleToLongBits(value4) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    4, value4);
            }
            if (Double.doubleToLongBits(value5) != Double.doubleToLongBits(0.0)) {
                out.writeDouble(
                    5, value5);
            }
            super.writeTo(out);
        }

        @Override
        protected final int computeSize() {
            int size = super.computeSize();
            if (Double.doubleToLongBits(value1) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(1) + 8;
            }
            if (Double.doubleToLongBits(value2) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(2) + 8;
            }
            if (Double.doubleToLongBits(value3) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(3) + 8;
            }
            if (Double.doubleToLongBits(value4) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(4) + 8;
            }
            if (Double.doubleToLongBits(value5) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(5) + 8;
            }
            return size;
        }
    }
}
