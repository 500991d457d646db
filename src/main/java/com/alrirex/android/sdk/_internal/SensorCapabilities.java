/*
 * Holds an immutable snapshot of which sensing sources are available, published through a mutable
 * static field for process-wide access. Sensors is filled entirely through its constructor. The
 * static field stays null until some code assigns it.
 */
package com.alrirex.android.sdk._internal;

public final class SensorCapabilities {

    public static final class Sensors {
        public final boolean hasUncalibratedMagneticField;
        public final boolean hasCalibratedMagneticField;
        public final boolean hasUncalibratedGyro;
        public final boolean hasCalibratedGyro;
        public final boolean hasAccelerometer;
        public final boolean hasWifi;
        public final boolean hasPressure;
        public final boolean hasLight;
        public final boolean hasBle;
        public final boolean hasPassive;

        /**
         * This takes eight flags in an order that differs from the field order. Callers must pass
         * uncalibrated magnetic, calibrated magnetic, calibrated gyro, accelerometer, wifi,
         * pressure, BLE and passive in that sequence.
         */
        public Sensors(boolean hasUncalibratedMagneticField, boolean hasCalibratedMagneticField,
                boolean hasCalibratedGyro, boolean hasAccelerometer, boolean hasWifi,
                boolean hasPressure, boolean hasBle, boolean hasPassive) {
            this.hasAccelerometer = hasAccelerometer;
            this.hasUncalibratedMagneticField = hasUncalibratedMagneticField;
            this.hasCalibratedMagneticField = hasCalibratedMagneticField;
            // No constructor parameter feeds this flag or hasLight, so both are false on every
            // instance.
            this.hasUncalibratedGyro = false;
            this.hasCalibratedGyro = hasCalibratedGyro;
            this.hasWifi = hasWifi;
            this.hasPressure = hasPressure;
            this.hasLight = false;
            this.hasBle = hasBle;
            this.hasPassive = hasPassive;
        }

        @Override
        public final String toString() {
            // This lists all ten flags, including the two fixed ones.
            return "Sensors{" +
                    "hasUncalibratedMagneticField=" + hasUncalibratedMagneticField +
                    ", hasCalibratedMagneticField=" + hasCalibratedMagneticField +
                    ", hasUncalibratedGyro=" + hasUncalibratedGyro +
                    ", hasCalibratedGyro=" + hasCalibratedGyro +
                    ", hasAccelerometer=" + hasAccelerometer +
                    ", hasWifi=" + hasWifi +
                    ", hasPressure=" + hasPressure +
                    ", hasLight=" + hasLight +
                    ", hasBle=" + hasBle +
                    ", hasPassive=" + hasPassive +
                    '}';
        }
    }

    /**
     * Starts null, so readers must check before use. It can be replaced at any time, and holders
     * of an older instance keep seeing the old flags.
     */
    public static Sensors sensors;

}
