// Stand-in for the FeliCa MFC SDK's BlockData (com.felicanetworks.mfc): a block and what to write to it.
package com.felicanetworks.mfc;

public class BlockData {

    final Block block;
    final Data data;

    public BlockData(Block block, Data data) {
        this.block = block;
        this.data = data;
    }
}
