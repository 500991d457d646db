// Stand-in for the FeliCa MFC SDK's BlockDataList (com.felicanetworks.mfc): the blocks one write sets.
package com.felicanetworks.mfc;

import java.util.ArrayList;

public class BlockDataList {

    final ArrayList<BlockData> list = new ArrayList<BlockData>();

    public void add(BlockData blockData) {
        list.add(blockData);
    }

    public void clear() {
        list.clear();
    }

    public int size() {
        return list.size();
    }
}
