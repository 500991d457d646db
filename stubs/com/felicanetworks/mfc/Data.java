// Stand-in for the FeliCa MFC SDK's Data (com.felicanetworks.mfc), only on Osaifu-Keitai handsets: the contents of one block.
package com.felicanetworks.mfc;

public abstract class Data {
}
