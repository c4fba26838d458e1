/*
 * Extension checks on a GATT characteristic's property bit mask, all delegating to
 * containsProperty.
 */
package com.dalvaren.qmessage.utils

import android.bluetooth.BluetoothGattCharacteristic

fun BluetoothGattCharacteristic.isReadable(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_READ)

fun BluetoothGattCharacteristic.isWritable(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_WRITE)

fun BluetoothGattCharacteristic.isWritableWithoutResponse(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)

fun BluetoothGattCharacteristic.isIndicatable(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_INDICATE)

fun BluetoothGattCharacteristic.isNotifiable(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_NOTIFY)

/**
 * Infix and binds tighter than !=, so this tests (properties and property) != 0. For example,
 * properties 0x0A (READ 0x02 plus WRITE 0x08) make isReadable and isWritable true and isNotifiable
 * false.
 */
fun BluetoothGattCharacteristic.containsProperty(property: Int) : Boolean =
    properties and property != 0
