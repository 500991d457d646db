// Stand-in for the FeliCa MFC SDK's DeviceList (com.felicanetworks.mfc): the devices besides the chip that an
// online (FSC) session may use; the stand-in FSC uses none.
package com.felicanetworks.mfc;

public class DeviceList {
}
