/* Stand-in for the shared treasury library's EntityFieldTreeResult: the field nodes, and the fields left out. */
package kd.tmc.fbp.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;

public class EntityFieldTreeResult {
    private final List<TreeNode> nodes = new ArrayList<>();
    private final List<String> nonFields = new ArrayList<>();

    public List<TreeNode> getNodes() {
        return nodes;
    }

    public List<String> getNonFields() {
        return nonFields;
    }
}
