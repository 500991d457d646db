// Stand-in for the FeliCa MFC SDK's AppInfo (com.felicanetworks.mfc): the application that holds the chip when
// activation fails; the stand-in chip has no other holder, so it hands none.
package com.felicanetworks.mfc;

public class AppInfo {
}
