package com.alrirex.android.sdk._internal;

import java.io.IOException;

/**
 * Simple message types.
 */
public interface MessageTypes {

    /***********************************************************************************************
     *
     * DoubleArrayAndValue
     *
     */

    final class DoubleArrayAndValue extends ProtoMessage<DoubleArrayAndValue> {

        /**
         * Field 1.
         */
        public double[] values = WireFormat.EMPTY_DOUBLE_ARRAY;

        /**
         * Field 2.
         */
        public double value = 0.00d;

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (values != null && values.length > 0) {
                int arraySize = values.length * 8;
                output.writeRawVarint32(10);
                output.writeRawVarint32(arraySize);
                for (int i = 0; i < values.length; i++) {
                    output.writeDoubleNoTag(values[i]);
                }
            }
            if (Double.doubleToLongBits(value) != Double.doubleToLongBits(0.00d)) output.writeDouble(2, value);
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (values != null && values.length > 0) {
                int arraySize = values.length * 8;
                computedSize += arraySize + 1 + CodedOutputStream.computeRawVarint32Size(arraySize);
            }
            if (Double.doubleToLongBits(value) != Double.doubleToLongBits(0.00d))
                computedSize += CodedOutputStream.computeTagSize(2) + 8;
            return computedSize;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 10: {
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int arrayLength = length / 8;
                        int i = values == null ? 0 : values.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(values, 0, newArray, 0, i);
                        }
                        while (i < newArray.length) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            i++;
                        }
                        values = newArray;
                        input.popLimit(limit);
                        break;
                    }

                    case 9: {
                        int arrayLength = WireFormat.getRepeatedFieldArrayLength(input, 9);
                        int i = values == null ? 0 : values.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(values, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            i++;
                        }
                        newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        values = newArray;
                        break;
                    }

                    case 17: {
                        value = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                    }

                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public DoubleArrayAndValue() {
            super();
            unknownFieldData = null;
            cachedSize = -1;
        }
    }

    final class DoubleArraysWithValue extends ProtoMessage<DoubleArraysWithValue> {

        /**
         * Field 1.
         */
        public double[] firstValues = WireFormat.EMPTY_DOUBLE_ARRAY;

        /**
         * Field 2.
         */
        public double value = 0.00d;

        /**
         * Field 3.
         */
        public double[] secondValues = WireFormat.EMPTY_DOUBLE_ARRAY;

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (firstValues != null && firstValues.length > 0) {
                int arraySize = firstValues.length * 8;
                output.writeRawVarint32(10);
                output.writeRawVarint32(arraySize);
                for (int i = 0; i < firstValues.length; i++) {
                    output.writeDoubleNoTag(firstValues[i]);
                }
            }
            if (Double.doubleToLongBits(value) != Double.doubleToLongBits(0.00d)) output.writeDouble(2, value);
            if (secondValues != null && secondValues.length > 0) {
                int arraySize = secondValues.length * 8;
                output.writeRawVarint32(26);
                output.writeRawVarint32(arraySize);
                for (int i = 0; i < secondValues.length; i++) {
                    output.writeDoubleNoTag(secondValues[i]);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (firstValues != null && firstValues.length > 0) {
                int arraySize = firstValues.length * 8;
                computedSize += arraySize + 1 + CodedOutputStream.computeRawVarint32Size(arraySize);
            }
            if (Double.doubleToLongBits(value) != Double.doubleToLongBits(0.00d))
                computedSize += CodedOutputStream.computeTagSize(2) + 8;
            if (secondValues != null && secondValues.length > 0) {
                int arraySize = secondValues.length * 8;
                computedSize += arraySize + 1 + CodedOutputStream.computeRawVarint32Size(arraySize);
            }
            return computedSize;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 10: {
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int arrayLength = length / 8;
                        int i = firstValues == null ? 0 : firstValues.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(firstValues, 0, newArray, 0, i);
                        }
                        while (i < newArray.length) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            i++;
                        }
                        firstValues = newArray;
                        input.popLimit(limit);
                        break;
                    }

                    case 9: {
                        int arrayLength = WireFormat.getRepeatedFieldArrayLength(input, 9);
                        int i = firstValues == null ? 0 : firstValues.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(firstValues, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            i++;
                        }
                        newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        firstValues = newArray;
                        break;
                    }

                    case 17: {
                        value = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                    }

                    case 26: {
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int arrayLength = length / 8;
                        int i = secondValues == null ? 0 : secondValues.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(secondValues, 0, newArray, 0, i);
                        }
                        while (i < newArray.length) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            i++;
                        }
                        secondValues = newArray;
                        input.popLimit(limit);
                        break;
                    }

                    case 25: {
                        int arrayLength = WireFormat.getRepeatedFieldArrayLength(input, 25);
                        int i = secondValues == null ? 0 : secondValues.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(secondValues, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            i++;
                        }
                        newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        secondValues = newArray;
                        break;
                    }

                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public DoubleArraysWithValue() {
            super();
            unknownFieldData = null;
            cachedSize = -1;
        }
    }

    final class DoubleArrayPair extends ProtoMessage<DoubleArrayPair> {

        /**
         * Field 1.
         */
        public double[] firstValues = WireFormat.EMPTY_DOUBLE_ARRAY;

        /**
         * Field 2.
         */
        public double[] secondValues = WireFormat.EMPTY_DOUBLE_ARRAY;

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (firstValues != null && firstValues.length > 0) {
                int arraySize = firstValues.length * 8;
                output.writeRawVarint32(10);
                output.writeRawVarint32(arraySize);
                for (int i = 0; i < firstValues.length; i++) {
                    output.writeDoubleNoTag(firstValues[i]);
                }
            }
            if (secondValues != null && secondValues.length > 0) {
                int arraySize = secondValues.length * 8;
                output.writeRawVarint32(18);
                output.writeRawVarint32(arraySize);
                for (int i = 0; i < secondValues.length; i++) {
                    output.writeDoubleNoTag(secondValues[i]);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (firstValues != null && firstValues.length > 0) {
                int arraySize = firstValues.length * 8;
                computedSize += arraySize + 1 + CodedOutputStream.computeRawVarint32Size(arraySize);
            }
            if (secondValues != null && secondValues.length > 0) {
                int arraySize = secondValues.length * 8;
                computedSize += arraySize + 1 + CodedOutputStream.computeRawVarint32Size(arraySize);
            }
            return computedSize;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 10: {
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int arrayLength = length / 8;
                        int i = firstValues == null ? 0 : firstValues.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(firstValues, 0, newArray, 0, i);
                        }
                        while (i < newArray.length) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            i++;
                        }
                        firstValues = newArray;
                        input.popLimit(limit);
                        break;
                    }

                    case 9: {
                        int arrayLength = WireFormat.getRepeatedFieldArrayLength(input, 9);
                        int i = firstValues == null ? 0 : firstValues.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(firstValues, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            i++;
                        }
                        newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        firstValues = newArray;
                        break;
                    }

                    case 18: {
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int arrayLength = length / 8;
                        int i = secondValues == null ? 0 : secondValues.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(secondValues, 0, newArray, 0, i);
                        }
                        while (i < newArray.length) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            i++;
                        }
                        secondValues = newArray;
                        input.popLimit(limit);
                        break;
                    }

                    case 17: {
                        int arrayLength = WireFormat.getRepeatedFieldArrayLength(input, 17);
                        int i = secondValues == null ? 0 : secondValues.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(secondValues, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            i++;
                        }
                        newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        secondValues = newArray;
                        break;
                    }

                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public DoubleArrayPair() {
            super();
            unknownFieldData = null;
            cachedSize = -1;
        }
    }

    final class DoublePair2 extends ProtoMessage<DoublePair2> {

        /**
         * Field 1.
         */
        public double firstValue = 0.00d;

        /**
         * Field 2.
         */
        public double secondValue = 0.00d;

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (Double.doubleToLongBits(firstValue) != Double.doubleToLongBits(0.00d))
                output.writeDouble(1, firstValue);
            if (Double.doubleToLongBits(secondValue) != Double.doubleToLongBits(0.00d))
                output.writeDouble(2, secondValue);
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (Double.doubleToLongBits(firstValue) != Double.doubleToLongBits(0.00d))
                computedSize += CodedOutputStream.computeTagSize(1) + 8;
            if (Double.doubleToLongBits(secondValue) != Double.doubleToLongBits(0.00d))
                computedSize += CodedOutputStream.computeTagSize(2) + 8;
            return computedSize;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 9: {
                        firstValue = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                    }

                    case 17: {
                        secondValue = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                    }

                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public DoublePair2() {
            super();
            unknownFieldData = null;
            cachedSize = -1;
        }
    }

    final class DoubleArrayAndInt extends ProtoMessage<DoubleArrayAndInt> {

        /**
         * Field 1.
         */
        public double[] values = WireFormat.EMPTY_DOUBLE_ARRAY;

        /**
         * Field 2.
         */
        public int count = 0;

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (values != null && values.length > 0) {
                int arraySize = values.length * 8;
                output.writeRawVarint32(10);
                output.writeRawVarint32(arraySize);
                for (int i = 0; i < values.length; i++) {
                    output.writeDoubleNoTag(values[i]);
                }
            }
            if (count != 0) output.writeInt32(2, count);
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (values != null && values.length > 0) {
                int arraySize = values.length * 8;
                computedSize += arraySize + 1 + CodedOutputStream.computeRawVarint32Size(arraySize);
            }
            if (count != 0) computedSize += CodedOutputStream.computeInt32Size(2, count);
            return computedSize;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 10: {
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int arrayLength = length / 8;
                        int i = values == null ? 0 : values.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(values, 0, newArray, 0, i);
                        }
                        while (i < newArray.length) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            i++;
                        }
                        values = newArray;
                        input.popLimit(limit);
                        break;
                    }

                    case 9: {
                        int arrayLength = WireFormat.getRepeatedFieldArrayLength(input, 9);
                        int i = values == null ? 0 : values.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(values, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            i++;
                        }
                        newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        values = newArray;
                        break;
                    }

                    case 16: {
                        count = input.readRawVarint32();
                        break;
                    }

                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public DoubleArrayAndInt() {
            super();
            unknownFieldData = null;
            cachedSize = -1;
        }
    }

    final class IntAndDouble extends ProtoMessage<IntAndDouble> {

        /**
         * Field 1.
         */
        public int count = 0;

        /**
         * Field 2.
         */
        public double value = 0.00d;

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (count != 0) output.writeInt32(1, count);
            if (Double.doubleToLongBits(value) != Double.doubleToLongBits(0.00d)) output.writeDouble(2, value);
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (count != 0) computedSize += CodedOutputStream.computeInt32Size(1, count);
            if (Double.doubleToLongBits(value) != Double.doubleToLongBits(0.00d))
                computedSize += CodedOutputStream.computeTagSize(2) + 8;
            return computedSize;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 8: {
                        count = input.readRawVarint32();
                        break;
                    }

                    case 17: {
                        value = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                    }

                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public IntAndDouble() {
            super();
            unknownFieldData = null;
            cachedSize = -1;
        }
    }
}
