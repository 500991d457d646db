// Stand-in for the FeliCa MFC SDK's BlockList (com.felicanetworks.mfc): the blocks one read asks for.
package com.felicanetworks.mfc;

import java.util.ArrayList;

public class BlockList {

    final ArrayList<Block> blocks = new ArrayList<Block>();

    public void add(Block block) {
        blocks.add(block);
    }

    public void clear() {
        blocks.clear();
    }
}
