// Stand-in for the FeliCa MFC SDK's Block (com.felicanetworks.mfc): a service code and a block number in it.
package com.felicanetworks.mfc;

public class Block {

    final int serviceCode;
    final int blockNo;

    public Block(int serviceCode) {
        this(serviceCode, 0);
    }

    public Block(int serviceCode, int blockNo) {
        this.serviceCode = serviceCode;
        this.blockNo = blockNo;
    }
}
